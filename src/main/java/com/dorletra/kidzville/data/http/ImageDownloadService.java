/*
 * Downloads a URL's bytes with the shared OkHttp client and reports the outcome on the main thread
 * through a two-method callback. The body is read fully on the network thread. The main-thread
 * step then calls onResponse for a 2xx status with a non-empty body, and onFailure in all other
 * cases.
 */
package com.dorletra.kidzville.data.http;

import android.os.Handler;

import com.dorletra.kidzville.Application;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class ImageDownloadService {

	private static String LOG_TAG = "ImageDownloadService";


	/**
	 * Exactly one of these two methods is called for each download, always on the main thread.
	 */
	public interface OnImageDownloadResponse {
		void onFailure(Request request, IOException e);
		void onResponse(Response response, byte[] bytes);
	}


	public static void downloadImage(String url, final OnImageDownloadResponse onImageDownloadResponse) {

		final Handler mainHandler = new Handler(Application.getContext().getMainLooper());
		final OkHttpClient client = Application.getOkHttpClient();

		Request request = new Request.Builder().url(url).build();
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(final Request request, final IOException e) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onImageDownloadResponse.onFailure(request, e);
					}
				});
			}

			@Override
			public void onResponse(final Response response)
					throws IOException {

				byte[] bytes = null;
				IOException ioException = null;
				try {
					// bytes() loads the whole body into memory; a read error is kept so it can be
					// passed to onFailure later.
					bytes = response.body().bytes();

				} catch (IOException e) {
					ioException = e;
					e.printStackTrace();
				}

				// The values are copied into final locals because the anonymous Runnable can only
				// capture final variables.
				final byte[] finalBytes = bytes;
				final IOException finalIoException = ioException;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// An error status or an empty body counts as failure; then the exception
						// passed on may be null.
						if(response.isSuccessful() && finalBytes != null && finalBytes.length > 0) {
							onImageDownloadResponse.onResponse(response, finalBytes);
						}
						else {
							onImageDownloadResponse.onFailure(request, finalIoException);
						}
					}
				});
			}
		});
	}
}
