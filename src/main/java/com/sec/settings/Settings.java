package com.sec.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.sec.R;
import com.sec.includes.DSP;
import com.sec.includes.SP;
import com.sec.voice_control.Skills;

/**
 * Main settings screen. It hosts SettingsFragment in place of the content view, and Up just
 * finishes the activity.
 */
public class Settings extends AppCompatActivity {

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
                new SettingsFragment()).commit();
    ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle("Настройки");
    actionBar.setDisplayHomeAsUpEnabled(true);
}

public static class SettingsFragment extends PreferenceFragment implements
SharedPreferences.OnSharedPreferenceChangeListener {

	public static Activity activity = null;
	Context context = null;
	DSP dsp = null;
	Skills skills = null;
	/**
	 * Static, so every fragment instance shares the SP created by the latest init().
	 */
	static SP sp = null;
    
	/**
	 * Needs an attached activity, so it is called from onCreate. The listener registered here is
	 * removed in onDestroy.
	 */
	public void init() {
		activity = this.getActivity();
		context = activity.getBaseContext();
		skills = new Skills(); 
		sp = new SP(SP.SP_KEY_READNOTIFICATIONS);
		dsp = new DSP();

        // Set up a listener whenever a key changes
        PreferenceManager.getDefaultSharedPreferences(activity)
        	.registerOnSharedPreferenceChangeListener(this);
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_settings);
        init();
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        // Cleared so the static field does not keep the destroyed activity.
        activity = null;
    }
}

}
