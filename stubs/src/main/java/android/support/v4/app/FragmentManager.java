// Stand-in for the Android support library (support-v4): FragmentManager,
// here a wrapper around the framework fragment manager.
package android.support.v4.app;

public class FragmentManager {

	private final android.app.FragmentManager manager;

	public FragmentManager(android.app.FragmentManager manager) {
		this.manager = manager;
	}

	// the framework manager behind this one
	public android.app.FragmentManager getFrameworkManager() {
		return manager;
	}
}
