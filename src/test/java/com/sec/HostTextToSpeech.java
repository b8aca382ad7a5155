package com.sec;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The host's TTS engine: ready right after it is made, and it keeps every text any instance speaks. */
@Implements(TextToSpeech.class)
public class HostTextToSpeech extends ShadowTextToSpeech {
	/**
	 * Static and shared by every test in the run; Host keeps its own offset into it.
	 */
	public static final List<String> said = new ArrayList<>();

	@Implementation
	@Override
	protected int initTts() {
		// Posted to the main looper, so onInit arrives on the next idle, after the constructor has
		// returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				getOnInitListener().onInit(TextToSpeech.SUCCESS);
			}
		});
		return super.initTts();
	}

	@Implementation
	@Override
	protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
		// Empty texts are not recorded, so silence never shows in the log.
		if (text.length() > 0) said.add(text.toString());
		return super.speak(text, queueMode, params, utteranceId);
	}

	@Implementation
	@Override
	protected int speak(String text, int queueMode, HashMap<String, String> params) {
		// The older overload keeps the same rule.
		if (!text.isEmpty()) said.add(text);
		return super.speak(text, queueMode, params);
	}
}
