/*
 * Immutable pair of a success flag and a message, fixed at construction.
 */
package com.norlera.data.api.model;

public class APIResponse {
    public final boolean success;
    public final String message;

    public APIResponse(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
