// Stand-in for the Uber rides SDK: UberSdk, keeps the default session configuration.
package com.uber.sdk.android.core;

import com.uber.sdk.rides.client.SessionConfiguration;

public class UberSdk {

	private static SessionConfiguration defaultConfig = null;

	public static void initialize(SessionConfiguration config) {
		defaultConfig = config;
	}
}
