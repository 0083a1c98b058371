/*
 * Immutable login or session-check outcome; result is the success flag, and message is empty
 * whenever result is true.
 */
package com.dorletra.kidzville.data.api.model;

public class AuthenticationResult {

	public final boolean result;
	public final String message;


	public AuthenticationResult(boolean result, String message) {

		this.result = result;
		this.message = message;
	}
}
