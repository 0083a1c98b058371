package com.selrano.data.api.model;

/**
 * Simple class to normalise API responses for success state and messages
 */
public class APIResponse {

    public final boolean success;
    public final String message;

    public APIResponse (boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
