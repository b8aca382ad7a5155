/*
 * Routes a recognised voice or typed phrase to a reply and, where one applies, a device action.
 * Decide lowercases the phrase, calls Process, passes the [command, answer] pair to skills.speech,
 * and stores the last answer and command in the SP_KEY_BRAIN store. Process first lets
 * ProcessDialog treat the phrase as a reply to an earlier question. If it does not, Process walks
 * an ordered if/else chain of phrase tests: search, battery, dates, Wikipedia, taxi, weather,
 * calls, SMS, navigation, timer, alarm, small talk and music. ProcessDialog compares the stored
 * answer with known prompts and re-enters Process with a rebuilt command, so a multi-turn exchange
 * is carried entirely by that stored answer and command. data builds every result list and records
 * whether a follow-up is expected.
 */
package com.sec.voice_control;

import android.content.Context;
import android.database.Cursor;

import com.sec.desktop.Fragment_Face;
import com.sec.help.Help_Activity;
import com.sec.help.Help_List;
import com.sec.includes.DataBaseManager;
import com.sec.includes.SP;
import com.sec.includes.STD;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class Brain {

	/**
	 * Holds the skill objects used below, such as speech, dialer, sms, alarm and weather, and
	 * gives access to the SP_KEY_BRAIN store through SPobject; the constructor creates it once per
	 * Brain.
	 */
	public Skills skills = null;
	/**
	 * Used in this file only to open the contact-synonym database in the SMS branch.
	 */
	Context context = null;

	/**
	 * Copy of the last isVoiceCommand passed to Decide, forwarded to the Wikipedia and weather
	 * skills; if Process is called without Decide, it sees the previous value, which starts as
	 * true.
	 */
	boolean gisVoiceCommand = true;

	public Brain(Context context) {
		this.context = context;
		skills = new Skills();
	}

	/**
	 * Returns true when the phrase produced a non-empty answer. The answer is output before the
	 * stored state changes. The stored last answer and command are overwritten only when the new
	 * answer differs from the stored one, so a repeated reply (for example from the repeat branch)
	 * keeps the command that first produced it.
	 */
	public boolean Decide(String q, boolean isVoiceCommand) {

		gisVoiceCommand = isVoiceCommand;

		// всегда отключаем режим автоматической диктовки

		skills.dsp.setBoolean("pr_VoiceControl_isDictModeAuto", false);

		// Every literal the phrase is tested against is lowercase Russian, so the phrase is
		// lowercased with a Russian locale before Process; otherwise a capitalised word would not
		// match.
		q = q.toLowerCase(new Locale("ru", "RU"));

		// Index 0 is the command that was handled, possibly rebuilt by ProcessDialog, and index 1
		// is the answer text; every path through Process builds both items.
		ArrayList<String> answer = Process(q);

		skills.speech.Output(answer.get(0), answer.get(1), isVoiceCommand);

		// An empty answer means no branch matched, and the caller sees false.
		if (!answer.get(1).isEmpty()) {

			// ProcessDialog compares the next phrase against this stored answer, and the
			// route-retry and SMS-text follow-ups reuse the stored command, so the two are written
			// together.
			if (!skills.SPobject(SP.SP_KEY_BRAIN).getString("sp_brain_LASTanswer", "").equals(answer.get(1))) {
				skills.SPobject(SP.SP_KEY_BRAIN).setString("sp_brain_LASTanswer", answer.get(1));
				skills.SPobject(SP.SP_KEY_BRAIN).setString("sp_brain_LASTcmd", answer.get(0));
			}

			return true;
		} else {
			return false;
		}

	}

	// разбор команды; возвращает [команда, ответ]
	public ArrayList<String> Process(String q) {

		// диалог

		ArrayList<String> dialog = ProcessDialog(q);

		// ProcessDialog returns null when the phrase is not a reply to a pending question, or is a
		// cancel word; only then does the chain below run. Order matters because earlier tests
		// win. Several pairs test the same trigger words twice: the first test (ORe) returns a
		// question with isDialog true, and the second (ORc) carries out the request using the rest
		// of the phrase.
		if (dialog != null) {
			return dialog;
		}

		// ---

		if (Gramma.ORe(q, "поиск", "найди в интернете", "найди", "найти в интернете", "найти", Gramma.ending(q, Gramma.getFullWordByPart(q, "откр"), " сайт"), "сайт", "ищи", "ищется")) {
			// ProcessDialog uses this exact answer text as the key for treating the next phrase as
			// the search query, so the two places must stay identical.
			return data(true, q, "Что Вы хотите найти?");
		} else if (Gramma.ORc(q, "поиск", "найди", "найти в интернете", "найти", Gramma.ending(q, Gramma.getFullWordByPart(q, "откр"), " сайт"), "сайт", "ищи", "ищется")) {
			if (STD.isNetConnect()) {

				// The trigger words are passed to removeWords, so only the rest of the phrase is
				// searched and echoed back in the answer.
				String query = Gramma.removeWords(q, "поиск", "найди в интернете", "найди", "найти в интернете", "найти", Gramma.ending(q, Gramma.getFullWordByPart(q, "откр"), " сайт"), "сайт", "ищи");
				skills.searchInternet(query);
				return data(false, q, "Поиск по запросу '" + query + "'");

			} else {
				return data(false, q, "Данная функция работает только с интернетом");
			}
		}

		// ---

		else if (Gramma.ORc(q, "батаре", "заряд")) {
			return data(false, q, "На Вашем устройстве " + STD.getBatteryLevel() + " процентов заряда");
		}
		// определение времени
		else if (Gramma.ORc(q, "который час", "время")) {
			return data(false, q, "Сейчас " + skills.datetime.getTimeText());
		}
		// определение дня недели и числа
		else if (Gramma.ANDc(q, Gramma.getContains(q, true, Gramma.getFullWordByPart(q, "како"), Gramma.ending(q, "что ", "у нас ", "")), "сегодня", Gramma.getContains(q, false, "день", "число"))) {
			// This test and the next differ only in "сегодня" versus "завтра"; getDateText gets
			// the offset 0 here and 1 in the next branch.
			return data(false, q, "Сегодня " + skills.datetime.getDateText(0));
		}
		// определение дня недели и числа на завтра
		else if (Gramma.ANDc(q, Gramma.getContains(q, true, Gramma.getFullWordByPart(q, "како"), Gramma.ending(q, "что ", "у нас ", "будет ")), "завтра", Gramma.getContains(q, false, "день", "число"))) {
			return data(false, q, "Завтра " + skills.datetime.getDateText(1));
		} else if (Gramma.ORc(q, "что будет через")) {
			int day = 0;
			try {
				// A missing or unreadable number becomes a follow-up question. ProcessDialog then
				// prefixes the reply with "что будет через ", so a reply of "5" comes back here as
				// "что будет через 5".
				day = Integer.parseInt(Gramma.getNumber(q));
			} catch (Exception e) {
				return data(true, q, "Через сколько дней?");
			}
			return data(false, q, "Через " + day + " дней будет " + skills.datetime.getDateText(day));

		}
		// какой день в 10 апреля был, было?
		else if (Gramma.ORc(q, Gramma.ending(q, "что ", "будет", "было"), Gramma.ending(q, "день ", "будет", "был"))) {
			// Handles questions about a given date, such as "какой день был 10 апреля". A phrase
			// with no parsable number returns an empty answer, so Decide reports it as not
			// handled.
			int day = 1;
			try {
				day = Integer.parseInt(Gramma.getNumber(q));
			} catch (Exception e) {
				return data(false, q, "");
			}
			// Month defaults to January when no month word is found. Each test may overwrite the
			// previous one, so if several month stems occur, the last one in this order wins. "
			// май" and " мая" need a preceding space, so the letters alone inside a longer word do
			// not select May.
			int month = Calendar.JANUARY;
			if (q.contains("январ")) {
				month = Calendar.JANUARY;
			}
			if (q.contains("феврал")) {
				month = Calendar.FEBRUARY;
			}
			if (q.contains("март")) {
				month = Calendar.MARCH;
			}
			if (q.contains("апрел")) {
				month = Calendar.APRIL;
			}
			if (q.contains(" май")) {
				month = Calendar.MAY;
			}
			if (q.contains(" мая")) {
				month = Calendar.MAY;
			}
			if (q.contains("июн")) {
				month = Calendar.JUNE;
			}
			if (q.contains("июл")) {
				month = Calendar.JULY;
			}
			if (q.contains("август")) {
				month = Calendar.AUGUST;
			}
			if (q.contains("сентябр")) {
				month = Calendar.SEPTEMBER;
			}
			if (q.contains("октябр")) {
				month = Calendar.OCTOBER;
			}
			if (q.contains("ноябр")) {
				month = Calendar.NOVEMBER;
			}
			if (q.contains("декабр")) {
				month = Calendar.DECEMBER;
			}

			// The day is checked against the month's length in the current year, so "30 февраля"
			// is rejected and the real maximum (28 or 29) is reported.
			int maxday = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
			if (day > maxday) {
				return data(false, q, "Максимальное число дней в данном месяце: " + maxday);
			}

			GregorianCalendar checkDate;

			String ending = "будет";
			// Starts with the current year. Calendar.getInstance() holds the current moment while
			// checkDate is at midnight, so today's date already counts as past. Example on 15
			// April: "что будет 10 апреля" moves to next year; "какой день был 20 апреля" moves to
			// last year with the ending "<last year> года это"; "был 10 апреля" stays in this year
			// with "<this year> года это". Any other combination keeps this year and the ending
			// "будет".
			checkDate = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), month, day);
			if (Calendar.getInstance().compareTo(checkDate) > 0 && q.contains("будет")) {
				ending = "будет";
				checkDate = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR) + 1, month, day);
			} else if (Calendar.getInstance().compareTo(checkDate) <= 0 && q.contains("был")) {
				ending = (Calendar.getInstance().get(Calendar.YEAR) - 1) + " года это";
				checkDate = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR) - 1, month, day);
			} else if (Calendar.getInstance().compareTo(checkDate) > 0 && q.contains("был")) {
				ending = Calendar.getInstance().get(Calendar.YEAR) + " года это";
			}

			return data(false, q, day + " " + skills.datetime.getMonth(Skills.DateTime.PADEZH_ROD, checkDate.get(Calendar.MONTH)) + " " + ending + " " + skills.datetime.getDaysByDate(checkDate.get(Calendar.YEAR), day, month));
		} else if (Gramma.ORc(q, "осталось до ", "через сколько дней будет ", "когда будет ")) {
			// Uses the same number and month parsing as the previous branch; only the choice of
			// year and the wording differ.
			int day = 1;
			try {
				day = Integer.parseInt(Gramma.getNumber(q));
			} catch (Exception e) {
				return data(false, q, "");
			}
			int month = Calendar.JANUARY;
			if (q.contains("январ")) {
				month = Calendar.JANUARY;
			}
			if (q.contains("феврал")) {
				month = Calendar.FEBRUARY;
			}
			if (q.contains("март")) {
				month = Calendar.MARCH;
			}
			if (q.contains("апрел")) {
				month = Calendar.APRIL;
			}
			if (q.contains(" май")) {
				month = Calendar.MAY;
			}
			if (q.contains(" мая")) {
				month = Calendar.MAY;
			}
			if (q.contains("июн")) {
				month = Calendar.JUNE;
			}
			if (q.contains("июл")) {
				month = Calendar.JULY;
			}
			if (q.contains("август")) {
				month = Calendar.AUGUST;
			}
			if (q.contains("сентябр")) {
				month = Calendar.SEPTEMBER;
			}
			if (q.contains("октябр")) {
				month = Calendar.OCTOBER;
			}
			if (q.contains("ноябр")) {
				month = Calendar.NOVEMBER;
			}
			if (q.contains("декабр")) {
				month = Calendar.DECEMBER;
			}

			int maxday = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
			if (day > maxday) {
				return data(false, q, "Максимальное число дней в данном месяце: " + maxday);
			}

			GregorianCalendar checkDate;

			checkDate = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), month, day);
			// Today's date is included here, since checkDate is midnight while the current
			// instance holds the time of day, so such a date is taken as next year's.
			if (Calendar.getInstance().compareTo(checkDate) > 0) {
				checkDate = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR) + 1, month, day); // то числа уже
																												// были в этом
																												// году,
																												// значит
																												// имеется
																												// в виду в
																												// следующем
																												// году
			}

			// Answers "Через ..." when the phrase contains "через", otherwise "Осталось ...", each
			// with its own case constant.
			if (q.contains("через")) {
				return data(false, q, "Через " + skills.datetime.getDaysDifferenceString(checkDate, Skills.DateTime.PADEZH_ROD));
			} else {
				return data(false, q, "Осталось " + skills.datetime.getDaysDifferenceString(checkDate, Skills.DateTime.PADEZH_IM));
			}

		}

		// ---

		// разбор вопроса, начинающегося с "Википедия"
		else if (Gramma.ORe(q, Gramma.getFullWordByPart(q, "википеди"))) {
			// The prompt text is matched by ProcessDialog, which re-enters Process with "википедия
			// " followed by the reply.
			if (STD.isNetConnect()) {
				return data(true, q, "Скажите слово или фразу и я попробую найти это в Википедии");
			} else {
				return data(false, q, "Данная функция работает только с интернетом");
			}
		} else if (Gramma.ORc(q, Gramma.ending(q, "что ", "такое", "значит", "означает", "это такое", "это значит", "это означает"), "кто так", "википеди")) {
			if (STD.isNetConnect()) {
				// key is the trigger phrase that actually occurs, and the text after "key " is the
				// topic. For "что такое фотосинтез", key is "что такое" and findAnswer gets
				// "фотосинтез". When nothing follows the key, the longer prompt asks for the topic
				// again.
				String key = Gramma.getContains(q, false, "что такое", "что значит", "что означает", Gramma.getFullWordByPart(q, "википеди"), Gramma.ending(q, "кто так", "ой", "ов", "ая", "ие"));
				if (q.contains(key + " ")) {
					skills.wikipedia.findAnswer(q.split(key + " ")[1], gisVoiceCommand);
					// The "..." answer is non-empty, so Decide still counts the phrase as handled;
					// the same holds for the other "..." answers below.
					return data(false, q, "...");
				} else {
					return data(true, q, "Так. Давайте по порядку. Скажите слово или фразу и я попробую найти это в Википедии");
				}
			} else {
				return data(false, q, "Данная функция работает только с интернетом");
			}
		}

		// ---

		// такси
		else if (Gramma.ORc(q, "uber на адрес")) {
			if (STD.isNetConnect()) {
				// The bare command, with or without a trailing space, carries no address, so the
				// user is asked again; ProcessDialog prefixes the reply with "uber на адрес ".
				if (q.equals("uber на адрес") || q.equals("uber на адрес ")) {
					return data(false, q, "Куда Вы хотите добраться?");
				} else {
					Fragment_Face.putUber(q.split("uber на адрес ")[1]);
					return data(false, q, "\uD83D\uDC46 Нажмите, чтобы продолжить");
				}
			} else {
				return data(false, q, "Данная функция работает только с интернетом");
			}
		} else if (Gramma.ORc(q, "uber", "убер", "такси")) {
			if (STD.isNetConnect()) {
				// ProcessDialog treats the next phrase as the destination after any of these three
				// prompts, so they must match the list there.
				return data(false, q, Gramma.rnd("Куда Вы хотите добраться?", "Куда едем?", "Хорошо. Куда едем?"));
			} else {
				return data(false, q, "Данная функция работает только с интернетом");
			}
		}
		// запрос погоды
		else if (Gramma.ORc(q, Gramma.ending(q, "погод", "а", "ой", "е", "у", "ы"))) {
			if (STD.isNetConnect()) {
				int when = 0;
				// when is a day offset for the weather skill: 0 for today, 1 for tomorrow, 2 for
				// the day after. "послезавтра" is tested first because it also contains "завтра".
				if (Gramma.ORc(q, "послезавтра", "после завтра")) {
					when = 2;
				} else if (!Gramma.ORc(q, "послезавтра", "после завтра") && Gramma.ANDc(q, "завтра")) {
					when = 1;
				}
				// With location enabled, the forecast is for the current position. Otherwise the
				// city saved under pr_help_weather_sity is used, and with neither the user is told
				// to enable location or enter a city.
				if (STD.isGEOmoduleEnabled(false)) {
					skills.weather.getWeatherByCurLoc(when, gisVoiceCommand);
					return data(false, q, "...");
				} else {
					String sity = skills.dsp.getString("pr_help_weather_sity", "");
					if (!sity.isEmpty()) {
						skills.weather.getWeather(sity, when, gisVoiceCommand);
						return data(false, q, "...");
					} else {
						return data(false, q, "Включите модуль определения местоположения;" + "Или введите Ваш населённый пункт/город");
					}
				}
			} else {
				return data(false, q, "Данная функция работает только с интернетом");
			}
		}

		// ---

		// разбор вопроса, начинающегося с "позвони"
		else if (Gramma.ORe(q, Gramma.getFullWordByPart(q, "позвони") + Gramma.getContains(q, false, " на номер"), Gramma.ending(q, "выз", "ывай", "ови", "вать", "ывайте", "ов"), "по" + Gramma.ending(q, "звон", "и", "те"), Gramma.ending(q, "звон", "и", "те", "ок"), Gramma.ending(q, "наб", "ери", "ерите", "ерешь", "ирайте"))) {
			// Trigger words with nothing after them ask for the contact; the reply comes back
			// through ProcessDialog as "позвони <reply>".
			return data(true, q, Gramma.rnd("Назовите имя контакта или продиктуйте номер"));
		} else if (Gramma.ORc(q, Gramma.getFullWordByPart(q, "позвони"), Gramma.ending(q, "выз", "ывай", "ови", "вать", "ывайте", "ов"), "по" + Gramma.ending(q, "звон", "и", "те"), Gramma.ending(q, "звон", "и", "те", "ок"), Gramma.ending(q, "наб", "ери", "ерите", "ерешь", "ирайте"))) {
			// Three guesses at the contact are built and tried in order below. For "позвони маме
			// на работу" they are roughly: the phrase without the trigger, the last word "работу",
			// and the word right after the trigger, "маме".
			String contact1 = Gramma.removeWords(q, Gramma.getFullWordByPart(q, "позвони") + Gramma.getContains(q, false, " на номер"), Gramma.ending(q, "выз", "ывай", "ови", "вать", "ывайте", "ов"), "по" + Gramma.ending(q, "звон", "и", "те"), Gramma.ending(q, "звон", "и", "те", "ок"), Gramma.ending(q, "наб", "ери", "ерите", "ерешь", "ирайте"));
			String contact2 = Gramma.getLastWord(q);
			String contact3 = "";
			// The split fails when nothing follows the trigger; contact3 then stays empty.
			try {
				contact3 = q.split(Gramma.getContains(q, false, Gramma.getFullWordByPart(q, "позвони") + Gramma.getContains(q, false, " на номер"), Gramma.ending(q, "выз", "ывай", "ови", "вать", "ывайте", "ов"), "по" + Gramma.ending(q, "звон", "и", "те"), Gramma.ending(q, "звон", "и", "те", "ок"), Gramma.ending(q, "наб", "ери", "ерите", "ерешь", "ирайте")) + " ")[1].split(" ")[0];
			} catch (Exception e) {
			}

			if (skills.dialer.callByName(contact1)) {
				return data(false, q, "...");
			} else if (skills.dialer.callByName(contact2)) {
				return data(false, q, "...");
			} else if (skills.dialer.callByName(contact3)) {
				return data(false, q, "...");
			} else if (skills.dialer.callByNumber(Gramma.getNumber(q.replace(" ", "")))) {
				return data(false, q, "...");
			} else {
				return data(true, q, Gramma.rnd("Контакт не найден"));
			}
		}

		// ---

		// разбор вопроса по отправке сообщения
		else if (Gramma.ORc(q, Gramma.getFullWordByPart(q, "отправ") + " " + Gramma.getContains(q, true, "сообщение", "смс", "sms"), Gramma.getContains(q, true, "сообщение", "смс", "sms") + " " + Gramma.getFullWordByPart(q, "отправ")) || Gramma.ORc(q, "сообщение", "смс", "sms")) {
			String TextToSend = "";
			String contactName = "";
			String contact2 = "";
			String contact3 = "";
			// command is the trigger that matched. If it is the whole phrase, no contact was
			// given, so the user is asked for one and the reply returns here as "сообщение
			// <reply>".
			String command = Gramma.SORc(q, Gramma.getFullWordByPart(q, "отправ") + " " + Gramma.getContains(q, true, "сообщение", "смс", "sms"), Gramma.getContains(q, true, "сообщение", "смс", "sms") + " " + Gramma.getFullWordByPart(q, "отправ"), Gramma.getContains(q, true, "сообщение", "смс", "sms"));
			if (command.equals(q)) {
				return data(true, q, Gramma.rnd("Назовите имя контакта или продиктуйте номер"));
			}
			// Определяем - была ли сказана фраза с текстом
			if (q.contains("с текстом ")) {
				// Everything after "с текстом " becomes the message; the contact guesses below are
				// taken only from the part before it.
				TextToSend = Gramma.caps(q.split("с текстом ")[1]);
			}
			// Находим полное имя контакта
			contactName = Gramma.removeWords(q.split("с текстом ")[0], command);

			// Если имя не найдено, то предполагаем что это последнее слово
			contact2 = Gramma.getLastWord(q.split("с текстом ")[0]);
			// Если и так не найдено, то предполагаем что следующее слово после команды
			if (q.contains(command + " ")) {
				contact3 = q.split(command + " ")[1].split(" ")[0];
			}

			// Поиск по синонимам
			DataBaseManager dbSyn = new DataBaseManager("db_main", context);
			// In the loop below, columns 2 and 3 of each row are read as synonyms and column 1 as
			// the value to use.
			dbSyn.createTable("contact_synonyms", "name", "number", "synonym1", "synonym2");
			String NamesFromSynonims = "...";
			Cursor synonyms = dbSyn.getCursor("contact_synonyms");
			if (synonyms.getCount() > 0) { // Если записи есть, то проверяем, есть ли в команде какое-нибудь слово из базы
				for (int i = 0; i < synonyms.getCount(); i++) { // Пробегаем все синонимы
					// Every row is scanned, and a later match replaces an earlier one, so the last
					// row whose synonym occurs in the phrase wins. Empty synonym cells are skipped
					// because contains would match them in any phrase.
					for (int l = 2; l <= 3; l++) { // Проверяем 2 синонима
						if (!dbSyn.getValues("contact_synonyms", i, l).isEmpty()) {
							if (q.contains(dbSyn.getValues("contact_synonyms", i, l))) { // Если что-то нашли - берём соответствующий номер
								NamesFromSynonims = dbSyn.getValues("contact_synonyms", i, 1);
							}
						}
					}
				}
			} else {
				NamesFromSynonims = "...";
			}
			// The cursor and database are closed before any of the returns below.
			synonyms.close();
			dbSyn.getDataBaseObject().close();

			// Если найден контакт по синониму - то ставим его как контакт
			if (!Gramma.getNumber(NamesFromSynonims.replace(" ", "")).isEmpty()) {
				// A synonym hit is used only if its stored value contains digits. Otherwise the
				// name guesses are checked with skills.sms.check in this order: the full
				// remainder, the last word, the word after the command, and finally the digits in
				// the phrase.
				contactName = NamesFromSynonims;
				// иначе пробуем найти по имени - если нашли, то ок
			} else if (!skills.sms.check(contactName)) {
				// иначе пробуем найти номер в качестве последнего слова - и если нашли, то ок
				if (skills.sms.check(contact2)) {
					contactName = contact2;
					// иначе пробуем найти номер в качестве следующего за словом СМС - и если нашли, то ок
				} else if (skills.sms.check(contact3)) {
					contactName = contact3;
					// иначе пробуем проверить как номер
				} else if (Gramma.getNumber(q.replace(" ", "")).isEmpty()) {
					return data(true, q, Gramma.rnd("Контакт не найден"));
				} else {
					contactName = Gramma.getNumber(q.replace(" ", ""));
				}
			}
			// Both outcomes keep the dialog open: without text, the next phrase becomes the
			// message; with text, the user must confirm.
			if (TextToSend.isEmpty()) // Если сообщение не сказано в составе команды - уточняем его
			{
				return data(true, q, Gramma.rnd("Теперь продиктуйте текст сообщения"));
			} else {
				// ProcessDialog later parses this exact sentence to recover the contact and the
				// text. It splits on the words "с текстом" plus the opening quote and strips the
				// closing sentence, so this wording must stay in step with that code.
				return data(true, q, Gramma.rnd("Сообщение контакту " + contactName + " с текстом " + '"' + TextToSend + '"' + ". Отправить или отменить?"));
			}
		}

		// ---

		// навигация по адресу
		else if (Gramma.ORe(q, Gramma.getFullWordByPart(q, "навига"), Gramma.getContains(q, false, Gramma.getFullWordByPart(q, "покаж") + " ", Gramma.getFullWordByPart(q, "постро") + " ", Gramma.getFullWordByPart(q, "проложи") + " ") + Gramma.getContains(q, true, "путь", "маршрут", Gramma.getFullWordByPart(q, "дорог")), Gramma.ending(q, "как ", "проехать", "поехать", "добраться"), "поехали", "погнали")) {
			if (STD.isNetConnect()) {
				// ProcessDialog matches both this prompt and the error prompt below, and it
				// prefixes the reply with "навигация ".
				return data(true, q, "Продиктуйте, пожалуйста, адрес");
			} else {
				return data(false, q, "Данная функция работает только с интернетом");
			}
		} else if (Gramma.ORc(q, Gramma.getFullWordByPart(q, "навига"), Gramma.getContains(q, false, Gramma.getFullWordByPart(q, "покаж") + " ", Gramma.getFullWordByPart(q, "постро") + " ", Gramma.getFullWordByPart(q, "проложи") + " ") + Gramma.getContains(q, true, "путь", "маршрут", Gramma.getFullWordByPart(q, "дорог")), Gramma.ending(q, "как ", "проехать", "поехать", "добраться"), "поехали", "погнали")) {
			if (STD.isNetConnect()) {
				// Removes the trigger words, the words "до", "на", "через", "в" and "пожалуйста";
				// clearLRSpaces then trims the remainder before it goes to the navigator as the
				// address.
				String address = Gramma.removeWords(q, Gramma.getFullWordByPart(q, "навига"), Gramma.getContains(q, false, Gramma.getFullWordByPart(q, "покаж") + " ", Gramma.getFullWordByPart(q, "постро") + " ", Gramma.getFullWordByPart(q, "проложи") + " ") + Gramma.getContains(q, true, "путь", "маршрут"), Gramma.ending(q, "как ", "проехать", "поехать", "добраться"), "покажи " + Gramma.getFullWordByPart(q, "доро"), "поехали", "погнали", "маршрут", " до ", " на ", " через ", " в ", "пожалуйста");

				try {
					// The return value of navigateTo is used directly as the answer.
					return data(false, q, skills.navigator.navigateTo(Gramma.clearLRSpaces(address)));
				} catch (Exception e) {
					STD.log("Skills.java", "Error cmd: " + Gramma.getContains(q, false, Gramma.getContains(q, false, Gramma.getFullWordByPart(q, "покаж") + " ", Gramma.getFullWordByPart(q, "постро") + " ", Gramma.getFullWordByPart(q, "проложи") + " ") + Gramma.getContains(q, true, "путь", "маршрут"), Gramma.ending(q, "как ", "проехать", "поехать", "добраться"), "поехали", "погнали", "маршрут", "покажи " + Gramma.getFullWordByPart(q, "доро")));
					return data(true, q, "Команда не распознана. Повторите, пожалуйста, адрес");
				}
			} else {
				return data(false, q, "Данная функция работает только с интернетом");
			}
		}
		// где я
		else if (Gramma.phraseAnyPlace(q, "где я")) {
			// The location itself is reported by whereIam; this branch only answers "..." or asks
			// to enable location.
			if (STD.isGEOmoduleEnabled(true)) {
				skills.navigator.whereIam();
				return data(false, q, "...");
			} else {
				return data(false, q, "Включите модуль определения местоположения");
			}
		} else if (Gramma.ORc(q, "где находится ")) {
			if (STD.isNetConnect()) {
				// While Fragment_Face.state is set, the place is shown in its embedded map.
				// Otherwise the navigator's map is opened, and a failure there is logged and
				// reported.
				if (Fragment_Face.state) {
					Fragment_Face.putWebview_map(q.split("где находится ")[1]);
					return data(false, q, Gramma.caps(q.split("где находится ")[1]) + " находится здесь");
				} else {
					try {
						skills.navigator.showMap(q.split("где находится ")[1]);
						return data(false, q, Gramma.caps(q.split("где находится ")[1]) + " находится здесь");
					} catch (Exception e) {
						STD.log("Brain.java", e.getMessage());
						return data(false, q, "Не удалось показать карту");
					}
				}

			} else {
				return data(false, q, "Данная функция работает только с интернетом");
			}
		}
		// ---
		// таймер: часы, минуты и/или секунды задаются пользователем
		if (Gramma.ORc(q, Gramma.getFullWordByPart(q, "таймер"))) {
			// Every branch above returns, so this plain if is reached only when none of them
			// matched. The bare word alone only asks for a duration.
			if (q.equals(Gramma.getFullWordByPart(q, "таймер"))) {
				return data(true, q, "На какое время установить?");
			} else {
				try {
					String hour = "0";
					String minutes = "0";
					String sec = "0";
					// формат ЧЧ:ММ
					if (q.contains(":")) {
						// HH:MM takes the two characters on each side of the colon, so "таймер на
						// 01:30" gives 1 hour 30 minutes. A single-digit hour such as "1:30" picks
						// up the preceding space, which the space removal below drops.
						int index = q.indexOf(":");
						hour = "" + q.charAt(index - 2) + q.charAt(index - 1);
						minutes = "" + q.charAt(index + 1) + q.charAt(index + 2);
					}
					try {
						if (q.contains("час")) {
							// Each unit word takes the two characters ending one place before the
							// word, that is, the number before the space. In "на 10 минут" these
							// are "10"; in "на 5 минут" they are " 5". A word too near the start
							// throws, and the empty catch ignores it, so the field keeps its
							// earlier value.
							int index = q.indexOf("час");
							hour = "" + q.charAt(index - 3) + q.charAt(index - 2);
						}
					} catch (Exception g) {
					}
					try {
						if (q.contains("минут")) {
							int index = q.indexOf("минут");
							minutes = "" + q.charAt(index - 3) + q.charAt(index - 2);
						}
					} catch (Exception g) {
					}
					try {
						if (q.contains("секунд")) {
							int index = q.indexOf("секунд");
							sec = "" + q.charAt(index - 3) + q.charAt(index - 2);
						}
					} catch (Exception g) {
					}

					hour = hour.replace(" ", "");
					minutes = minutes.replace(" ", "");
					sec = sec.replace(" ", "");

					int hour_int = Integer.parseInt(hour);
					int min_int = Integer.parseInt(minutes);
					int sec_int = Integer.parseInt(sec);

					// Total seconds; for example, 1 hour 30 minutes gives 3600 + 1800 = 5400. Any
					// unparsable field lands in the catch, which asks again.
					skills.alarm.setTimer((hour_int * 60 * 60) + (min_int * 60) + sec_int);

					return data(false, q, skills.dialogsec.okay());

				} catch (Exception e) {
					return data(true, q, Gramma.rnd("Еще раз. На какое время Вы хотите установить таймер", "Я не понимаю на какое время Вы хотите установить таймер"));
				}
			}
		}
		// ---
		// будильник; форматы времени ЧЧ:ММ или N часов M минут
		else if (Gramma.ORe(q, Gramma.ending(q, "зав", "еди", "оди", "едите", "одите", "едем", "одим", "едешь", "едете"), Gramma.getFullWordByPart(q, "разбуди"))) {
			// Only these setting and waking verb forms ask for confirmation; ProcessDialog handles
			// the yes or no reply.
			return data(true, q, Gramma.rnd("Вы хотите завести будильник?", "Завести будильник?"));
		} else if (Gramma.ORc(q, Gramma.ending(q, "будильник", "а", "у", "ом", "е", "ов", "ам", "ом", "ах", "и", ""), Gramma.ending(q, "зав", "еди", "оди", "едите", "одите", "едем", "одим", "едешь", "едете", "едет"), Gramma.getFullWordByPart(q, "буди"))) {
			// Collects the days the alarm repeats on. Weekday names add their day; "сегодня",
			// "завтра" and "послезавтра" add the day reached by that offset; "выходн" and "будн"
			// replace the whole list; an empty list means every day.
			ArrayList<Integer> dayofweek = new ArrayList<>();
			dayofweek.clear();
			if (q.contains("понедельник")) {
				dayofweek.add(Calendar.MONDAY);
			}
			if (q.contains("вторник")) {
				dayofweek.add(Calendar.TUESDAY);
			}
			if (Gramma.ORc(q, "среда", "среду")) {
				dayofweek.add(Calendar.WEDNESDAY);
			}
			if (q.contains("четверг")) {
				dayofweek.add(Calendar.THURSDAY);
			}
			if (Gramma.ORc(q, "пятница", "пятницу")) {
				dayofweek.add(Calendar.FRIDAY);
			}
			if (Gramma.ORc(q, "суббота", "субботу")) {
				dayofweek.add(Calendar.SATURDAY);
			}
			if (q.contains("воскресенье")) {
				dayofweek.add(Calendar.SUNDAY);
			}
			if (q.contains("сегодня")) {
				dayofweek.add(skills.alarm.getDOWbyAddition(0));
			}
			// "послезавтра" is excluded here because it also contains "завтра".
			if (q.contains("завтра") && !q.contains("послезавтра")) {
				dayofweek.add(skills.alarm.getDOWbyAddition(1));
			}
			if (q.contains("послезавтра")) {
				dayofweek.add(skills.alarm.getDOWbyAddition(2));
			}
			if (q.contains("выходн")) {
				dayofweek = skills.alarm.getDOWdays(Skills.Alarm.DAYS_WEEKEND);
			}
			if (q.contains("будн")) {
				dayofweek = skills.alarm.getDOWdays(Skills.Alarm.DAYS_WEEKDAYS);
			}
			if (dayofweek.isEmpty()) {
				dayofweek = skills.alarm.getDOWdays(Skills.Alarm.DAYS_WEEKALL);
			}

			int pm = 0;

			if (Gramma.ORc(q, "вечер", " дня", "днем")) {
				// With an evening or daytime word, hours up to 12 are shifted by 12, so "7 вечера"
				// becomes 19.
				pm = 12; // указывает день или ночь
			}
			// формат времени

			try {
				// формат 00:00
				if (q.contains(":")) {
					int index = q.indexOf(":");
					String hour = "" + q.charAt(index - 2) + q.charAt(index - 1);
					String minutes = "" + q.charAt(index + 1) + q.charAt(index + 2);
					// A separate minute word overrides the minutes read after the colon.
					if (q.contains("минут")) {
						index = q.indexOf("минут");
						minutes = "" + q.charAt(index - 3) + q.charAt(index - 2);
					}
					hour = hour.replace(" ", "");
					minutes = minutes.replace(" ", "");
					// обрабатываем час - вычисляем день / ночь
					int hour_int = Integer.parseInt(hour);
					// Hours above 12 are taken as 24-hour time and left unshifted.
					if (hour_int <= 12) {
						hour_int = hour_int + pm;
						if (hour_int == 24) {
							hour_int = q.contains("вечер") ? 0 : 12; // 12 вечера - полночь, 12 дня - полдень
						}
					}
					int min_int = Integer.parseInt(minutes);

					skills.alarm.setAlarm(hour_int, min_int, dayofweek);

					return data(false, q, skills.dialogsec.done());
				} else if (q.contains("час")) {
					// The hour is read as in the timer: the two characters ending before the space
					// that precedes "час".
					int index = q.indexOf("час");
					String hour = "" + q.charAt(index - 3) + q.charAt(index - 2);
					hour = hour.replace(" ", "");
					int hour_int = Integer.parseInt(hour);

					// обрабатываем час - вычисляем день / ночь
					if (hour_int <= 12) {
						hour_int = hour_int + pm;
						if (hour_int == 24) {
							hour_int = q.contains("вечер") ? 0 : 12; // 12 вечера - полночь, 12 дня - полдень
						}
					}

					if (q.contains("минут")) {
						index = q.indexOf("минут");
						String minutes = "" + q.charAt(index - 3) + q.charAt(index - 2);
						minutes = minutes.replace(" ", "");
						int min_int = Integer.parseInt(minutes);

						skills.alarm.setAlarm(hour_int, min_int, dayofweek);
						return data(false, q, skills.dialogsec.done());
					} else {
						// Without a minute word, the alarm is set on the hour.
						skills.alarm.setAlarm(hour_int, 0, dayofweek);

						return data(false, q, skills.dialogsec.done());
					}
				} else {
					// An alarm word without a time asks for one; ProcessDialog prefixes the reply
					// with "будильник " and sends it through Process again.
					return data(true, q, Gramma.rnd("На какое время завести будильник?", "Когда и во сколько Вас разбудить?", "На какое время завести?", "На какое время?"));
				}
			} catch (Exception e) {
				// Index errors from the character reads and number-format errors both land here,
				// producing a random apology followed by a random re-ask.
				return data(true, q, Gramma.rnd("Я не понимаю.", "Я не понимаю.", "Я не могу понять.", "Я не могу понять.", "Простите, можете повторить?") + " " + Gramma.rnd("На какое время завести будильник?", "Когда и во сколько Вас разбудить?", "На какое время завести?", "На какое время?"));
			}

		}

		else if (!Gramma.ORe(q, "музыка", Gramma.ending(q, "муз", "ыку", "ычку", "ончик", "он")) && !Gramma.ANDc(q, Gramma.getContains(q, true, "включ", "вруб", "слушать"), Gramma.ending(q, "муз", "ыку", "ычку", "ончик", "он"))) {
			// This block runs for phrases that are not music requests. A music word without a play
			// form only asks whether to play music, and a yes returns through ProcessDialog as
			// "музыка".
			if (Gramma.ORc(q, "музыка", Gramma.ending(q, "муз", "ыку", "ычку", "ончик", "он"))) {
				return data(true, q, "Вы хотите послушать музыку?");
			} else if (Gramma.ORc(q, "вас", "тебя", "твое", "твоё") && Gramma.ORc(q, "зовут", "звать", "имя")) {
				return data(false, q, "Меня зовут Секретарь");
			} else if (Gramma.ORc(q, "как дела", "как делишки", "как ты", "как поживаешь", "как твое ничего", "как твоё ничего", "что нового", "что хорошего", "чего хорошего", "как жизнь", "как житуха")) {
				return data(false, q, skills.dialogsec.howareyou_answer());
			} else if (Gramma.ORc(q, "что делаешь", "что ты делаешь", "ты что делаешь")) {
				return data(false, q, skills.dialogsec.whatareyoudoing_answer());
			} else if ((Gramma.ORc(q, "привет", "здравствуй", "здравия желаю", "хай", "салют", "салам алейкум", "здорово", "доброго времени суток")) || (Gramma.ORc(q, "hello", "хеллоу"))) {
				return data(false, q, skills.dialogsec.getGreetings(-1, true));
			} else if (Gramma.phraseAnyPlace(q, "доброе утро") || (Gramma.ORc(q, "с добрым утром"))) {
				return data(false, q, skills.dialogsec.getGreetings(Skills.DialogSecretar.GREETING_GOODMORNING, true));
			} else if (Gramma.phraseAnyPlace(q, "добрый день")) {
				return data(false, q, skills.dialogsec.getGreetings(Skills.DialogSecretar.GREETING_GOODAFTERNOON, true));
			} else if (Gramma.phraseAnyPlace(q, "добрый вечер")) {
				return data(false, q, skills.dialogsec.getGreetings(Skills.DialogSecretar.GREETING_GOODEVENING, true));
			}

			// спасибо
			else if (Gramma.ORc(q, "спасиб", "благодар", "mercy", "кумао", "спс")) {
				return data(false, q, skills.dialogsec.youarewelcome());
			}
			// Что ты умеешь?
			else if (Gramma.ORc(q, Gramma.getContains(q, false, "ты", "вы") + " " + Gramma.getContains(q, true, "умеешь", "умеете")) || Gramma.ORc(q, Gramma.getContains(q, true, "твои ", "ваши ") + Gramma.getContains(q, true, "возможности", "способности", "функции"))) {
				Fragment_Face.openHelpActivity();
				return data(false, q, "Мои возможности перечислены здесь");
			}
			// повтори
			else if (Gramma.ORc(q, "повтори", "я прослушал", "еще раз")) {
				// Returns the stored last answer; because the answer is unchanged, Decide leaves
				// the stored command as it was.
				return data(false, q, skills.SPobject(SP.SP_KEY_BRAIN).getString("sp_brain_LASTanswer", ""));
			}
			// если не понятно
			else if (skills.dialoguser.cancel_c(q)) {
				// Cancel words reach this point only when no earlier branch matched; ProcessDialog
				// has already closed the help screen for them.
				return data(false, q, skills.dialogsec.cancel());
			} else {
				// Empty answer: nothing matched, so Decide returns false.
				return data(false, q, "");
			}

		} else {
			// Reached for "музыка" or a play verb with a music word, including the rebuilt
			// "музыка" command from ProcessDialog; the player is shown and PlayMusic is called
			// with MUSIC_PLAY_PAUSE.
			Fragment_Face.putAudioPlayer();
			skills.music.PlayMusic(Skills.Music.MUSIC_PLAY_PAUSE);
			return data(false, q, skills.dialogsec.okay());
		}

	}

	/**
	 * Treats q as the answer to the last question when the stored answer is one of the known
	 * prompts. Most follow-ups clear the stored answer before calling Process with a rebuilt
	 * command, because the nested Process calls this method again and, in the route case for
	 * example, would otherwise match the same prompt and recurse without end. The result pairs the
	 * rebuilt command with the nested answer, and Decide stores it. For example, "отправь смс",
	 * then "мама", then "привет" become "сообщение мама" and then "сообщение мама с текстом
	 * привет". Returns null to let Process run its normal chain.
	 */
	public ArrayList<String> ProcessDialog(String q) {

		// отмена
		if (skills.dialoguser.cancel_c(q)) {
			// Help_List.activity is finished only while Help_Activity.state is set; returning null
			// then lets Process answer the cancel word itself.
			if (Help_Activity.state) {
				Help_List.activity.finish();
			}
			return null;
		}

		// взаимодействие с ответом
		String LAST_ANSWER = skills.SPobject(SP.SP_KEY_BRAIN).getString("sp_brain_LASTanswer", "");
		// Both values are the ones Decide stored after the previous phrase.
		String LAST_CMD = skills.SPobject(SP.SP_KEY_BRAIN).getString("sp_brain_LASTcmd", "");

		// повтор команды маршрута после включения геолокации

		if (LAST_ANSWER.equals("Для построения маршрута включите модуль определения местоположения") && Gramma.ORe(q, "навигатор", "навигация", "поехали", "погнали", "проложи маршрут", "как проехать", "как добраться", "как поехать", "положи маршрут", "положи путь", "проложи путь", "вперед")) {
			skills.SPobject(SP.SP_KEY_BRAIN).setString("sp_brain_LASTanswer", "");

			return data(false, LAST_CMD, Process(LAST_CMD).get(1));
		}

		// маршрут
		else if (Gramma.ORe(LAST_ANSWER, "Продиктуйте, пожалуйста, адрес", "Команда не распознана. Повторите, пожалуйста, адрес")) {
			skills.SPobject(SP.SP_KEY_BRAIN).setString("sp_brain_LASTanswer", "");

			// The reply is taken as the address. The error prompt from the navigation branch leads
			// here too, so a failed address can simply be repeated.
			return data(false, "навигация " + q, Process("навигация " + q).get(1));
		}

		// будильник
		else if (Gramma.ORe(LAST_ANSWER, "Вы хотите завести будильник?", "Завести будильник?") && skills.dialoguser.yes_e(q)) {
			// A yes or no to the alarm confirmation does not recurse: yes asks for the time, no
			// cancels. The stored answer is not cleared here, because Decide replaces it with the
			// new, different answer.
			return data(false, q, Gramma.rnd("На какое время завести будильник?", "Когда и во сколько Вас разбудить?", "На какое время завести?", "На какое время?"));
		} else if (Gramma.ORe(LAST_ANSWER, "Вы хотите завести будильник?", "Завести будильник?") && skills.dialoguser.no_e(q)) {
			return data(false, q, skills.dialogsec.cancel());
		} else if (Gramma.ORc(LAST_ANSWER, "На какое время завести будильник?", "Когда и во сколько Вас разбудить?", "На какое время завести?", "На какое время?")) {
			// ORc is used here because the alarm branch's error answer puts an apology before one
			// of these prompts.
			skills.SPobject(SP.SP_KEY_BRAIN).setString("sp_brain_LASTanswer", "");

			return data(false, "будильник " + q, Process("будильник " + q).get(1));
		}

		// ---

		// uber
		else if (Gramma.ORc(LAST_ANSWER, "Куда Вы хотите добраться?", "Куда едем?", "Хорошо. Куда едем?")) {
			// After any of the three taxi prompts, the reply becomes the address after "uber на
			// адрес ".
			skills.SPobject(SP.SP_KEY_BRAIN).setString("sp_brain_LASTanswer", "");

			return data(false, "uber на адрес " + q, Process("uber на адрес " + q).get(1));
		}

		// ---

		// позвонить
		else if (Gramma.ORe(LAST_ANSWER, "Назовите имя контакта или продиктуйте номер") && Gramma.ORe(LAST_CMD, Gramma.ending(LAST_CMD, "позвони", "те", "ть", "шь", ""), Gramma.ending(LAST_CMD, "выз", "ывай", "ови", "вать", "ывайте", "ов"), "по" + Gramma.ending(LAST_CMD, "звон", "и", "те"), Gramma.ending(LAST_CMD, "звон", "и", "те", "ок"), Gramma.ending(LAST_CMD, "наб", "ери", "ерите", "ерешь", "ирайте"))) {
			// The call and SMS branches ask with the same prompt, so the stored command decides
			// which follow-up runs. Both stored values are cleared here. Automatic dictation is
			// switched on after Decide switched it off at the start of this call.
			skills.SPobject(SP.SP_KEY_BRAIN).setString("sp_brain_LASTanswer", "");
			skills.SPobject(SP.SP_KEY_BRAIN).setString("sp_brain_LASTcmd", "");
			skills.dsp.setBoolean("pr_VoiceControl_isDictModeAuto", true);
			return data(false, "позвони " + q, Process("позвони " + q).get(1));
		}

		// ---

		// смс
		else if (Gramma.ORe(LAST_ANSWER, "Теперь продиктуйте текст сообщения")) {
			skills.SPobject(SP.SP_KEY_BRAIN).setString("sp_brain_LASTanswer", "");

			// The stored command is the one that asked for the text, for example "сообщение мама",
			// so the reply is appended as "с текстом <reply>" for the SMS branch to parse.
			return data(false, LAST_CMD + " с текстом " + q, Process(LAST_CMD + " с текстом " + q).get(1));
		} else if (Gramma.ORc(LAST_ANSWER, "Отправить или отменить?") && Gramma.ORe(q, "отправить")) {
			// Извлекаем текст для СМС и контакт из ответа
			String ReadyToSendSMSrequest = LAST_ANSWER;
			// Recovers the contact and text from the confirmation sentence built in the SMS
			// branch. For a sentence naming "мама" with the text "Привет", the split gives "мама"
			// and "Привет".
			ReadyToSendSMSrequest = Gramma.removeWords(ReadyToSendSMSrequest, "\". Отправить или отменить?", "Сообщение контакту ");
			String FinalNumber = ReadyToSendSMSrequest.split(" с текстом " + '"')[0];
			// Проверяем номер не как номер, а как возможный вариант в контактах
			// Для отправки сообщений
			if (Gramma.getNumber(FinalNumber).isEmpty()) // Проверка номера -
			// Если не является номером - ищем как контакт
			{
				// A contact without digits is looked up through skills.sms.getPhoneNumber before
				// sending.
				FinalNumber = skills.sms.getPhoneNumber(FinalNumber);
			}
			String Text = ReadyToSendSMSrequest.split(" с текстом " + '"')[1];
			skills.sms.send(FinalNumber, Text);

			skills.SPobject(SP.SP_KEY_BRAIN).setString("sp_brain_LASTanswer", "");

			// Command and answer are both "Отправлено", and the flag is false, so no follow-up is
			// pending.
			return data(false, "Отправлено", "Отправлено");
		} else if (Gramma.ORe(LAST_ANSWER, "Назовите имя контакта или продиктуйте номер") && (Gramma.ORe(LAST_CMD, Gramma.getFullWordByPart(LAST_CMD, "отправ") + " " + Gramma.getContains(LAST_CMD, true, "сообщение", "смс", "sms"), Gramma.getContains(LAST_CMD, true, "сообщение", "смс", "sms") + " " + Gramma.getFullWordByPart(LAST_CMD, "отправ")) || Gramma.ORe(LAST_CMD, "сообщение", "смс", "sms"))) {
			skills.SPobject(SP.SP_KEY_BRAIN).setString("sp_brain_LASTanswer", "");

			// The same prompt under an SMS command: the reply is taken as the contact and re-run
			// as "сообщение <reply>".
			return data(false, "сообщение " + q, Process("сообщение " + q).get(1));
		}

		// ---

		// поиск
		if (Gramma.ORe(LAST_ANSWER, "Что Вы хотите найти?")) {
			// This chain starts with a plain if, but every branch above returns, so it acts as a
			// continuation of the chain above.
			skills.SPobject(SP.SP_KEY_BRAIN).setString("sp_brain_LASTanswer", "");

			return data(false, "поиск " + q, (Process("поиск " + q).get(1)));

		} else if (Gramma.ORe(LAST_ANSWER, "Вы хотите послушать музыку?") && skills.dialoguser.yes_e(q)) {
			skills.SPobject(SP.SP_KEY_BRAIN).setString("sp_brain_LASTanswer", "");

			// A yes to the music question re-runs the fixed command "музыка", which reaches the
			// player branch in Process.
			return data(false, "музыка", (Process("музыка").get(1)));
		} else if (Gramma.ORe(LAST_ANSWER, "Скажите слово или фразу и я попробую найти это в Википедии", "Так. Давайте по порядку. Скажите слово или фразу и я попробую найти это в Википедии")) {
			skills.SPobject(SP.SP_KEY_BRAIN).setString("sp_brain_LASTanswer", "");

			return data(false, "википедия " + q, (Process("википедия " + q).get(1)));
		}

		// ---

		// дата через несколько дней
		else if (Gramma.ORe(LAST_ANSWER, "Через сколько дней?")) {
			skills.SPobject(SP.SP_KEY_BRAIN).setString("sp_brain_LASTanswer", "");

			// The reply is expected to be the number of days, which the "что будет через" branch
			// parses.
			return data(false, "что будет через " + q, (Process("что будет через " + q).get(1)));
		} else {
			// The stored answer is not a known prompt, so the phrase is handled as a new command.
			return null;
		}

	}

	/**
	 * Copies the values in order into a list, which in this file is always (command, answer), and
	 * stores isDialog under sp_isdialog. When ProcessDialog wraps a nested Process call, the
	 * nested call writes its flag first and the outer call overwrites it, so the outer value is
	 * the one that remains.
	 */
	public ArrayList<String> data(boolean isDialog, String... params) {
		skills.SPobject(SP.SP_KEY_BRAIN).setBoolean("sp_isdialog", isDialog);
		ArrayList<String> result = new ArrayList<>();
		for (int i = 0; i < params.length; i++) {
			result.add(params[i]);
		}
		return result;
	}
}
