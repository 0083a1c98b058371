package com.norlera.data.api;

import android.os.Handler;

import com.norlera.Application;
import com.norlera.R;
import com.norlera.data.api.model.AuthenticationResult;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Wraps the login, logout and session-check endpoints; the last outcome of login or
 * checkAuthState is kept in isAuthenticated, and logout clears it.
 */
public class AuthenticationService {
    private final OkHttpClient client = Application.getOkHttpClient();

    /**
     * Read directly by PushTokenService before it saves a token; written only on the main thread
     * from the callbacks below and by logout.
     */
    protected boolean isAuthenticated = false;
    protected String authenticationUrl;
    protected String checkAuthenticationUrl;

    public interface OnAuthResponseListener {
        void onAuthResponse(AuthenticationResult authenticationResult);
    }

    /**
     * Both endpoints get the app id added by Application.decorateUrlWithAppId, so they are fixed
     * once per instance.
     */
    public AuthenticationService() {
        authenticationUrl = Application.decorateUrlWithAppId("https://app.portal.example/");
        checkAuthenticationUrl = Application.decorateUrlWithAppId("https://app.portal.example/is-authenticated.php");
    }

    /**
     * Log a user in to the app
     *
     * @param email                email address for authentication
     * @param password             password for the email account
     * @param onAuthResponseListener authentication response listener
     */
    public void login(String email, String password, final OnAuthResponseListener onAuthResponseListener) {
        // The device id is sent with both login and logout so the server can tie the session to
        // this device.
        RequestBody requestBody = new FormEncodingBuilder()
                .add("action", "login")
                .add("source", "app")
                .add("email", email)
                .add("password", password)
                .add("device", Application.getAndroidId())
                .build();

        Request request = new Request.Builder()
                .url(authenticationUrl)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            // Callbacks arrive on an OkHttp worker thread; this handler moves the result onto the
            // main looper so listeners can touch the UI.
            Handler mainHandler = new Handler(Application.getContext().getMainLooper());

            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure is reported to the listener as a failed login.
                e.printStackTrace();
                mainHandler.post(new Runnable() {
                    public void run() {
                        isAuthenticated = false;
                        String message = Application.getContext().getResources().getString(R.string.error_no_network_connectivity);
                        onAuthResponseListener.onAuthResponse(new AuthenticationResult(false, message));
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // Response handler
                response.body().close();
                mainHandler.post(new Runnable() {
                    public void run() {
                        // Only the HTTP status decides success; the response body is never read.
                        isAuthenticated = response.isSuccessful();

                        // An empty message means success; a failed status gets the localized
                        // invalid-login text.
                        String message = "";
                        if (!response.isSuccessful()) {
                            message = Application.getContext()
                                    .getResources()
                                    .getString(R.string.error_invalid_login);
                        }
                        onAuthResponseListener.onAuthResponse(new AuthenticationResult(response.isSuccessful(), message));
                    }
                });
            }
        });
    }

    /**
     * Determine if the app is currently authenticated with the API
     *
     * @param onAuthResponseListener Authentication response listener
     */
    public void checkAuthState(final OnAuthResponseListener onAuthResponseListener) {
        // A plain GET; whether the user is still logged in depends on the cookies held by the
        // shared client.
        Request request = new Request.Builder()
                .url(checkAuthenticationUrl)
                .build();

        client.newCall(request).enqueue(new Callback() {
            Handler mainHandler = new Handler(Application.getContext().getMainLooper());

            @Override
            public void onFailure(Request request, IOException e) {
                // Error handler: a network failure counts as not authenticated
                e.printStackTrace();
                mainHandler.post(new Runnable() {
                    public void run() {
                        isAuthenticated = false;
                        String message = Application.getContext().getResources().getString(R.string.error_no_network_connectivity);
                        onAuthResponseListener.onAuthResponse(new AuthenticationResult(false, message));
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // Response handler
                response.body().close();
                mainHandler.post(new Runnable() {
                    public void run() {
                        // Any non-2xx status, including a server error, is treated as not
                        // authenticated.
                        isAuthenticated = response.isSuccessful();
                        onAuthResponseListener.onAuthResponse(new AuthenticationResult(response.isSuccessful(), ""));
                    }
                });
            }
        });
    }

    /**
     * Log a user out of the app
     */
    public void logout() {
        // Reset the cookie store
        Application.getCookieManager().getCookieStore().removeAll();
        isAuthenticated = false;

        // Cookies are cleared before the request is built, so the local session is dropped even if
        // this call fails.
        RequestBody requestBody = new FormEncodingBuilder()
                .add("action", "logout")
                .add("source", "app")
                .add("device", Application.getAndroidId())
                .build();

        Request request = new Request.Builder()
                .url(authenticationUrl)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            // The result is ignored; logout is fire-and-forget.
            @Override
            public void onResponse(final Response response) throws IOException {
                response.body().close();
            }
        });
    }
}
