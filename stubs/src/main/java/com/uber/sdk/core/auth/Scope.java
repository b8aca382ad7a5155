// Stand-in for the Uber rides SDK: Scope, the access scopes (only the one the app asks for).
package com.uber.sdk.core.auth;

public enum Scope {
	RIDE_WIDGETS
}
