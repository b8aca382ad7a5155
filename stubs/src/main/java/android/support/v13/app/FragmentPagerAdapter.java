// Stand-in for the Android support library (support-v13): FragmentPagerAdapter,
// the pages of a ViewPager as framework fragments.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Not a PagerAdapter here, unlike the support library's class.
 */
public abstract class FragmentPagerAdapter {

	private final FragmentManager manager;

	public FragmentPagerAdapter(FragmentManager fm) {
		manager = fm;
	}

	// the manager the ViewPager adds the pages with
	public FragmentManager getManager() {
		return manager;
	}

	public abstract Fragment getItem(int position);

	public abstract int getCount();

	public CharSequence getPageTitle(int position) {
		return null;
	}
}
