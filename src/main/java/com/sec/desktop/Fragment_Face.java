/*
 * Runs the chat screen: messages and rich bubbles (choices, taxi, weather, audio controls, map)
 * are inflated and appended to one shared LinearLayout inside a ScrollView. User text from the
 * EditText, the send button or a tapped bubble is shown as a right-hand bubble and passed to
 * intelligence.execute, and replies come back through the static put methods, which most other
 * code can call without a fragment instance. Left-hand bubbles are added after a 500 ms delay, may
 * play a beep, and then scroll the chat to the bottom. The static views, activity and helpers are
 * assigned in init from onCreateView, so the put methods need that to have run first. The static
 * state flag is set in onStart and onResume and cleared in onPause, onStop and onDestroy, and most
 * put methods do nothing while it is false.
 */
package com.sec.desktop;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sec.R;
import com.sec.chat.Intelligence;
import com.sec.chat.SpeechRecognition;
import com.sec.help.Help_Activity;
import com.sec.help.Help_List;
import com.sec.includes.BlurBuilder;
import com.sec.includes.DSP;
import com.sec.includes.KeyboardUtils;
import com.sec.includes.SP;
import com.sec.includes.STD;
import com.sec.includes.STD_DIALOG;
import com.sec.includes.Secretar;
import com.sec.intro.Intro_Activity;
import com.sec.settings.Settings_VoiceControl;
import com.sec.voice_control.Skills;
import com.squareup.picasso.Picasso;
import com.uber.sdk.android.core.UberButton;
import com.uber.sdk.android.core.UberSdk;
import com.uber.sdk.android.rides.RideParameters;
import com.uber.sdk.android.rides.RideRequestButton;
import com.uber.sdk.core.auth.Scope;
import com.uber.sdk.rides.client.ServerTokenSession;
import com.uber.sdk.rides.client.SessionConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class Fragment_Face extends Fragment {
	/**
	 * One shared player for the chat beep; each new beep releases the previous player before
	 * creating another, so only one is held at a time.
	 */
	static MediaPlayer mp_msg_sound;
	public static ActionBar ab;
	public static LinearLayout ll;
	public static EditText et_cmd;
	public static ImageButton ib_send_voice;
	static TextView tv_send_voice;
	public static SpeechRecognition speechRecognition;
	static Intelligence intelligence;
	public static Skills skills;
	/**
	 * putMSG resets mic_flag; isSecretarWriting is set back to false once a delayed bubble has
	 * been added and the chat has scrolled.
	 */
	static boolean mic_flag = false, isSecretarWriting = false;
	public static ScrollView sv;
	public static Animation animHide, animShow;
	/**
	 * True means the bottom padding has been collapsed for an open keyboard; the keyboard listener
	 * flips it only at the end of each padding animation, so a repeated open or close event is
	 * ignored.
	 */
	boolean bnb_flag = true;
	/**
	 * Command run once when the chat is first filled in checkVoiceControl; set through setCMD
	 * before the view is created, and the empty default means nothing runs.
	 */
	String shortcut_cmd = "";
	/**
	 * Blurred snapshot of the current activity, built by openHelpActivity just before the help
	 * screen starts.
	 */
	public static BitmapDrawable bitd;

	/**
	 * Returns this so the call can be chained onto the constructor.
	 */
	public Fragment_Face setCMD(String cmd) {
		shortcut_cmd = cmd;
		return this;
	}

	/* HELP */
	public static void openHelpActivity() {
		// The snapshot is only rebuilt while this screen is visible; otherwise bitd keeps whatever
		// it held before.
		if (state) {
			bitd = new BitmapDrawable(rootView.getResources(), BlurBuilder.blur(activity));
		}

		activity.startActivity(new Intent(activity, Help_Activity.class));
	}

	/* openSettings */
	public static void openSettings() {
		Intent intent = new Intent(activity, Settings_VoiceControl.class);

		intent.putExtra("darrow", false);

		activity.startActivity(intent);
	}

	/* openHelp */
	public static void openHelp() {
		Intent intent = new Intent(activity, Help_Activity.class);

		intent.putExtra("darrow", false);

		activity.startActivity(intent);
	}

	/* methods */
	// Choise
	public static void putChoice(final boolean showMSG, String question, String... choise) {
		// Shows the question as a left bubble, then one tappable button per choice. With no
		// choices only the question appears. A tap can echo the choice as a right bubble when
		// showMSG is true, and it always executes the choice as a command.
		if (state || Help_List.state) {
			// Вопрос
			putMSG("\uD83D\uDC47 " + question, 'l');
			// варианты ответа
			for (int i = 0; i < choise.length; i++) {
				View v = LayoutInflater.from(Secretar.ctx()).inflate(R.layout.chat_choice_button, null);
				final TextView tv = (TextView) v.findViewById(R.id.textView1);

				// Captured as final so each listener keeps its own choice string.
				final String cmd = choise[i];

				tv.setText(cmd);

				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (showMSG) {
							putMSG(cmd, 'r');
						}
						intelligence.execute(cmd);
					}
				});

				final View vv = v;
				// The question bubble is also posted with a 500 ms delay, and runnables with equal
				// delays run in the order they were posted, so the buttons appear below the
				// question.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						ll.addView(vv);

						tv.setVisibility(View.VISIBLE);
						tv.startAnimation(animShow);

						// Scrolling is posted so it runs after the new child is laid out;
						// scrolling at once would stop at the old bottom.
						sv.post(new Runnable() {
							@Override
							public void run() {
								sv.fullScroll(ScrollView.FOCUS_DOWN);
							}
						});
					}
				}, 500);
			}
			updateStatus();
		}
	}

	// Uber
	public static void putUber(final String destination) {
		// Unlike the other put methods, this one runs whether or not the screen is visible.
		if (state || !state) {
			// When the taxi app is missing, the user gets only a left message and no button is
			// built.
			if (!STD.isAppInstalled("com.ubercab")) {
				putMSG("Приложение Uber не установлено на данном устройстве.", 'l');
				return;
			}

			// The list returned for the destination is read as latitude at index 0 and longitude
			// at index 1.
			ArrayList<Double> a = STD.getCoords(destination);
			double lat = a.get(0);
			double lon = a.get(1);

			final SessionConfiguration config = new SessionConfiguration.Builder()
			// mandatory
			        .setClientId("YOUR_UBER_CLIENT_ID")
			        // required for enhanced button features
			        .setServerToken("YOUR_UBER_SERVER_TOKEN")
			        // required scope for enhanced button features
			        .setScopes(Arrays.asList(Scope.RIDE_WIDGETS))
			        // optional: set Sandbox as operating environment
			        .setEnvironment(SessionConfiguration.Environment.SANDBOX).setLocale(new Locale("ru", "RU")).build();

			// The SDK is initialized with this configuration before the button's session is
			// created from the same configuration further down.
			UberSdk.initialize(config);

			// Pickup is the device's current location; the destination string is passed as both
			// the dropoff name and the dropoff address.
			RideParameters rideParams = new RideParameters.Builder()
			        // Set to automatically use current user location.
			        .setPickupToMyLocation()
			        // pick the initial ride product and dropoff location for the ride
			        .setProductId("YOUR_UBER_CLIENT_ID").setDropoffLocation(lat, lon, destination, destination).build();

			final View v = LayoutInflater.from(Secretar.ctx()).inflate(R.layout.chat_bubble_uber, null);

			final LinearLayout bubble = (LinearLayout) v.findViewById(R.id.ll_bubble_uber);

			RideRequestButton btn = (RideRequestButton) v.findViewById(R.id.uberButton);
			btn.setRideParameters(rideParams);

			// The ride button's first child is the inner button, cast so its label, text size and
			// left padding can be replaced.
			UberButton ubtn = (UberButton) btn.getChildAt(0);
			ubtn.setText("Вызвать Uber такси");
			ubtn.setTextSize(16f);
			ubtn.setPadding(30, 0, 0, 0);

			btn.setSession(new ServerTokenSession(config));

			// The bubble is added after 500 ms, and the prompt message under it is delayed another
			// 500 ms by putMSG, so it appears below the button.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					ll.addView(v);
					bubble.setVisibility(View.VISIBLE);
					bubble.startAnimation(animShow);

					putMSG("\uD83D\uDC46 Нажмите, чтобы продолжить", 'l');
					updateStatus();

					// The beep plays only when the chat-beep preference is on.
					if (new DSP().getBoolean("pr_VoiceControl_isChatBeep", false)) {
						if (mp_msg_sound != null) {
							mp_msg_sound.release();
						}
						mp_msg_sound = MediaPlayer.create(Secretar.ctx(), R.raw.msg_sound);
						mp_msg_sound.start();
					}

					sv.post(new Runnable() {
						@Override
						public void run() {
							sv.fullScroll(ScrollView.FOCUS_DOWN);
							isSecretarWriting = false;
						}
					});
				}
			}, 500);
		}
	}

	// Weather
	public static void putWeather(String alert, final String icon, String desc) {
		// Ignored while the screen is not visible. The alert text goes into the first text view
		// and the description is rendered as HTML in the second. The icon code becomes the file
		// name of a weather image that Picasso loads asynchronously into the bubble, while the
		// bubble's avatar image is only animated in.
		if (state) {
			final View v = LayoutInflater.from(Secretar.ctx()).inflate(R.layout.chat_bubble_weather, null);

			final LinearLayout bubble = (LinearLayout) v.findViewById(R.id.ll_bubble_weather);
			final ImageView iv_icon_chat = (ImageView) v.findViewById(R.id.imageView7);
			ImageView iv_icon = (ImageView) v.findViewById(R.id.imageView8);

			TextView tv_1 = (TextView) v.findViewById(R.id.textView15);
			TextView tv_2 = (TextView) v.findViewById(R.id.textView17);

			tv_1.setText(alert);
			tv_2.setText(STD.html(desc));

			String url = "http://openweathermap.org/img/w/" + icon + ".png";

			Picasso.with(Secretar.ctx()).load(url).into(iv_icon);

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					ll.addView(v);
					bubble.setVisibility(View.VISIBLE);
					bubble.startAnimation(animShow);
					iv_icon_chat.setVisibility(View.VISIBLE);
					iv_icon_chat.startAnimation(animShow);

					if (new DSP().getBoolean("pr_VoiceControl_isChatBeep", false)) {
						if (mp_msg_sound != null) {
							mp_msg_sound.release();
						}
						mp_msg_sound = MediaPlayer.create(Secretar.ctx(), R.raw.msg_sound);
						mp_msg_sound.start();
					}

					sv.post(new Runnable() {
						@Override
						public void run() {
							sv.fullScroll(ScrollView.FOCUS_DOWN);
							isSecretarWriting = false;
						}
					});
				}
			}, 500);
		}
	}

	// Audio Player
	public static void putAudioPlayer() {
		// Builds a player bubble whose buttons call skills.music.PlayMusic with the previous,
		// play/pause and next constants, and a long press on play stops playback. Nothing is shown
		// while the screen is not visible.
		if (state) {
			final View v = LayoutInflater.from(Secretar.ctx()).inflate(R.layout.chat_bubble_audioplayer, null);

			final LinearLayout bubble = (LinearLayout) v.findViewById(R.id.ll_bubble_audioplayer);
			final ImageView bubbleIcon = (ImageView) v.findViewById(R.id.imageView7);

			final ImageButton audioprev = (ImageButton) v.findViewById(R.id.imageButton5);
			ImageButton audioplay = (ImageButton) v.findViewById(R.id.imageButton6);
			ImageButton audionext = (ImageButton) v.findViewById(R.id.imageButton7);

			audioprev.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					skills.music.PlayMusic(Skills.Music.MUSIC_PREVIOUS); // Пред
				}
			});

			audioplay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					skills.music.PlayMusic(Skills.Music.MUSIC_PLAY_PAUSE); // Воспроизвести/Пауза
				}
			});

			audioplay.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					skills.music.PlayMusic(Skills.Music.MUSIC_STOP); // Стоп
					// Returning true consumes the long press, so releasing the finger does not
					// also toggle play/pause.
					return true;
				}
			});

			audionext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					skills.music.PlayMusic(Skills.Music.MUSIC_NEXT); // След
				}
			});

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// Unlike message and weather bubbles, this one plays no beep and leaves
					// isSecretarWriting unchanged.
					ll.addView(v);
					bubbleIcon.setVisibility(View.VISIBLE);
					bubbleIcon.startAnimation(animShow);
					bubble.setVisibility(View.VISIBLE);
					bubble.startAnimation(animShow);

					updateStatus();
					sv.post(new Runnable() {
						@Override
						public void run() {
							sv.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				}
			}, 500);

		}
	}

	// WebView_map
	public static void putWebview_map(final String place) {
		// Embeds a map search for the place in a WebView with JavaScript enabled. Loading stays
		// inside the view because a WebViewClient is set.
		if (state) {
			View v = LayoutInflater.from(Secretar.ctx()).inflate(R.layout.chat_bubble_webview, null);

			WebView wv = (WebView) v.findViewById(R.id.webView);
			wv.setWebViewClient(new WebViewClient());
			wv.getSettings().setJavaScriptEnabled(true);
			// Every touch is consumed here, so the embedded map cannot be panned or zoomed inside
			// the chat.
			wv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			wv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					skills.openLinkInAppBrowser("https://www.google.ru/maps/search/" + place);
				}
			});

			// Added at once with no delay or animation, so it can land above left bubbles that are
			// still waiting on their 500 ms delay.
			ll.addView(v);

			wv.loadUrl("https://www.google.ru/maps/search/" + place);

			updateStatus();
		}
	}

	// Message
	public static void putMSG(final String msg, char gravity) {
		// Works when either this chat or the help list is active, and an empty message adds
		// nothing.
		if ((state || Help_List.state) && (!msg.isEmpty())) {
			int l = R.layout.chat_bubble_left;
			int r = R.layout.chat_bubble_right;
			// Message
			int res;
			// Only 'l' gives a left bubble; any other character, not just 'r', gives a right one.
			if (gravity == 'l') {
				res = l;
			} else {
				res = r;
			}

			// инфлейчу сообщение
			View v = LayoutInflater.from(Secretar.ctx()).inflate(res, null);

			// находим в инфлатере textview
			final TextView tv = (TextView) v.findViewById(R.id.textView1);
			// показываем в нем сообщение как html
			tv.setText(STD.html(msg));
			// A long press copies the HTML-rendered plain text. Returning false leaves the event
			// unconsumed.
			tv.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					STD.copyToClipboard(STD.html(msg).toString());
					STD.showToast("Скопировано в буфер обмена");
					return false;
				}
			});

			final ImageView iv_icon = (ImageView) v.findViewById(R.id.imageView7);
			final View v1 = v;

			// Right bubbles, meaning user input, are added at once. Tapping one posts it again and
			// re-executes it, unless its text is exactly "...".
			if (gravity == 'r') {
				ll.addView(v);

				sv.post(new Runnable() {
					@Override
					public void run() {
						sv.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});

				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!msg.equals("...")) {
							putMSG(msg, 'r');
							intelligence.execute(msg);
						}
					}
				});

				tv.setVisibility(View.VISIBLE);
				tv.startAnimation(animShow);

			} else {
				// Left bubbles, meaning replies, are added after 500 ms together with their avatar
				// icon, so consecutive replies keep the order they were requested in.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						ll.addView(v1);

						if (new DSP().getBoolean("pr_VoiceControl_isChatBeep", false)) {
							if (mp_msg_sound != null) {
								mp_msg_sound.release();
							}
							mp_msg_sound = MediaPlayer.create(Secretar.ctx(), R.raw.msg_sound);
							mp_msg_sound.start();
						}

						sv.post(new Runnable() {
							@Override
							public void run() {
								sv.fullScroll(ScrollView.FOCUS_DOWN);
								isSecretarWriting = false;
							}
						});

						tv.setVisibility(View.VISIBLE);
						tv.startAnimation(animShow);

						iv_icon.setVisibility(View.VISIBLE);
						iv_icon.startAnimation(animShow);
					}
				}, 500);
			}
			// Runs immediately, before a delayed left bubble has actually been added.
			updateStatus();
			mic_flag = false;
		}
	}

	// Update Status ActionBar
	public static void updateStatus() {
		// The subtitle shows listening or online when the network is connected, and no network
		// otherwise. It reads speechRecognition and ab, which stay null until init has run.
		if (state) {
			boolean network = STD.isNetConnect();

			if (network) {
				if (speechRecognition.isListening) {
					ab.setSubtitle("Слушаю...");
				} else {
					ab.setSubtitle("Онлайн");
				}
			} else {
				ab.setSubtitle("Нет сети");
			}
		}
	}

	/* onCreateOptionsMenu */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater in) {
		in.inflate(R.menu.menu_face, menu);
		super.onCreateOptionsMenu(menu, in);
	}

	/* onOptionsItemSelected */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The functions item shows the fixed choice list with an empty question, so only the
		// pointer prefix appears above the buttons, and each tapped choice is echoed.
		if (item.getItemId() == R.id.menu_item_functions) {
			putChoice(true, "", "Заряд батареи", "Который час", "Википедия", "Музыка", "Такси", "Погода");

		} else if (item.getItemId() == R.id.menu_item_intro) {
			activity.startActivity(new Intent(activity, Intro_Activity.class));

		} else if (item.getItemId() == R.id.menu_item_settings) {
			Fragment_Face.openSettings();

		} else if (item.getItemId() == R.id.menu_item_createShortcut) {
			Settings_VoiceControl.SettingsVoiceControlFragment.createShortcut(getActivity());
		}

		// Handled items still fall through to the superclass, so the return value never reports
		// them as consumed.
		return super.onOptionsItemSelected(item);
	}

	// checkVoiceControl
	public void checkVoiceControl() {
		// Called on every resume, but the greeting block runs only while the chat has no children,
		// so returning to the screen does not repeat it.
		et_cmd.setFocusableInTouchMode(true);
		et_cmd.requestFocus();

		if (ll.getChildCount() <= 0) {
			// Приветствие
			Fragment_Face.putMSG(skills.dialogsec.getGreetings(-1, false), 'l');

			Fragment_Face.putMSG("На связи Секретарь! 😃<br><br>Напишите или скажите команду и я её выполню.", 'l');

			// With the license preference set, only the commands choice is offered. Otherwise the
			// launch counter is compared with its limit, and when the limit key is unset this uses
			// 5 while checkIsRateApp uses 20. For example, a count of 6 with no limit stored adds
			// the second choice.
			if (new DSP().getBoolean("pr_info_license", false)) {
				// Отправляю помощь
				Fragment_Face.putChoice(false,
						"Я не искусственный интеллект, поэтому для начала ознакомьтесь со списком моих возможностей",
						"Посмотреть команды");
			} else {
				SP sp = new SP(SP.SP_KEY_MAIN);
				if (sp.getInt("sp_count_of_app_opening", 0) > sp.getInt("sp_max_count_of_app_opening", 5)) {
					// Отоброжаю предложение купить лицензию
					Fragment_Face.putChoice(false,
							"Я не искусственный интеллект, поэтому для начала ознакомьтесь со списком моих возможностей",
							"Посмотреть команды", "Бизнес пакет");
				} else {
					Fragment_Face.putChoice(false,
							"Я не искусственный интеллект, поэтому для начала ознакомьтесь со списком моих возможностей",
							"Посмотреть команды");
				}
			}

			// If other audio is already playing, player controls are added under the greeting.
			if (((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).isMusicActive()) {
				Fragment_Face.putAudioPlayer();
			}

			// The shortcut command is echoed and executed 500 ms later, after the greeting bubbles
			// queued above.
			if (shortcut_cmd != null && !shortcut_cmd.isEmpty()) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						Fragment_Face.putMSG(shortcut_cmd, 'r');
						intelligence.execute(shortcut_cmd);

						sv.post(new Runnable() {
							@Override
							public void run() {
								sv.fullScroll(ScrollView.FOCUS_DOWN);
								isSecretarWriting = false;
							}
						});
					}
				}, 500);
			}
		}
	}

	/** INIT **/
	public void init() {
		// Order matters: activity, ab and the helpers must be set before any static put method or
		// updateStatus runs.
		setHasOptionsMenu(true);

		skills = new Skills();

		activity = getActivity();
		// The action bar comes from a static field on the hosting desktop activity, so that
		// activity must have set it before this fragment builds its view.
		ab = Desktop_Activity.ab;

		intelligence = new Intelligence();
		speechRecognition = new SpeechRecognition();

		// The static view fields always point into the most recently inflated rootView.
		ll = (LinearLayout) rootView.findViewById(R.id.ll);

		et_cmd = (EditText) rootView.findViewById(R.id.editText);
		sv = (ScrollView) rootView.findViewById(R.id.scrollView);
		ib_send_voice = (ImageButton) rootView.findViewById(R.id.imageButton9);
		tv_send_voice = (TextView) rootView.findViewById(R.id.tv_send_voice);

		animShow = AnimationUtils.loadAnimation(Secretar.ctx(), R.anim.anim_dialog_open_in);
		animHide = AnimationUtils.loadAnimation(Secretar.ctx(), R.anim.anim_dialog_close_out);
	}

	/**
	 * Shared by the static methods. state is true from onStart until onPause or a later stop or
	 * destroy.
	 */
	public static Activity activity;
	public static boolean state = false;

	public static View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.desktop_fragment1, container, false);
		init();

		// Adjusts the layout when the soft keyboard opens or closes, but only while the screen is
		// visible.
		KeyboardUtils.addKeyboardToggleListener(activity, new KeyboardUtils.SoftKeyboardToggleListener() {
			@Override
			public void onToggleSoftKeyboard(boolean isVisible) {
				if (state) {
					// On opening, the navigation bar is hidden and the container's bottom padding
					// shrinks to zero; bnb_flag becomes true only when that animation ends.
					if (isVisible) {
						if (!bnb_flag) {
							et_cmd.setCursorVisible(true);

							Desktop_Activity.hideNavBar();
							sv.fullScroll(ScrollView.FOCUS_DOWN);

							// Animates from the current bottom padding to zero over 200 ms,
							// applying each frame's value as the padding.
							ValueAnimator anim1 = ValueAnimator.ofInt(Desktop_Activity.fl.getPaddingBottom(), STD.dp_to_px(0));
							anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								public void onAnimationUpdate(ValueAnimator valueAnimator) {
									Integer value = (Integer) valueAnimator.getAnimatedValue();
									Desktop_Activity.fl.setPadding(0, 0, 0, value.intValue());
								}
							});

							anim1.setDuration(200);
							anim1.addListener(new Animator.AnimatorListener() {
								@Override
								public void onAnimationEnd(Animator arg0) {
									bnb_flag = true;
								}

								@Override
								public void onAnimationCancel(Animator arg0) {}

								@Override
								public void onAnimationRepeat(Animator arg0) {}

								@Override
								public void onAnimationStart(Animator arg0) {}
							});

							anim1.start();

						}
					}
					// KeyBoard Close
					else {
						// On closing, the navigation bar is shown again and the bottom padding
						// grows from its current value, for example 0, to 55 dp converted to
						// pixels, after which the chat scrolls back to the bottom.
						if (bnb_flag) {
							Desktop_Activity.showNavBar();

							ValueAnimator anim1 = ValueAnimator.ofInt(Desktop_Activity.fl.getPaddingBottom(), STD.dp_to_px(55));
							anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								public void onAnimationUpdate(ValueAnimator valueAnimator) {
									Integer value = (Integer) valueAnimator.getAnimatedValue();
									Desktop_Activity.fl.setPadding(0, 0, 0, value.intValue());
								}
							});

							anim1.setDuration(200);
							anim1.addListener(new Animator.AnimatorListener() {
								@Override
								public void onAnimationEnd(Animator arg0) {
									bnb_flag = false;
									sv.fullScroll(ScrollView.FOCUS_DOWN);
								}

								@Override
								public void onAnimationCancel(Animator arg0) {}

								@Override
								public void onAnimationRepeat(Animator arg0) {}

								@Override
								public void onAnimationStart(Animator arg0) {}
							});

							anim1.start();

							// Unless the keep-keyboard preference is on, the field loses focus and
							// hides its cursor after the keyboard closes.
							if (!skills.dsp.getBoolean("pr_VoiceControl_isShowKeyboard", false)) {
								et_cmd.clearFocus();
								et_cmd.setCursorVisible(false);
							}
						}
					}

				}
			}
		});

		// Когда нажимают ENTER
		et_cmd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action sends. Non-empty text is echoed, executed, and then
				// cleared; true consumes the action, while any other action returns false and
				// keeps its default behaviour.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (!et_cmd.getText().toString().equals("")) {
						String cmd = et_cmd.getText().toString();

						if (!cmd.equals("")) {
							putMSG(cmd, 'r');
							intelligence.execute(cmd);
						}

						et_cmd.setText("");
					}
					return true;
				}
				return false;
			}
		});

		// Когда вводят текст
		et_cmd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Если поле не пустое
				if (et_cmd.getText().toString().length() > 0) {

					if (!isSendIconShown) {
						// отображаю иконку send
						ib_send_voice.setImageResource(R.drawable.ic_keyboard_arrow_right_black_36dp);
						tv_send_voice.setText("Отправить");
						ib_send_voice.startAnimation(AnimationUtils.loadAnimation(Secretar.ctx(), R.anim.anim_activity_close_in));

					}
					isSendIconShown = true;
				}
				// Если поле пустое
				else {
					if (isSendIconShown) {
						// отображаю иконку voice
						ib_send_voice.setImageResource(R.drawable.ic_mic_black_24dp);
						tv_send_voice.setText("Микрофон");
						ib_send_voice.startAnimation(AnimationUtils.loadAnimation(Secretar.ctx(), R.anim.anim_activity_close_in));
					}
					isSendIconShown = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}

		});

		// Нажатие на кнопку (makeVoice или Send)
		ib_send_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty field, the button toggles speech recognition, but only after the
				// audio-recording permission check passes; with text present it sends the text
				// like the Done action.
				if (et_cmd.getText().toString().equals("")) {
					if (STD.checkP(activity, true, Manifest.permission.RECORD_AUDIO)) {
						if (speechRecognition.isListening) {
							speechRecognition.stop();
						} else {
							speechRecognition.start();
						}
					}
				} else {
					String cmd = et_cmd.getText().toString();

					if (!cmd.equals("")) {
						putMSG(cmd, 'r');
						intelligence.execute(cmd);
					}

					et_cmd.setText("");
				}
			}
		});

		return rootView;
	}

	// checkIsRateApp
	public void checkIsRateApp() {
		// Counts launches only while online. The counter is raised first and then checked, so with
		// no stored limit the rating dialog first appears on the 21st counted launch, and it keeps
		// appearing until the app is marked as rated.
		if (STD.isNetConnect()) {
			SP sp = new SP(SP.SP_KEY_MAIN);
			sp.setInt("sp_count_of_app_opening", sp.getInt("sp_count_of_app_opening", 0) + 1);
			if ((sp.getInt("sp_count_of_app_opening", 0) > sp.getInt("sp_max_count_of_app_opening", 20))
			        && (!sp.getBoolean("sp_isAppRated", false))) {
				STD_DIALOG.rateApp(activity);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Set here and again in onResume, so the put methods work from start until pause.
		state = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		checkVoiceControl();
		updateStatus();
		state = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared on pause, so put calls made while another screen is in front are dropped.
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
	 * Instance field read by the text watcher; it starts false, matching the microphone mode of an
	 * empty field.
	 */
	boolean isSendIconShown = false;
}
