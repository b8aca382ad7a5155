// Stand-in for PocketSphinx for Android (edu.cmu.pocketsphinx): SpeechRecognizerSetup.
// Keeps the decoder settings; the recognizer it makes hears nothing.
package edu.cmu.pocketsphinx;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizerSetup {

	private final Map<String, Object> config = new HashMap<String, Object>();

	private SpeechRecognizerSetup() {
	}

	public static SpeechRecognizerSetup defaultSetup() {
		return new SpeechRecognizerSetup();
	}

	public SpeechRecognizerSetup setAcousticModel(File model) {
		config.put("-hmm", model.getPath());
		return this;
	}

	public SpeechRecognizerSetup setDictionary(File dictionary) {
		config.put("-dict", dictionary.getPath());
		return this;
	}

	public SpeechRecognizerSetup setKeywordThreshold(float threshold) {
		config.put("-kws_threshold", threshold);
		return this;
	}

	public SpeechRecognizerSetup setBoolean(String key, boolean value) {
		config.put(key, value);
		return this;
	}

	public SpeechRecognizer getRecognizer() throws IOException {
		return new SpeechRecognizer();
	}
}
