// Stand-in for PocketSphinx for Android (edu.cmu.pocketsphinx): SpeechRecognizerSetup.
// No model ships, so the decoder settings are taken and the recognizer it makes hears nothing.
package edu.cmu.pocketsphinx;

import java.io.File;
import java.io.IOException;

public class SpeechRecognizerSetup {

	private SpeechRecognizerSetup() {
	}

	public static SpeechRecognizerSetup defaultSetup() {
		return new SpeechRecognizerSetup();
	}

	public SpeechRecognizerSetup setAcousticModel(File model) {
		return this;
	}

	public SpeechRecognizerSetup setDictionary(File dictionary) {
		return this;
	}

	public SpeechRecognizerSetup setKeywordThreshold(float threshold) {
		return this;
	}

	public SpeechRecognizerSetup setBoolean(String key, boolean value) {
		return this;
	}

	public SpeechRecognizer getRecognizer() throws IOException {
		return new SpeechRecognizer();
	}
}
