package com.dorletra.surryhillselccc.data.api.model;

/**
 * WebViewCallback Results Object: the outcome of a native operation, handed to the page's
 * JavaScript callback as JSON
 */
public class WebViewCallback {

    /**
     * All three fields are final, so a result cannot change after it is handed to the page.
     */
    public final String type;
    public final String status;
    public final String message;

    public WebViewCallback(String type, String status, String message) {
        this.type = type;
        this.status = status;
        this.message = message;
    }
}
