package com.sec.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

/**
 * A framework PreferenceActivity, so the title goes through getActionBar() rather than the support
 * action bar.
 */
public class Settings_Arduino extends PreferenceActivity {

@Override
public void onCreate(Bundle savedInstanceState)
{
    super.onCreate(savedInstanceState);
    getFragmentManager().beginTransaction().replace(android.R.id.content, 
                new SettingsArduinoFragment()).commit();
    getActionBar().setTitle("\u0423\u043c\u043d\u044b\u0439 \u0434\u043e\u043c");
}


public static class SettingsArduinoFragment extends PreferenceFragment implements
SharedPreferences.OnSharedPreferenceChangeListener {

	public static Activity activity = null;


	/**
	 * Only registers for preference changes. This fragment loads no preference XML of its own.
	 */
	public void init() {
		activity = this.getActivity();

        // Set up a listener whenever a key changes
        PreferenceManager.getDefaultSharedPreferences(activity)
        	.registerOnSharedPreferenceChangeListener(this);
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

	        init();
        
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

}

}
