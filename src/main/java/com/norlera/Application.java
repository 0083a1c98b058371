/*
 * Sets up process-wide services when the app starts and exposes them through static getters;
 * onCreate fills the static fields, so each getter returns null until it has run. The shared
 * OkHttp client gets a 10 MB disk cache and an authenticator that turns 401 and 407 challenges
 * into bus events. Cookies go through a persistent store installed as the default handler.
 * checkAuthStatus waits for connectivity, retrying on a timer, before asking the authentication
 * service for the login state.
 */
package com.norlera;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import com.norlera.data.api.AuthenticationService;
import com.norlera.data.api.model.BusEvent;
import com.norlera.data.http.PersistentCookieStore;
import com.norlera.data.storage.LogoManager;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.okhttp.Authenticator;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.Proxy;

public class Application extends android.app.Application {

    /**
     * Each of these is filled once in onCreate and read through the static getters below.
     */
    private static String androidId;
    private static String appId;
    private static String appVersionName;
    private static Context context;
    private static OkHttpClient okHttpClient;
    private static AuthenticationService authenticationService;
    private static Bus bus;
    private static CookieManager cookieManager;

    // Flag that specifies whether we are actually on the home screen or not.
    public static boolean onHomeScreen = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Leakcanary auto monitors
        LeakCanary.install(this);

        // This is stored first because the lines below, and every static helper, read it through
        // getContext().
        context = getApplicationContext();

        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        appId = context.getResources().getString(R.string.app_code);

        // If the package lookup fails, appVersionName stays null and decorateUrlWithAppId appends
        // version=null.
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            appVersionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        okHttpClient = new OkHttpClient();
        authenticationService = new AuthenticationService();
        // ThreadEnforcer.ANY lets events be posted from any thread, which the authenticator needs
        // because OkHttp calls it on the thread running the request.
        bus = new Bus(ThreadEnforcer.ANY);

        // Set default cookie handler
        cookieManager = new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL);
        // It is installed as the process-wide default cookie handler, with a policy that accepts
        // cookies from every server.
        CookieHandler.setDefault(cookieManager);

        // This runs last because it dereferences okHttpClient, and the authenticator posts on bus,
        // both created above.
        configureOkHttp();
    }

    /**
     * Configure the OkHttp client.
     */
    protected void configureOkHttp() {
        // SETUP HTTP CACHE
        //==================
        okHttpClient.setCache(
                new Cache(context.getCacheDir(), 10 * 1024 * 1024)); // http=10 MB

        // SETUP HTTP AUTHENTICATOR
        //==========================
        okHttpClient.setAuthenticator(new Authenticator() {
            @Override
            public Request authenticate(Proxy proxy, Response response) throws IOException {
                // Returning null tells OkHttp not to retry, so the 401 response is handed back to
                // the caller after the event is posted.
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    bus.post(new BusEvent(
                            Constants.BUS_EVENTS.AUTH_401,
                            "",
                            null));
                }
                // If unsuccessful, return null
                return null;
            }

            @Override
            public Request authenticateProxy(Proxy proxy, Response response) throws IOException {
                // Proxy challenges post AUTH_407 without checking the code, since OkHttp calls
                // this method for proxy authentication challenges.
                bus.post(new BusEvent(
                        Constants.BUS_EVENTS.AUTH_407,
                        "",
                        null));
                // If unsuccessful, return null
                return null;
            }
        });
    }

    public static Context getContext() {
        return context;
    }

    public static OkHttpClient getOkHttpClient() { return okHttpClient; }

    public static AuthenticationService getAuthenticationService () { return authenticationService; }

    public static Bus getBus() { return bus; }

    public static CookieManager getCookieManager() { return cookieManager; }

    /**
     * Check if we have network connectivity.
     *
     * @return If network connection is available, returns true. Otherwise returns false.
     */
    public static boolean hasNetworkConnection () {
        ConnectivityManager cm = (ConnectivityManager)
                getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A connection that is still being set up counts as available; with no active network the
        // result is false.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public static String getAndroidId() {
        return androidId;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppVersionName() {
        return appVersionName;
    }

    public static String decorateUrlWithAppId(String url) {
        return (url.contains("?") ? (url + "&") : (url + "?")) + "appId=" + Application.getAppId() + "&version=" + Application.getAppVersionName();
    }

    /**
     * Check authentication status, retrying after a delay while there is no network connection.
     */
    public static void checkAuthStatus(final AuthenticationService.OnAuthResponseListener authResponseListener) {
        // While offline, this shows a toast and schedules itself again after the
        // launcher_auth_status_retry delay, repeating until a connection exists; the listener is
        // handed on only once online.
        if (!hasNetworkConnection()) {
            // Inform user about connectivity problem
            Toast.makeText(Application.getContext(),
                    Application.getContext().getResources().getText(R.string.error_no_network_connectivity), Toast.LENGTH_LONG)
                    .show();

            // Retry login with delay
            Handler handler = new Handler();
            // The Handler above uses the calling thread's Looper, so callers must be on a thread
            // that has one, and the retry then runs on that thread too.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Application.checkAuthStatus(authResponseListener);
                }
            }, Application.getContext().getResources().getInteger(R.integer.launcher_auth_status_retry));
        }
        else {
            // True network connectivity, check authentication status
            Application.getAuthenticationService().checkAuthState(authResponseListener);
        }
    }

    /**
     * Call when user wishes to log out or de-authentication must trigger reset.
     */
    public static void onLogOut() {
        LogoManager.INSTANCE.reset();
    }

}
