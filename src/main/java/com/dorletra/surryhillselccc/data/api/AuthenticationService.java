/*
 * Talks to the portal's authentication endpoints over the shared OkHttp client and keeps a boolean
 * of whether the app counts itself signed in. login posts credentials and checkAuthState sends a
 * GET whose status decides the state. Both hop from the OkHttp worker thread to the main looper
 * before writing isAuthenticated and calling the listener, so listener code may touch the UI.
 * logout clears the cookie store and the flag at once, then tells the server without reporting
 * back. A network failure in login or checkAuthState always leaves the flag false.
 */
package com.dorletra.surryhillselccc.data.api;

import android.os.Handler;

import com.dorletra.surryhillselccc.Application;
import com.dorletra.surryhillselccc.Constants;
import com.dorletra.surryhillselccc.R;
import com.dorletra.surryhillselccc.data.api.model.AuthenticationResult;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Authentication Service: Wraps Auth API and provides a state representation of authentication
 */
public class AuthenticationService {

    /**
     * Built once per instance as the fields initialise; login and logout post to the base URL,
     * while checkAuthState GETs the separate is-authenticated path, both passed through
     * Application.decorateUrlWithAppId.
     */
    protected String authenticationUrl = Application.decorateUrlWithAppId(Constants.HTTP_BASE_URL);
    protected String checkAuthenticationUrl = Application.decorateUrlWithAppId(Constants.HTTP_BASE_URL + Constants.HTTP_IS_AUTHENTICATED_PATH);
    /**
     * Only set from the main thread by the login and check callbacks and by logout;
     * PushTokenService.save reads it to decide whether to register a token.
     */
    protected boolean isAuthenticated = false;

    private final OkHttpClient client;

    public AuthenticationService() {
        this.client = Application.getOkHttpClient();
    }

    /**
     * Posts the credentials as a form; the listener is called on the main thread when an HTTP
     * response arrives, and with a failed result on a network failure.
     */
    public void login(String email, String password, final OnAuthResponseListener responseListener) {
        RequestBody formBody = new FormEncodingBuilder()
                .add("action", "login")
                .add("source", "app")
                .add("email", email)
                .add("password", password)
                .add("device", Application.getAndroidId())
                .build();
        final Request request = new Request.Builder()
                .url(authenticationUrl)
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            // Instance initialiser of the anonymous callback, so the Handler is created at enqueue
            // time on the caller's thread, yet it is bound to the main looper wherever the caller
            // runs.
            Handler mainHandler = new Handler(Application.getContext().getMainLooper());
            @Override
            public void onFailure(Request request, IOException e) {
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
                // Only the status code is used, so the body is closed at once to release the
                // connection; the status stays readable inside the posted Runnable.
                response.body().close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isSuccessful means a 2xx status, so a 401 or 500 both count as a failed
                        // login and get the invalid-login message, not the network one.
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
     * A plain GET whose HTTP status decides the authenticated state, so it depends on the cookies
     * the shared client sends; a network failure counts as not authenticated.
     */
    public void checkAuthState(final OnAuthResponseListener responseListener) {
        final Request request = new Request.Builder()
                .url(checkAuthenticationUrl)
                .build();

        client.newCall(request).enqueue(new Callback() {
            Handler mainHandler = new Handler(Application.getContext().getMainLooper());
            @Override
            public void onFailure(Request request, IOException e) {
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
                // As in login, the body is discarded and only the status matters; the message is
                // always empty here, even on a non-2xx status.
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
     * Local state is cleared first and synchronously, so the app treats the user as logged out
     * even if the POST below fails or never arrives.
     */
    public void logout() {
        // Kill off any associated cookies that may be persisting
        Application.getCookieManager().getCookieStore().removeAll();
        isAuthenticated = false;

        // The same action, source and device fields as login, with no credentials.
        RequestBody formBody = new FormEncodingBuilder()
                .add("action", "logout")
                .add("source", "app")
                .add("device", Application.getAndroidId())
                .build();
        final Request request = new Request.Builder()
                .url(authenticationUrl)
                .post(formBody)
                .build();

        // The outcome is never reported: a failure is only printed and a response body is closed
        // to free the connection.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // no response needed
                response.body().close();
            }
        });
    }


    /********
     * Listeners
     ********/
    public interface OnAuthResponseListener {
        /**
         * Called once per login or checkAuthState call, always on the main thread.
         */
        public void onAuthResponse(AuthenticationResult result);
    }
}
