package com.sec;

import static android.Manifest.permission.*;
import static android.app.AppOpsManager.*;
import static com.sec.NotificationsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.*;
import android.os.*;
import android.os.Process;
import android.preference.PreferenceFragment;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.sec.desktop.Desktop_Activity;
import com.sec.help.*;
import com.sec.includes.*;
import com.sec.indep_activities.*;
import com.sec.intro.Intro_Activity;
import com.sec.settings.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

/** The other screens, opened the way the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** Builds the screen the app has just started (not yet logged). */
	static Activity next(Host host) throws Exception {
		// Taking the intent off the queue keeps report() from logging it, so it is logged here in
		// the same form.
		Intent i = shadowOf(host.app).getNextStartedActivity();
		host.log.add("Открыто: " + Host.describe(i));
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	/** Builds the screen the log says the app opened, with the app's intent. */
	static <T extends Activity> T opened(Host host, Class<T> cls, String url) {
		Intent i = new Intent(host.app, cls).putExtra("wb_url", url);
		// The form Host.describe gives an intent with a component and wb_url.
		String line = "Открыто: " + i.getComponent().getShortClassName() + (url == null ? "" : " " + url);
		assertTrue(host.log.toString(), host.log.contains(line));
		// Without a URL the screen gets a plain intent, no extra.
		return Robolectric.buildActivity(cls, url == null ? new Intent(host.app, cls) : i).setup().get();
	}

	static PreferenceFragment menuTab(Host host) {
		host.activity.findViewById(R.id.nav_menu).performClick();
		host.idle();
		return (PreferenceFragment) host.activity.getFragmentManager().findFragmentById(R.id.fl);
	}

	static String last(Host host) {
		host.idle();
		// Due work is run first, so the last line is current.
		return host.log.get(host.log.size() - 1);
	}

	static String card(ListView lv, int i) {
		// A null convertView makes the adapter build a fresh card.
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_card_title)).getText().toString();
	}

	static CharSequence title(Activity a) {
		return a.getActionBar().getTitle();
	}

	static Help_Activity help(Host host) {
		host.say("что ты умеешь");
		Help_Activity help = opened(host, Help_Activity.class, null);
		host.idle();
		return help;
	}

	static void reopen(Host host) {
		host.activity = Robolectric.buildActivity(Desktop_Activity.class).setup().get();
		host.idle();
	}

	@Test
	public void helpCardsOpenTheirPagesAndALongTapRunsTheCommand() throws Exception {
		Host host = Host.start();
		Help_Activity help = help(host);
		assertTrue(host.log.contains("Окно: Подсказка — Нажмите на нужную функцию, чтобы задать ей параметры"));
		ListView lv = help.findViewById(R.id.card_listView);
		// Card positions 1 to 11 open these pages; two cards open the Wikipedia page.
		String[] pages = "WebSearch Weather Wikipedia Wikipedia Navigation Other Alarm Timer Calling Messages Music".split(" ");
		for (int i = 1; i <= pages.length; i++) {
			shadowOf(lv).performItemClick(i);
			host.idle();
			// Pager page 1 holds the chosen page, and back returns to page 0.
			assertEquals(1, Help_Activity.pager.getCurrentItem());
			List<Fragment> shown = help.getFragmentManager().getFragments();
			assertEquals("Help_" + pages[i - 1], shown.get(shown.size() - 1).getClass().getSimpleName());
			help.onBackPressed();
			assertEquals(0, Help_Activity.pager.getCurrentItem());
		}
		help.onBackPressed();
		assertTrue(help.isFinishing());
		lv = help(host).findViewById(R.id.card_listView);
		// The hint dialog shows only on the first opening of help.
		assertEquals(1, host.log.stream().filter(l -> l.startsWith("Окно: Подсказка")).count());
		// A long tap on card 1 runs its command in the chat and closes help.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		assertTrue(Help_List.activity.isFinishing());
		assertEquals("Секретарь: Что Вы хотите найти?", last(host));
		assertEquals("Вы: поиск", host.log.get(host.log.size() - 2));
	}

	@Test
	public void alarmPageListsPlaysAndSetsTheAlarmSound() throws Exception {
		Host host = Host.start();
		Robolectric.buildContentProvider(Sounds.class).create("media");
		String sound = "content://media/internal/audio/media/";
		// Sound id 2 is the default, so list row 1 is checked.
		RingtoneManager.setActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_ALARM, Uri.parse(sound + 2));
		// Every sound reports 1000 ms, so the player can start.
		ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Help_Activity help = help(host);
		shadowOf((ListView) help.findViewById(R.id.card_listView)).performItemClick(7);
		host.idle();
		Help_Alarm alarm = (Help_Alarm) help.getFragmentManager().getFragments().get(2);
		AppOpsManager ops = (AppOpsManager) host.app.getSystemService(Context.APP_OPS_SERVICE);
		// Without write-settings access, the tap opens the system screen for it.
		shadowOf(ops).setMode(OP_WRITE_SETTINGS, Process.myUid(), "com.sec", MODE_ERRORED);
		click(alarm, "pr_help_alarm_ringtone");
		assertEquals("Открыто: android.settings.action.MANAGE_WRITE_SETTINGS package:com.sec", last(host));
		shadowOf(ops).setMode(OP_WRITE_SETTINGS, Process.myUid(), "com.sec", MODE_ALLOWED);
		click(alarm, "pr_help_alarm_ringtone");
		host.idle();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Список мелодий", shadowOf(d).getTitle());
		assertEquals(1, d.getListView().getCheckedItemPosition());
		// Row 2 plays sound id 3, which OK then saves.
		shadowOf(d).clickOnItem(2);
		assertTrue(alarm.mp.isPlaying());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle();
		assertEquals(sound + 3, RingtoneManager.getActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_ALARM).toString());
		RingtoneManager.setActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_ALARM, Uri.parse(sound + 1));
		click(alarm, "pr_help_alarm_ringtone");
		host.idle();
		assertEquals(0, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
		// With no default, no row is checked.
		RingtoneManager.setActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_ALARM, null);
		click(alarm, "pr_help_alarm_ringtone");
		host.idle();
		assertEquals(-1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
	}

	/** The device's alarm sounds. */
	public static class Sounds extends ContentProvider {
		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			// Only internal URIs give rows, ids 1 to 3. Each row fills four columns, so the app's
			// projection must have four.
			for (int id = 1; u.toString().contains("internal") && id <= 3; id++)
				c.addRow(new Object[]{id, "Звонок " + id, "Звонок " + id, "звонок " + id});
			return c;
		}

		@Override public String getType(Uri u) { return "audio/ogg"; }
		@Override public boolean onCreate() { return true; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void settingsHubAndChatSettingsOpenTheirScreensOrSayTheyCannot() throws Exception {
		Host host = Host.start();
		shadowOf(host.activity).clickMenuItem(R.id.menu_item_settings);
		Activity chat = next(host);
		assertEquals("Настройки", title(chat));
		Bundle saved = new Bundle(); // the process is killed, then the screen restored
		Robolectric.buildActivity(Settings_VoiceControl.class, chat.getIntent()).setup().saveInstanceState(saved);
		// The static intent is cleared, so the title must come from the saved state and the
		// screen's own intent.
		java.lang.reflect.Field intent = Settings_VoiceControl.class.getDeclaredField("intent");
		intent.setAccessible(true);
		intent.set(null, null);
		assertEquals("Настройки", title(Robolectric.buildActivity(Settings_VoiceControl.class, chat.getIntent()).setup(saved).get()));
		click(prefs(chat), "pr_stt");
		Activity stt = next(host);
		assertEquals("Распознавание речи", title(stt));
		click(prefs(stt), "pr_stt_checkGoogleNow");
		assertTrue(last(host).startsWith("Открыто: android.intent.action.VIEW https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox"));
		click(prefs(stt), "pr_stt_default");
		assertEquals("Открыто: android.settings.VOICE_INPUT_SETTINGS", last(host));
		// From here, starting an activity that nothing handles fails, and the app shows its own
		// dialogs.
		shadowOf(host.app).checkActivities(true);
		click(prefs(stt), "pr_stt_checkGoogleNow");
		assertTrue(last(host).startsWith("Окно: Google Now — Не удалось установить связь"));
		click(prefs(stt), "pr_stt_default");
		assertTrue(last(host).startsWith("Окно: Голосовой ввод — Секретарю не удается"));
		shadowOf(host.app).checkActivities(false);
		click(menuTab(host), "pr_settings");
		PreferenceFragment hub = prefs(next(host));
		String[] titles = {"Чат", "Распознавание речи", "Уведомления", "Не отвлекайся", "Умный дом"};
		for (int i = 0; i < titles.length; i++) {
			hub.getPreferenceScreen().getPreference(i).performClick(hub.getPreferenceScreen());
			Activity a = next(host);
			assertEquals(titles[i], title(a));
			// Opened from the hub, the chat settings leave out speech recognition.
			if (i == 0) assertNull(prefs(a).findPreference("pr_stt"));
		}
	}

	@Test
	public void shortcutRunsItsCommandInTheChat() throws Exception {
		Host host = Host.start();
		shadowOf(host.activity).clickMenuItem(R.id.menu_item_createShortcut);
		host.idle();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		View create = d.getButton(AlertDialog.BUTTON_POSITIVE);
		((EditText) d.findViewById(R.id.editText2)).setText("Батарея");
		// Create stays off until both the name and the command are filled.
		assertFalse(create.isEnabled());
		((EditText) d.findViewById(R.id.editText3)).setText("Заряд батареи");
		assertTrue(create.isEnabled());
		TextView colour = d.findViewById(R.id.textView9);
		colour.performClick();
		host.idle();
		View picker = ShadowDialog.getLatestDialog().findViewById(R.id.color_picker_view);
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, picker.getHeight() - 1, 0));
		assertEquals(0xFF000000, ((ColorDrawable) colour.getBackground()).getColor());
		create.performClick();
		host.idle();
		List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Батарея", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// legacy graphics draw no tint: the icon goes through the chosen colour's filter
		Bitmap icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		assertTrue(shadowOf(icon).getDescription().contains("with PorterDuffColorFilter"));
		// The filter keeps the chosen colour at alpha 0x80.
		assertEquals("#80000000", Settings_VoiceControl.SettingsVoiceControlFragment.filterColor);
		// The shortcut's intent starts the chat, and the chat runs the command.
		Robolectric.buildActivity(com.sec.voice_control.ShortcutCMD.class, (Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).setup();
		host.activity = (Desktop_Activity) next(host);
		host.idle();
		// 87 is the charge Host.device sets.
		assertTrue(host.log.containsAll(Arrays.asList("Вы: Заряд батареи", "Секретарь: На Вашем устройстве 87 процентов заряда")));
	}

	@Test
	public void menuTabShowsVersionLicenceAndOpensSupportRateAuthorLicences() throws Exception {
		Host host = Host.start();
		PreferenceFragment m = menuTab(host);
		StringBuilder queue = new StringBuilder(); // the closed chat's circles no longer redraw
		Looper.getMainLooper().dump(queue::append, "");
		assertFalse(queue.toString(), queue.toString().contains("ViewCanvasCircle"));
		assertEquals("2.0", m.findPreference("pr_info_version").getSummary());
		assertEquals("Приобрести полную версию", m.findPreference("pr_info_license").getSummary());
		String[] keys = {"license", "support", "rate", "author", "opensourcelicense"};
		// The part of the last log line each key's tap must show.
		String[] shown = {"Purchase_BusinessPackage", "CHOOSER INTENT=Intent { act=android.intent.action.SENDTO dat=mailto:",
				"play.google.com/store/apps/details?id=com.sec", "play.google.com/store/apps/dev?id=", "Окно: Open Source License — Picasso"};
		for (int i = 0; i < keys.length; i++) {
			click(m, "pr_info_" + keys[i]);
			assertTrue(last(host).contains(shown[i]));
		}
	}

	@Test
	public void purchaseShowsCardsAndEndsUnpaid() throws Exception {
		Host host = Host.start();
		click(menuTab(host), "pr_info_license");
		Activity p = next(host);
		ListView lv = p.findViewById(R.id.card_listView);
		assertEquals(7, lv.getCount());
		String[] info = {"В функции «Не отвлекайся»", "На данный момент", "Вся реклама"};
		// Cards 3 to 5 open information dialogs.
		for (int i = 3; i <= 5; i++) {
			shadowOf(lv).performItemClick(i);
			assertTrue(last(host).startsWith("Окно: Информация — " + info[i - 3]));
		}
		p.findViewById(R.id.btn_purchase).performClick();
		assertTrue(last(host).startsWith("Окно: Уважаемый пользователь — Покупка не была совершена."));
		// A failed purchase leaves the licence off.
		assertFalse(new DSP().getBoolean("pr_info_license", false));
	}

	@Test
	public void withoutNetworkMenuLinksAndPurchaseSaySo() throws Exception {
		Host host = Host.start();
		// No active network.
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PreferenceFragment m = menuTab(host);
		click(m, "pr_info_rate");
		assertEquals("Всплывающее сообщение: Отсутствует интернет-соединение", last(host));
		click(m, "pr_info_license");
		next(host).findViewById(R.id.btn_purchase).performClick();
		assertEquals("Окно: Информация — Включите интернет-соединение, чтобы совершить покупку", last(host));
	}

	@Test
	public void oncePaidNoOfferNoPurchaseNoAd() throws Exception {
		// Set before start, as after a purchase and many openings.
		new DSP().setBoolean("pr_info_license", true);
		new SP(SP.SP_KEY_MAIN).setInt("sp_count_of_app_opening", 10);
		Host host = Host.start();
		assertFalse(host.log.contains("  [Бизнес пакет]"));
		PreferenceFragment m = menuTab(host);
		assertEquals("Приобретено", m.findPreference("pr_info_license").getSummary());
		click(m, "pr_info_license");
		// Once paid, the licence entry opens nothing.
		assertNull(shadowOf(host.app).getNextStartedActivity());
		click(m, "pr_info_rate");
		Activity b = next(host);
		b.onBackPressed();
		assertTrue(b.isFinishing());
		host.idle();
		// The ad toast that the browser shows on closing is not shown once paid.
		assertFalse(host.log.contains("Всплывающее сообщение: Реклама"));
	}

	@Test
	public void browserShowsThePageMenuErrorPageAndBack() throws Exception {
		Host host = Host.start();
		host.type("Поиск кошка");
		// The query goes into the URL percent-encoded.
		String url = "https://www.google.ru/search?q=" + Uri.encode("кошка");
		WebBrowser b = opened(host, WebBrowser.class, url);
		WebView wv = b.findViewById(R.id.webView);
		assertEquals(url, shadowOf(wv).getLastLoadedUrl());
		// Progress 100 and the page finishing make the view visible.
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
		shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
		assertEquals(View.VISIBLE, wv.getVisibility());
		assertEquals("Браузер", title(b));
		assertEquals(wv.getTitle(), b.getActionBar().getSubtitle());
		shadowOf(b).clickMenuItem(R.id.menu_item_copyurl);
		assertEquals(url, ((ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		ComponentName firefox = new ComponentName("org.mozilla.firefox", "App");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		ShadowPackageManager pm = shadowOf(host.app.getPackageManager());
		pm.addActivityIfNotPresent(firefox);
		pm.addIntentFilterForActivity(firefox, web);
		shadowOf(b).clickMenuItem(R.id.menu_item_openin);
		assertEquals("Открыто: android.intent.action.VIEW " + url, last(host));
		WebResourceRequest image = (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(wv.getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class},
				(p, method, a) -> method.getName().equals("getUrl") ? Uri.parse(url + "&logo.png") : false);
		shadowOf(wv).getWebViewClient().onReceivedError(wv, image, new WebResourceError() {
			@Override public CharSequence getDescription() { return "net::ERR_FAILED"; }
			@Override public int getErrorCode() { return -1; }
		});
		// A failed sub-resource leaves the page as it is.
		assertNull(shadowOf(wv).getLastLoadData());
		// A failed main page loads the app's own error page.
		shadowOf(wv).getWebViewClient().onReceivedError(wv, -2, "net::ERR_NAME_NOT_RESOLVED", url);
		String page = shadowOf(wv).getLastLoadData().data;
		assertTrue(page.contains("Страница недоступна") && page.contains("ERR_NAME"));
		// With two history entries, the first back goes back and the second closes the screen.
		shadowOf(wv).pushEntryToHistory(url);
		shadowOf(wv).pushEntryToHistory(url + "&start=10");
		b.onBackPressed();
		assertFalse(b.isFinishing());
		assertEquals(url, wv.getUrl());
		b.onBackPressed();
		assertTrue(b.isFinishing());
		assertEquals("Всплывающее сообщение: Реклама", last(host));
		// Built without an intent, the screen still closes from the menu.
		b = Robolectric.buildActivity(WebBrowser.class).setup().get();
		shadowOf(b).clickMenuItem(R.id.menu_item_close);
		assertTrue(b.isFinishing());
	}

	@Test
	public void introAtTheFirstStartOnly() throws Exception {
		Host host = Host.start();
		Intro_Activity intro = opened(host, Intro_Activity.class, null);
		intro.findViewById(R.id.textView1).performClick();
		assertEquals(1, Intro_Activity.pager.getCurrentItem());
		intro.findViewById(R.id.imageButton).performClick();
		assertTrue(intro.isFinishing());
		// Cleared, so only the second start is checked.
		host.log.clear();
		reopen(host);
		assertFalse(host.log.contains("Открыто: .intro.Intro_Activity"));
	}

	@Test
	public void permissionsScreenAsksMakesTheFolderOrBackCloses() throws Exception {
		Host host = Host.device();
		String[] storage = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
		// Denied before the chat is built, so its start opens the permissions screen.
		shadowOf(host.app).denyPermissions(storage);
		reopen(host);
		ApplyImportantPermissions p = opened(host, ApplyImportantPermissions.class, null);
		assertTrue(card((ListView) p.findViewById(R.id.card_listView), 0).startsWith("Память"));
		p.findViewById(R.id.button1).performClick();
		assertArrayEquals(storage, shadowOf(p).getLastRequestedPermission().requestedPermissions);
		// Back on the permissions screen closes the chat too.
		Robolectric.buildActivity(ApplyImportantPermissions.class).setup().get().onBackPressed();
		assertTrue(host.activity.isFinishing());
		shadowOf(host.app).grantPermissions(storage);
		// new int[2] is {0, 0}, two PERMISSION_GRANTED results.
		p.onRequestPermissionsResult(0, storage, new int[2]);
		assertTrue(p.isFinishing());
		assertTrue(new File(Environment.getExternalStorageDirectory(), ".Secretar/documents").isDirectory());
	}

	@Test
	public void rateDialogAndBusinessOfferAfterEnoughOpenings() throws Exception {
		SP main = new SP(SP.SP_KEY_MAIN);
		// At 4 the offer shows on the next start, not on this one.
		main.setInt("sp_count_of_app_opening", 4);
		Host host = Host.start();
		assertFalse(host.log.contains("  [Бизнес пакет]"));
		reopen(host);
		assertTrue(host.log.contains("  [Бизнес пакет]"));
		assertNull(ShadowDialog.getLatestDialog());
		// At 20 a start shows the rate dialog.
		main.setInt("sp_count_of_app_opening", 20);
		reopen(host);
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(rate.findViewById(R.id.ratingBar));
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle();
		reopen(host);
		// Once rated, a later start shows no new dialog.
		assertSame(rate, ShadowDialog.getLatestDialog());
	}
}
