package com.selrano.data.api.model;

import com.selrano.Constants;

/**
 * An event object for the bus.
 * All it does is hold the code (from Constants.BUS_EVENTS), message string and
 * an optional object instance if we need to include additional data in the event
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
