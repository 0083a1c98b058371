/*
 * Immutable holder pairing a Constants.BUS_EVENTS code with a message string and an untyped
 * payload object.
 */
package com.norlera.data.api.model;

import com.norlera.Constants;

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
