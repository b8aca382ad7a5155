package com.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import com.sec.chat.Intelligence;
import com.sec.desktop.Fragment_Face;
import com.sec.includes.DSP;
import com.sec.weather.Service_Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** The chat tab: typed commands, choices, the microphone, and the rules of commands.xml. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * WB is the log prefix for the in-app browser, followed by the URL it opened. TIME is a regex;
	 * the others are exact lines. CITY is the prompt shown when no city is saved and location is
	 * off.
	 */
	static final String WB = "Открыто: .indep_activities.WebBrowser ", TIME = "Секретарь: Сейчас \\d+:\\d+ .+",
			BATTERY = "Секретарь: На Вашем устройстве 87 процентов заряда",
			NO_UBER = "Секретарь: Приложение Uber не установлено на данном устройстве.",
			NO_YOUTUBE = "Секретарь: Приложение YouTube не установлено на данном устройстве.",
			CITY = "Секретарь: 🚫 Включите модуль Гео-данных или введите интересующий Вас населённый пункт, например, «Санкт-Петербург».";

	/**
	 * Each line must appear somewhere in the log, in any order. The failure message prints the
	 * whole log.
	 */
	static void has(Host h, String... lines) {
		for (String l : lines) assertTrue(l + " ∉ " + h.log, h.log.contains(l));
	}

	/** The log line right after the last one equal to line. */
	static String after(Host h, String line) {
		// lastIndexOf makes repeated commands check the newest reply. If the line is absent, this
		// returns the first log line, so the assertion fails on a wrong value.
		return h.log.get(h.log.lastIndexOf(line) + 1);
	}

	@Test
	public void greetsTellsTheTimeAndTheBattery() throws Exception {
		Host h = Host.start();
		for (String g : new String[]{"Привет", "Доброе утро", "Добрый вечер"}) {
			h.type(g);
			// Only fragments of the reply are matched, so several wordings of each greeting pass.
			assertTrue(h.log.toString(), after(h, "Вы: " + g).matches("Секретарь: .*(дравствуйте|обр).*"));
		}
		h.type("Который час");
		assertTrue(h.log.toString(), after(h, "Вы: Который час").matches(TIME));
		h.type("Заряд батареи");
		assertEquals(BATTERY, after(h, "Вы: Заряд батареи"));
	}

	@Test
	public void showsTheCommandsAndTheTaxiServices() throws Exception {
		Host h = Host.start();
		h.type("Посмотреть команды");
		// Each entry is "button=expected reply prefix". Tapping each one proves every listed
		// command answers.
		String[] tapped = ("Заряд батареи=Секретарь: На Вашем;Который час=Секретарь: Сейчас;Музыка=Секретарь: Пожалуйста;"
				+ "Погода=Секретарь: 👇 ;Википедия=Секретарь: Что найти?;Такси=Секретарь: 👇 Выберите службу такси").split(";");
		for (String t : tapped) {
			h.tap(t.split("=")[0]);
			assertTrue(h.log.toString(), after(h, "Вы: " + t.split("=")[0]).startsWith(t.split("=")[1]));
		}
		// None of the tapped commands may fall through to the unknown-word menu.
		assertFalse(h.log.toString().contains("Выберите необходимое действие"));
		h.tap("Яндекс.Такси");
		h.tap("Таксовичкоф");
		h.tap("РуТакси");
		has(h, WB + "https://m.taxi.yandex.ru/#index", WB + "https://m.taxovichkof.ru/", WB + "https://m.rutaxi.ru/index.html");
		h.tap("Uber");
		h.type("Эрмитаж");
		// Without the app installed, the destination prompt is followed by the not-installed
		// reply. After install, a call button is shown instead.
		has(h, "Секретарь: Куда Вы хотите поехать?", NO_UBER);
		h.install("com.ubercab");
		h.tap("Uber");
		h.type("Эрмитаж");
		has(h, "Секретарь: [кнопка Uber: Вызвать Uber такси]");
	}

	@Test
	public void searchesWithTheChosenEngine() throws Exception {
		Host h = Host.start();
		h.type("Поиск котики");
		h.type("Новости котики");
		h.type("Поиск в Яндекс.Маркет котики");
		h.type("YouTube котики");
		// Only the plain search follows the engine preference; the earlier searches used the
		// default engine.
		new DSP().setString("pr_help_websearch_engine", "https://yandex.ru/");
		h.type("Поиск котики");
		// Uri.encode percent-encodes the Cyrillic as UTF-8, matching the URLs the app builds.
		String q = Uri.encode("котики");
		has(h, WB + "https://www.google.ru/search?q=" + q, WB + "https://www.google.ru/search?q=" + q + "&tbm=nws",
				WB + "https://market.yandex.ru/search?text=" + q, NO_YOUTUBE, WB + "https://yandex.ru/search/?text=" + q);
	}

	@Test
	public void wikipediaAsksWhatThenLooksItUp() throws Exception {
		Host h = Host.start();
		h.type("Википедия");
		h.type("кошка");
		has(h, "Секретарь: Что найти?", "Секретарь: Ищу в Википедии...",
				"Секретарь: Ко́шка, или дома́шняя ко́шка, — домашнее животное, одно из наиболее популярных «животных-компаньонов».");
	}

	@Test
	public void weatherAsksForTheCityAndSavesIt() throws Exception {
		Host h = Host.start();
		// With location off, the city must come from the user.
		h.location(false);
		h.type("Погода");
		has(h, "  [Погода сейчас]", "  [Погода на завтра]", "  [Погода на послезавтра]");
		h.tap("Погода сейчас");
		assertEquals(CITY, after(h, "Вы: Погода сейчас"));
		h.type("Казань");
		// (?iu) makes the match case-insensitive for Cyrillic, so the echoed city may be in any
		// case.
		assertTrue(h.log.toString(), after(h, "Вы: Казань").matches("(?iu)Секретарь: Населённый пункт «казань» сохранён\\..*"));
		has(h, "Секретарь: 👇 Повторите попытку");
		// The second tap uses the saved city without asking again.
		h.tap("Погода сейчас");
		has(h, "Секретарь: Сейчас в городе Казань 0°C, ясно");
	}

	@Test
	public void musicShowsThePlayerAndPressesPlayPause() throws Exception {
		Host h = Host.start();
		h.type("Музыка");
		// 85 is KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE; both the press and the release must be sent.
		has(h, "Секретарь: [аудиоплеер: ⏮ ⏯ ⏭]", "Сигнал: android.intent.action.MEDIA_BUTTON клавиша 85 нажата",
				"Сигнал: android.intent.action.MEDIA_BUTTON клавиша 85 отпущена");
	}

	@Test
	public void businessPackOpensThePurchaseUntilBought() throws Exception {
		Host h = Host.start();
		h.type("Бизнес пакет");
		new DSP().setBoolean("pr_info_license", true);
		h.type("Бизнес пакет");
		// The purchase screen opens only before the licence flag is set. After that the reply says
		// it is already bought.
		assertEquals(1, Collections.frequency(h.log, "Открыто: .billing.Purchase_BusinessPackage"));
		assertEquals("Секретарь: Вы уже приобрели полную версию", h.log.get(h.log.size() - 1));
	}

	@Test
	public void anUnknownWordOffersSixActionsThatEachWork() throws Exception {
		Host h = Host.start();
		h.type("розовый слон");
		// Two words get the "phrase" wording and one word the "word" wording; the echo is
		// capitalised.
		assertEquals("Секретарь: 👇 Выберите необходимое действие с фразой «Розовый слон»", after(h, "Вы: розовый слон"));
		h.type("слон");
		assertEquals("Секретарь: 👇 Выберите необходимое действие со словом «Слон»", after(h, "Вы: слон"));
		// Each offered action is the command name followed by the word.
		for (String c : new String[]{"Поиск", "YouTube", "Поиск в Яндекс.Маркет", "Новости", "Википедия", "Uber до"}) h.tap(c + " Слон");
		String q = Uri.encode("слон");
		has(h, WB + "https://www.google.ru/search?q=" + q, NO_YOUTUBE, WB + "https://market.yandex.ru/search?text=" + q,
				WB + "https://www.google.ru/search?q=" + q + "&tbm=nws", "Секретарь: Ищу в Википедии...", NO_UBER);
	}

	@Test
	public void cancelStopsTheLocationLookUp() throws Exception {
		Host h = Host.start();
		// No last known fix, so the location service has to keep running until cancelled.
		shadowOf((LocationManager) h.app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		h.type("Погода сейчас");
		assertTrue(h.services.containsKey(Service_Location.class));
		h.type("Отмена");
		assertFalse(h.services.containsKey(Service_Location.class));
		has(h, "Секретарь: Хорошо, отменено");
	}

	@Test
	public void theMicListensOrSendsTheFieldAndEnterOnEmptySendsNothing() throws Exception {
		Host h = Host.start();
		h.say("Который час");
		has(h, "Строка состояния: Слушаю...", "Вы: Который час");
		assertTrue(h.log.toString(), after(h, "Вы: Который час").matches(TIME));
		Fragment_Face.et_cmd.setText("Заряд батареи");
		Fragment_Face.ib_send_voice.performClick();
		h.idle();
		assertEquals(BATTERY, after(h, "Вы: Заряд батареи"));
		// The mic button listens only when the field is empty. With text in the field it sends the
		// text, so "Слушаю..." appears once.
		assertEquals(1, Collections.frequency(h.log, "Строка состояния: Слушаю..."));
		int n = h.log.size();
		// Empty input must add nothing to the log.
		h.type("");
		assertEquals(n, h.log.size());
	}

	@Test
	public void aUserBubbleIsCopiedOnLongTapAndSentAgainOnTap() throws Exception {
		Host h = Host.start();
		h.type("Заряд батареи");
		View bubble = null;
		for (int i = 0; i < Fragment_Face.ll.getChildCount(); i++) {
			// bubble stays null if no child matches, and the next line then throws.
			if (Host.kind(Fragment_Face.ll.getChildAt(i)) == 'r') bubble = Fragment_Face.ll.getChildAt(i).findViewById(R.id.textView1);
		}
		bubble.performLongClick();
		h.idle();
		has(h, "Всплывающее сообщение: Скопировано в буфер обмена");
		assertEquals("Заряд батареи", ((ClipboardManager) h.app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		bubble.performClick();
		h.idle();
		// A tap resends the message, so both it and the answer appear twice.
		assertEquals(2, Collections.frequency(h.log, "Вы: Заряд батареи"));
		assertEquals(2, Collections.frequency(h.log, BATTERY));
	}

	/** commands.xml: the first match in order wins, and a command with a parameter puts the rest of the message in it. */
	@Test
	public void everyChoiceTheAppOffersLandsOnItsCommand() {
		// Each case is "message=tag without the g- prefix". The tag spellings must match
		// commands.xml exactly as they stand.
		String[] cases = ("Посмотреть команды=commands;Бизнес пакет=purchase;Заряд батареи=battery;Который час=time;Википедия=func-wikipedia;"
				+ "Музыка=music;Такси=taxi;Погода=weather;Погода сейчас=weather-now;Погода на завтра=weather-tommorow;"
				+ "Погода на послезавтра=weather-aftertommorow;Uber=func-taxi-uber;Яндекс.Такси=taxi-yandex;Таксовичкоф=taxi-taxovichkof;"
				+ "РуТакси=taxi-rutaxi;Поиск Слон=search;YouTube Слон=youtube;Поиск в Яндекс.Маркет Слон=search-yandexmarket;"
				+ "Новости Слон=search-news;Википедия Слон=wikipedia;Uber до Слон=taxi-uber;Привет=greet-general;"
				+ "Доброе утро=greet-morning;Добрый день=greet-afternoon;Добрый вечер=greet-evening;Отмена=cancel").split(";");
		for (String c : cases) {
			String[] kv = c.split("=");
			Intelligence intelligence = new Intelligence();
			// The message is lower-cased first, which is why the expected parameter is "слон".
			intelligence.parseXML(kv[0].toLowerCase());
			// TAG and SPLITED are read by reflection, so renaming them breaks this test only at
			// run time.
			assertEquals(kv[0], "g-" + kv[1], ReflectionHelpers.getField(intelligence, "TAG"));
			assertEquals(kv[0], kv[0].endsWith("Слон") ? "слон" : "", ReflectionHelpers.getField(intelligence, "SPLITED"));
		}
	}

	/** A g-func prompt takes the next unmatched message as its parameter; a known command in between wins and ends it. */
	@Test
	public void aPromptTakesOnlyTheNextUnknownMessage() throws Exception {
		Host h = Host.start();
		h.type("YouTube");
		h.type("котики");
		// The pending prompt took "котики" as its parameter.
		assertEquals(NO_YOUTUBE, after(h, "Вы: котики"));
		h.type("Uber");
		// A known command answers normally and ends the pending prompt. So "Эрмитаж" is then an
		// unknown word, and no not-installed reply follows.
		h.type("Который час");
		assertTrue(h.log.toString(), after(h, "Вы: Который час").matches(TIME));
		h.type("Эрмитаж");
		assertEquals("Секретарь: 👇 Выберите необходимое действие со словом «Эрмитаж»", after(h, "Вы: Эрмитаж"));
		has(h, "Секретарь: Что найти на YouTube?", "Секретарь: Куда Вы хотите поехать?");
		assertFalse(h.log.contains(NO_UBER));
	}

	/** Each weather day asks for the city with no city saved and location off; without a network it says so. */
	@Test
	public void everyWeatherDayAsksForTheCityAndNeedsTheNetwork() throws Exception {
		Host h = Host.start();
		h.location(false);
		h.type("Погода на завтра");
		assertEquals(CITY, after(h, "Вы: Погода на завтра"));
		h.type("Погода на послезавтра");
		assertEquals(CITY, after(h, "Вы: Погода на послезавтра"));
		h.type("Москва");
		// The city is saved as typed; it is compared lower-cased.
		assertEquals("москва", new DSP().getString("pr_help_weather_sity", "").toLowerCase());
		// With no active network the app refuses before making any request.
		shadowOf((ConnectivityManager) h.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		h.type("Погода сейчас");
		assertEquals("Секретарь: Данная функция работает только с интернетом", after(h, "Вы: Погода сейчас"));
	}
}
