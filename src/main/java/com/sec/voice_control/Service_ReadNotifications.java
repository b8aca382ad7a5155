/*
 * Speaks other apps' notifications aloud as they are posted. onNotificationPosted passes each one
 * through filters in order: its own package, then the blacklist, then an optional time window. It
 * then reduces the notification to its text or title, may prefix the app label, and hands it to
 * the TTS_Manager that onCreate makes and onDestroy shuts down.
 */
package com.sec.voice_control;

import android.app.Notification;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.sec.includes.DSP;
import com.sec.includes.SP;
import com.sec.settings.NotificationsManager;

import java.util.Arrays;
import java.util.Calendar;

// «Не отвлекайся»: читает вслух уведомления других приложений
public class Service_ReadNotifications extends NotificationListenerService {

	TTS_Manager tts;

	@Override
	public void onCreate() {
		super.onCreate();
		tts = new TTS_Manager(this);
	}

	@Override
	public void onDestroy() {
		tts.getTTS().shutdown();
		super.onDestroy();
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		String pkg = sbn.getPackageName();
		// The app's own notifications are skipped, so they are never read aloud.
		if (pkg.equals(getPackageName())) return;

		SP sp = new SP(SP.SP_KEY_READNOTIFICATIONS);
		if (isBlackListed(sp.getString("sp_ReadNotifications_BlackList", ""), pkg)) return;

		DSP dsp = new DSP();
		// The time window applies only when this preference is on; times that were never stored
		// default to 9:00 to 21:00.
		if (dsp.getBoolean("pr_ReadNotifications_isTime", false)) {
			Calendar c = Calendar.getInstance();
			if (!isInTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
					sp.getInt("sp_ReadNotifications_timefrom_hour", 9), sp.getInt("sp_ReadNotifications_timefrom_min", 0),
					sp.getInt("sp_ReadNotifications_timeto_hour", 21), sp.getInt("sp_ReadNotifications_timeto_min", 0)))
				return;
		}

		Bundle extras = sbn.getNotification().extras;
		CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
		// Falls back to the title when there is no body text; with neither, nothing is spoken.
		if (text == null) text = extras.getCharSequence(Notification.EXTRA_TITLE);
		if (text == null) return;

		String message = text.toString();
		if (dsp.getString("pr_ReadNotifications_display", "0").equals("0"))
			message = getAppName(pkg) + ". " + message;

		tts.speak(message);
	}

	// черный список хранится как ";pkg1;pkg2"
	public static boolean isBlackListed(String blackList, String pkg) {
		// Items are matched whole: ";com.a;com.b" splits into "", "com.a" and "com.b", so "com.ab"
		// is not blacklisted by "com.a".
		return Arrays.asList(blackList.split(";")).contains(pkg);
	}

	// время hour:min в интервале [from, to), в т.ч. через полночь
	public static boolean isInTime(int hour, int min, int fromHour, int fromMin, int toHour, int toMin) {
		// Times become minutes since midnight. From 22:00 (1320) to 6:00 (360), 23:30 gives 1410,
		// which takes the wrapping branch and is in range; equal from and to give an empty window.
		int now = hour * 60 + min, from = fromHour * 60 + fromMin, to = toHour * 60 + toMin;
		if (from <= to) return now >= from && now < to;
		else return now >= from || now < to;
	}

	String getAppName(String pkg) {
		PackageManager pm = getPackageManager();
		try {
			return pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			// A package that is not installed is announced by its package name.
			return pkg;
		}
	}

	@Override
	public void onListenerConnected() {
		new NotificationsManager().refreshAll();
	}

	// отключён - уже не читает: убираем «Не отвлекайся» (сервис ещё числится запущенным)
	@Override
	public void onListenerDisconnected() {
		new NotificationsManager().clearNotification(4);
	}
}
