/*
 * Preference screen filled entirely from the pref_help_weather XML resource, with no logic of its
 * own.
 */
package com.sec.help;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.sec.R;

public class Help_Weather extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_help_weather);
	}
}
