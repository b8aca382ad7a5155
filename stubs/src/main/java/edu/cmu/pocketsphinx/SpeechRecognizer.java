// Stand-in for PocketSphinx for Android (edu.cmu.pocketsphinx): SpeechRecognizer.
// It keeps its searches, listeners and the current search, and hears nothing.
package edu.cmu.pocketsphinx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechRecognizer {

	private final List<RecognitionListener> listeners = new ArrayList<RecognitionListener>();
	private final Map<String, String> searches = new HashMap<String, String>();
	private String searchName = null;
	private boolean listening = false;

	SpeechRecognizer() {
	}

	public void addListener(RecognitionListener listener) {
		listeners.add(listener);
	}

	public void addKeyphraseSearch(String name, String phrase) {
		searches.put(name, phrase);
	}

	public boolean startListening(String searchName) {
		if (listening) return false;
		this.searchName = searchName;
		listening = true;
		return true;
	}

	/**
	 * The timeout is ignored: PocketSphinx stops listening after it and signals the end, but this
	 * stub keeps listening until stop is called.
	 */
	public boolean startListening(String searchName, int timeout) {
		return startListening(searchName);
	}

	public boolean stop() {
		boolean was = listening;
		listening = false;
		return was;
	}

	public void shutdown() {
		listening = false;
		listeners.clear();
	}

	public String getSearchName() {
		return searchName;
	}
}
