package com.sec;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ISms;
import com.sec.desktop.Desktop_Activity;
import com.sec.desktop.Fragment_Face;
import com.sec.includes.DSP;
import com.sec.stubs.ServicesServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part under Robolectric: the device around the app (permissions the user grants, a clock
 * app, contacts, location, battery, the system running the services the app starts, the TTS engine
 * and speech recognizer) and the user's hands and voice. Everything the screen shows is collected in {@link #log}.
 */
public class Host {
	/**
	 * Granted to every device; a test denies some again to reach the screen that asks for them.
	 */
	static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS};

	public final Application app = RuntimeEnvironment.getApplication();
	public final List<String> log = new ArrayList<>();
	public Desktop_Activity activity;
	public final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
	ViewGroup chat;
	/**
	 * How much of each source report() has logged already, so each look adds only the new part.
	 */
	int bubbles, toasts, broadcasts, spoken;
	Dialog dialog;
	CharSequence status;

	/** The device as a user has it: permissions granted, a clock app, Google Maps, one contact, location on. */
	public static Host device() throws Exception {
		Host host = new Host();
		shadowOf(host.app).grantPermissions(PERMISSIONS);
		ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDelegatingProxy(ISms.class, new Object() {
			public IBinder asBinder() { return new Binder(); }
		})); // the phone's SMS service: SmsManager.divideMessage asks it for the subscription
		// The weather and Wikipedia URLs point at the local server's port.
		int port = ServicesServer.start();
		new DSP().setString("pr_weather_url", "http://127.0.0.1:" + port + "/data/2.5/");
		new DSP().setString("pr_wikipedia_url", "http://127.0.0.1:" + port + "/w/api.php");
		Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d21e7b846");
		// The shortcut test expects to hear this 87.
		shadowOf((BatteryManager) host.app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 87);
		// The authority the app's contact lookups query; Contacts answers them.
		Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
		host.install("com.android.deskclock", AlarmClock.ACTION_SET_ALARM, AlarmClock.ACTION_SET_TIMER);
		host.install("com.google.android.apps.maps");
		host.location(true);
		// HostTextToSpeech.said and the broadcasts outlive a host, so this host logs only what
		// comes after.
		host.broadcasts = shadowOf(host.app).getBroadcastIntents().size();
		host.spoken = HostTextToSpeech.said.size();
		return host;
	}

	/** The device, then the app started from the launcher. */
	public static Host start() throws Exception {
		Host host = device();
		// setup() takes the activity through create, start and resume.
		host.activity = Robolectric.buildActivity(Desktop_Activity.class).setup().get();
		host.idle();
		return host;
	}

	public void install(String pkg, String... actions) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
		for (String action : actions) {
			ResolveInfo resolve = new ResolveInfo();
			resolve.activityInfo = new ActivityInfo();
			resolve.activityInfo.packageName = pkg;
			resolve.activityInfo.name = pkg + ".Main";
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), resolve);
		}
	}

	/** Location on at Nevsky prospect (HostGeocoder knows the address), or off. */
	public void location(boolean on) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(on);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(59.9358);
		here.setLongitude(30.3256);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, on ? here : null);
	}

	/** Types the text into the chat field and presses Enter. */
	public void type(String text) {
		Fragment_Face.et_cmd.setText(text);
		Fragment_Face.et_cmd.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
	}

	/** Presses the microphone button, and the speech recognizer hears the text. */
	public void say(String text) {
		Fragment_Face.et_cmd.setText("");
		Fragment_Face.ib_send_voice.performClick();
		idle();
		hear(text);
	}

	/** The latest platform speech recognizer hears the text. */
	public void hear(String text) {
		Bundle results = new Bundle();
		ArrayList<String> phrases = new ArrayList<>();
		phrases.add(text);
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, phrases);
		// Only the latest recognizer gets the result; one made earlier hears nothing.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		idle();
	}

	/** Taps the chat choice showing the text. */
	public void tap(String choice) {
		// Searched from the newest bubble back, so a choice shown twice taps its latest copy.
		for (int i = Fragment_Face.ll.getChildCount() - 1; i >= 0; i--) {
			TextView tv = (TextView) Fragment_Face.ll.getChildAt(i).findViewById(R.id.textView1);
			if (tv != null && kind(Fragment_Face.ll.getChildAt(i)) == 'c' && tv.getText().toString().equals(choice)) {
				tv.performClick();
				idle();
				return;
			}
		}
		// A choice that is not there is written to the log; the test does not fail here.
		log.add("(нет такого выбора: " + choice + ")");
	}

	/** Runs what is due: the main looper, background tasks, and the services the app started or stopped. */
	public void idle() {
		// 30 rounds of 100 ms on the main looper is about 3 s of app time. The 15 ms real sleep
		// each round gives background threads time to post their results.
		for (int i = 0; i < 30; i++) {
			runServices();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		report();
	}

	void runServices() {
		Intent intent;
		// Stops run before starts, so a restart ends with the service running.
		while ((intent = shadowOf(app).getNextStoppedService()) != null) { // before the starts: a restart stops, then starts
			stop(serviceClass(intent));
		}
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> cls = serviceClass(intent);
			// One controller per class: a second start reaches the same instance, as on the
			// system.
			ServiceController<? extends Service> controller = services.get(cls);
			if (controller == null) {
				controller = Robolectric.buildService(cls, intent).create();
				services.put(cls, controller);
			}
			// Every start gets flags 0 and start id 1.
			controller.withIntent(intent).startCommand(0, 1);
		}
		// A copy of the keys, because stop() removes them from the map.
		for (Class<?> cls : new ArrayList<>(services.keySet())) {
			if (shadowOf(services.get(cls).get()).isStoppedBySelf()) {
				stop(cls);
			}
		}
		// The running list always matches services, so the app's ActivityManager query sees what
		// is live.
		List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
		for (Class<?> cls : services.keySet()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, cls);
			running.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
	}

	@SuppressWarnings("unchecked")
	Class<? extends Service> serviceClass(Intent intent) {
		try {
			// A start intent with no component throws a NullPointerException here.
			return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	void stop(Class<?> cls) {
		ServiceController<? extends Service> controller = services.remove(cls);
		if (controller != null) {
			controller.destroy();
		}
	}

	/** Adds to the log what the screen shows since the last look. */
	void report() {
		// A new chat view (a rebuilt activity) starts the bubble count again.
		if (Fragment_Face.ll != chat) {
			chat = Fragment_Face.ll;
			bubbles = 0;
		}
		for (; chat != null && bubbles < chat.getChildCount(); bubbles++) {
			View v = chat.getChildAt(bubbles);
			TextView tv = (TextView) v.findViewById(R.id.textView1);
			switch (kind(v)) {
				case 'l': log.add("Секретарь: " + tv.getText()); break;
				case 'r': log.add("Вы: " + tv.getText()); break;
				case 'c': log.add("  [" + tv.getText() + "]"); break;
				case 'w': log.add("Секретарь: [погода] " + text(v, R.id.textView15) + " | " + text(v, R.id.textView17)); break;
				case 'a': log.add("Секретарь: [аудиоплеер: ⏮ ⏯ ⏭]"); break;
				// The label is the button's first child.
				case 'u': log.add("Секретарь: [кнопка Uber: " + ((TextView) ((ViewGroup) v.findViewById(R.id.uberButton)).getChildAt(0)).getText() + "]"); break;
				// Any other kind is 'm', the map.
				default: log.add("Секретарь: [карта] " + ((WebView) v.findViewById(R.id.webView)).getUrl());
			}
		}
		List<Toast> shown = shadowOf(app).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			// The toast's text is read from its shadow's "text" field.
			log.add("Всплывающее сообщение: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
		}
		for (String text : HostTextToSpeech.said.subList(spoken, HostTextToSpeech.said.size())) {
			log.add("Сказано вслух: " + text);
		}
		spoken = HostTextToSpeech.said.size();
		Intent started;
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			log.add("Открыто: " + describe(started));
		}
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (; broadcasts < sent.size(); broadcasts++) {
			log.add("Сигнал: " + describe(sent.get(broadcasts)));
		}
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		if (sms.getLastSentTextMessageParams() != null) { // one SMS: a longer text is not sent
			String text = sms.getLastSentTextMessageParams().getText();
			// The first element is the number of SMS the text needs; more than 1 means it was too
			// long for one.
			log.add((SmsMessage.calculateLength(text, false)[0] > 1 ? "SMS не отправлено, длиннее одного SMS, на " : "SMS на ")
					+ sms.getLastSentTextMessageParams().getDestinationAddress() + ": " + text);
			sms.clearLastSentTextMessageParams();
		}
		if (sms.getLastSentMultipartTextMessageParams() != null) {
			log.add("SMS на " + sms.getLastSentMultipartTextMessageParams().getDestinationAddress() + ": " + String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
			sms.clearLastSentMultipartTextMessageParams();
		}
		Dialog latest = ShadowDialog.getLatestDialog();
		// Each dialog is logged once, and only while it shows.
		if (latest != dialog && latest != null && latest.isShowing()) {
			dialog = latest;
			log.add("Окно: " + (latest instanceof AlertDialog ? shadowOf((AlertDialog) latest).getTitle() + " — " + shadowOf((AlertDialog) latest).getMessage() : latest.getClass().getSimpleName()));
		}
		// Before start() sets the activity, there is no action bar to read.
		CharSequence subtitle = activity == null ? null : activity.getActionBar().getSubtitle();
		if (subtitle != null && !subtitle.equals(status)) {
			log.add("Строка состояния: " + subtitle);
		}
		// A null subtitle clears status, so the same text coming back is logged again.
		status = subtitle;
	}

	/** l, r: the secretary's and the user's bubble; c: a choice; w, a, u, m: weather, audio player, Uber, map. */
	static char kind(View v) {
		// The first id found decides. After the special bubbles, imageView7 marks the secretary,
		// and a long-clickable text marks the user.
		if (v.findViewById(R.id.ll_bubble_weather) != null) return 'w';
		if (v.findViewById(R.id.ll_bubble_audioplayer) != null) return 'a';
		if (v.findViewById(R.id.ll_bubble_uber) != null) return 'u';
		if (v.findViewById(R.id.webView) != null) return 'm';
		if (v.findViewById(R.id.imageView7) != null) return 'l';
		return v.findViewById(R.id.textView1).isLongClickable() ? 'r' : 'c';
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String describe(Intent intent) {
		// The component's short name (such as ".intro.Intro_Activity") or else the action.
		String s = intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction();
		if (intent.getData() != null) s += " " + intent.getData();
		KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (key != null) return s + " клавиша " + key.getKeyCode() + (key.getAction() == KeyEvent.ACTION_DOWN ? " нажата" : " отпущена");
		// When wb_url is present, it is the only extra shown.
		if (intent.hasExtra("wb_url")) return s + " " + intent.getStringExtra("wb_url");
		if (intent.getExtras() != null) {
			// Extras are shown as key=value, without the "android.intent.extra." prefix.
			for (String k : intent.getExtras().keySet()) s += " " + k.replace("android.intent.extra.", "") + "=" + intent.getExtras().get(k);
		}
		return s;
	}

	/** The user's contacts: Анна and Иван Петров. */
	public static class Contacts extends ContentProvider {
		/**
		 * Each row holds a display name and a number.
		 */
		static final String[][] PEOPLE = {{"Анна", "+7 911 123-45-67"}, {"Иван Петров", "8 812 555-01-02"}};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// The first selection argument is a LIKE pattern. Its % signs are dropped and the rest
			// is matched as a case-insensitive substring. Each row holds only the number, so a
			// query must ask for one column and pass an argument.
			String like = args[0].replace("%", "").toLowerCase();
			for (String[] person : PEOPLE) {
				if (person[0].toLowerCase().contains(like)) {
					cursor.addRow(new Object[]{person[1]});
				}
			}
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
