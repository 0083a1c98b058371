/*
 * Logs in, checks the session and logs out against one server over OkHttp, and keeps the shared
 * isAuthenticated flag in step with the outcome. login and checkAuthState queue requests that
 * return at once. Each later posts its outcome to the main thread, where the flag is set and the
 * listener receives an AuthenticationResult. A 2xx status counts as success, and a network failure
 * counts as failure with a connectivity message. logout clears cookies and the flag straight away
 * and sends its request without reporting back.
 */
package com.dorletra.kidzville.data.api;

import android.os.Handler;

import com.dorletra.kidzville.Application;
import com.dorletra.kidzville.R;
import com.dorletra.kidzville.data.api.model.AuthenticationResult;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class AuthenticationService {

	private final OkHttpClient client = Application.getOkHttpClient();
	/**
	 * Set only from the outcome of login or the session check, and cleared by logout; other
	 * services read it directly before calling the server.
	 */
	protected boolean isAuthenticated = false;
	/**
	 * Both login and logout post to this URL, told apart by the "action" form field.
	 */
	protected String authenticationUrl = Application.decorateUrlWithAppId("https://app.childcare-portal.example/");
	/**
	 * Queried with a plain GET that carries no form body.
	 */
	protected String checkAuthenticationUrl = Application.decorateUrlWithAppId("https://app.childcare-portal.example/is-authenticated.php");

	/**
	 * For each login or checkAuthState call, the listener is called once, on the main thread,
	 * because both callbacks post to a main-looper Handler.
	 */
	public interface OnAuthResponseListener {
		void onAuthResponse(AuthenticationResult result);
	}


	/**
	 * The email, password and Android device id go as form fields; the method returns before the
	 * server answers.
	 */
	public void login(String email, String password, final OnAuthResponseListener responseListener) {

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

		// On network failure the listener hears of a failed login.
		client.newCall(request).enqueue(new Callback() {

			// Bound to the main looper so the flag write and the listener call run on the UI
			// thread rather than OkHttp's worker thread.
			Handler mainHandler = new Handler(Application.getContext().getMainLooper());

			@Override
			public void onFailure(final Request request, final IOException e) {
				e.printStackTrace();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						AuthenticationService.this.isAuthenticated = false;
						String message = Application.getContext().getResources().getString(R.string.error_no_network_connectivity);
						responseListener.onAuthResponse(new AuthenticationResult(false, message));
					}
				});
			}

			@Override
			public void onResponse(final Response response) throws IOException {
				// Only the status code is used, so the body is closed unread to release the
				// connection.
				response.body().close();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Success means a 2xx status: a 401 gives false with the invalid-login
						// message, and a 200 gives true with an empty message.
						AuthenticationService.this.isAuthenticated = response.isSuccessful();
						String message = "";
						if (response.isSuccessful() == false) {
							message = Application.getContext().getResources().getString(R.string.error_invalid_login);
						}
						responseListener.onAuthResponse(new AuthenticationResult(response.isSuccessful(), message));
					}
				});
			}
		});
	}


	public void checkAuthState(final OnAuthResponseListener responseListener) {

		Request request = new Request.Builder().url(checkAuthenticationUrl).build();
		// Any 2xx answer counts as authenticated; the body is not read. A network failure counts
		// as not authenticated.
		client.newCall(request).enqueue(new Callback() {

			Handler mainHandler = new Handler(Application.getContext().getMainLooper());

			@Override
			public void onFailure(final Request request, final IOException e) {
				e.printStackTrace();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						AuthenticationService.this.isAuthenticated = false;
						String message = Application.getContext().getResources().getString(R.string.error_no_network_connectivity);
						responseListener.onAuthResponse(new AuthenticationResult(false, message));
					}
				});
			}

			@Override
			public void onResponse(final Response response) throws IOException {
				// As in login, the body is closed unread because only the status matters.
				response.body().close();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						AuthenticationService.this.isAuthenticated = response.isSuccessful();
						// Unlike login, a non-2xx status here gives an empty message rather than
						// an error text.
						responseListener.onAuthResponse(new AuthenticationResult(response.isSuccessful(), ""));
					}
				});
			}
		});
	}


	/**
	 * Resets isAuthenticated; the flag is set again only by the next login or session check.
	 */
	public void logout() {

		// Local cookies and the flag are cleared first, so the app treats the user as logged out
		// even if the request below never reaches the server.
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

		// Nothing is reported back: a failure is only printed, and the response body is closed
		// unread.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Request request, final IOException e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(final Response response) throws IOException {
				response.body().close();
			}
		});
	}
}
