/*
 * Immutable authentication outcome: a result flag and a message, fixed at construction.
 */
package com.norlera.data.api.model;

public class AuthenticationResult {
    public final boolean result;
    public final String message;

    public AuthenticationResult(boolean result, String message) {
        this.result = result;
        this.message = message;
    }
}
