/*
 * Page 0 of Help_Activity: a card list of the assistant's functions. Tapping a card builds the
 * matching settings fragment, passes it to Help_Prefs.replace and moves the pager to page 1
 * shortly after. A long press posts that function's command text to Fragment_Face. It then hands
 * the text to the running voice-control service or to a new Intelligence task, and closes the
 * activity. A hint dialog appears on first opening, tracked by a flag in the main SP store.
 */
package com.sec.help;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sec.R;
import com.sec.chat.Intelligence;
import com.sec.desktop.Fragment_Face;
import com.sec.includes.Card;
import com.sec.includes.CardAdapter;
import com.sec.includes.SP;
import com.sec.includes.STD;
import com.sec.includes.STD_DIALOG;
import com.sec.voice_control.Service_VoiceControl;

public class Help_List extends Fragment {
	Context context;
	View rootView = null;
	/**
	 * Static so the listeners and the home button can finish the hosting activity; it is assigned
	 * in onCreateView.
	 */
	public static Activity activity;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// app icon in action bar clicked; goto parent activity.
				activity.finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.help_prefs, container, false);

		activity = getActivity();
		context = activity.getBaseContext();
		setHasOptionsMenu(true);
		// Relies on Help_Activity having stored its action bar in the static field during its
		// onCreate, before this view is built.
		Help_Activity.ab.setDisplayHomeAsUpEnabled(true);

		ListView lv = (ListView) rootView.findViewById(R.id.card_listView);
		// The empty header and footer shift the cards by one: the header is position 0, so the
		// first card (web search) arrives as position 1 and the last (music) as 11.
		lv.addHeaderView(new View(getActivity())); // Шапка
		lv.addFooterView(new View(getActivity()));// Подвал

		CardAdapter adapter = new CardAdapter(getActivity(),
				R.layout.custom_card);
		lv.setAdapter(adapter);

		adapter.add(new Card("Поиск в интернете",
				R.drawable.ic_search_black_36dp));
		adapter.add(new Card("Погода", R.drawable.ic_weather_partlycloudy_black_36dp));
		adapter.add(new Card("Википедия", R.drawable.ic_wikipedia_black_36dp));
		adapter.add(new Card("Uber такси", R.drawable.ic_uber_black_36dp));
		adapter.add(new Card("Навигация", R.drawable.ic_navigation_black_36dp));
		adapter.add(new Card("Прочее", R.drawable.ic_view_grid_black_36dp));
		adapter.add(new Card("Будильник", R.drawable.ic_alarm_black_36dp));
		adapter.add(new Card("Таймер", R.drawable.ic_timer_black_36dp));
		adapter.add(new Card("Звонки", R.drawable.ic_phone_black_36dp));
		adapter.add(new Card("Сообщения", R.drawable.ic_message_black_36dp));
		adapter.add(new Card("Музыка", R.drawable.ic_music_black_36dp));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long l) {
				Fragment fragment = null;
				// The cases follow card order plus the header offset; the header, the footer at 12
				// and any other position fall to the default branch.
				switch (position) {
					case 1:
						fragment = new Help_WebSearch();
						break;
					case 2:
						fragment = new Help_Weather();
						break;
					case 3:
						fragment = new Help_Wikipedia();
						break;
					case 4:
						fragment = new Help_Wikipedia();
						break;
					case 5:
						fragment = new Help_Navigation();
						break;
					case 6:
						fragment = new Help_Other();
						break;
					case 7:
						fragment = new Help_Alarm();
						break;
					case 8:
						fragment = new Help_Timer();
						break;
					case 9:
						fragment = new Help_Calling();
						break;
					case 10:
						fragment = new Help_Messages();
						break;
					case 11:
						fragment = new Help_Music();
						break;
					default:
						fragment = new Help_Other();
						break;
				}
				moveToNextFragment(fragment);
			}
		});

		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				boolean b = false;
				String s = "";

				// Positions without a case here, such as 6 for the Other card or the header, leave
				// s as the empty string, and it still goes through the steps below.
				switch (position) {
					case 1:
						s = "поиск";
						break;
					case 2:
						s = "погода";
						break;
					case 3:
						s = "википедия";
						break;
					case 4:
						s = "Uber";
						break;
					case 5:
						s = "навигация";
						break;
					case 7:
						s = "будильник";
						break;
					case 8:
						s = "таймер";
						break;
					case 9:
						s = "позвони";
						break;
					case 10:
						s = "отправь смс";
						break;
					case 11:
						s = "музыка";
						break;
				}
				Fragment_Face.putMSG(s, 'r');
				// The path depends on whether Service_VoiceControl is running: if it is, the text
				// goes to its brain's Decide; if not, a new Intelligence task is executed with it.
				// Any exception from either path is swallowed, and the activity finishes
				// regardless.
				b = STD.isServiceRunning(Service_VoiceControl.class);

				try {
					if (b == true) { // Если сервис голосового управления запущен
						Service_VoiceControl.brain.Decide(s, false);
					} else {
						new Intelligence().execute(s);
					}
				} catch (Exception e) {
				}
				activity.finish();
				return true;
			}
		});

		SP sp = new SP(SP.SP_KEY_MAIN);
		// The hint shows only while the flag is false; the flag is then set to true whether or not
		// the dialog appeared, so later openings skip it.
		boolean isInfoShown = sp.getBoolean("sp_voicecontrol_helplist_info", false);

		if (isInfoShown == false) {
			STD_DIALOG.showInfo(
					"Подсказка",
					"Нажмите на нужную функцию, чтобы задать ей параметры",
					false, activity);
		}
		sp.setBoolean("sp_voicecontrol_helplist_info", true);

		return rootView;
	}

	public void moveToNextFragment(Fragment fragment) {
		android.app.FragmentTransaction fragmentTransaction =
				getFragmentManager().beginTransaction();
		Help_Prefs.replace(fragmentTransaction, fragment);

		// The switch to page 1 is posted on a Handler for the current thread and runs 200 ms after
		// the transaction has been given to Help_Prefs.replace.
		int delay = 200;
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			public void run() {
				Help_Activity.pager.setCurrentItem(1);
			}
		};
		handler.postDelayed(runnable, delay);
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
	 * Mirrors Help_Activity.state: true after onStart or onResume, false after onPause, onStop or
	 * onDestroy.
	 */
	public static boolean state = false;
}
