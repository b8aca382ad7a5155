/*
 * Listens for one spoken phrase in Russian through Android's SpeechRecognizer, shows the top match
 * in the chat and passes it on as a command. start builds a new recognizer with its listener and
 * intent, then begins listening. Both a result and an error call stop, which destroys the
 * recognizer and clears isListening. Both methods refresh Fragment_Face.updateStatus, so the
 * microphone state shown follows isListening.
 */
package com.sec.chat;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.sec.desktop.Fragment_Face;
import com.sec.includes.STD;
import com.sec.includes.Secretar;
import com.sec.voice_control.Service_VoiceControl;

import java.util.ArrayList;

// Микрофон чата: распознаёт фразу и выполняет её как голосовую команду
public class SpeechRecognition {

	public boolean isListening = false;
	SpeechRecognizer recognizer;

	public void start() {
		recognizer = SpeechRecognizer.createSpeechRecognizer(Secretar.ctx());
		recognizer.setRecognitionListener(new RecognitionListener() {
			@Override
			public void onReadyForSpeech(Bundle params) {}

			@Override
			public void onBeginningOfSpeech() {}

			@Override
			public void onRmsChanged(float rmsdB) {}

			@Override
			public void onBufferReceived(byte[] buffer) {}

			@Override
			public void onEndOfSpeech() {}

			@Override
			public void onError(int error) {
				// An error ends the session the same way a result does, so isListening does not
				// stay true after a failure.
				stop();
			}

			@Override
			public void onResults(Bundle results) {
				// stop runs before the text is handled, so the recognizer is already released
				// while the command below executes.
				stop();
				ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
				if (matches == null || matches.isEmpty()) return;

				// Only the first match is used, and EXTRA_MAX_RESULTS of 1 asks the engine for
				// just one.
				String text = matches.get(0);
				Fragment_Face.putMSG(text, 'r');
				// If the voice-control service is running, its brain handles the phrase; otherwise
				// a new Intelligence task runs it.
				if (STD.isServiceRunning(Service_VoiceControl.class)) {
					Service_VoiceControl.brain.Decide(text, true);
				} else {
					new Intelligence().execute(text);
				}
			}

			@Override
			public void onPartialResults(Bundle partialResults) {}

			@Override
			public void onEvent(int eventType, Bundle params) {}
		});

		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ru-RU");
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, Secretar.ctx().getPackageName());

		// The flag is set before listening starts and before updateStatus, so the status shown
		// already reflects listening.
		isListening = true;
		recognizer.startListening(intent);
		Fragment_Face.updateStatus();
	}

	public void stop() {
		isListening = false;
		if (recognizer != null) {
			recognizer.destroy();
			recognizer = null;
		}
		Fragment_Face.updateStatus();
	}
}
