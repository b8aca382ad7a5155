// Stand-in for PocketSphinx for Android (edu.cmu.pocketsphinx): RecognitionListener.
package edu.cmu.pocketsphinx;

/**
 * No onBeginningOfSpeech here, unlike PocketSphinx.
 */
public interface RecognitionListener {
	void onEndOfSpeech();

	void onPartialResult(Hypothesis hypothesis);

	void onResult(Hypothesis hypothesis);

	void onError(Exception e);

	void onTimeout();
}
