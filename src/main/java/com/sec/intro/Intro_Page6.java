package com.sec.intro;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.sec.R;
import com.sec.includes.SP;

public class Intro_Page6 extends Fragment  {
	
	public static Activity activity = null;
	ImageButton btn_next = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.intro_page6, container, false);

		activity = this.getActivity();

		btn_next = (ImageButton) v.findViewById(R.id.imageButton);
		// Last intro page. Its button stores the intro flag and closes the whole intro activity.
		btn_next.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// отмечаем, что интро пройдено
			SP sp = new SP(SP.SP_KEY_MAIN);
			sp.setBoolean("sp_intro_2.0", false);
			activity.finish();
			// This must come right after finish() so the closing animation replaces the default
			// exit transition.
			activity.overridePendingTransition(R.anim.anim_alphazoom_close_in, R.anim.anim_alphazoom_close_out);
			
		}
		});
		
		return v;
	}
	

}
