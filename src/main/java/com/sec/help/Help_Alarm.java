/*
 * Settings screen for the alarm function that also lets the user choose the system default alarm
 * sound. On Android 6.0 and later, a click on the ringtone preference opens a single-choice dialog
 * backed by RingtoneManager's alarm cursor. Without permission to write system settings, it sends
 * the user to the screen that grants it instead. Tapping a row previews that sound on a
 * MediaPlayer and stores its index in pos. Apply saves that sound as the default alarm, while
 * Cancel, Back or a tap outside the dialog release the player.
 */
package com.sec.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.sec.R;

public class Help_Alarm extends PreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener, DialogInterface.OnClickListener {
	public static Context context;
	public static Activity activity;
	public RingtoneManager rm;
	public Cursor cursor;
	public MediaPlayer mp;
	public Uri uri;
	/**
	 * Index of the row last tapped in the dialog; the Apply button resolves the ringtone URI from
	 * it.
	 */
	public int pos = 0;

	public void init() {
		activity = getActivity();
		context = activity.getBaseContext();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_help_alarm);
		init();

		// Настройка Preference
		Preference myPref = findPreference("pr_help_alarm_ringtone");
		myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				// Below API 23 the click does nothing here; from 23 on, writing the default
				// ringtone goes through Settings.System, so write access is checked first.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (Settings.System.canWrite(Help_Alarm.context)) {
						showSoundlist();
					} else {
						Intent intent = new Intent(
								Settings.ACTION_MANAGE_WRITE_SETTINGS);
						intent.setData(Uri.parse("package:"
								+ getActivity().getPackageName()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}

				// Returning false leaves the click unconsumed, so the preference's own click
				// handling still runs.
				return false;
			}
		});
	}

	public void showSoundlist() {
		// Stays -1 when no row matches the current default alarm, and the dialog then opens with
		// nothing checked.
		int position = -1;
		rm = new RingtoneManager(getActivity());
		rm.setType(RingtoneManager.TYPE_ALARM);
		cursor = rm.getCursor();
		cursor.moveToPosition(-1); // before the first row: moveToNext looks at every row

		// Получаем позицию текущей мелодии
		while (cursor.moveToNext()) {
			// Example: if the current default alarm is the third row of the cursor, current is 2
			// and the dialog opens with index 2 checked.
			int current = cursor.getPosition();
			Uri uri = rm.getRingtoneUri(current);
			if (uri.equals(
					RingtoneManager.getActualDefaultRingtoneUri(context,
							RingtoneManager.TYPE_ALARM))) {
				position = current;
				break;
			}
		}

		mp = new MediaPlayer();
		final AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
		adb.setTitle("Список мелодий");
		// The cursor feeds the list directly and its column 1 gives each row's label; this
		// fragment handles both row taps and the two buttons.
		adb.setSingleChoiceItems(cursor, position, cursor.getColumnName(1),
				this);
		adb.setPositiveButton("Применить", this);
		adb.setNegativeButton("Отмена", this);
		adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mp.release(); // и когда окно закрыто кнопкой «Назад» или касанием вне окна
			}
		});
		AlertDialog alertDialog = adb.create();
		alertDialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Row taps arrive with which set to the row index (0 and up), and the buttons with
		// negative constants, so the default branch is the row case.
		switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				// The player is released here, so showSoundlist's new MediaPlayer is what makes
				// the next preview possible.
				mp.reset();
				mp.release();
				uri = rm.getRingtoneUri(pos);
				RingtoneManager.setActualDefaultRingtoneUri(activity,
						RingtoneManager.TYPE_ALARM, uri);
				dialog.dismiss();
				break;
			case AlertDialog.BUTTON_NEGATIVE:
				mp.reset();
				mp.release();
				dialog.cancel();
				break;
			default:
				cursor.moveToPosition(which);
				pos = which;
				uri = rm.getRingtoneUri(pos);
				// Reset returns the player to idle so a new source can follow an earlier preview;
				// prepare runs synchronously. A failure is only logged and the dialog stays open.
				mp.reset();
				try {
					mp.setDataSource(getActivity(), uri);
					mp.prepare();
					mp.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the same default preferences that init registered with; getActivity
		// must still return the activity at this point.
		PreferenceManager.getDefaultSharedPreferences(getActivity())
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	// Отработчик событий
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}
}
