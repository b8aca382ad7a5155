package com.sec.intro;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sec.R;
import com.sec.includes.Shimmer;
import com.sec.includes.ShimmerTextView;

/**
 * First intro page. Tapping the shimmering text moves the pager to page index 1, the second page.
 */
public class Intro_Page1 extends Fragment  {
	
	public static Activity activity = null;
	public ImageView iv = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.intro_page1, container, false);

		// Kept in a static field so other code can reach the host activity; it holds whichever
		// activity created this page last.
		activity = this.getActivity();
        
        iv = (ImageView) view.findViewById(R.id.imageView);
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.anim_intro_logo);
        iv.startAnimation(anim);

        ShimmerTextView tv = (ShimmerTextView) view.findViewById(R.id.textView1);
        Shimmer shimmer = new Shimmer();
        // One shimmer sweep takes 2500 ms.
        shimmer.setDuration(2500);
        shimmer.start(tv);
        tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intro_Activity.pager.setCurrentItem(1);				
			}
		});

		
		return view;
	}
	


}
