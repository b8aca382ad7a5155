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
	private final String serverToken;
	private final Collection<Scope> scopes;
	private final Environment environment;
	private final Locale locale;

	private SessionConfiguration(Builder b) {
		clientId = b.clientId;
		serverToken = b.serverToken;
		scopes = b.scopes;
		environment = b.environment;
		locale = b.locale;
	}

	public String getClientId() {
		return clientId;
	}

	public static class Builder {

		private String clientId;
		private String serverToken;
		private Collection<Scope> scopes;
		private Environment environment = Environment.PRODUCTION;
		private Locale locale = Locale.getDefault();

		public Builder setClientId(String clientId) {
			this.clientId = clientId;
			return this;
		}

		public Builder setServerToken(String serverToken) {
			this.serverToken = serverToken;
			return this;
		}

		public Builder setScopes(Collection<Scope> scopes) {
			this.scopes = scopes;
			return this;
		}

		public Builder setEnvironment(Environment environment) {
			this.environment = environment;
			return this;
		}

		public Builder setLocale(Locale locale) {
			this.locale = locale;
			return this;
		}

		public SessionConfiguration build() {
			return new SessionConfiguration(this);
		}
	}
}
