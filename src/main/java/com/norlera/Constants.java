/*
 * Holds shared string constants: the server base URL and host, endpoint paths, web pages without
 * API endpoints, the preferences key for cookies, and the bus event types posted on 401 and 407
 * responses.
 */
package com.norlera;

public class Constants {
    // HTTP
    public static final String HTTP_BASE_URL = "https://app.nurseryportal.example/";

    /**
     * This is the host name without scheme or trailing slash, matching the host part of
     * HTTP_BASE_URL.
     */
    public static final String HTTP_HOST = "app.nurseryportal.example";

    public static final String HTTP_IS_AUTHENTICATED_PATH = "is-authenticated.php";
    public static final String HTTP_TOKEN_PATH            = "push/token-register-android.php";
    public static final String HTTP_CUSTOM_LOGO_PATH      = "get-logo.php";
    public static final String HTTP_MENU_NOTIFICATIONS_PATH = "get-homescreen-vars.php";

    // Stuff without API endpoints
    public static final String HTTP_FORGOTTEN_PASSWORD_PATH = "forgotten-password/";
    public static final String HTTP_NEED_ACCOUNT_PATH       = "request-access/";

    // SharedPref keys
    public static final String SHARED_PREFS_COOKIES_KEY = "COOKIES";

    // Bus actions
    public enum BUS_EVENTS { AUTH_401, AUTH_407 }
}
