/*
 * Immutable message that pairs a Constants.BUS_EVENTS code with text and an Object payload;
 * receivers must cast the payload themselves.
 */
package com.dorletra.kidzville.data.api.model;

import com.dorletra.kidzville.Constants;

public final class BusEvent {

	public final Constants.BUS_EVENTS code;
	public final String message;
	public final Object object;

	public BusEvent(Constants.BUS_EVENTS code, String message, Object object) {
		this.code = code;
		this.message = message;
		this.object = object;
	}
}
