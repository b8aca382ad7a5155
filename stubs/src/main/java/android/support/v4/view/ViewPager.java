// Stand-in for the Android support library (support-v4): ViewPager.
// No swiping: every page of the adapter is attached at once, one child
// container per page, and only the current page is visible.
package android.support.v4.view;

import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private FragmentPagerAdapter adapter = null;
	private int current = 0;
	private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(FragmentPagerAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			FrameLayout page = new FrameLayout(getContext());
			page.setId(View.generateViewId());
			addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			adapter.getManager().beginTransaction().add(page.getId(), adapter.getItem(i)).commit();
		}
		if (current >= adapter.getCount())
			current = 0;
		showCurrent();
	}

	public void setCurrentItem(int item) {
		if (adapter != null) {
			if (item < 0) item = 0;
			if (item >= adapter.getCount()) item = adapter.getCount() - 1;
		}
		if (item == current) return;
		current = item;
		showCurrent();
		// Only onPageSelected is ever called; the library ViewPager also reports onPageScrolled
		// and onPageScrollStateChanged as pages move, which never happens here.
		for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners))
			l.onPageSelected(item);
	}

	public int getCurrentItem() {
		return current;
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		listeners.add(listener);
	}

	private void showCurrent() {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setVisibility(i == current ? View.VISIBLE : View.GONE);
	}
}
