package com.sec;

import static com.sec.ChatTest.has;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.sec.includes.DSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;

/** Weather, «где я» and Wikipedia against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	/**
	 * Weather bubbles carry more lines after the heading, so only the start is compared.
	 */
	static void starts(Host h, String prefix) {
		assertTrue(prefix + " ∉ " + h.log, h.log.stream().anyMatch(l -> l.startsWith(prefix)));
	}

	@Test
	public void showsTheWeatherOfTheSavedCity() throws Exception {
		Host h = Host.start();
		// With location off, the saved city is the only source of weather.
		h.location(false);
		new DSP().setString("pr_help_weather_sity", "Казань");
		h.type("Погода сейчас");
		h.type("Погода на завтра");
		h.type("Погода на послезавтра");
		h.say("какая погода завтра");
		starts(h, "Секретарь: [погода] Погода сейчас: Казань | Температура: 0°C\nВлажность: 70%\nДавление: 766 мм рт. ст.\nВетер: 2 м/с");
		starts(h, "Секретарь: [погода] Погода на завтра: Казань | Днём: +2°C\nМин.: -1°C, макс.: +3°C\nВлажность: 72%\nВетер: 3 м/с");
		starts(h, "Секретарь: [погода] Погода на послезавтра: Казань | Днём: -1°C");
		has(h, "Секретарь: Сейчас в городе Казань 0°C, ясно", "Секретарь: Послезавтра в городе Казань днём -1°C, снег",
				"Сказано вслух: Завтра в городе Казань днём +2°C, переменная облачность");
		// The typed and the spoken request for tomorrow each add this line.
		assertEquals(2, Collections.frequency(h.log, "Секретарь: Завтра в городе Казань днём +2°C, переменная облачность"));
	}

	@Test
	public void withoutASavedCityTheWeatherIsOfTheCurrentLocation() throws Exception {
		Host h = Host.start();
		h.type("Погода на завтра");
		has(h, "Секретарь: Определяю Ваше местоположение...", "Секретарь: Завтра в городе Санкт-Петербург днём +6°C, облачно с прояснениями");
		starts(h, "Секретарь: [погода] Погода на завтра: Санкт-Петербург");
	}

	@Test
	public void whereAmISaysTheAddressOrThatItCannotBeFound() throws Exception {
		Host h = Host.start();
		h.say("где я");
		has(h, "Сказано вслух: Вы находитесь по адресу: Невский проспект, 28, Санкт-Петербург");
		Location sea = new Location(LocationManager.GPS_PROVIDER);
		// A location with no coordinates set, for which no address is found.
		shadowOf((LocationManager) h.app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, sea);
		h.say("где я");
		has(h, "Сказано вслух: Не удалось определить Ваше местоположение");
	}

	@Test
	public void whatIsFindsTheDescriptionWithoutBrackets() throws Exception {
		Host h = Host.start();
		h.say("что такое кошка");
		has(h, "Секретарь: Ко́шка, или дома́шняя ко́шка, — домашнее животное, одно из наиболее популярных «животных-компаньонов».");
		assertTrue(h.log.stream().anyMatch(l -> l.startsWith("Сказано вслух: Ко́шка, или дома́шняя ко́шка, — ")));
	}

	/** The spoken day: «послезавтра» holds «завтра» but is the day after; no day is now. */
	@Test
	public void theSpokenDayChoosesTheForecast() throws Exception {
		Host h = Host.start();
		// «послезавтра» contains «завтра» but must pick the day after. A phrase naming no day
		// gives the current weather.
		h.say("погода послезавтра");
		h.say("какая погода");
		has(h, "Сказано вслух: Послезавтра в городе Санкт-Петербург днём +5°C, дождь",
				"Сказано вслух: Сейчас в городе Санкт-Петербург +8°C, небольшой дождь");
	}

	/** An unknown city, a service that does not answer, an unknown title: a sentence saying so, and no weather bubble. */
	@Test
	public void failedAnswersSaySo() throws Exception {
		Host h = Host.start();
		h.location(false);
		new DSP().setString("pr_help_weather_sity", "Атлантида");
		h.type("Погода сейчас");
		h.type("Погода на завтра");
		// Each request for an unknown city gives the same sentence.
		assertEquals(2, Collections.frequency(h.log, "Секретарь: Погода для «Атлантида» не найдена"));
		// Binding to port 0 and closing the socket leaves a local port with no listener, so
		// requests to it fail.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		new DSP().setString("pr_weather_url", "http://127.0.0.1:" + closed.getLocalPort() + "/data/2.5/");
		h.type("Погода сейчас");
		has(h, "Секретарь: Не удалось узнать погоду. Попробуйте позже");
		assertFalse(h.log.toString().contains("[погода]"));
		h.say("что такое мяукозавр");
		// substring(11) drops "Секретарь: ". The line right after the echoed phrase must be one of
		// the three answers.
		assertTrue(h.log.toString(), Arrays.asList("Хм. Я не могу найти информацию об этом", "В Википедии отсутствует статья об этом",
				"Я не могу найти это в Википедии").contains(h.log.get(h.log.lastIndexOf("Вы: что такое мяукозавр") + 1).substring(11)));
	}
}
