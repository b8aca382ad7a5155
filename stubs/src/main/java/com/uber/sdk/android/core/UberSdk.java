// Stand-in for the Uber rides SDK: UberSdk. The real one keeps the configuration for its server
// calls; the stand-in's ride button opens the Uber app instead, so there is nothing to keep.
package com.uber.sdk.android.core;

import com.uber.sdk.rides.client.SessionConfiguration;

public class UberSdk {

	public static void initialize(SessionConfiguration config) {
	}
}
