/*
 * Holds the server host, the endpoint paths requested from it, the preference key for stored
 * cookies, and the event types posted on the bus.
 */
package com.dorletra.surryhillselccc;

public class Constants {
  public static final String HTTP_HOST = "app.childcare-portal.example";
  /**
   * The base URL ends with "/", so the paths below are written without a leading slash and
   * appended directly.
   */
  public static final String HTTP_BASE_URL = "https://" + HTTP_HOST + "/";
  public static final String HTTP_MENU_NOTIFICATIONS_PATH = "get-homescreen-vars.php";
  public static final String HTTP_FORGOTTEN_PASSWORD_PATH = "forgotten-password/";
  public static final String HTTP_NEED_ACCOUNT_PATH = "request-access/";
  public static final String HTTP_TOKEN_PATH = "push/token-register-android.php";
  public static final String HTTP_CUSTOM_LOGO_PATH = "get-logo.php";

  public static final String HTTP_IS_AUTHENTICATED_PATH = "is-authenticated.php";

  public static final String SHARED_PREFS_COOKIES_KEY = "COOKIES";

  /**
   * Both values are posted by Application's OkHttp authenticator, for HTTP 401 and 407 responses.
   */
  public enum BUS_EVENTS {
    AUTH_401,
    AUTH_407
  }
}
