// Stand-in for the Uber rides SDK: ServerTokenSession, a session on the app's server token.
package com.uber.sdk.rides.client;

public class ServerTokenSession {

	private final SessionConfiguration config;

	public ServerTokenSession(SessionConfiguration config) {
		this.config = config;
	}

	public SessionConfiguration getConfiguration() {
		return config;
	}
}
