// Stand-in for the Google Play in-app billing helper: IabResult, the outcome of a billing call.
package com.sec.billing;

public class IabResult {

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		// Keeps a null or empty message and shows the raw code, unlike the sample helper, which
		// puts in a description of the code.
		this.message = message + " (response: " + response + ")";
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message;
	}
}
