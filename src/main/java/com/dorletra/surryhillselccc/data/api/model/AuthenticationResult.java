package com.dorletra.surryhillselccc.data.api.model;

/**
 * AuthenticationResult Results Object
 */
public class AuthenticationResult {

    /**
     * Outcome of a login or auth check; message is empty unless a login failed or the portal
     * could not be reached.
     */
    public final boolean result;
    public final String message;

    public AuthenticationResult(boolean result, String message) {
        this.result = result;
        this.message = message;
    }
}
