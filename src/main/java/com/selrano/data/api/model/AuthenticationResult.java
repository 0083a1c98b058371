package com.selrano.data.api.model;

/**
 * This is a simple model to store the result and message, both of which are set
 * by the AuthenticationService.
 *
 * This class is used as a parameter to the callback defined in that class
 * and then passed to the handler to parse for the result.
 */
public class AuthenticationResult {

    public final boolean result;
    public final String message;

    public AuthenticationResult (boolean result, String message) {
        this.result = result;
        this.message = message;
    }

}
