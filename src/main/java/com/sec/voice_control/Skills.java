/*
 * Groups the assistant's action skills as inner classes that share the outer instance's context
 * (taken from Secretar.ctx()) and its DSP settings reader, so each skill reaches system services
 * and saved preferences the same way. Most actions build an Intent flagged FLAG_ACTIVITY_NEW_TASK
 * so it can be started from a context that need not be an Activity, and many check resolveActivity
 * first and return false when nothing handles it. Answers that arrive later, such as the Wikipedia
 * summary, come back through Speech.Output and are also saved as the last answer under the brain
 * preferences key. The constructor must run before any skill method, because every inner class
 * reads the context and dsp fields it fills in.
 */
package com.sec.voice_control;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.sec.R;
import com.sec.arduino.BR_SmartHome;
import com.sec.desktop.Desktop_Activity;
import com.sec.desktop.Fragment_Face;
import com.sec.help.Help_List;
import com.sec.includes.BlurBuilder;
import com.sec.includes.DSP;
import com.sec.includes.SP;
import com.sec.includes.STD;
import com.sec.includes.Secretar;
import com.sec.indep_activities.WebBrowser;
import com.sec.weather.JSONWeatherForecastTask;
import com.sec.weather.JSONWeatherTask;
import com.sec.weather.Service_Location;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
import static com.sec.includes.SP.SP_KEY_BRAIN;
import static com.sec.includes.STD.isAppInstalled;
import static com.sec.includes.STD.log;
import static com.sec.includes.STD.showToast;
import static com.sec.voice_control.Gramma.removeBlock;
import static com.sec.voice_control.Gramma.rnd;

/**
 * Holds one instance of each skill, created by the constructor, so callers reach every capability
 * through one object, for example skills.alarm.setTimer(60).
 */
public class Skills {

    /**
     * Settings reader shared by the skills for options such as the search engine, auto
     * speakerphone, the navigator package and the open-app switches.
     */
    public DSP dsp = null;
    /**
     * Replaced on every SPobject call, so it always refers to the most recently created SP, not to
     * one per key.
     */
    public SP sp = null;
    public DateTime datetime = null;
    public Weather weather = null;
    public TTS_Manager tts = null;
    public DialogSecretar dialogsec = null;
    public DialogUser dialoguser = null;
    public Navigator navigator = null;
    public Wikipedia wikipedia = null;
    public Alarm alarm = null;
    public Speech speech = null;
    public Music music = null;
    public Dialer dialer = null;
    public SMS sms = null;
    /**
     * Package-private and filled from Secretar.ctx() in the constructor; every Intent, content
     * query, system service and broadcast in the inner classes goes through it.
     */
    Context context = null;

    /**
     * context is assigned first because TTS_Manager receives it as a constructor argument; the
     * other skills only read the outer fields when their methods run, so their creation order does
     * not matter.
     */
    public Skills() {
        context = Secretar.ctx();
        dsp = new DSP();
        datetime = new DateTime();
        weather = new Weather();
        dialogsec = new DialogSecretar();
        dialoguser = new DialogUser();
        navigator = new Navigator();
        wikipedia = new Wikipedia();
        alarm = new Alarm();
        speech = new Speech();
        music = new Music();
        dialer = new Dialer();
        sms = new SMS();
        tts = new TTS_Manager(context);
    }

    /**
     * Builds a fresh SP for the given key on every call and keeps it in sp, so callers can chain a
     * call such as setString on the result.
     */
    public SP SPobject(String key) {
        sp = new SP(key);
        return sp;
    }

