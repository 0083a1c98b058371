/*
 * Process-wide holder of shared services. Static fields are filled once in onCreate and read
 * through static getters, which return null before onCreate runs. It holds the app context, device
 * id, app code and version name, an OkHttp client with a disk cache, an Otto bus usable from any
 * thread, and a persistent cookie manager. The client's authenticator reports 401 and 407
 * responses as bus events instead of retrying. checkAuthStatus waits for network connectivity
 * before asking the authentication service for the current state.
 */
package com.dorletra.surryhillselccc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import com.dorletra.surryhillselccc.data.api.AuthenticationService;
import com.dorletra.surryhillselccc.data.api.model.BusEvent;
import com.dorletra.surryhillselccc.data.http.PersistentCookieStore;
import com.dorletra.surryhillselccc.data.storage.LogoManager;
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

    private static Context context;
    private static OkHttpClient okHttpClient;
    private static Bus bus;
    private static AuthenticationService authenticationService;
    private static CookieManager cookieManager;
    private static String androidId;
    private static String appId;
    private static String appVersionName;

    public static boolean onHomeScreen = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Installs LeakCanary's memory leak detection for the whole process.
        LeakCanary.install(this);

        // The application context is kept, not an activity's, so static helpers do not hold on to
        // a screen.
        Application.context = getApplicationContext();
        Application.androidId = Settings.Secure.getString(Application.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Application.appId = Application.context.getResources().getString(R.string.app_code);

        try {
        PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            // If the lookup fails, appVersionName stays null and decorateUrlWithAppId appends
            // "version=null".
            appVersionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Application.okHttpClient = new OkHttpClient();
        Application.authenticationService = new AuthenticationService();
        // ThreadEnforcer.ANY allows posting from OkHttp's worker threads, as the authenticator
        // below does.
        Application.bus = new Bus(ThreadEnforcer.ANY);
        Application.cookieManager = new CookieManager(new PersistentCookieStore(Application.context), CookiePolicy.ACCEPT_ALL);

        // Installed as the JVM-wide default, so code that uses java.net's default cookie handler
        // shares these persisted cookies.
        CookieHandler.setDefault(Application.cookieManager);

        // configureOkHttp reads context and bus, so it must run after they are assigned.
        configureOkHttp();
    }

    protected void configureOkHttp() {
        // 10 * 1024 * 1024 = 10,485,760 bytes of response cache in the app's cache directory.
        Application.okHttpClient.setCache(new Cache(context.getCacheDir(), 10 * 1024 * 1024));
        Application.okHttpClient.setAuthenticator(new Authenticator() {
            @Override
            public Request authenticate(Proxy proxy, Response response) throws IOException {
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // Listeners subscribed to the bus learn of the 401. Returning null makes
                    // OkHttp hand the 401 response back to the caller instead of retrying.
                    Application.bus.post(new BusEvent(Constants.BUS_EVENTS.AUTH_401, "", null));
                }

                //Return null, we're not retrying here
                return null;
            }

            @Override
            public Request authenticateProxy(Proxy proxy, Response response) throws IOException {
                // Every proxy authentication challenge is reported, with no check of the status
                // code.
                Application.bus.post(new BusEvent(Constants.BUS_EVENTS.AUTH_407, "", null));

                return null;
            }
        });
    }

    public static Context getContext() {
        return context;
    }

    public static OkHttpClient getOkHttpClient() {
        return Application.okHttpClient;
    }

    public static AuthenticationService getAuthenticationService() {
        return Application.authenticationService;
    }

    public static Bus getBus() {
        return Application.bus;
    }

    public static CookieManager getCookieManager() {
        return Application.cookieManager;
    }

    public static boolean hasNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // False when the device has no active network.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public static String getAndroidId() {
        return Application.androidId;
    }

    public static String getAppId() {
        return Application.appId;
    }

    public static String getAppVersionName() {
        return Application.appVersionName;
    }

    /**
     * "path" becomes "path?appId=A&version=V" and "path?x=1" becomes "path?x=1&appId=A&version=V".
     * The values are not URL-encoded.
     */
    public static String decorateUrlWithAppId(String url) {
        String separator = "?";
        if(url.contains("?")){
            separator = "&";
        }
        return url + separator + "appId=" + getAppId() + "&version=" + getAppVersionName();
    }

    /**
     * Without a network connection it shows a toast and schedules itself again after the
     * configured delay, and it repeats until a connection appears. new Handler() needs a Looper on
     * the calling thread, so this must be called from one such as the main thread.
     */
    public static void checkAuthStatus(final AuthenticationService.OnAuthResponseListener authResponseListener) {
        if (!hasNetworkConnection()) {
            Toast.makeText(getContext(), getContext().getResources().getText(R.string.error_no_network_connectivity), Toast.LENGTH_LONG).show();

            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkAuthStatus(authResponseListener);
                }
            }, getContext().getResources().getInteger(R.integer.launcher_auth_status_retry));
        } else {
            Application.getAuthenticationService().checkAuthState(authResponseListener);
        }
    }

    public static void onLogOut() {
        // Logging out resets the state held by LogoManager.
        LogoManager.INSTANCE.reset();
    }
}
