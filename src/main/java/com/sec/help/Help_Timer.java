/*
 * Settings page for the timer function, built from the pref_help_timer XML. It registers as a
 * listener on the default SharedPreferences when created and unregisters when destroyed. Its
 * static activity and context are valid only between onCreate and onDestroy.
 */
package com.sec.help;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.sec.R;
import com.sec.includes.DSP;

public class Help_Timer extends PreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	public static Context context;
	public static Activity activity;
	static DSP dsp;

	/**
	 * Requires an attached activity, so it is called from onCreate; onDestroy unregisters from the
	 * same default preferences.
	 */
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
		addPreferencesFromResource(R.xml.pref_help_timer);
		init();
		dsp = new DSP();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PreferenceManager.getDefaultSharedPreferences(getActivity())
				.unregisterOnSharedPreferenceChangeListener(this);
		activity = null;
		context = null;
	}

	// Отработчик событий
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}

}
