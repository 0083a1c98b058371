/*
 * Registers a push token with the server, but only while AuthenticationService's shared flag says
 * the user is logged in. Otherwise the listener is answered at once, on the caller's thread, with
 * a not-authenticated message. When logged in, the token is posted as a form field and the outcome
 * is posted to the main thread as an APIResponse.
 */
package com.dorletra.kidzville.data.api;

import android.os.Handler;

import com.dorletra.kidzville.Application;
import com.dorletra.kidzville.R;
import com.dorletra.kidzville.data.api.model.APIResponse;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class PushTokenService {

	protected String tokenUrl = Application.decorateUrlWithAppId("https://app.childcare-portal.example/push/token-register-android.php");
	private final OkHttpClient client = Application.getOkHttpClient();


	public interface OnSaveResponseListener {
		void onSaveResponse(APIResponse response);
	}


	public void save(String token, final OnSaveResponseListener responseListener) {

		// The flag is read at call time, so a login still in flight counts as not authenticated.
		if(Application.getAuthenticationService().isAuthenticated == false) {
			String message = Application.getContext().getResources().getString(R.string.error_not_authenticated_push);
			responseListener.onSaveResponse(new APIResponse(false, message));
		}
		else {
			// The token is the only form field sent.
			RequestBody formBody = new FormEncodingBuilder().add("token", token).build();
			Request request = new Request.Builder().url(this.tokenUrl).post(formBody).build();

			client.newCall(request).enqueue(new Callback() {

				Handler mainHandler = new Handler(Application.getContext().getMainLooper());

				@Override
				public void onFailure(final Request request, final IOException e) {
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
					// Only the status matters, so the body is closed unread.
					response.body().close();
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							String message = "";
							// A non-2xx status gives the generic API error message; a network
							// failure gives the connectivity message instead.
							if(response.isSuccessful() == false) {
								message = Application.getContext().getResources().getString(R.string.error_api_response);
							}
							responseListener.onSaveResponse(new APIResponse(response.isSuccessful(), message));
						}
					});
				}
			});
		}
	}
}
