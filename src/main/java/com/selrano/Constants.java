/*
 * Holds shared values: a preferences key, bus event kinds, the server host and paths that are
 * appended to HTTP_BASE_URL.
 */
package com.selrano;

public class Constants {

  // HTTP
  public static final String SHARED_PREFS_COOKIES_KEY = "COOKIES";

  /**
   * Application posts these when a response needs server or proxy authentication.
   */
  public enum BUS_EVENTS {
    AUTH_401,
    AUTH_407
  }

  // URI HOST
  public static final String HTTP_HOST = "app.parentportal.example";

  // URI PATHS - relative to HTTP_BASE_URL
  public static final String HTTP_IS_AUTHENTICATED_PATH = "is-authenticated.php";

  public static final String HTTP_TOKEN_PATH = "push/token-register-android.php";
  
  public static final String HTTP_BASE_URL = "https://" + HTTP_HOST + "/";

  public static final String HTTP_MENU_NOTIFICATIONS_PATH = "get-homescreen-vars.php";

  public static final String HTTP_CUSTOM_LOGO_PATH = "get-logo.php";

  public static final String HTTP_FORGOTTEN_PASSWORD_PATH = "forgotten-password/";

  public static final String HTTP_NEED_ACCOUNT_PATH = "request-access/";

}