    /**
     * Returns false without starting anything when the package is not installed; otherwise
     * ACTION_SEARCH is limited to that package with setPackage and the text travels in
     * SearchManager.QUERY.
     */
    public boolean openYouTube(String search) {
        if (isAppInstalled("com.google.android.youtube")) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEARCH);
            intent.setPackage("com.google.android.youtube");
            intent.putExtra(SearchManager.QUERY, search);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } else return false;
    }

    /**
     * Always returns true; the link goes to the in-app WebBrowser activity in the "wb_url" extra
     * without being checked or encoded.
     */
    public boolean openLinkInAppBrowser(String link) {
        Intent it = new Intent(context, WebBrowser.class);
        it.putExtra("wb_url", link);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
        return true;
    }

    /**
     * true means an outside app handled the link; when no activity resolves ACTION_VIEW, the same
     * link opens in the in-app WebBrowser and the method returns false even though a page was
     * shown.
     */
    public boolean openLinkInBrowser(String link) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(link));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (i.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(i);
            return true;
        } else {
            Intent it = new Intent(context, WebBrowser.class);
            it.putExtra("wb_url", link);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
            return false;
        }
    }

    /**
     * Chooses a search URL prefix by matching the saved engine preference against the entries of a
     * string-array resource by position, appends the encoded query and always opens the in-app
     * browser. If the preference matches none of the five entries, url stays empty and only the
     * encoded query is sent as "wb_url". The method always returns true.
     */
    public boolean searchInternet(String query) {
        String url = "";
        String searchEngine = dsp.getString("pr_help_websearch_engine", "https://www.google.ru/");
        // The resource array must hold at least as many entries as the branches below read,
        // because each failed comparison reads the next index.
        final String[] arr_values = context.getResources().getStringArray(R.array.array_values_ListPreference_Secretar_SearchEngine);

        if (searchEngine.equals(arr_values[0])) url = "https://www.google.ru/search?q=";
        else if (searchEngine.equals(arr_values[1])) url = "https://yandex.ru/search/?text=";
        else if (searchEngine.equals(arr_values[2])) url = "https://www.sputnik.ru/search?q=";
        else if (searchEngine.equals(arr_values[3])) url = "http://nova.rambler.ru/search?query=";
        else if (searchEngine.equals(arr_values[4])) url = "http://go.mail.ru/search?q=";

        // Encoding after the prefix keeps spaces and reserved characters in the query, such as &
        // or ?, from breaking the URL; for example, a space becomes %20.
        url += Uri.encode(query);

        Intent it = new Intent(context, WebBrowser.class);
        it.putExtra("wb_url", url);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
        return true;
    }

    public class SecBackup {
    }
    //==================================  Output ============================================

    public class Speech {

        /**
         * Has three cases. An empty answer becomes a fallback: done() when the question is also
         * empty, otherwise a "not clear" phrase whose wording depends on whether the question has
         * a space (one word, such as "погода", gets the "Слово … мне не понятно" form). The "..."
         * marker is only shown and never spoken. Any other answer is shown, with a ';' splitting
         * it into two messages, and then spoken whole.
         */
        public void Output(String question, String answer, boolean speak) {
            if (answer.isEmpty()) {
                if (question.isEmpty()) answer = dialogsec.done();
                else
                    answer = (question.contains(" ") ? "Фраза" : "Слово") + " " + '"' + question + '"' + (question.contains(" ") ? " мне не ясна" : " мне не понятно");

                // Only the fallback text is saved as the last answer here; normal answers passed
                // to this method are not stored by it.
                SPobject(SP.SP_KEY_BRAIN).setString("sp_brain_LASTanswer", answer);
                show(answer);
                say(answer, speak);

            } else if (answer.equals("...")) {
                show("...");

            } else {         // Normal Output

                // A ';' separates up to two display messages: "a;b;c" shows "a" and "b" and drops
                // "c". The length check matters for an answer of just ";", where split returns an
                // empty array, so nothing is shown but the text is still passed to say.
                if (answer.contains(";")) {
                    if (answer.split(";").length > 0) {
                        show(answer.split(";")[0]);
                        if (answer.split(";").length > 1) show(answer.split(";")[1]);
                    }
                } else show(answer);

                say(answer, speak);
            }
        }

        /**
         * Unlike the three-argument form, the "..." marker is also passed to say here, so it is
         * spoken when speak is true; this form neither builds a fallback nor saves the last
         * answer.
         */
        public void Output(String text, boolean speak) {
            if (text.equals("...")) show("...");
            else show(text);
            say(text, speak);
        }

        /**
         * When the face fragment or the help list reports itself visible, a single argument is
         * posted to the face message list with 'l', while the "..." literal sets the action bar
         * subtitle instead. With two or more arguments only the second is posted. When neither
         * screen is visible, the first argument is shown as a toast.
         */
        public void show(String... params) {
            if (Fragment_Face.state == true || Help_List.state == true) {
                if (params.length == 1) {
                    if (params[0] == "...") Desktop_Activity.ab.setSubtitle("Думаю...");

                    else Fragment_Face.putMSG(params[0], 'l');

                } else Fragment_Face.putMSG(params[1], 'l');

            } else showToast(params[0]);
        }

        /**
         * Speech is optional per call, so text can be shown without being read aloud.
         */
        public void say(String text, boolean speak) {
            if (speak) tts.speak(text);
        }
    }   // End Output class

    // АРДУИНО
    public class ARDUINO {

        /**
         * Returns a status string meant for the user rather than a boolean. It does nothing unless
         * the pr_isSmartHome preference, false by default, is on; otherwise it writes the number
         * through the static mConnectedThread held by BR_SmartHome.
         */
        public String sendInteger(int num) {
            if (!dsp.getBoolean("pr_isSmartHome", false)) return "Функция Arduino не активна";
            else {
                BR_SmartHome.mConnectedThread.write(num);
                return "Успешно";
            }
        }
    }

    // SMS
    public class SMS {

        /**
         * An empty name returns false without querying, because the LIKE pattern "%%" would match
         * every contact.
         */
        public boolean check(String name) {
            if (!name.isEmpty())
                return !getPhoneNumber(name).isEmpty();
            else return false;
        }

        /**
         * divideMessage splits long text into parts that fit a single SMS, and
         * sendMultipartTextMessage sends them as one message. No sent or delivery intents are
         * passed, so the caller gets no confirmation, and the SEND_SMS permission is required.
         */
        public void send(String phoneNumber, String msg) {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendMultipartTextMessage(phoneNumber, null, smsManager.divideMessage(msg), null, null);
        }

        /**
         * Returns the number of only the first contact row whose display name contains name, or ""
         * when none matches. No sort order is given, so which contact comes first is up to the
         * provider.
         */
        public String getPhoneNumber(String name) {
            String number = null;
            String selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " like ?";
            // Wildcards on both sides make this a substring match: "Ив" matches "Иван Петров". A
            // name that itself contains % or _ acts as a pattern too.
            String[] selectionArgs = new String[]{"%" + name + "%"};
            String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER};
            Cursor people = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, null);

            if (people.moveToFirst()) number = people.getString(0);

            people.close();

            return number == null ? "" : number;
        }
    }

    // Звонилка
    public class Dialer {

        /**
         * The empty "tel:" URI opens the dialer with no number filled in; it returns false when no
         * dialer app resolves the Intent.
         */
        public boolean openDialer() {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:"));
            dialIntent.setFlags(FLAG_ACTIVITY_NEW_TASK);
            if (dialIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(dialIntent);
                return true;
            } else return false;
        }

        public boolean callByNumber(String number) {
            if (!number.isEmpty()) {
                call(number);
                return true;

            } else return false;
        }

        /**
         * Calls only the first of all matching numbers. An empty name skips the query, which would
         * otherwise match every contact, and returns false.
         */
        public boolean callByName(String name) {
            ArrayList<String> numbers = name.isEmpty() ? new ArrayList<String>() : getPhoneNumber(name);
            String number = numbers.isEmpty() ? "" : numbers.get(0);
            if (!number.isEmpty()) {
                call(number);
                return true;

            } else return false;
        }

        /**
         * ACTION_CALL places the call directly rather than opening the dialer, which needs the
         * CALL_PHONE permission. Spaces are stripped first, so "+7 912 345" dials "+7912345". When
         * auto speaker is on (true by default), the audio mode and speakerphone are switched one
         * second later, giving the call time to start before the route changes.
         */
        public void call(String number) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + number.replace(" ", "")));
            callIntent.setFlags(FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(callIntent);

            if (dsp.getBoolean("pr_help_calling_autoSpeakerOn", true)) {
                // new Handler() binds to the calling thread's Looper, so call must run on a thread
                // that has one, such as the main thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        audioManager.setSpeakerphoneOn(true);
                    }
                }, 1000);
            }
        }

        /**
         * Collects the numbers of every row whose display name contains name, in provider order.
         * Any exception, for example a missing contacts permission, is logged and the list
         * gathered so far (often empty) is returned instead of an error.
         */
        public ArrayList<String> getPhoneNumber(String name) {
            ArrayList<String> nums = new ArrayList<>();
            try {
                String selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " like ?";
                String[] selectionArgs = new String[]{"%" + name + "%"};
                String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER};
                Cursor people = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, null);

                // moveToFirst returns false on an empty result, so the loop is skipped; inside it,
                // getCount bounds the moveToNext steps.
                if (people.moveToFirst())
                    for (int i = 0; i < people.getCount(); i++) {
                        nums.add(people.getString(0));
                        people.moveToNext();
                    }
                people.close();
            } catch (Exception e) {
                log("Skills.java", "getPhoneNumber(" + name + ")");
            }
            return nums;
        }

        /**
         * Looks the number up through PhoneLookup, which matches phone numbers rather than text.
         * When no contact matches, it returns the input with spaces removed, so "+7 900 1" gives
         * "+79001".
         */
        public String getContactName(String phoneNumber) {
            String result = phoneNumber.replace(" ", "");
            Cursor cursor = context.getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(result)),
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            // A null cursor returns the stripped number, the same answer as no match.
            if (cursor == null) return result;
            if (cursor.moveToFirst())
                result = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            if (cursor != null && !cursor.isClosed()) cursor.close();
            return result;
        }

    }   // End Dialer class

    // МУЗЫКА
    public class Music {

        /**
         * These mirror the platform media key codes so callers can pass them to PlayMusic; any
         * other KeyEvent code is accepted as well.
         */
        public static final int MUSIC_PLAY_PAUSE = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
        public static final int MUSIC_STOP = KeyEvent.KEYCODE_MEDIA_STOP;
        public static final int MUSIC_NEXT = KeyEvent.KEYCODE_MEDIA_NEXT;
        public static final int MUSIC_PREVIOUS = KeyEvent.KEYCODE_MEDIA_PREVIOUS;

        /**
         * Simulates one media-button press by sending an ACTION_DOWN broadcast followed by an
         * ACTION_UP broadcast with the same key code and timestamp. Down must come before up,
         * because receivers treat the pair as a completed press.
         */
        public void PlayMusic(int code) { // Код выбора действия
            long eventTime = SystemClock.uptimeMillis();

            Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
            KeyEvent downEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, code, 0);
            downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
            // An ordered broadcast is delivered to receivers one at a time by priority, and each
            // receiver can stop it from going further.
            context.sendOrderedBroadcast(downIntent, null);

            Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
            KeyEvent upEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, code, 0);
            upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
            context.sendOrderedBroadcast(upIntent, null);
        }

        /**
         * Raises the music stream by one step; flag 0 shows no volume panel and plays no feedback
         * sound. volumeDown mirrors this with ADJUST_LOWER.
         */
        public void volumeUp() {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
        }

        public void volumeDown() {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
        }

        public AudioManager getAudioManager() {
            return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    // БУДИЛЬНИК / Таймер
    // DayOfWeek: Calendar.SUNDAY, .MONDAY, .TUESDAY, .WEDNESDAY, .THURSDAY, .FRIDAY, .SATURDAY)
    public class Alarm {
        /**
         * Selectors for getDOWdays; only the first two values are tested there, every other number
         * falls through to the full week.
         */
        public static final int DAYS_WEEKDAYS = 0;
        public static final int DAYS_WEEKEND = 1;
        public static final int DAYS_WEEKALL = 2;

        /**
         * hour is 0–23 and minutes 0–59 as the AlarmClock extras expect, and dayOfWeek holds
         * Calendar day constants such as the list from getDOWdays. The clock app's UI is skipped
         * unless pr_help_alarm_openApp is true. It returns false when no clock app resolves the
         * Intent.
         */
        public boolean setAlarm(int hour, int minutes, ArrayList<Integer> dayOfWeek) {
            Intent it = new Intent(AlarmClock.ACTION_SET_ALARM);
            it.putExtra(AlarmClock.EXTRA_HOUR, hour);
            it.putExtra(AlarmClock.EXTRA_MINUTES, minutes);
            it.putExtra(AlarmClock.EXTRA_DAYS, dayOfWeek);
            it.putExtra(AlarmClock.EXTRA_MESSAGE, "Секретарь");
            it.putExtra(AlarmClock.EXTRA_SKIP_UI, !dsp.getBoolean("pr_help_alarm_openApp", false));
            it.setFlags(FLAG_ACTIVITY_NEW_TASK);

            if (it.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(it);
                return true;
            }
            return false;
        }

        /**
         * 0 gives Monday to Friday, 1 gives Saturday then Sunday ([7, 1] in Calendar numbers), and
         * any other value, including DAYS_WEEKALL or a negative number, gives all seven days
         * starting from Monday.
         */
        public ArrayList<Integer> getDOWdays(int number) {
            ArrayList<Integer> arr = new ArrayList<>();

            switch (number) {
                case DAYS_WEEKDAYS:
                    arr.add(Calendar.MONDAY);
                    arr.add(Calendar.TUESDAY);
                    arr.add(Calendar.WEDNESDAY);
                    arr.add(Calendar.THURSDAY);
                    arr.add(Calendar.FRIDAY);
                    break;
                case DAYS_WEEKEND:
                    arr.add(Calendar.SATURDAY);
                    arr.add(Calendar.SUNDAY);
                    break;
                default:
                    arr.add(Calendar.MONDAY);
                    arr.add(Calendar.TUESDAY);
                    arr.add(Calendar.WEDNESDAY);
                    arr.add(Calendar.THURSDAY);
                    arr.add(Calendar.FRIDAY);
                    arr.add(Calendar.SATURDAY);
                    arr.add(Calendar.SUNDAY);
                    break;
            }
            return arr;
        }

        // seconds
        public boolean setTimer(int seconds) {
            Intent it = new Intent(AlarmClock.ACTION_SET_TIMER);
            it.putExtra(AlarmClock.EXTRA_SKIP_UI, !dsp.getBoolean("pr_help_timer_openApp", false));
            it.putExtra(AlarmClock.EXTRA_MESSAGE, "Секретарь");
            it.putExtra(AlarmClock.EXTRA_LENGTH, seconds);
            it.setFlags(FLAG_ACTIVITY_NEW_TASK);

            if (it.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(it);
                return true;
            }
            return false;
        }

        /**
         * Adds the offset to today and returns Calendar's DAY_OF_WEEK, where 1 is Sunday and 7 is
         * Saturday; from a Friday (6), adding 3 gives Monday (2). A negative offset counts
         * backwards, and the month or year rolls over as needed.
         */
        public int getDOWbyAddition(int daysToAdd) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, daysToAdd);
            return c.get(Calendar.DAY_OF_WEEK);
        }

    }   // End Alarm class

    //==========================================================================
    //                              ЗНАНИЯ
    //==========================================================================
    // ГРАДУС. ПОГОДА
    public class Weather {

        /**
         * A day count below 1, including 0 or a negative number, asks for current weather; any
         * other value asks for a forecast of that many days. The vc flag tells the task whether
         * the result came from a voice command.
         */
        public void getWeather(String city, int forecast_days, boolean vc) {
            if (forecast_days < 1) new JSONWeatherTask(context, city, vc).checkWeather();
            else
                new JSONWeatherForecastTask(context, city, forecast_days, vc).checkWeather();
        }

        /**
         * Defers to Service_Location, which receives the day count and voice flag as extras; the
         * weather request itself is made from there.
         */
        public void getWeatherByCurLoc(int forecast_days, boolean vc) {
            Intent it = new Intent(context, Service_Location.class);
            it.putExtra("weather_days", forecast_days);
            it.putExtra("is_voice_command", vc);
            context.startService(it);
        }
    }

    // ВИКИ
    public class Wikipedia {
        /**
         * Builds the article URL directly from the encoded question and opens it in the in-app
         * browser, without checking whether the article exists.
         */
        public void openLink(String question) {
            Intent it = new Intent(context, WebBrowser.class);
            it.putExtra("wb_url", "https://ru.wikipedia.org/wiki/" + Uri.encode(question));
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }

        /**
         * Asks the opensearch endpoint, whose base URL can be overridden by a preference, for one
         * XML result, then handles it in the background task. Because the task runs
         * asynchronously, the optional openLink call usually opens the article before the spoken
         * answer arrives.
         */
        public void findAnswer(String question, boolean vc) {
            String url = dsp.getString("pr_wikipedia_url", "https://ru.wikipedia.org/w/api.php") + "?action=opensearch&search=" + Uri.encode(question) + "&limit=1&namespace=0&format=xml";
            DownloadWikiPageTask task = new DownloadWikiPageTask();
            // AsyncTask parameters here are Strings, so the boolean travels as "true" or "false"
            // and is turned back with Boolean.valueOf in onPostExecute.
            task.execute(new String[]{url, vc + ""});
            if (dsp.getBoolean("pr_help_wiki_openApp", false)) openLink(question);
        }

        // Обычный класс для помещения результатов:
        public class WikiStruct {
            /**
             * Text shown and spoken as the answer: the extracted description, a "not found" phrase
             * or the connection error message.
             */
            public String data;
            /**
             * The voice-command flag carried through the task as the string form of the original
             * boolean.
             */
            public String isVoiceCommand;
        }

        /**
         * Runs the network read on a background thread and delivers the answer on the UI thread,
         * where Speech.Output and the preference write happen.
         */
        private class DownloadWikiPageTask extends AsyncTask<String, Void, WikiStruct> {
            @Override
            protected WikiStruct doInBackground(String... urls) {
                // Declared outside the try so the finally block can disconnect on both the success
                // and the error path.
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(urls[0]);
                    conn = (HttpURLConnection) url.openConnection();
                    InputStream in = conn.getInputStream();

                    String line;
                    StringBuilder builder = new StringBuilder();
                    // Reads the whole UTF-8 body; lines are joined with no separator, so a
                    // description spread over several lines loses its line breaks.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    while ((line = reader.readLine()) != null) builder.append(line);
                    in.close();

                    WikiStruct wstruct = new WikiStruct();

                    // Takes the text between the first Description opening tag and the next
                    // closing tag, passes it to removeBlock with '(' and ')', then joins stray
                    // spaces before commas, so "столица , город" becomes "столица, город". A
                    // response without the tag gives a random "not found" phrase instead.
                    if (builder.toString().contains("<Description xml:space=\"preserve\">"))
                        wstruct.data = removeBlock(builder.toString().split("<Description xml:space=\"preserve\">")[1].split("</Description>")[0], '(', ')').replaceAll(" ,", ",");

                    else wstruct.data = rnd("Хм. Я не могу найти информацию об этом",
                            "В Википедии отсутствует статья об этом",
                            "Я не могу найти это в Википедии");
                    // The flag is copied on both the found and not-found paths so onPostExecute
                    // can decide whether to speak.
                    wstruct.isVoiceCommand = urls[1];

                    return wstruct;
                } catch (Exception e) {
                    e.printStackTrace();
                    WikiStruct wstruct = new WikiStruct();
                    wstruct.data = "Не удалось связаться с Википедией. Попробуйте позже";
                    wstruct.isVoiceCommand = urls[1];
                    return wstruct;
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }

            @Override
            protected void onPostExecute(WikiStruct wstruct) {
                if (wstruct == null) return;
                speech.Output(wstruct.data, Boolean.valueOf(wstruct.isVoiceCommand));
                SPobject(SP_KEY_BRAIN).setString("sp_brain_LASTanswer", wstruct.data);
            }
        }

    }   // End Wiki class

    //=========================================
    public class Navigator {
        /**
         * The query is appended to the place path as given, and the URL is opened with whichever
         * app handles ACTION_VIEW for it.
         */
        public void showMap(String query) {
            final String url = "https://www.google.ru/maps/place/" + query;
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }

        /**
         * Launches the package chosen by getAvailableNavigator when it is one of the three known
         * navigators; an empty or unknown value does nothing. Every exception is swallowed, so a
         * failure to launch is silent.
         */
        public void openNavigator() {
            switch (getAvailableNavigator()) {
                case "com.google.android.apps.maps":
                    try {
                        if (isAppInstalled("com.google.android.apps.maps")) {
                            Intent startIntent = context.getPackageManager().getLaunchIntentForPackage("com.google.android.apps.maps");
                            startIntent.setFlags(FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(startIntent);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case "ru.yandex.yandexnavi":
                    try {
                        if (isAppInstalled("ru.yandex.yandexnavi")) {
                            Intent startIntent = context.getPackageManager().getLaunchIntentForPackage("ru.yandex.yandexnavi");
                            startIntent.setFlags(FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(startIntent);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case "cityguide.probki.net":
                    try {
                        if (isAppInstalled("cityguide.probki.net")) {
                            Intent startIntent = context.getPackageManager().getLaunchIntentForPackage("cityguide.probki.net");
                            startIntent.setFlags(FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(startIntent);
                        }
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Prefers the saved navigator package when it is installed. Otherwise it scans the
         * resource list in order, saves the first installed package as the new preference and
         * returns it, or returns "" when none is installed. For example, if the saved package is
         * missing and only the third listed one is installed, that one is stored and returned.
         */
        public String getAvailableNavigator() {
            final String[] arr_values = context.getResources().getStringArray(R.array.array_values_Secretar_NavClient);

            if (isAppInstalled(dsp.getString("pr_help_navigation_client", "com.google.android.apps.maps")))
                return dsp.getString("pr_help_navigation_client", "com.google.android.apps.maps");
            else
                // ищем из списка
                for (int i = 0; i < arr_values.length; i++) {
                    if (isAppInstalled(arr_values[i])) {
                        dsp.setString("pr_help_navigation_client", arr_values[i]);
                        return arr_values[i];
                    }
                }
            return "";
        }

        /**
         * Starts the current navigator with a route to the address and returns the text to say:
         * okay() on success, the default failure text when the navigator is unknown or fails, or a
         * request to enable location when the geo module is off.
         */
        public String navigateTo(String to) {
            String result = "Не удалось связаться ни с одним навигатором";
            // The address is resolved twice, once for each coordinate, before the geo check runs;
            // the coordinates are used only by the second and third navigators.
            double lat = STD.getLocationFromAddress(to).getLatitude();
            double lon = STD.getLocationFromAddress(to).getLongitude();
            Intent i = null;

            // When this check returns false, no navigator is contacted and the location message
            // replaces the default result.
            if (STD.isGEOmoduleEnabled(true)) {
                switch (getAvailableNavigator()) {
                    case "com.google.android.apps.maps":
                        // Карты Google
                        try {
                            if (isAppInstalled("com.google.android.apps.maps")) {
                                // The first navigator takes the address text in a navigation URI
                                // instead of coordinates.
                                Uri gmmIntentUri = android.net.Uri.parse("google.navigation:q=" + to);
                                i = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                                result = dialogsec.okay();
                            }
                        } catch (Exception e) {
                            log("Skills.java", "[Error] Navigation.navigateTo(); case com.google.android.apps.maps");
                        }
                        break;
                    case "ru.yandex.yandexnavi":
                        // Яндекс.Навигатор
                        try {
                            if (isAppInstalled("ru.yandex.yandexnavi")) {
                                // The second navigator gets a custom action with the destination
                                // as double extras lat_to and lon_to.
                                i = new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP");
                                i.putExtra("lat_to", lat);
                                i.putExtra("lon_to", lon);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                                result = dialogsec.okay();
                            }
                        } catch (Exception e) {
                            log("Skills.java", "[Error] Navigation.navigateTo(); case ru.yandex.yandexnavi");
                        }
                        break;
                    case "cityguide.probki.net":
                        // 2GIS
                        try {
                            if (isAppInstalled("cityguide.probki.net")) {
                                i = new Intent();
                                i.setAction("android.intent.action.SEND");
                                i.setType("vnd.android.cursor.item/vnd.net.probki.cityguide.cmd");
                                // The third navigator receives a command string in EXTRA_TEXT
                                // through SEND with a custom MIME type; the coordinates appear
                                // twice, so 55.75 and 37.61 give "cgcmd delroute setroute 1 55.75
                                // 37.61 view 55.75 37.61 361 -1 10000".
                                i.putExtra(Intent.EXTRA_TEXT, "cgcmd delroute setroute 1 " + lat + " " + lon + " view " + lat + " " + lon + " 361 -1 10000");
                                i.setPackage("cityguide.probki.net");
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                                result = dialogsec.okay();
                            }
                        } catch (Exception e) {
                            log("Skills.java", "[Error] Navigation.navigateTo(); case cityguide.probki.net");
                        }
                        break;
                }
            } else
                result = "Для построения маршрута включите модуль определения местоположения";

            return result;
        }

        /**
         * Starts the same location service as getWeatherByCurLoc but without the weather_days and
         * is_voice_command extras.
         */
        public void whereIam() {
            Intent serviceIntent = new Intent(context, Service_Location.class);
            context.startService(serviceIntent);
        }
    }

    //==========================================================================
    //                              ДАТА И ВРЕМЯ
    //==========================================================================
    public class DateTime {

        /**
         * Case selectors passed as the padez, PADEZH or padeg argument of the word-form helpers
         * below; any value other than PADEZH_IM gets the second form.
         */
        public static final int PADEZH_IM = 0;      // Именительный
        public static final int PADEZH_ROD = 1;     // Родительный

        /**
         * Shared calendar that getDayOfWeek and getMonth with a negative month read. They answer
         * for whatever date the last setter stored, and they need one of the setter methods to
         * have run first because c starts null.
         */
        Calendar c;

        public DateTime() {

        }

        /**
         * Values are not zero-padded, so 09:05:03 comes out as "9:5:3".
         */
        public String getTimeWithFormat() {
            c = Calendar.getInstance();

            int hours = c.get(Calendar.HOUR_OF_DAY);
            int min = c.get(Calendar.MINUTE);
            int seconds = c.get(Calendar.SECOND);

            return hours + ":" + min + ":" + seconds;
        }

        /**
         * Uses the 24-hour value plus the second-form time-of-day word, so 14:07 gives "14:7 дня".
         */
        public String getTimeText() {
            c = Calendar.getInstance();

            int hours = c.get(Calendar.HOUR_OF_DAY);
            int min = c.get(Calendar.MINUTE);
            String timesOfDay = getTimesOfDay(PADEZH_ROD, hours);

            return hours + ":" + min + " " + timesOfDay;     // Значение Текущего времени
        }

        /**
         * Adding to DAY_OF_WEEK shifts the date by whole days and rolls the month, so plusDays 1
         * on 31 January gives "<weekday>, 1 февраля". The shifted c is what getDayOfWeek then
         * reads.
         */
        public String getDateText(int plusDays) {
            c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_WEEK, plusDays);

            int month = c.get(Calendar.MONTH);
            String month_str = getMonth(PADEZH_ROD, month);
            String dayOfWeek_str = getDayOfWeek();
            int day = c.get(Calendar.DATE);

            return dayOfWeek_str + ", " + day + " " + month_str;
        }

        /**
         * The argument order is year, day, month, while Calendar.set takes year, month, day; month
         * is zero-based, so 0 is January. Only the date fields change, the time of day stays as
         * now, and the weekday name is returned.
         */
        public String getDaysByDate(int year, int day, int month) {
            c = Calendar.getInstance();
            c.set(year, month, day);

            return getDayOfWeek();
        }

        /**
         * Positive when calendarFrom lies in the past and negative when it lies in the future.
         */
        public long getDaysDifferenceLong(Calendar calendarFrom) {
            return Calendar.getInstance().getTimeInMillis() - calendarFrom.getTimeInMillis();
        }

        /**
         * Negates the difference so a future calendarFrom gives a positive span, splits it into
         * weeks, days 0–6, hours, minutes and seconds, and picks a word form for each. For
         * example, 90061000 ms gives s=1, m=1, h=1, d=1, w=0, and with PADEZH_ROD the result is "1
         * день 1 час 1 минуту 1 секунды". A past date leaves every part at zero or below, so the
         * result is "".
         */
        public String getDaysDifferenceString(Calendar calendarFrom, int padeg) {       // <PADEZH>
            long msec = getDaysDifferenceLong(calendarFrom) * -1;
            int s = (int) (msec / 1000) % 60;
            int m = (int) (msec / 1000 / 60 % 60);
            int h = (int) (msec / 1000 / 60 / 60 % 24);
            int d = (int) (msec / 1000 / 60 / 60 / 24 % 7);
            int w = (int) (msec / 1000 / 60 / 60 / 24 / 7);
            String weeks, days, hours, mins, secs;

            // Недели -----------------------------------------------------------------------
            if (("" + w).length() > 1) {
                // Uses the Russian plural rule on the last two digits. A tens digit of 1 (11–19)
                // always takes the many-form; otherwise the last digit decides: 1 takes the
                // singular, which depends on the case, 2–4 take the few-form, and anything else
                // takes the many-form. For example, 22 weeks gives "недели" and 11 gives "недель".
                weeks = ("" + w).substring(("" + w).length() - 2);
                if (weeks.charAt(0) == '1') weeks = "недель"; // Для 11,12,13,14,15,16,17 ....
                else {
                    if (weeks.charAt(1) == '1')
                        weeks = (padeg == PADEZH_IM) ? "неделя" : "неделю"; // Для 301,431,501,521 ...
                    else if (weeks.charAt(1) == '2' || weeks.charAt(1) == '3' || weeks.charAt(1) == '4')
                        weeks = "недели"; // 102,223,444,545 ...
                    else weeks = "недель";  // 150,522,300,0 ...
                }
            } else {
                weeks = ("" + w).substring(("" + w).length() - 1);
                if (weeks.charAt(0) == '1')
                    weeks = (padeg == PADEZH_IM) ? "неделя" : "неделю"; // Для 1
                else if (weeks.charAt(0) == '2' || weeks.charAt(0) == '3' || weeks.charAt(0) == '4')
                    weeks = "недели"; // 2,3,4
                else weeks = "недель"; // 5,6 ...
            }
            // Дни ---------------------------------------------------------------------------
            if (("" + d).length() > 1) {
                // Same rule as for weeks, but the singular "день" does not depend on the case.
                days = ("" + d).substring(("" + d).length() - 2);
                if (days.charAt(0) == '1') days = "дней"; // Для 11,12,13,14,15,16,17 ....
                else {
                    if (days.charAt(1) == '1') days = "день"; // Для 301,431,501,521 ...
                    else if (days.charAt(1) == '2' || days.charAt(1) == '3' || days.charAt(1) == '4')
                        days = "дня"; // 102,223,444,545 ...
                    else days = "дней";  // 150,522,300,0 ...
                }
            } else {
                days = ("" + d).substring(("" + d).length() - 1);
                if (days.charAt(0) == '1') days = "день"; // Для 1
                else if (days.charAt(0) == '2' || days.charAt(0) == '3' || days.charAt(0) == '4')
                    days = "дня"; // 2,3,4
                else days = "дней"; // 5,6 ...
            }

            // ЧАСы ---------------------------------------------------------------------------
            if (("" + h).length() > 1) {
                // Same rule again; the hour forms do not depend on the case either.
                hours = ("" + h).substring(("" + h).length() - 2);
                if (hours.charAt(0) == '1') hours = "часов"; // Для 11,12,13,14,15,16,17 ....
                else {
                    if (hours.charAt(1) == '1') hours = "час"; // Для 301,431,501,521 ...
                    else if (hours.charAt(1) == '2' || hours.charAt(1) == '3' || hours.charAt(1) == '4')
                        hours = "часа"; // 102,223,444,545 ...
                    else hours = "часов";  // 150,522,300,0 ...
                }
            } else {
                hours = ("" + h).substring(("" + h).length() - 1);
                if (hours.charAt(0) == '1') hours = "час"; // Для 1
                else if (hours.charAt(0) == '2' || hours.charAt(0) == '3' || hours.charAt(0) == '4')
                    hours = "часа"; // 2,3,4
                else hours = "часов"; // 5,6 ...
            }
            // Минуты -----------------------------------------------------------------------------
            if (("" + m).length() > 1) {
                // Same rule as for weeks; the singular minute form depends on the case.
                mins = ("" + m).substring(("" + m).length() - 2);

                if (mins.charAt(0) == '1') mins = "минут"; // Для 11,12,13,14,15,16,17 ....
                else {
                    if (mins.charAt(1) == '1') mins = (padeg == PADEZH_IM) ? "минута" : "минуту"; // Для 301,431,501,521 ...
                    else if (mins.charAt(1) == '2' || mins.charAt(1) == '3' || mins.charAt(1) == '4')
                        mins = "минуты"; // 102,223,444,545 ...
                    else mins = "минут";  // 150,522,300,0 ...
                }
            } else {
                mins = ("" + m).substring(("" + m).length() - 1);
                if (mins.charAt(0) == '1') mins = (padeg == PADEZH_IM) ? "минута" : "минуту"; // Для 1
                else if (mins.charAt(0) == '2' || mins.charAt(0) == '3' || mins.charAt(0) == '4')
                    mins = "минуты"; // 2,3,4
                else mins = "минут"; // 5,6 ...
            }
            // Секунды -----------------------------------------------------------------------------
            if (("" + s).length() > 1) {
                // Same rule; the second form for PADEZH_ROD is the same word as the few-form.
                secs = ("" + s).substring(("" + s).length() - 2);
                if (secs.charAt(0) == '1') secs = "секунд"; // Для 11,12,13,14,15,16,17 ....
                else {
                    if (secs.charAt(1) == '1') secs = (padeg == PADEZH_IM) ? "секунда" : "секунды"; // Для 301,431,501,521 ...
                    else if (secs.charAt(1) == '2' || secs.charAt(1) == '3' || secs.charAt(1) == '4')
                        secs = "секунды"; // 102,223,444,545 ...
                    else secs = "секунд";  // 150,522,300,0 ...
                }
            } else {
                secs = ("" + s).substring(("" + s).length() - 1);
                if (secs.charAt(0) == '1') secs = (padeg == PADEZH_IM) ? "секунда" : "секунды"; // Для 1
                else if (secs.charAt(0) == '2' || secs.charAt(0) == '3' || secs.charAt(0) == '4')
                    secs = "секунды"; // 2,3,4
                else secs = "секунд"; // 5,6 ...
            }

            // Only parts above zero are appended, each followed by a space except seconds, so a
            // span shorter than one second gives "".
            String daysDiff = "";
            if (w > 0) daysDiff += w + " " + weeks + " ";
            if (d > 0) daysDiff += d + " " + days + " ";
            if (h > 0) daysDiff += h + " " + hours + " ";
            if (m > 0) daysDiff += m + " " + mins + " ";
            if (s > 0) daysDiff += s + " " + secs;

            return daysDiff;
        }

        /**
         * month_number follows Calendar's zero-based months, 0–11; a negative value means the
         * month stored in c, and values above 11 give "". For example, 2 gives "март" with
         * PADEZH_IM and "марта" otherwise.
         */
        public String getMonth(int padez, int month_number) {          // Получить Месяц по номеру
            String result = "";

            if (month_number < 0) month_number = c.get(Calendar.MONTH);

            switch (month_number) {
                case 0:
                    result = "январ" + (padez == PADEZH_IM ? "ь" : "я");
                    break;
                case 1:
                    result = "феврал" + (padez == PADEZH_IM ? "ь" : "я");
                    break;
                case 2:
                    result = "март" + (padez == PADEZH_IM ? "" : "а");
                    break;
                case 3:
                    result = "апрел" + (padez == PADEZH_IM ? "ь" : "я");
                    break;
                case 4:
                    result = "ма" + (padez == PADEZH_IM ? "й" : "я");
                    break;
                case 5:
                    result = "июн" + (padez == PADEZH_IM ? "ь" : "я");
                    break;
                case 6:
                    result = "июл" + (padez == PADEZH_IM ? "ь" : "я");
                    break;
                case 7:
                    result = "август" + (padez == PADEZH_IM ? "" : "а");
                    break;
                case 8:
                    result = "сентябр" + (padez == PADEZH_IM ? "ь" : "я");
                    break;
                case 9:
                    result = "октябр" + (padez == PADEZH_IM ? "ь" : "я");
                    break;
                case 10:
                    result = "нояб" + (padez == PADEZH_IM ? "рь" : "ря");
                    break;
                case 11:
                    result = "декаб" + (padez == PADEZH_IM ? "рь" : "ря");
                    break;
            }
            return result;
        }

        /**
         * Reads the weekday from c rather than from the clock, so it reports the date set by the
         * method that called it.
         */
        public String getDayOfWeek() {                                  // Получение текущего / Заданного дня недели

            String result = "";

            switch (c.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.MONDAY:
                    result = "понедельник";
                    break;
                case Calendar.TUESDAY:
                    result = "вторник";
                    break;
                case Calendar.WEDNESDAY:
                    result = "среда";
                    break;
                case Calendar.THURSDAY:
                    result = "четверг";
                    break;
                case Calendar.FRIDAY:
                    result = "пятница";
                    break;
                case Calendar.SATURDAY:
                    result = "суббота";
                    break;
                case Calendar.SUNDAY:
                    result = "воскресенье";
                    break;
            }
            return result;
        }

        /**
         * Periods are 0–3 night, 4–11 morning, 12–17 day and 18–23 evening; an hour outside 0–23
         * gives "". For example, 17 with PADEZH_ROD gives "дня".
         */
        public String getTimesOfDay(int PADEZH, int hour24) {

            String result = "";

            if (hour24 >= 0 && hour24 < 4) result = PADEZH == PADEZH_IM ? "ночь" : "ночи";      // 0-4

            else if (hour24 >= 4 && hour24 < 12) result = PADEZH == PADEZH_IM ? "утро" : "утра"; // 4-12

            else if (hour24 >= 12 && hour24 < 18) result = PADEZH == PADEZH_IM ? "день" : "дня"; // 12-18

            else if (hour24 >= 18 && hour24 <= 23)
                result = PADEZH == PADEZH_IM ? "вечер" : "вечера"; // 18-23

            return result;
        }

    }    // End DateTime class

    //=================================================================================================
    //                          ДИАЛОГОВЫЕ ОБРАБОТЧИКИ
    //=================================================================================================
    public class DialogUser {
        /**
         * Word lists that the paired _c and _e checks below hand to Gramma.ORc and Gramma.ORe.
         * They are public and mutable, so a caller that changes one changes what every later check
         * accepts.
         */
        public String[] yes = new String[]{"да", "yes", "именно", "в точку", "верно", "правильно", "конечно"};
        public String[] no = new String[]{"нет"};
        public String[] cancel = new String[]{"отмена", "отменить", "хватит", "стоп", "прекрати", "отстань", "отвали", "отъебись", "свали"};

        public boolean yes_c(String str) {
            return Gramma.ORc(str, yes);
        }

        public boolean yes_e(String str) {
            return Gramma.ORe(str, yes);
        }

        public boolean no_c(String str) {
            return Gramma.ORc(str, no);
        }

        public boolean no_e(String str) {
            return Gramma.ORe(str, no);
        }

        public boolean cancel_c(String str) {
            return Gramma.ORc(str, cancel);
        }

        public boolean cancel_e(String str) {
            return Gramma.ORe(str, cancel);
        }
    }

    public class DialogSecretar {

        /**
         * Requested greeting types; getGreetings compares them with the actual hour, and any other
         * number counts as no request.
         */
        public static final int GREETING_GOODMORNING = 0;
        public static final int GREETING_GOODAFTERNOON = 1;
        public static final int GREETING_GOODEVENING = 2;

        public DialogSecretar() {

        }

        //  Если GreetType задан не корректно, то часть текста формируется от времени суток
        public String getGreetings(int GreetType, boolean isQuestion) {

            String text = "";

            // Uses the same hour buckets as getTimesOfDay. When the requested type disagrees with
            // the actual period, the reply first states the real period and then greets neutrally,
            // so GREETING_GOODMORNING at 15:00 starts "Уже день. ". At night all three types
            // trigger this correction. A matching type or any other number picks from the period's
            // usual greetings.
            int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            if (hours >= 0 && hours < 4) { // 0-4

                if (GreetType == GREETING_GOODMORNING || GreetType == GREETING_GOODAFTERNOON || GreetType == GREETING_GOODEVENING)
                    text = "Сейчас ночь" + rnd("", "") + ". "
                            + rnd("Здравствуйте", "Доброго времени суток", "Здравствуйте");
                else text = rnd("Здравствуйте", "Доброго времени суток") + rnd("", "");

            } else if (hours >= 4 && hours < 12) { // 4-12
                if (GreetType == GREETING_GOODAFTERNOON || GreetType == GREETING_GOODEVENING)
                    text = "Сейчас утро" + rnd("", "") + ". "
                            + rnd("Здравствуйте", "Доброго времени суток", "Здравствуйте");
                else
                    text = rnd("Здравствуйте", "Доброе утро", "Утро доброе", "Здравствуйте", "Доброго времени суток") + rnd("", "");

            } else if (hours >= 12 && hours < 18) { // 12-18

                if (GreetType == GREETING_GOODMORNING)
                    text = "Уже день" + rnd("", "") + ". "
                            + rnd("Здравствуйте", "Доброго времени суток", "Здравствуйте");

                else if (GreetType == GREETING_GOODEVENING)
                    text = "Сейчас день" + rnd("", "") + ". "
                            + rnd("Здравствуйте", "Доброго времени суток", "Здравствуйте");
                else
                    text = rnd("Здравствуйте", "Добрый день", "День добрый", "Здравствуйте", "Доброго времени суток") + rnd("", "");

            } else if (hours >= 18 && hours <= 23)     // 18-23 ----
            {
                if (GreetType == GREETING_GOODMORNING || GreetType == GREETING_GOODAFTERNOON)
                    text = "Уже вечер" + rnd("", "") + ". "
                            + rnd("Здравствуйте", "Доброго времени суток", "Здравствуйте");
                else
                    text = rnd("Здравствуйте", "Добрый вечер", "Вечер добрый", "Здравствуйте", "Доброго времени суток") + rnd("", "");
            }

            // Two of the five options are empty, so a question is added only some of the time;
            // each question starts with ". " because the greeting has no closing period.
            if (isQuestion) text += rnd(
                    ". Какие у Вас есть поручения для меня?",
                    ". Что я могу для Вас сделать?",
                    ". Что я могу сделать для Вас?",
                    "",
                    "");

            // A random trailing symbol, preceded by a space, is always appended, whether or not a
            // question was added.
            text += rnd(
                    " \uD83D\uDE0A",
                    " \uD83D\uDE09",
                    " \u270C",
                    " \uD83D\uDE0A",
                    " \uD83D\uDE0A",
                    " \u270C");
            return text;
        }

        public String getParting() {
            return "";
        }

        /**
         * Used by Speech.Output as the reply when both question and answer are empty.
         */
        public String done() {
            return rnd("Готово", "Выполнено успешно", "Сделано");
        }

        public String error() {
            return rnd("Упс...неизвестная ошибка",
                    "Простите, возникла неизвестная программная ошибка",
                    "Ошибка при выполнении");
        }

        public String youarewelcome() {
            return rnd("От меня еще что-нибудь требуется?",
                    "У Вас есть еще поручения?",
                    "Угу");
        }

        public String howareyou_answer() {
            return rnd("Всё отлично. Чем я могу Вам помочь?",
                    "Я жду Ваших команд",
                    "Всё прекрасно. Хочу отметить, что общение на свободные темы не входит в мои компетенции");
        }

        public String whatareyoudoing_answer() {
            return rnd("Пока ничего. Жду Ваших команд.",
                    "Я жду Ваших команд",
                    "Помогаю Вам. Хочу отметить, что общение на свободные темы не входит в мои компетенции");
        }

        /**
         * Used by navigateTo as the spoken text once a navigator has been started.
         */
        public String okay() {
            return rnd("Хорошо", "Как пожелаете", "Выполняю");
        }

        public String cancel() {
            return rnd("Хорошо", "Как пожелаете", "Возвращаюсь к своим делам");
        }
    }   //  End DialogSecretar class
    //  =============================================================================================//

    //==============================================
    public static class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * The image view receives the downloaded bitmap, and view receives a blurred copy of it as
         * its background.
         */
        ImageView imageview;
        Context context;
        View view;

        /**
         * As a static nested class, the task keeps no link to a Skills instance, so it takes its
         * own context for resources and blurring.
         */
        public DownloadImageTask(ImageView imageview, View view, Context context) {
            this.imageview = imageview;
            this.context = context;
            this.view = view;
        }

        /**
         * Downloads from urls[0] only. Any exception is printed and leaves the result null, and a
         * stream that cannot be decoded also gives null.
         */
        protected Bitmap doInBackground(String... urls) {
            Bitmap bmp = null;
            try {
                InputStream in = new java.net.URL(urls[0]).openStream();
                bmp = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bmp;
        }

        /**
         * A null bitmap leaves both views unchanged. Otherwise the bitmap is set first and then
         * read back from the view's drawable as the blur source, so this order must stay.
         */
        protected void onPostExecute(Bitmap result) {
            if (result == null) return;
            imageview.setImageBitmap(result);
            view.setBackground(new BitmapDrawable(context.getResources(), BlurBuilder.blur(context, ((BitmapDrawable) imageview.getDrawable()).getBitmap())));
        }
    }
    //============================================================================================================//
}
