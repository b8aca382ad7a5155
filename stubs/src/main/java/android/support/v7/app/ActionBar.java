// Stand-in for the Android support library (appcompat-v7): ActionBar,
// hands every call on to the framework action bar.
package android.support.v7.app;

/**
 * Concrete here; the support library's ActionBar is abstract.
 */
public class ActionBar {

	private final android.app.ActionBar bar;

	ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public void setTitle(CharSequence title) {
		bar.setTitle(title);
	}

	public void setSubtitle(CharSequence subtitle) {
		bar.setSubtitle(subtitle);
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setHomeAsUpIndicator(int resId) {
		bar.setHomeAsUpIndicator(resId);
	}
}
