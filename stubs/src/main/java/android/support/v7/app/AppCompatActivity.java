// Stand-in for the Android support library (appcompat-v7): AppCompatActivity,
// a plain Activity whose support action bar and fragment manager wrap the framework ones.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {

	private ActionBar supportActionBar = null;

	public ActionBar getSupportActionBar() {
		if (supportActionBar == null)
			supportActionBar = new ActionBar(getActionBar());
		return supportActionBar;
	}

	public FragmentManager getSupportFragmentManager() {
		return new FragmentManager(getFragmentManager());
	}
}
