/*
 * Sends this device's push token to the server as a form POST, but only when the shared
 * AuthenticationService last recorded a successful login or session check. The caller learns the
 * outcome through OnSaveResponseListener as an APIResponse with a success flag and a message. When
 * the app is not authenticated, no request is made and the listener runs at once on the caller's
 * thread. Otherwise the listener runs later on the main thread, after OkHttp's background callback
 * posts the result through a Handler.
 */
package com.norlera.data.api;

import android.os.Handler;

import com.norlera.Application;
import com.norlera.R;
import com.norlera.data.api.model.APIResponse;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class PushTokenService {
    private final OkHttpClient client = Application.getOkHttpClient();

    /**
     * Set once by the constructor from the decorated endpoint address and used for every save.
     */
    protected String tokenUrl;

    public interface OnSaveResponseListener {
        void onSaveResponse(APIResponse response);
    }

    public PushTokenService() {
        tokenUrl = Application.decorateUrlWithAppId("https://app.portal.example/push/token-register-android.php");
    }

    /**
     * Save this users push token to the server
     *
     * @param token                  push token
     * @param onSaveResponseListener Response handler
     */
    public void save(String token, final OnSaveResponseListener onSaveResponseListener) {
        // Check the authentication state of the app first
        if (!Application.getAuthenticationService().isAuthenticated) {
            // The check reads the cached flag without any network call, so it reflects only the
            // last login, checkAuthState or logout.
            String message = Application.getContext().getResources().getString(R.string.error_not_authenticated_push);
            onSaveResponseListener.onSaveResponse(new APIResponse(false, message));
        }
        else {
            // The body carries the token as its only form field; a null token is not checked here.
            RequestBody requestBody = new FormEncodingBuilder()
                    .add("token", token)
                    .build();

            Request request = new Request.Builder()
                    .url(tokenUrl)
                    .post(requestBody)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                // OkHttp runs these callbacks on a worker thread, so each listener call is posted
                // to the main looper.
                Handler mainHandler = new Handler(Application.getContext().getMainLooper());

                @Override
                public void onFailure(Request request, IOException e) {
                    // A network failure is reported to the listener as a failed save.
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        public void run() {
                            String message = Application.getContext().getResources().getString(R.string.error_no_network_connectivity);
                            onSaveResponseListener.onSaveResponse(new APIResponse(false, message));
                        }
                    });
                }

                @Override
                public void onResponse(final Response response) throws IOException {
                    // Response handler
                    response.body().close();
                    // The body is closed before posting because only the status is used; this
                    // releases the connection.
                    mainHandler.post(new Runnable() {
                        public void run() {
                            String message = "";
                            if (!response.isSuccessful()) {
                                // Success means an HTTP 2xx status; any other status, for example
                                // 401, sends this message with success false.
                                message = Application.getContext().getResources().getString(R.string.error_api_response);
                            }

                            onSaveResponseListener.onSaveResponse(new APIResponse(response.isSuccessful(), message));
                        }
                    });
                }
            });
        }
    }
}
