/*
 * Immutable success flag plus message; PushTokenService passes an empty message whenever the call
 * succeeded.
 */
package com.dorletra.surryhillselccc.data.api.model;

/**
 * APIResponse Results Object
 */
public class APIResponse {

    public final boolean success;
    public final String message;

    public APIResponse(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
