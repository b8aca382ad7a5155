package com.sec.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.sec.R;
import com.sec.includes.DSP;

public class Settings_Notifications extends AppCompatActivity {

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if(id == android.R.id.home) {
        // app icon in action bar clicked; go home
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
}

@Override
public void onCreate(Bundle savedInstanceState)
{
    super.onCreate(savedInstanceState);
    getFragmentManager().beginTransaction().replace(android.R.id.content, 
                new Settings_NotificationsFragment()).commit();
    ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle("Уведомления");
    actionBar.setDisplayHomeAsUpEnabled(true);
}


@Override
public void onBackPressed() {
    super.onBackPressed();
}

/**
 * Any shared-preference change rebuilds the notifications. Toggling notification reading therefore
 * adds or removes its notification at once.
 */
public static class Settings_NotificationsFragment extends PreferenceFragment implements
SharedPreferences.OnSharedPreferenceChangeListener {

	public static Activity activity = null;
	Context context = null;
	DSP dsp = null;
	ListPreference pr_notifications_Priority = null;
	NotificationsManager nm = null;
	
	public void init() {
		activity = this.getActivity();
		context = activity.getBaseContext();
		dsp = new DSP();
		// Created here because onSharedPreferenceChanged calls it on every change.
		nm = new NotificationsManager();
        // Set up a listener whenever a key changes
        PreferenceManager.getDefaultSharedPreferences(activity).registerOnSharedPreferenceChangeListener(this);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_settings_notifications);
        
        init();
        
        // Must run after addPreferencesFromResource. The key has to exist in
        // pref_settings_notifications or this is null.
        pr_notifications_Priority = (ListPreference) findPreference(
                "pr_notifications_Priority");
        
        pr_notifications_Priority.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Copies the value into DSP, where pushNotification reads it. Returning true also
				// lets the ListPreference store it.
				dsp.setString("pr_notifications_Priority", newValue.toString());
		        return true;
			}
			
		});
      
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    	nm.refreshAll();
    }
    
}

}
