/*
 * Registers a push token with the server for the signed-in user and reports the outcome through a
 * listener. save first reads the isAuthenticated flag that AuthenticationService sets from its
 * login, check and logout results. If that flag is false, the listener gets a failed APIResponse
 * at once and no request is sent. Otherwise the token is posted as a form and the result arrives
 * asynchronously, with only the HTTP status deciding success.
 */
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
import com.selrano.data.api.model.APIResponse;

import java.io.IOException;

/**
 * PushToken Service
 * Requires the user to be authenticated
 */
public class PushTokenService {

    // URL Endpoint (decorated with app ID)
    protected String tokenUrl = Application.decorateUrlWithAppId("https://app.portal.example/push/token-register-android.php");

    // OK HTTP Client
    private final OkHttpClient client = Application.getOkHttpClient();

    // This is the consumer of this service
    public interface OnSaveResponseListener {
        /**
         * Called with success true and an empty message on a 2xx status, otherwise with success
         * false and a message from string resources.
         */
        void onSaveResponse(APIResponse response);
    }

    public void save (final String pushToken, final OnSaveResponseListener responseListener) {

        // Trying to save push token when unauthenticated
        if (!Application.getAuthenticationService().isAuthenticated) {
            // This path calls the listener synchronously on the caller's thread, unlike the
            // network paths, which deliver on the main thread.
            String message = Application.getContext().getResources().getString(R.string.error_not_authenticated_push);
            responseListener.onSaveResponse(new APIResponse(false, message));
            return;
        }

        RequestBody formBody = new FormEncodingBuilder()
                .add("token", pushToken)
                .build();

        Request request = new Request.Builder()
                .url(tokenUrl)
                .post(formBody)
                .build();

        // A network failure is reported to the listener as a failed save.
        client.newCall(request).enqueue(new Callback() {

            // Built with the callback object inside save and tied to the main looper, so posts
            // made from OkHttp's background thread run on the UI thread.
            Handler mainHandler = new Handler(Application.getContext().getMainLooper());

            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String message = Application.getContext().getResources().getString(R.string.error_no_network_connectivity);
                        responseListener.onSaveResponse(new APIResponse(false, message));
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // The body is closed unread to release the connection; success depends on the
                // status code alone, so the content of the server's reply is ignored.
                response.body().close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String message = "";
                        if (!response.isSuccessful()) {
                            message = Application.getContext().getResources().getString(R.string.error_api_response);
                        }
                        responseListener.onSaveResponse(new APIResponse(response.isSuccessful(), message));
                    }
                });
            }
        });
    }
}
