/*
 * Registers a push token with the portal by posting it to the token path over the shared OkHttp
 * client. It first checks AuthenticationService's in-memory flag and, when not signed in, calls
 * the listener at once on the caller's thread with no network call. Otherwise the result is posted
 * to the main looper before the listener sees it. A 2xx status counts as success with an empty
 * message; any other status or a network failure gives a failed APIResponse with a resource
 * message.
 */
package com.dorletra.surryhillselccc.data.api;

import android.os.Handler;

import com.dorletra.surryhillselccc.Application;
import com.dorletra.surryhillselccc.Constants;
import com.dorletra.surryhillselccc.R;
import com.dorletra.surryhillselccc.data.api.model.APIResponse;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class PushTokenService {

    protected String tokenUrl = Application.decorateUrlWithAppId(Constants.HTTP_BASE_URL + Constants.HTTP_TOKEN_PATH);
    private final OkHttpClient client;

    public PushTokenService() {
        this.client = Application.getOkHttpClient();
    }

    public void save(String token, final OnSaveResponseListener responseListener) {

        // Only the cached flag is consulted, so calling save before login or checkAuthState has
        // finished is refused even if the server session is still valid.
        if ( ! Application.getAuthenticationService().isAuthenticated) {
            String message = Application.getContext().getResources().getString(R.string.error_not_authenticated_push);
            responseListener.onSaveResponse(new APIResponse(false, message));
            return;
        }

        // Only the token is sent; which account it belongs to depends on the cookies the shared
        // client carries.
        RequestBody formBody = new FormEncodingBuilder()
                .add("token", token)
                .build();
        Request request = new Request.Builder()
                .url(tokenUrl)
                .post(formBody)
                .build();

        // A network failure is reported like a refused request, so the caller records it.
        client.newCall(request).enqueue(new Callback() {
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
                response.body().close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        String message = "";
                        // Any non-2xx status gets the generic API-error text, so the caller cannot
                        // tell a 401 from a 500.
                        if (!response.isSuccessful()) {
                            message = Application.getContext().getResources().getString(R.string.error_api_response);
                        }

                        responseListener.onSaveResponse(new APIResponse(response.isSuccessful(), message));
                    }
                });
            }
        });
    }

    /********
     * Listeners
     ********/
    public interface OnSaveResponseListener {
        public void onSaveResponse(APIResponse apiResponse);
    }
}
