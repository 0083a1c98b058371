/*
 * Immutable message for the event bus: a Constants.BUS_EVENTS code, a text message and an untyped
 * Object payload that receivers must cast themselves.
 */
package com.dorletra.surryhillselccc.data.api.model;

import com.dorletra.surryhillselccc.Constants;

/**
 * Event object posted on the event bus
 */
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
