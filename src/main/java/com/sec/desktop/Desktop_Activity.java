/*
 * Main screen in which a FrameLayout hosts one fragment at a time, switched by three bottom-bar
 * buttons among chat, documents and menu. onCreate stores the activity, action bar, frame and nav
 * bar in static fields that hideNavBar, showNavBar and showAd read, so those helpers work only
 * after onCreate has run. It then opens the intro if its flag is still unset, sends the user to
 * ApplyImportantPermissions if storage access is missing, and starts the voice-control service.
 */
package com.sec.desktop;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.sec.R;
import com.sec.ads.AdNetwork;
import com.sec.includes.DSP;
import com.sec.includes.SP;
import com.sec.includes.STD;
import com.sec.indep_activities.ApplyImportantPermissions;
import com.sec.intro.Intro_Activity;
import com.sec.voice_control.Service_VoiceControl;

// Рабочий стол: чат, документы и меню на нижней панели
public class Desktop_Activity extends AppCompatActivity {

	public static ActionBar ab;
	public static Activity activity;
	public static FrameLayout fl;
	static View nav_bar;
	/**
	 * One chat fragment is kept and reused each time the chat tab is pressed, while documents and
	 * menu get a new fragment on every press.
	 */
	Fragment_Face fragment_face;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_desktop);
		activity = this;
		ab = getSupportActionBar();
		fl = (FrameLayout) findViewById(R.id.fl);
		nav_bar = findViewById(R.id.nav_bar);

		// The "shortcut_cmd" extra of the launching intent goes to the chat fragment and is null
		// when the intent has no such extra.
		fragment_face = new Fragment_Face().setCMD(getIntent().getStringExtra("shortcut_cmd"));
		openTab(fragment_face);

		findViewById(R.id.nav_chat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTab(fragment_face);
			}
		});
		findViewById(R.id.nav_documents).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTab(new Fragment_Documents().setSFM(getSupportFragmentManager()));
			}
		});
		findViewById(R.id.nav_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTab(new Fragment_Menu());
			}
		});

		// "sp_intro_2.0" defaults to true, so the intro opens on every launch until something
		// stores false.
		if (new SP(SP.SP_KEY_MAIN).getBoolean("sp_intro_2.0", true)) {
			startActivity(new Intent(this, Intro_Activity.class));
		}
		// With ask set to false, checkP only checks, and the request is left to
		// ApplyImportantPermissions.
		if (!STD.checkP(this, false, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			startActivity(new Intent(this, ApplyImportantPermissions.class));
		}
		startService(new Intent(this, Service_VoiceControl.class));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// чат уже создан: считаем открытие приложения
		fragment_face.checkIsRateApp();
	}

	/**
	 * replace swaps out whatever fragment currently fills R.id.fl.
	 */
	void openTab(Fragment fragment) {
		getFragmentManager().beginTransaction().replace(R.id.fl, fragment).commit();
	}

	public static void hideNavBar() {
		nav_bar.setVisibility(View.GONE);
	}

	public static void showNavBar() {
		nav_bar.setVisibility(View.VISIBLE);
	}

	// реклама не показывается обладателям «Бизнес пакета»
	public static void showAd() {
		// "pr_info_license" is read from the default preferences and counts as false when unset,
		// so ads show by default.
		if (!new DSP().getBoolean("pr_info_license", false)) {
			AdNetwork.show(activity);
		}
	}
}
