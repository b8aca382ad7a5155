package com.sec.weather;

import android.content.Context;
import android.os.AsyncTask;

import com.sec.desktop.Fragment_Face;
import com.sec.includes.DSP;
import com.sec.voice_control.Service_VoiceControl;
import com.sec.voice_control.Skills;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static com.sec.includes.SP.SP_KEY_BRAIN;

// Текущая погода (OpenWeatherMap)
public class JSONWeatherTask {

    static final String API_KEY = "YOUR_OPENWEATHERMAP_API_KEY";

    String city;
    boolean isVoiceCommand;

    /**
     * The context is not kept; only the city and the voice flag are used.
     */
    public JSONWeatherTask(Context context, String city, boolean isVoiceCommand) {
        this.city = city;
        this.isVoiceCommand = isVoiceCommand;
    }

    public void checkWeather() {
        new WeatherTask().execute();
    }

    // запрос относительно адреса сервиса
    String getQuery() throws UnsupportedEncodingException {
        // The city is URL-encoded as UTF-8 so that spaces and Cyrillic survive. units=metric gives
        // °C and m/s, which parse labels as such.
        return "weather?q=" + URLEncoder.encode(city, "UTF-8") + "&units=metric&lang=ru&appid=" + API_KEY;
    }

    // ответ сервиса -> {заголовок, иконка, описание (html), фраза}
    String[] parse(JSONObject json) throws JSONException {
        // Only the first "weather" entry is used. An empty array or a missing field throws
        // JSONException, which doInBackground turns into the failure phrase.
        JSONObject weather = json.getJSONArray("weather").getJSONObject(0);
        JSONObject main = json.getJSONObject("main");
        String name = json.getString("name");
        String temp = degrees(main.getDouble("temp"));

        String desc = "Температура: <b>" + temp + "</b><br>"
                + "Влажность: " + main.getInt("humidity") + "%<br>"
                + "Давление: " + Math.round(main.getDouble("pressure") * 0.750062) + " мм рт. ст.<br>"
                + "Ветер: " + Math.round(json.getJSONObject("wind").getDouble("speed")) + " м/с";

        // onPostExecute relies on this order: [0] title, [1] icon, [2] HTML details, [3] phrase to
        // say.
        return new String[]{"Погода сейчас: " + name, weather.getString("icon"), desc,
                "Сейчас в городе " + name + " " + temp + ", " + weather.getString("description")};
    }

    // голосовой ответ - через Skills сервиса голосового управления: его движок речи уже готов
    // (движок нового Skills подключается не сразу, и сказанное сразу пропало бы)
    static Skills skills(boolean isVoiceCommand) {
        return isVoiceCommand && Service_VoiceControl.brain != null ? Service_VoiceControl.brain.skills : new Skills();
    }

    /**
     * Rounds to whole degrees and gives positives a plus: 12.6 → "+13°C", -3.2 → "-3°C", -0.4 →
     * "0°C".
     */
    static String degrees(double t) {
        long r = Math.round(t);
        return (r > 0 ? "+" : "") + r + "°C";
    }

    class WeatherTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            HttpURLConnection conn = null;
            try {
                // The base URL comes from a preference, with a default. It must end in '/' because
                // the query is appended directly.
                URL url = new URL(new DSP().getString("pr_weather_url", "http://api.openweathermap.org/data/2.5/") + getQuery());
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                // A 404 means the service does not know the city. Only the phrase is set, so the
                // face is left unchanged.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    conn.disconnect();
                    return new String[]{null, null, null, "Погода для «" + city + "» не найдена"};
                }

                StringBuilder builder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) builder.append(line);
                reader.close();

                return parse(new JSONObject(builder.toString()));
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure (network, HTTP, JSON) gives nulls except the phrase, so the user
                // still hears an answer.
                return new String[]{null, null, null, "Не удалось узнать погоду. Попробуйте позже"};
            } finally {
                if (conn != null) conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String[] result) {
            // A null title marks an error result. The face is updated only on success, but the
            // phrase is spoken and stored either way.
            if (result[0] != null) Fragment_Face.putWeather(result[0], result[1], result[2]);

            Skills skills = skills(isVoiceCommand);
            skills.speech.Output(result[3], isVoiceCommand);
            // Stored as the last answer, so it can be recalled like any other reply.
            skills.SPobject(SP_KEY_BRAIN).setString("sp_brain_LASTanswer", result[3]);
        }
    }
}
