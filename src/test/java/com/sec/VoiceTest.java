package com.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.speech.SpeechRecognizer;

import com.sec.includes.DSP;
import com.sec.voice_control.Service_VoiceControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Phrases said into the chat's microphone while Service_VoiceControl runs: Brain answers in the chat and aloud. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	/**
	 * This signal is logged when the app asks a follow-up question and starts listening for the
	 * answer.
	 */
	static final String ASKED = "Сигнал: .voice_control.BroadcastReceiver_StartListening";
	/**
	 * This list is shared by every test, so tests compare slices after a saved size, never the
	 * whole list.
	 */
	static final List<String> SAID = HostTextToSpeech.said;
	Host host;

	/** A fresh process: the service's statics as a new start has them. */
	void start() throws Exception {
		// These statics would otherwise carry over between tests in the same JVM.
		Service_VoiceControl.isListening = false;
		Service_VoiceControl.isManualStoping = false;
		Service_VoiceControl.pocketsphinxRecognizer = null;
		Service_VoiceControl.isPocketSphinxStarted = false;
		host = Host.start();
	}

	/**
	 * Returns only the log lines this phrase added, and checks that the phrase was echoed as the
	 * user's line.
	 */
	String say(String phrase) {
		int n = host.log.size();
		host.say(phrase);
		String out = String.join("\n", host.log.subList(n, host.log.size()));
		assertTrue(out, out.contains("Вы: " + phrase));
		return out;
	}

	void has(String out, String... parts) {
		for (String p : parts) assertTrue(p + " in:\n" + out, out.contains(p));
	}

	/** Says the phrase; the answer (a regex) is shown in the chat and spoken. */
	String ask(String phrase, String answer) {
		int s = SAID.size();
		String out = say(phrase);
		Matcher m = Pattern.compile("^Секретарь: (" + answer + ")$", Pattern.MULTILINE).matcher(out);
		assertTrue(answer + " in:\n" + out, m.find());
		// Runs of spaces in the spoken text are collapsed before matching.
		String spoken = String.join("\n", SAID.subList(s, SAID.size())).replaceAll(" +", " ");
		assertTrue(spoken, Pattern.compile("^(" + answer + ")$", Pattern.MULTILINE).matcher(spoken).find());
		return m.group(1);
	}

	static String date(LocalDate d, String pattern) {
		return d.format(DateTimeFormatter.ofPattern(pattern, new Locale("ru")));
	}

	/**
	 * Russian noun form for n. 1, 21 → one; 2–4, 22 → few; 0, 5–20, 11–14, 111 → many. n % 100 /
	 * 10 == 1 catches the teens.
	 */
	static String form(long n, String one, String few, String many) {
		return n % 100 / 10 == 1 || n % 10 > 4 || n % 10 == 0 ? many : n % 10 == 1 ? one : few;
	}

	@Test
	public void timeAndDates() throws Exception {
		start();
		LocalDate today = LocalDate.now();
		ask("который час", "Сейчас \\d{1,2}:\\d{1,2} (ночи|утра|дня|вечера)");
		ask("какой сегодня день", "Сегодня " + date(today, "EEEE, d MMMM"));
		ask("какое завтра число", "Завтра " + date(today.plusDays(1), "EEEE, d MMMM"));
		ask("что будет через 3 дня", "Через 3 дн\\S+ будет " + date(today.plusDays(3), "EEEE, d MMMM"));
		// 10 April of this year, or of last year if today is before it. On 10 April itself it is
		// this year.
		LocalDate april = LocalDate.of(today.getYear() - (today.isBefore(LocalDate.of(today.getYear(), 4, 10)) ? 1 : 0), 4, 10);
		ask("какой день был 10 апреля", "10 апреля " + april.getYear() + " года это " + date(april, "EEEE"));
		// On 31 December the target is the next year's 31 December.
		LocalDate dec31 = LocalDate.of(today.getYear() + (today.getDayOfYear() == today.lengthOfYear() ? 1 : 0), 12, 31);
		// The partial current day is left out and appears as hours and minutes. On 20 December: 11
		// − 1 = 10 days, so w = 1, d = 3.
		long days = dec31.toEpochDay() - today.toEpochDay() - 1, w = days / 7, d = days % 7;
		// A zero weeks or zero days part is omitted. The hours, minutes and seconds tail is
		// matched loosely.
		ask("сколько осталось до 31 декабря", "Осталось " + (w > 0 ? w + " " + form(w, "неделя", "недели", "недель") + " " : "")
				+ (d > 0 ? d + " " + form(d, "день", "дня", "дней") + " " : "") + "(\\d+ (час|мин|сек)\\S* ?)*");
		// Without a number the app asks how many days, and the bare "5" below answers that
		// question.
		has(say("что будет через"), "Секретарь: Через сколько дней?", ASKED);
		ask("5", "Через 5 дн\\S+ будет " + date(today.plusDays(5), "EEEE, d MMMM"));
	}

	@Test
	public void searchOpensTheAppsBrowser() throws Exception {
		start();
		ask("найди котиков", "Поиск по запросу 'котиков'");
		has(host.log.toString(), "Открыто: .indep_activities.WebBrowser https://www.google.ru/search?q=" + Uri.encode("котиков"));
		ask("найди", "Что Вы хотите найти\\?");
		has(say("собак"), "Открыто: .indep_activities.WebBrowser https://www.google.ru/search?q=" + Uri.encode("собак"));
	}

	@Test
	public void wikipediaAnswersWithoutBrackets() throws Exception {
		start();
		// quote makes the dot and the other punctuation literal.
		ask("что такое кошка", Pattern.quote("Ко́шка, или дома́шняя ко́шка, — домашнее животное, одно из наиболее популярных «животных-компаньонов»."));
		ask("что такое кот", "Кот — самец домашней кошки;");
		// The repeat may end with or without the semicolon.
		ask("повтори", "Кот — самец домашней кошки;?");
		ask("кто такой пушкин", Pattern.quote("Алекса́ндр Серге́евич Пу́шкин — русский поэт, драматург и прозаик, заложивший основы русского реалистического направления."));
	}

	@Test
	public void callsByNameOrNumber() throws Exception {
		start();
		has(say("позвони анна"), "Открыто: android.intent.action.CALL tel:+7911123-45-67");
		// A number dictated with spaces is dialled without them.
		has(say("позвони 8 800 555 35 35"), "Открыто: android.intent.action.CALL tel:88005553535");
		ask("позвони василию", "Контакт не найден");
		ask("позвони", "Назовите имя контакта или продиктуйте номер");
		has(say("иван петров"), "Открыто: android.intent.action.CALL tel:8812555-01-02");
	}

	@Test
	public void smsIsConfirmedThenSent() throws Exception {
		start();
		ask("отправь смс анна с текстом привет", "Сообщение контакту анна с текстом \"Привет\". Отправить или отменить\\?");
		has(say("отправить"), "SMS на +7 911 123-45-67: Привет");
		ask("отправь смс иван петров с текстом привет", "Сообщение контакту иван петров с текстом \"Привет\". Отправить или отменить\\?");
		has(say("отправить"), "SMS на 8 812 555-01-02: Привет");
		ask("отправь смс анна", "Теперь продиктуйте текст сообщения");
		ask("буду в семь", "Сообщение контакту анна с текстом \"Буду в семь\". Отправить или отменить\\?");
		String text = "Буду дома в семь вечера, купи хлеба и молока, а ещё сыра и яблок к ужину, если успеешь";
		// The text is said in lower case; the confirmation starts it with a capital letter.
		ask("отправь смс анна с текстом " + text.toLowerCase(), "Сообщение контакту анна с текстом \"" + text + "\". Отправить или отменить\\?");
		has(say("отправить"), "SMS на +7 911 123-45-67: " + text);
		ask("смс отправь", "Назовите имя контакта или продиктуйте номер");
		ask("анна", "Теперь продиктуйте текст сообщения");
	}

	@Test
	public void timerAndAlarm() throws Exception {
		start();
		has(say("поставь таймер на 5 минут"), "Открыто: android.intent.action.SET_TIMER", "alarm.LENGTH=300");
		has(say("разбуди меня в 7:30"), "Открыто: android.intent.action.SET_ALARM", "alarm.HOUR=7", "alarm.MINUTES=30");
		// DayOfWeek runs Monday=1..Sunday=7. % 7 + 1 gives Sunday=1, Monday=2, so Wednesday 3 → 4,
		// as in the check for «в среду».
		int tomorrow = LocalDate.now().plusDays(1).getDayOfWeek().getValue() % 7 + 1;
		has(say("разбуди меня завтра в 9 часов вечера"), "alarm.HOUR=21", "alarm.MINUTES=0", "alarm.DAYS=[" + tomorrow + "]");
		has(say("поставь таймер на 1 час"), "alarm.LENGTH=3600");
		has(say("разбуди меня сегодня в 7 часов"), "alarm.HOUR=7");
		has(say("разбуди меня в 12 часов дня"), "alarm.HOUR=12");
		has(say("разбуди меня в среду в 6:45"), "alarm.HOUR=6", "alarm.DAYS=[4]");
		// Either wording of the question is accepted. The bare time below must answer it.
		ask("разбуди меня в полдень", "(На какое время|Когда и во сколько).*\\?");
		has(say("8:15"), "Открыто: android.intent.action.SET_ALARM", "alarm.HOUR=8", "alarm.MINUTES=15");
	}

	@Test
	public void navigation() throws Exception {
		start();
		has(say("проложи маршрут до невского проспекта"), "Открыто: android.intent.action.VIEW google.navigation:q=невского проспекта");
		ask("где находится эрмитаж", "Эрмитаж находится здесь");
		has(host.log.toString(), "Секретарь: [карта] https://www.google.ru/maps/search/эрмитаж");
		ask("где я", "Вы находитесь по адресу: Невский проспект, 28, Санкт-Петербург");
		host.location(false);
		ask("проложи маршрут до невского проспекта", "Для построения маршрута включите модуль определения местоположения");
	}

	@Test
	public void musicShowsThePlayerAndPlays() throws Exception {
		start();
		has(say("включи музыку"), "Секретарь: [аудиоплеер: ⏮ ⏯ ⏭]", "MEDIA_BUTTON клавиша 85 нажата", "MEDIA_BUTTON клавиша 85 отпущена");
	}

	@Test
	public void talk() throws Exception {
		start();
		ask("как тебя зовут", "Меня зовут Секретарь");
		ask("как дела", "(Всё отлично|Я жду|Всё прекрасно).*");
		ask("что делаешь", "(Пока ничего|Я жду|Помогаю Вам).*");
		ask("спасибо", "От меня еще что-нибудь требуется\\?|У Вас есть еще поручения\\?|Угу");
		String hello = ask("привет", "(Здравствуйте|Добр|Утро|День|Вечер).*");
		ask("повтори", Pattern.quote(hello));
		ask("отмена", "Хорошо|Как пожелаете|Возвращаюсь к своим делам");
		ask("бла бла", "Фраза \"бла бла\" мне не ясна");
		ask("что ты умеешь", "Мои возможности перечислены здесь");
		has(host.log.toString(), "Открыто: .help.Help_Activity");
	}

	@Test
	public void cancelEndsTheDialog() throws Exception {
		start();
		ask("найди", "Что Вы хотите найти\\?");
		ask("отмена", "Хорошо|Как пожелаете|Возвращаюсь к своим делам");
		ask("как тебя зовут", "Меня зовут Секретарь");
		// After cancelling, the pending search must not take the next phrase as its query.
		assertFalse(host.log.toString(), host.log.toString().contains("WebBrowser"));
	}

	@Test
	public void speechSettingsHold() throws Exception {
		start();
		has(say("найди"), ASKED);
		SpeechRecognizer service = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		// The shadow's latest recognizer must be the service's command recognizer.
		assertSame(Service_VoiceControl.cmdRecognizer, service);
		assertNotNull(shadowOf(service).getLastRecognizerIntent());
		assertTrue(Service_VoiceControl.isListening);
		Bundle partial = new Bundle();
		ArrayList<String> heard = new ArrayList<>(List.of("котиков выполняй"));
		partial.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, heard);
		// A partial result ending in «выполняй» makes the service stop listening on its own.
		shadowOf(service).triggerOnPartialResults(partial);
		assertTrue(Service_VoiceControl.isManualStoping);
		host.hear("котиков выполняй");
		// Only «котиков» reaches the chat and the search; the word «выполняй» is dropped.
		assertTrue(host.log.toString(), host.log.contains("Вы: котиков") && host.log.contains("Открыто: .indep_activities.WebBrowser https://www.google.ru/search?q=" + Uri.encode("котиков")));
		assertFalse(Service_VoiceControl.isListening);
		has(say("найди"), ASKED);
		// A new question destroys the previous recognizer, so the next one is fetched again.
		assertTrue(shadowOf(service).isDestroyed());
		service = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		partial.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("отмена")));
		shadowOf(service).triggerOnPartialResults(partial);
		// No match after a partial «отмена» ends listening without running the command.
		shadowOf(service).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		assertFalse(Service_VoiceControl.isListening);
		ask("отмена", "Хорошо|Как пожелаете|Возвращаюсь к своим делам");
		// With speech turned off the chat still answers, but nothing more is spoken.
		new DSP().setBoolean("pr_tts_isVoice", false);
		int s = SAID.size();
		has(say("как тебя зовут"), "Секретарь: Меня зовут Секретарь");
		assertEquals(s, SAID.size());
	}

	@Test
	public void keyPhraseSearchFollowsItsSwitch() throws Exception {
		start();
		assertFalse(Service_VoiceControl.isPocketSphinxStarted);
		shadowOf(host.activity).clickMenuItem(R.id.menu_item_settings);
		PreferenceFragment chat = NotificationsTest.prefs(ScreensTest.next(host));
		// Switching the key phrase on starts PocketSphinx in its keyword search without an error
		// in the log. Switching it off again stops it.
		NotificationsTest.click(chat, "pr_VoiceControl_isListenHotWord");
		host.idle();
		assertTrue(host.log.toString(), Service_VoiceControl.isPocketSphinxStarted);
		assertEquals(Service_VoiceControl.KWS_SEARCH, Service_VoiceControl.pocketsphinxRecognizer.getSearchName());
		assertFalse(host.log.toString(), host.log.toString().contains("Ошибка"));
		NotificationsTest.click(chat, "pr_VoiceControl_isListenHotWord");
		host.idle();
		assertFalse(Service_VoiceControl.isPocketSphinxStarted);
	}
}
