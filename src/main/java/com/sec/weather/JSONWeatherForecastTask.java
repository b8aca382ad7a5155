/*
 * Asks for a city's daily forecast and turns the entry for the day that lies days ahead into a
 * title, an icon code, HTML details and a sentence to speak, by overriding JSONWeatherTask's
 * getQuery and parse.
 */
package com.sec.weather;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

// Прогноз погоды на days дней вперёд (1 - завтра, 2 - послезавтра)
public class JSONWeatherForecastTask extends JSONWeatherTask {

    int days;

    public JSONWeatherForecastTask(Context context, String city, int days, boolean isVoiceCommand) {
        super(context, city, isVoiceCommand);
        this.days = days;
    }

    @Override
    String getQuery() throws UnsupportedEncodingException {
        // cnt is days + 1 because list entry 0 is today: days = 2 asks for 3 entries, and parse
        // reads list[2].
        return "forecast/daily?q=" + URLEncoder.encode(city, "UTF-8") + "&cnt=" + (days + 1) + "&units=metric&lang=ru&appid=" + API_KEY;
    }

    @Override
    String[] parse(JSONObject json) throws JSONException {
        JSONObject day = json.getJSONArray("list").getJSONObject(days);
        JSONObject weather = day.getJSONArray("weather").getJSONObject(0);
        JSONObject temp = day.getJSONObject("temp");
        String name = json.getJSONObject("city").getString("name");
        // Any days other than 1, including 0 or 3, is worded as the day after tomorrow.
        String when = days == 1 ? "завтра" : "послезавтра";
        String t = degrees(temp.getDouble("day"));

        String desc = "Днём: <b>" + t + "</b><br>"
                + "Мин.: " + degrees(temp.getDouble("min")) + ", макс.: " + degrees(temp.getDouble("max")) + "<br>"
                + "Влажность: " + day.getInt("humidity") + "%<br>"
                + "Ветер: " + Math.round(day.getDouble("speed")) + " м/с";

        // The order is title, icon code, HTML details, spoken sentence.
        return new String[]{"Погода на " + when + ": " + name, weather.getString("icon"), desc,
                (days == 1 ? "Завтра" : "Послезавтра") + " в городе " + name + " днём " + t + ", " + weather.getString("description")};
    }
}
