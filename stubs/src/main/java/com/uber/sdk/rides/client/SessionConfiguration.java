// Stand-in for the Uber rides SDK: SessionConfiguration, the app's Uber client settings.
package com.uber.sdk.rides.client;

import com.uber.sdk.core.auth.Scope;

import java.util.Collection;
import java.util.Locale;

public class SessionConfiguration {

	public enum Environment {
		PRODUCTION, SANDBOX
	}

	private final String clientId;

	private SessionConfiguration(String clientId) {
		this.clientId = clientId;
	}

	public String getClientId() {
		return clientId;
	}

	// only the client id travels on (in the deep link); the rest serves the real SDK's server calls
	public static class Builder {

		private String clientId;

		public Builder setClientId(String clientId) {
			this.clientId = clientId;
			return this;
		}

		public Builder setServerToken(String serverToken) {
			return this;
		}

		public Builder setScopes(Collection<Scope> scopes) {
			return this;
		}

		public Builder setEnvironment(Environment environment) {
			return this;
		}

		public Builder setLocale(Locale locale) {
			return this;
		}

		public SessionConfiguration build() {
			return new SessionConfiguration(clientId);
		}
	}
}
