/*
 * Hosts a two-page ViewPager: page 0 is the function list (Help_List) and page 1 is the settings
 * fragment (Help_Prefs). The pager and action bar are kept in static fields so the fragments can
 * switch pages and set the up button. The title follows the selected page, and Back from page 1
 * returns to page 0 before it finishes the activity. A static flag records whether the activity is
 * currently started.
 */
package com.sec.help;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.sec.R;
import com.sec.desktop.Fragment_Face;

public class Help_Activity extends AppCompatActivity {

	/**
	 * Static so Help_List can move to page 1 after installing a settings fragment; it is only set
	 * once onCreate has run.
	 */
	public static ViewPager pager;
	public static ActionBar ab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pager);
		ab = getSupportActionBar();
		ab.setTitle("Функции");

		// A background drawable prepared by Fragment_Face is applied once and then cleared, so a
		// later launch with no new drawable keeps the layout's own background.
		if (Fragment_Face.bitd != null) {
			findViewById(R.id.container).getRootView()
					.setBackground(Fragment_Face.bitd);
			Fragment_Face.bitd = null;
		}

		pager = (ViewPager) findViewById(R.id.container);
		pager.setAdapter(new SectionsPagerAdapter(getFragmentManager()));
		pager.setCurrentItem(0);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
					case 0:
						ab.setTitle("Функции");
						break;
					case 1:
						ab.setTitle("Настройки");
						break;
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Any page index of 1 or more goes back to page 0; only on page 0 does Back close the
		// activity.
		if (pager.getCurrentItem() >= 1) {
			pager.setCurrentItem(0);
		} else {
			finish();
		}
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case 0:
					return new Help_List();
				case 1:
					return new Help_Prefs();
			}
			// Positions outside 0–1 fall back to the function list; with getCount returning 2, the
			// pager does not ask for them.
			return new Help_List();
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
				case 0:
					return "Функции";
				case 1:
					return "Настройки";
			}
			return "Функции";
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		state = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		state = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		state = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		state = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		state = false;
	}

	/**
	 * Set true in onStart and onResume and false in onPause, onStop and onDestroy, so it reads
	 * true only while the activity is started and visible.
	 */
	public static boolean state = false;
}
