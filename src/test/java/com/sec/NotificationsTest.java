package com.sec;

import static com.sec.settings.Settings_ReadNotifications.Settings_ReadNotificationsFragment.getInterval;
import static com.sec.voice_control.Service_ReadNotifications.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.pm.*;
import android.os.Looper;
import android.os.Process;
import android.preference.*;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;

import com.sec.includes.DSP;
import com.sec.settings.*;
import com.sec.voice_control.Service_ReadNotifications;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.*;

/** «Не отвлекайся»: the host posts notifications of other apps to the listener. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
	static final String MAIL = "ru.mail.mail";

	/** A mail app «Почта»; the listener running and connected, as the system does. */
	static Service_ReadNotifications listener(Host host) {
		PackageInfo p = new PackageInfo();
		p.packageName = MAIL;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = MAIL;
		// The label is what is read aloud before the text.
		p.applicationInfo.nonLocalizedLabel = "Почта";
		shadowOf(host.app.getPackageManager()).installPackage(p);
		ServiceController<Service_ReadNotifications> c = Robolectric.buildService(Service_ReadNotifications.class).create();
		// Registered with the host, so runServices lists it as running.
		host.services.put(Service_ReadNotifications.class, c);
		host.idle();
		// Called directly, the step the system takes when it binds the listener.
		c.get().onListenerConnected();
		return c.get();
	}

	/** Posts a notification of pkg; what was said aloud then, each followed by ';'. */
	static String post(Host host, Service_ReadNotifications s, String pkg, String text) {
		Notification n = new Notification.Builder(host.app, "c").setContentTitle("Тема").setContentText(text).build();
		s.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0));
		// Only what this post leads to is counted.
		int from = host.log.size();
		host.idle();
		String said = "";
		for (String line : host.log.subList(from, host.log.size()))
			if (line.startsWith("Сказано вслух: ")) said += line.substring(15) + ";";
		return said;
	}

	static PreferenceFragment prefs(Activity a) {
		return (PreferenceFragment) a.getFragmentManager().findFragmentById(android.R.id.content);
	}

	static PreferenceFragment screen(Class<? extends Activity> cls) {
		return prefs(Robolectric.buildActivity(cls).setup().get());
	}

	static void click(PreferenceFragment f, String key) {
		f.findPreference(key).performClick(f.getPreferenceScreen());
	}

	static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * The first frame lets the list dialog show; the second lets the chosen item take effect.
	 */
	static void choose(PreferenceFragment f, String key, int i) {
		click(f, key);
		frame();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(i);
		frame();
	}

	static void pick(PreferenceFragment f, String key, int hour, int min) {
		click(f, key);
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, min);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static boolean isTime(PreferenceFragment f) {
		return ((SwitchPreference) f.findPreference("pr_ReadNotifications_isTime")).isChecked();
	}

	@Test
	public void readsAppNameAndTextOrTheTextOnlyButNotItsOwn() throws Exception {
		Host host = Host.device();
		Service_ReadNotifications s = listener(host);
		assertEquals("Почта. Встреча в 15:00;", post(host, s, MAIL, "Встреча в 15:00"));
		// The app's own package is never read.
		assertEquals("", post(host, s, "com.sec", "Своё"));
		// Display option 1 reads the text without the app name.
		choose(screen(Settings_ReadNotifications.class), "pr_ReadNotifications_display", 1);
		assertEquals("Встреча перенесена;", post(host, s, MAIL, "Встреча перенесена"));
	}

	@Test
	public void blackListedAppIsNotReadUntilTakenOff() throws Exception {
		Host host = Host.device();
		Service_ReadNotifications s = listener(host);
		PreferenceFragment f = screen(Settings_ReadNotifications.class);
		for (boolean listed : new boolean[]{false, true}) {
			click(f, "pr_ReadNotifications_BlackList");
			Dialog scan = ShadowDialog.getLatestDialog();
			scan.onBackPressed(); // the scan goes on: the list shows when it ends
			assertTrue(scan.isShowing());
			host.idle();
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("Черный список", shadowOf(d).getTitle());
			ListView lv = d.getListView();
			int i = 0;
			while (!"Почта".equals(lv.getAdapter().getItem(i))) i++;
			assertEquals(listed, lv.isItemChecked(i));
			shadowOf(d).clickOnItem(i);
			// Each tap flips the app. The first round puts it on the list, so nothing is read; the
			// second takes it off.
			assertEquals(listed ? "Почта. Привет;" : "", post(host, s, MAIL, "Привет"));
		}
	}

	@Test
	public void hoursNeedTheBusinessPackageThenReadOnlyWithinThem() throws Exception {
		Host host = Host.device();
		Service_ReadNotifications s = listener(host);
		PreferenceFragment f = screen(Settings_ReadNotifications.class);
		click(f, "pr_ReadNotifications_isTime");
		host.idle();
		assertTrue(host.log.contains("Окно: Недоступно — Данная функция доступна только обладателям «Бизнес пакета»"));
		// The default true makes a missing key fail too: the switch and the stored value must both
		// stay off.
		assertFalse(isTime(f) || new DSP().getBoolean("pr_ReadNotifications_isTime", true));
		new DSP().setBoolean("pr_info_license", true);
		click(f, "pr_ReadNotifications_isTime");
		assertTrue(isTime(f));
		// The windows avoid the current hour by 2 h. With h = 10, the first is 12:30–8:00 over
		// midnight, 19½ h, outside now; the second is 8:00–12:00, 4 h, around now.
		int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY), from = (h + 2) % 24, to = (h + 22) % 24;
		pick(f, "pr_ReadNotifications_timefrom", from, 30);
		pick(f, "pr_ReadNotifications_timeto", to, 0);
		String summary = f.findPreference("pr_ReadNotifications_timefrom").getSummary().toString();
		assertTrue(summary, summary.startsWith(from + "ч 30мин ") && summary.endsWith(" - Интервал превышает 12 часов!"));
		assertEquals("", post(host, s, MAIL, "Ночью"));
		pick(f, "pr_ReadNotifications_timefrom", to, 0);
		pick(f, "pr_ReadNotifications_timeto", from, 0);
		summary = f.findPreference("pr_ReadNotifications_timeto").getSummary().toString();
		assertTrue(summary, summary.startsWith(from + "ч 0мин ") && !summary.contains("Интервал"));
		assertEquals("Почта. Днём;", post(host, s, MAIL, "Днём"));
	}

	@Test
	public void ongoingNotificationWhileConnectedFollowsTheSettings() throws Exception {
		Host host = Host.device();
		Service_ReadNotifications s = listener(host);
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 4 is the listener's ongoing notification.
		Notification n = shadowOf(nm).getNotification(4);
		assertEquals("Не отвлекайся", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		Activity open = Robolectric.buildActivity(Settings_ReadNotifications.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
		assertEquals("Не отвлекайся", open.getActionBar().getTitle());
		PreferenceFragment f = screen(Settings_Notifications.class);
		// Priority item 0 is the highest.
		choose(f, "pr_notifications_Priority", 0);
		assertEquals(Notification.PRIORITY_MAX, shadowOf(nm).getNotification(4).priority);
		// The switch takes the notification off, then back on.
		click(f, "pr_notifications_readnotifications");
		assertNull(shadowOf(nm).getNotification(4));
		click(f, "pr_notifications_readnotifications");
		assertNotNull(shadowOf(nm).getNotification(4));
		// Disconnecting also takes it off.
		s.onListenerDisconnected();
		assertNull(shadowOf(nm).getNotification(4));
	}

	@Test
	public void accessOpensTheSystemListenerSettings() throws Exception {
		Host host = Host.device();
		click(screen(Settings_ReadNotifications.class), "pr_isReadNotifications");
		assertEquals(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(host.app).getNextStartedActivity().getAction());
	}

	@Test
	public void blackListHoursOverMidnightAndIntervalRules() {
		// Entries are separated by ';' and match whole, so «ru.mail» is not taken for
		// «ru.mail.mail».
		assertTrue(isBlackListed(";com.whatsapp;" + MAIL, MAIL));
		assertFalse(isBlackListed(";" + MAIL, "ru.mail"));
		// A window whose end is earlier than its start runs over midnight.
		assertTrue(isInTime(23, 30, 22, 0, 7, 0));
		assertTrue(isInTime(6, 59, 22, 0, 7, 0));
		// The end minute is outside the window.
		assertFalse(isInTime(7, 0, 22, 0, 7, 0));
		assertFalse(isInTime(21, 59, 22, 0, 7, 0));
		assertFalse(isInTime(21, 0, 9, 0, 21, 0));
		// Whole hours from start to end, over midnight: 22 to 7 is 9.
		assertEquals(9, getInterval(22, 7, 0, 0));
		assertEquals(12, getInterval(9, 21, 0, 0));
		// Equal minutes leave the hours as they are: 9:30 to 21:30 is 12.
		assertEquals(12, getInterval(9, 21, 30, 30));
	}
}
