/*
 * Turns a chat phrase into a reply and an action. parseXML walks the commands XML resource and
 * tests each text node against the lowercased phrase as a whole-string regex. On a match it
 * records the enclosing tag in TAG and the phrase minus its first capture group in SPLITED, then
 * picks a random reply from the following "o" nodes. applyToExecution switches on TAG, runs the
 * action and clears both fields, so parseXML must run first within execute. Tags left uncleared
 * carry over to the next phrase.
 */
package com.sec.chat;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;

import com.sec.R;
import com.sec.billing.Purchase_BusinessPackage;
import com.sec.desktop.Fragment_Face;
import com.sec.includes.DSP;
import com.sec.includes.STD;
import com.sec.includes.Secretar;
import com.sec.voice_control.Skills;
import com.sec.weather.Service_Location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Intelligence {
	
	/**
	 * Name of the matched command tag, written by parseXML and read by the applyToExecution
	 * switch; cleared only at the end of applyToExecution, so an early return or a skipped call
	 * leaves it pending for the next phrase.
	 */
	String TAG = "";
	/**
	 * Phrase with the first capture group removed, e.g. pattern "(найди ).*" on "найди котиков"
	 * gives "котиков"; when non-empty it replaces the whole phrase as the action's argument.
	 */
	String SPLITED = "";
	
	public String execute(String str) {
	
		// The XML patterns are lowercased too, so both sides of the regex compare in lower case.
		str = str.toLowerCase();
		
		String answer = parseXML(str);
		
		// With no reply text in the XML, the action's own return value becomes the reply.
		if (answer.equals("")) {
			if (!SPLITED.equals("")) {
				answer = applyToExecution(SPLITED);			
			}
			else {
				answer = applyToExecution(str);
			}
		}
		else {
		    // An XML reply exists, so the action runs only for its side effects and its return is
		    // dropped; g-func- tags are not run at all, leaving TAG set so a following phrase that
		    // matches nothing is handled by that case.
		    if (!TAG.startsWith("g-func-"))applyToExecution(str);
		}
		
		if (!answer.equals("")) {
			// Only non-empty replies are posted to the chat.
			Fragment_Face.putMSG(answer, 'l'); 
		}
		
		return answer;
		
	}
	
	/**
	 * Runs the action for TAG on param and returns reply text, or "" when the action only shows UI
	 * or opens something.
	 */
	public String applyToExecution (String param) {
		
		String result = "";
		
		switch (TAG) {
		
		    case "g-greet-general":
	
		    	result = new Skills().dialogsec.getGreetings(-1, false);
			    
	    		break;
	    		
		    case "g-greet-morning":
			    
	    		result = new Skills().dialogsec.getGreetings(Skills.DialogSecretar.GREETING_GOODMORNING, false);
	    		
	    		break;
	    		
		    case "g-greet-afternoon":
			    
	    		result = new Skills().dialogsec.getGreetings(Skills.DialogSecretar.GREETING_GOODAFTERNOON, false);
	    		
	    		break;
	    		
		    case "g-greet-evening":
			    
	    		result = new Skills().dialogsec.getGreetings(Skills.DialogSecretar.GREETING_GOODEVENING, false);
	    		
	    		break;
	    		
		    case "g-cancel":
			    
		    	Fragment_Face.activity.stopService(new Intent(Secretar.ctx(), Service_Location.class));
		    	
	    		break;
	    		
		    case "g-taxi":
		    	
		        Fragment_Face.putChoice(false,"Выберите службу такси","Uber","Яндекс.Такси","Таксовичкоф","РуТакси");
		    	
	    		break;
	    		
		    case "g-func-taxi-uber":
		    	
		    	Fragment_Face.putUber(param);
		    
	    		break;
	    		
		    case "g-taxi-uber":
		    	
		    	Fragment_Face.putUber(param);
	    	
	    		break;
	    		
		    case "g-taxi-yandex":
		    	
		    	new Skills().openLinkInAppBrowser("https://m.taxi.yandex.ru/#index");
		    	
	    		break;
	    		
		    case "g-taxi-taxovichkof":
		    	
		    	new Skills().openLinkInAppBrowser("https://m.taxovichkof.ru/");
		    	
	    		break;
	    		
		    case "g-taxi-rutaxi":
		    	
		    	new Skills().openLinkInAppBrowser("https://m.rutaxi.ru/index.html");
		    	
	    		break;
	    		
		    case "g-battery":
				 
		        result = "На Вашем устройстве " + STD.getBatteryLevel() + " процентов заряда";
			    
	    		break;
	    		
		    case "g-time":
			        
		    	result = "Сейчас " + new Skills().datetime.getTimeText();
			    
	    		break;
	    		
		    case "g-purchase":
		    	
		    	// The purchase screen opens only while the stored pr_info_license flag is false,
		    	// which is also the default when it was never stored.
		    	if (!new DSP().getBoolean("pr_info_license", false))
		    		
		    	Fragment_Face.activity.startActivity(new Intent(Fragment_Face.activity,Purchase_BusinessPackage.class));
		    	
		    	else result = "Вы уже приобрели полную версию";
			    
	    		break;
	    		
		    case "g-weather":
			    
		    	Fragment_Face.putChoice(true,"","Погода сейчас", "Погода на завтра", "Погода на послезавтра");
		    	
	    		break;
	    		
		    case "g-weather-sity":
		        
			    // The phrase itself is saved as the city, then the weather choices are offered
			    // again so the user can retry.
			    new DSP().setString("pr_help_weather_sity", param);
			    			    
			    Fragment_Face.putMSG(
		    			"Населённый пункт «" + param + "» сохранён. Его можно в любой момент изменить в Настройках чата.", 'l');
			    
			    Fragment_Face.putChoice(true,"Повторите попытку","Погода сейчас", "Погода на завтра", "Погода на послезавтра");
			    
	    		break;
	    		
		    case "g-weather-now":
		    	
		    	// The three weather cases differ only in the day offset passed on (0, 1, 2); this
		    	// one posts its progress message directly and leaves result empty.
		    	if (STD.isNetConnect()) {
		    		
		    		String sity = new Skills().dsp.getString("pr_help_weather_sity", "");
		    		
		    		if (!sity.isEmpty()) {
		    			
		    			Fragment_Face.putMSG("Определяю погоду...", 'l');
		    			
		    			new Skills().weather.getWeather(sity, 0, false);
		    			
		    		}
		    		
		    		else {
		    			
		    			if (STD.isGEOmoduleEnabled(false)) {
		    				
		    				new Skills().weather.getWeatherByCurLoc(0, false);
		    				
		    				result = "Определяю Ваше местоположение...";
		    				
		    			}
		    			
		    			else {
		    				
		    				// Returning here skips the reset at the end, so TAG stays
		    				// "g-weather-sity" and the next phrase that matches no pattern is
		    				// stored as the city.
		    				TAG = "g-weather-sity";
		    				SPLITED = "";
		    				
		    				return "🚫 Включите модуль Гео-данных или введите интересующий Вас населённый пункт, например, «Санкт-Петербург».";
		    			}
		    				
		    		}
		    		
		    	}
		    	
		    	else {
		    		result = "Данная функция работает только с интернетом";
		    	}
		    	
	    		break;
	    		
		    case "g-weather-tommorow":
		    	
		    	if (STD.isNetConnect()) {
		    		
		    		String sity = new Skills().dsp.getString("pr_help_weather_sity", "");
		    		
		    		if (!sity.isEmpty()) {
		    			
		    			new Skills().weather.getWeather(sity, 1, false);
		    			
		    			result = "Определяю погоду...";
		    			
		    		}
		    		
		    		else {
		    			
		    			if (STD.isGEOmoduleEnabled(false)) {
		    				
		    				new Skills().weather.getWeatherByCurLoc(1, false);
		    				
		    				result = "Определяю Ваше местоположение...";
		    				
		    			}
		    			
		    			else {
		    				
		    				TAG = "g-weather-sity";
		    				SPLITED = "";
		    				
		    				return "🚫 Включите модуль Гео-данных или введите интересующий Вас населённый пункт, например, «Санкт-Петербург».";
		    			}
		    			
		    		}
		    		
		    	}
		    	
		    	else {
		    		result = "Данная функция работает только с интернетом";
		    	}
			    
	    		break;
	    		
		    case "g-weather-aftertommorow":
		    	
		    	if (STD.isNetConnect()) {
		    		
		    		String sity = new Skills().dsp.getString("pr_help_weather_sity", "");
		    		
		    		if (!sity.isEmpty()) {
		    			
		    			new Skills().weather.getWeather(sity, 2, false);
		    			
		    			result = "Определяю погоду...";
		    			
		    		}
		    		
		    		else {
		    			
		    			if (STD.isGEOmoduleEnabled(false)) {
		    				
		    				new Skills().weather.getWeatherByCurLoc(2, false);
		    				
		    				result = "Определяю Ваше местоположение...";
		    				
		    			}
		    			
		    			else {
		    				
		    				TAG = "g-weather-sity";
		    				SPLITED = "";
		    				
		    				return "🚫 Включите модуль Гео-данных или введите интересующий Вас населённый пункт, например, «Санкт-Петербург».";
		    			}
		    			
		    		}
		    		
		    	}
		    	
		    	else {
		    		result = "Данная функция работает только с интернетом";
		    	}
			    
	    		break;
	    		
		    case "g-music":
		    	
		    	Fragment_Face.putMSG("Пожалуйста, убедитесь, что музыкальные плееры установленные на Вашем устройстве поддерживает системные команды управления плеером.", 'l');
		    	
	    		Fragment_Face.putAudioPlayer();
	    		
    			new Skills().music.PlayMusic(Skills.Music.MUSIC_PLAY_PAUSE);
	    		
	    		break;
	    		
		    case "g-search":
	
		    	new Skills().searchInternet(param);
	    	
	    		break;
	    		
		    case "g-func-youtube":
		    	
		    	if (!new Skills().openYouTube(param)) {
		    		result = "Приложение YouTube не установлено на данном устройстве.";
		    	}
	    	
	    		break;
	    		
		    case "g-youtube":
		    	
		    	if (!new Skills().openYouTube(param)) {
		    		result = "Приложение YouTube не установлено на данном устройстве.";
		    	}
	    		
	    		break;
	    		
		    case "g-search-yandexmarket":
			 
		    	// Escapes the query for the URL, e.g. "iphone 12" becomes "iphone%2012".
		    	param = Uri.encode(param);
		    	
		    	new Skills().openLinkInAppBrowser("https://market.yandex.ru/search?text=" + param);
			    
	    		break;
	    		
		    case "g-search-news":
			 
		    	param = Uri.encode(param);
		    	
		    	new Skills().openLinkInAppBrowser("https://www.google.ru/search?q=" + param + "&tbm=nws");
			    
	    		break;
	    		
		    case "g-commands":
			    
		    	Fragment_Face.putChoice(true,"","Заряд батареи","Который час","Википедия","Музыка","Такси","Погода");
		    	
	    		break;
	    		
		    case "g-func-wikipedia":
	    	
		    	if (STD.isNetConnect()) {
		    		
		    		new Skills().wikipedia.findAnswer(param, false);
		    		
		    		result = "Ищу в Википедии...";
		    		
		    	} else result = "Данная функция работает только с интернетом";
		    	
	    		break;
	    		
		    case "g-wikipedia":
	    	
		    	if (STD.isNetConnect()) {
		    		new Skills().wikipedia.findAnswer(param, false);
		    		
		    		result = "Ищу в Википедии...";
		    	}
		    	
		    	else result = "Данная функция работает только с интернетом";
		    	
	    		break;
	    		
	    	// Reached for any unlisted tag, including an empty TAG when nothing matched, and
	    	// offers actions built from the phrase.
	    	default :
	    		
	    		String question = "Выберите необходимое действие ";
	    		
	    		// A space or dot marks the text as a phrase rather than a single word, which only
	    		// changes the prompt wording.
	    		if (STD.caps(param).contains(" ") || STD.caps(param).contains(".")) question = question + "с фразой";
	    		else question = question + "со словом";
	    		question = question + " «" + STD.caps(param) + "»";
	    		
	        	Fragment_Face.putChoice(false, question,
	        			"Поиск " + STD.caps(param),
	        			"YouTube " + STD.caps(param),
	        			"Поиск в Яндекс.Маркет " + STD.caps(param),
	        			"Новости " + STD.caps(param),
	        			"Википедия " + STD.caps(param),
	        			"Uber до " + STD.caps(param));
	    		
	    		break;
		    
		}
		
		// Clearing here keeps a finished command from being reused by the next phrase.
		TAG = "";
		SPLITED = "";
		
		return result;
		
	}
	
	//проверка простейших регулярных выражений
	public boolean regex (String str, String patt) {
		// matches() requires the pattern to cover the entire phrase, not just part of it; the
		// pattern is recompiled on every call.
		Pattern p = Pattern.compile(patt); 
		Matcher m = p.matcher(str); 
		return m.matches(); 
	}
	
    //вытаскивание строки из регулярного выражения
	public String regexResultExport(String str, String pattern) {
		// find() locates the first match, but replace() then removes every literal occurrence of
		// group 1 from the phrase. The result is "" when nothing matches, when the pattern has no
		// group 1 or the group did not take part (the exception is caught), or when the removal
		// changes nothing.
		Pattern p = Pattern.compile(pattern); 
		Matcher m = p.matcher(str); 
		
		String word = "";
		
		if (m.find()) {
		    try {
			    word = str.replace(m.group(1), "");
			    if (word.equals(str)) return ""; //если ничего не поменялось, то возвращадим ничего :)
		    }
		    catch (Exception r) { return ""; }
		}
		
		return word;
	}
	
	public String parseXML (String str) { 
		
		ArrayList<String> answers = new ArrayList<String>(); //массив для ответов
		
		String nodeName = "";
		String answer = "";
		boolean isAnswerFound = false; //найден ответ или нет
		
		
		// The command document is reopened and parsed from the start on every phrase.
		XmlResourceParser _xml = Secretar.ctx().getResources().getXml(R.xml.commands); //получаем xml документ в редактор

		int eventType = 0;
		try {
			_xml.next();
			eventType = _xml.getEventType(); //получаем инфу из _xml документа
		} 
      	catch (XmlPullParserException e) { e.printStackTrace(); }
      	catch (IOException e) { e.printStackTrace(); }
      	
      	parsing:
      	while (eventType != XmlPullParser.END_DOCUMENT) {
      		
      		// TEXT events have no name, so nodeName keeps the enclosing element's name for the
      		// text that follows.
      		if (_xml.getName() != null) { nodeName = _xml.getName(); } //если имя ноды не пустое, то пиешм
    		
			switch (eventType) {
			    	
			    case XmlPullParser.TEXT: //если есть текст
			    	
			    	String xml = _xml.getText();
			    	
			    	if (xml.isEmpty() || xml == null) { break; }
			    	
			    	//нижний регистр (для регулярки)
			    	xml = xml.toLowerCase();
			    	
			    	if (!isAnswerFound) {
			    		
			    		// Only the first fully matching text counts; later texts are no longer
			    		// tested as patterns.
			    		isAnswerFound = regex(str, xml); //проверяет
			    		
			    		if (isAnswerFound)SPLITED = regexResultExport(str, xml);
			    	}
			    	
			    	else {
			    		// After a match, only text inside "o" elements is gathered as candidate
			    		// replies.
			    		if (nodeName.equals("o")) answers.add(_xml.getText()); //если ответ
			    	}
			    	
			    	break;
			    	
			    case XmlPullParser.END_TAG:
			    
			    	// закрыт тег найденной команды — дальше не читаем
			    	if (isAnswerFound && nodeName.startsWith("g-")) {
			    		// Leaving through the label skips the advance, so nodeName still holds the
			    		// closing g- tag and becomes TAG below.
			    		break parsing;
			    	}		
			    	
			    	break;
			}
			
			// случайный выбор одного из собранных ответов
			int size = answers.size();
			// Each pass re-picks from the replies gathered so far; if no index equals snumber,
			// answer keeps its previous value.
			int i = 0;
			
			int snumber = 0;
			
			if (size >= 0)snumber = STD.getRand(0, size);
			
			while (i < size) {
               if (i == snumber) {
            	   
            	   answer = answers.get(i);
            	   break;
               }
               
			   i++;
			}
			
			try {
				// A read failure is only printed, and eventType keeps its old value.
				eventType = _xml.next(); //получем следующий тег
			} catch (Exception e) {
				e.printStackTrace();
			}
      	}
      	_xml.close();
      	
      	// With no match the loop reaches the document end and nodeName is the last named node;
      	// when that is root, TAG is left as it was, which keeps a pending tag such as
      	// "g-weather-sity".
      	if (!nodeName.equals("root"))TAG = nodeName; //если имя хтэга не руут, значит что-то нашли, записываем ид в дынамическую переменую
    
	    return answer;
	}
}
