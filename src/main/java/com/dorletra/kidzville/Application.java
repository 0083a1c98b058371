/*
 * Sets up process-wide objects when the app starts and exposes them through static getters: the
 * application context, device and app identifiers, one shared OkHttp client, an authentication
 * service, an event bus and a cookie manager with persistent storage. The HTTP client reports 401
 * and 407 responses as bus events and does not retry them. The static fields stay null until
 * onCreate has run, so callers rely on the platform creating this Application before other
 * components.
 */
package com.dorletra.kidzville;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import com.dorletra.kidzville.data.api.AuthenticationService;
import com.dorletra.kidzville.data.api.model.BusEvent;
import com.dorletra.kidzville.data.http.PersistentCookieStore;
import com.dorletra.kidzville.data.storage.LogoManager;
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

    private static String androidId;
    private static Context context;
    private static OkHttpClient okHttpClient;
    private static AuthenticationService authenticationService;
    private static Bus bus;
    private static CookieManager cookieManager;
    private static String appId;
    private static String appVersionName;
    public static boolean onHomeScreen = false;

    @Override
    public void onCreate() {
        super.onCreate();

        LeakCanary.install(this);

        // context is assigned first because the identifier lookups, the cookie store and the cache
        // setup below all read from it.
        context = getApplicationContext();
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        appId = context.getResources().getString(R.string.app_code);
        // If the package lookup fails, the stack trace is printed and appVersionName stays null,
        // which decorateUrlWithAppId then appends as the text null.
        try
        {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            appVersionName = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        okHttpClient = new OkHttpClient();
        authenticationService = new AuthenticationService();
        // ThreadEnforcer.ANY lets events be posted from any thread, which the authenticator needs
        // because OkHttp calls it on the thread running the request.
        bus = new Bus(ThreadEnforcer.ANY);
        // ACCEPT_ALL stores cookies from every host, and installing the manager as the JVM default
        // shares this persistent store with java.net code that consults CookieHandler.
        cookieManager = new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
        // Runs last because it uses okHttpClient and bus, both created above.
        configureOkHttp();
    }

    protected void configureOkHttp() {
        // The response cache holds up to 10 MiB (10 * 1024 * 1024 = 10485760 bytes) in the app's
        // cache directory.
        okHttpClient.setCache(new Cache(context.getCacheDir(), 10 * 1024 * 1024));

        // Both callbacks return null, so OkHttp makes no retry with credentials and hands the 401
        // or 407 response back to the caller, while bus subscribers are told through the posted
        // event.
        okHttpClient.setAuthenticator(new Authenticator() {
            @Override public Request authenticate(Proxy proxy, Response response) throws IOException {
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) { //not authorised
                    bus.post(new BusEvent(Constants.BUS_EVENTS.AUTH_401, "", null));
                }
                return null;
            }

            @Override
            public Request authenticateProxy(Proxy proxy, Response response) throws IOException {
                bus.post(new BusEvent(Constants.BUS_EVENTS.AUTH_407, "", null)); // proxy authentication required
                return null;
            }
        });
    }

    public static Context getContext() {
        return context;
    }
    public static OkHttpClient getOkHttpClient()
    {
        return okHttpClient;
    }
    public static AuthenticationService getAuthenticationService()
    {
        return authenticationService;
    }
    public static Bus getBus()
    {
        return bus;
    }
    public static CookieManager getCookieManager()
    {
        return cookieManager;
    }
    /**
     * Returns false when there is no active network, and a network that is still connecting counts
     * as connected.
     */
    public static boolean hasNetworkConnection()
    {
        ConnectivityManager cm =
            (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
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
    /**
     * Adds the app code and version name as query parameters: a.php becomes
     * a.php?appId=X&version=Y, and a.php?x=1 becomes a.php?x=1&appId=X&version=Y.
     */
    public static String decorateUrlWithAppId(String url) {
        // QP style may already exist on url, check.
        if (!url.contains("?"))
            url += "?";
        else
            url += "&";

        return url + "appId=" + getAppId() + "&version=" + getAppVersionName();
    }
    /**
     * While offline, it shows a toast and reschedules itself after the launcher_auth_status_retry
     * delay in milliseconds, repeating until a connection exists, then passes the listener to
     * checkAuthState. new Handler() binds to the calling thread's looper, so callers must be on a
     * looper thread such as the main thread.
     */
    public static void checkAuthStatus(final AuthenticationService.OnAuthResponseListener authResponseListener) {
        if (!hasNetworkConnection()) {
            //no network connectivity, try again
            Toast.makeText(getContext(), getContext().getResources().getText(R.string.error_no_network_connectivity), Toast.LENGTH_LONG).show();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkAuthStatus(authResponseListener);
                }
            }, getContext().getResources().getInteger(R.integer.launcher_auth_status_retry));
        }
        else {
            getAuthenticationService().checkAuthState(authResponseListener);
        }
    }

    public static void onLogOut() {
        // wipe user specific storage
        LogoManager.INSTANCE.reset();
    }
}
