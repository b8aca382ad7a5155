// Stand-in for PocketSphinx for Android (edu.cmu.pocketsphinx): Hypothesis, a recognised phrase.
package edu.cmu.pocketsphinx;

public class Hypothesis {

	private final String hypstr;

	public Hypothesis(String hypstr) {
		this.hypstr = hypstr;
	}

	public String getHypstr() {
		return hypstr;
	}
}
