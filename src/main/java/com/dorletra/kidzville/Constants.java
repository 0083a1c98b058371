/*
 * Holds the server base URL and host, endpoint paths relative to that base URL, a
 * shared-preferences key for cookies, and the event types the HTTP authenticator posts on the bus.
 */
package com.dorletra.kidzville;

public class Constants {

    public static final String HTTP_BASE_URL = "https://app.portal.example/";
    public static final String HTTP_HOST = "app.portal.example";
    public static final String HTTP_IS_AUTHENTICATED_PATH = "is-authenticated.php";
    public static final String HTTP_CUSTOM_LOGO_PATH = "get-logo.php";
    public static final String HTTP_FORGOTTEN_PASSWORD_PATH = "forgotten-password/";
    public static final String HTTP_MENU_NOTIFICATIONS_PATH = "get-homescreen-vars.php";
    public static final String HTTP_TOKEN_PATH = "push/token-register-android.php";
    public static final String HTTP_NEED_ACCOUNT_PATH = "request-access/";
    public static final String SHARED_PREFS_COOKIES_KEY = "COOKIES";

    /**
     * Named after the HTTP status codes they report.
     */
    public static enum BUS_EVENTS {
        AUTH_401,
        AUTH_407,
    }
}
