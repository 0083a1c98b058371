package com.selrano.data.api;

import android.os.Handler;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.selrano.Application;
import com.selrano.R;
import com.selrano.data.api.model.AuthenticationResult;

import java.io.IOException;

/**
 * Client for the login, session check and logout endpoints; the authenticated flag it keeps is
 * read by PushTokenService before saving a push token.
 */
public class AuthenticationService {


    // This is the consumer of this service
    public interface OnAuthResponseListener {
        void onAuthResponse(AuthenticationResult result);
    }

    // Flag to hold the current state of authentication to the API
    protected boolean isAuthenticated = false;

    // URL endpoints (decorated with app ID)
    protected String authenticationUrl = Application.decorateUrlWithAppId("https://app.portal.example/");
    protected String checkAuthenticationUrl = Application.decorateUrlWithAppId("https://app.portal.example/is-authenticated.php");

    // OK HTTP client
    private final OkHttpClient client = Application.getOkHttpClient();

    /**
     * Posts the credentials as a form; the listener is called on the main thread when a response
     * arrives, and with a failed result on a network failure.
     */
    public void login (String email, String password, final OnAuthResponseListener responseListener) {

        RequestBody formBody = new FormEncodingBuilder()
                .add("action", "login")
                .add("source", "app")
                .add("email", email)
                .add("password", password)
                .add("device", Application.getAndroidId())
                .build();

        Request request = new Request.Builder()
                .url(authenticationUrl)
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {

            // Callbacks arrive on an OkHttp worker thread, so results are posted to the main
            // looper before touching the flag or the listener.
            Handler mainHandler = new Handler(Application.getContext().getMainLooper());

            @Override
            public void onFailure(final Request request, IOException e) {
                e.printStackTrace();
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        isAuthenticated = false;
                        String message = Application.getContext().getResources().getString(R.string.error_no_network_connectivity);
                        responseListener.onAuthResponse(new AuthenticationResult(false, message));
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                response.body().close();
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Any non-2xx status counts as a failed login and clears the flag, even if
                        // it was set earlier.
                        isAuthenticated = response.isSuccessful();
                        String message = "";
                        if (!response.isSuccessful()) {
                            message = Application.getContext().getResources().getString(R.string.error_invalid_login);
                        }
                        responseListener.onAuthResponse(new AuthenticationResult(response.isSuccessful(), message));
                    }
                });
            }
        });
    }

    /**
     * Asks the server whether the current cookies still hold a session; a 2xx status means
     * authenticated and the message is empty. A network failure counts as not authenticated.
     */
    public void checkAuthState (final OnAuthResponseListener responseListener) {

        Request request = new Request.Builder()
                .url(checkAuthenticationUrl)
                .build();

        client.newCall(request).enqueue(new Callback() {

            Handler mainHandler = new Handler(Application.getContext().getMainLooper());

            @Override
            public void onFailure(final Request request, IOException e) {
                e.printStackTrace();
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        isAuthenticated = false;
                        String message = Application.getContext().getResources().getString(R.string.error_no_network_connectivity);
                        responseListener.onAuthResponse(new AuthenticationResult(false, message));
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                response.body().close();
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        isAuthenticated = response.isSuccessful();
                        responseListener.onAuthResponse(new AuthenticationResult(response.isSuccessful(), ""));
                    }
                });
            }
        });
    }

    /**
     * Cookies are cleared before the request is sent, so the logout call carries no session
     * cookie. The isAuthenticated flag is reset here too.
     */
    public void logout () {

        // Clear stored cookies before telling the server
        Application.getCookieManager().getCookieStore().removeAll();
        isAuthenticated = false;

        RequestBody formBody = new FormEncodingBuilder()
                .add("action", "logout")
                .add("source", "app")
                .add("device", Application.getAndroidId())
                .build();

        Request request = new Request.Builder()
                .url(authenticationUrl)
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure (final Request request, final IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse (final Response response) throws IOException {
                // Currently not calling back so we don't care about this
                response.body().close();
            }
        });
    }
}
