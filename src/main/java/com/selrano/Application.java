package com.selrano;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.okhttp.Authenticator;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.selrano.data.api.AuthenticationService;
import com.selrano.data.api.model.BusEvent;
import com.selrano.data.http.PersistentCookieStore;
import com.selrano.data.storage.LogoManager;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.Proxy;

public class Application extends android.app.Application {
  private static Context context;

  private static OkHttpClient okHttpClient;

  private static AuthenticationService authenticationService;

  private static Bus bus;

  private static CookieManager cookieManager;

  private static String androidId;

  private static String appId;

  private static String appVersionName;
  
  /**
   * Public mutable flag shared across the app.
   */
  public static boolean onHomeScreen = false;

  @Override
  public void onCreate() {
    super.onCreate();

    // Runs before the other setup so leak tracking covers everything that follows.
    LeakCanary.install(this);

    context = getApplicationContext();

    // Cache the Android ID for use
    androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

    // Cache the app ID for use (app codes stored in strings.xml)
    appId = context.getResources().getString(R.string.app_code);

    // Cache the app version name
    try {
      // On failure appVersionName stays null, and decorateUrlWithAppId would then append
      // "version=null".
      PackageInfo pInfo =
          Application.getContext().getPackageManager()
              .getPackageInfo(Application.getContext().getPackageName(), 0);
      appVersionName = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    // Allocate a new OkHttpClient for use
    okHttpClient = new OkHttpClient();

    authenticationService = new AuthenticationService();

    // ThreadEnforcer.ANY allows posting from network threads, such as the authenticator callbacks.
    bus = new Bus(ThreadEnforcer.ANY);

    // Installed as the process-wide default handler so every java.net cookie lookup uses this
    // persistent store and accepts every cookie.
    cookieManager = new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL);
    CookieHandler.setDefault(cookieManager);

    // Must run after okHttpClient and bus are assigned, since it configures the client and the
    // authenticator posts to the bus.
    configureOkHttp();
  }

  protected void configureOkHttp() {
    // Set up the OkHttp cache directory (10 MB)
    okHttpClient.setCache(new Cache(context.getCacheDir(),
        10485760L));
    // Set up the authenticator for use
    okHttpClient.setAuthenticator(new Authenticator() {

      @Override
      public Request authenticate(Proxy proxy, Response response) throws IOException {
        // If the server rejected the credentials
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
          // Returning null below stops OkHttp retrying, so the 401 surfaces as the response and
          // listeners react through the bus.
          bus.post(new BusEvent(Constants.BUS_EVENTS.AUTH_401, "", null));
        }
        // Never retry the request
        return null;
      }

      @Override
      public Request authenticateProxy(Proxy proxy, Response response) throws IOException {
        // Notify listeners of the proxy authentication failure and don't retry
        bus.post(new BusEvent(Constants.BUS_EVENTS.AUTH_407, "", null));
        return null;
      }

    });
  }

  // Accessor to the application context
  public static Context getContext() {
    return context;
  }

  // Accessor to the OkHttpClient
  public static OkHttpClient getOkHttpClient() {
    return okHttpClient;
  }

  // Accessor to the authentication service
  public static AuthenticationService getAuthenticationService() {
    return authenticationService;
  }

  // Accessor to the event bus
  public static Bus getBus() {
    return bus;
  }

  // Accessor to the cookie manager
  public static CookieManager getCookieManager() {
    return cookieManager;
  }

  // Is there an internet connection?
  public static boolean hasNetworkConnection() {
    ConnectivityManager cm =
        (ConnectivityManager) Application.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

    return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
  }

  // Gets the android id
  public static String getAndroidId() {
    return androidId;
  }

  // Gets the app id
  public static String getAppId() {
    return appId;
  }

  // Gets the app version name
  public static String getAppVersionName() {
    return appVersionName;
  }

  // Appends the app id and version name to the URL
  public static String decorateUrlWithAppId(String url) {
    
    // Picks "&" when a query string already exists. For example "a?x=1" becomes
    // "a?x=1&appId=...&version=...". Values are appended unencoded.
    url += (url.contains("?")?"&": "?") + "appId=" + Application.getAppId() +"&version="+ Application.getAppVersionName();
    return url;
  }

  /**
   * Retries while offline, showing a toast on each attempt, until a connection appears; there is
   * no limit on retries.
   */
  public static void checkAuthStatus(final AuthenticationService.OnAuthResponseListener authResponseListener) {

    // If there is no network connectivity
    if (!hasNetworkConnection()) {

      // Notifying the user
      Toast.makeText(getContext(),
          getContext().getResources().getText(R.string.error_no_network_connectivity),
          Toast.LENGTH_LONG).show();

      // Set up an activity handler
      Handler handler = new Handler();

      // Ask for authentication status again after the retry delay
      handler.postDelayed(new Runnable() {

        @Override
        public void run() {
          // Re-enters this method, so the network check and the toast repeat on every retry.
          checkAuthStatus(authResponseListener);
        }

      }, getContext().getResources().getInteger(R.integer.launcher_auth_status_retry));

    } else {
      // There is a network connection so go ahead and ask for the auth status
      Application.getAuthenticationService().checkAuthState(authResponseListener);
    }

  }
  
  /**
   * Clears some state on logout
   */
  public static void onLogOut() {
    
    // Reset the logo data
    LogoManager.INSTANCE.reset();
  }
}
