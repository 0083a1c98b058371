/*
 * Immutable outcome of a server call: a success flag plus a message, which is empty on success.
 */
package com.dorletra.kidzville.data.api.model;

public class APIResponse {

	public final boolean success;
	public final String message;

	public APIResponse(boolean success, String message) {

		this.success = success;
		this.message = message;
	}


}
