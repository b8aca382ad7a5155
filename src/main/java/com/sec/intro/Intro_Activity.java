package com.sec.intro;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.sec.R;

public class Intro_Activity extends AppCompatActivity {

	/**
	 * Public and static, so other code can turn the pages; it is null once the activity is
	 * destroyed, so check it before use.
	 */
	public static ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pager);

		pager = (ViewPager) findViewById(R.id.container);
		pager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Every position other than 0 gets the last page, so getCount must stay 2 for the
				// pages to be distinct.
				return position == 0 ? new Intro_Page1() : new Intro_Page6();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pager = null; // не держим закрытый экран
	}
}
