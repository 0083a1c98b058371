/*
 * Downloads an image with the shared OkHttp client and hands the raw bytes, or a failure, to the
 * caller's callback, always on the main thread. The whole body is read on OkHttp's worker thread
 * first, then the outcome is posted through a Handler. Success needs a 2xx status and a non-empty
 * body; anything else goes to onFailure.
 */
package com.norlera.data.http;

import android.os.Handler;

import com.norlera.Application;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class ImageDownloadService {
    private static String LOG_TAG = "ImageDownloadService";

    public interface OnImageDownloadResponse {
        /**
         * The response body has already been read, so only its status and headers are still usable
         * here.
         */
        void onResponse(Response response, byte[] rawImageBytes);

        /**
         * The exception is null when the failure was an error status or an empty body rather than
         * a thrown error.
         */
        void onFailure(Request request, IOException e);
    }

    public static void downloadImage(String imageUrl, final OnImageDownloadResponse onImageDownloadResponse) {
        // Set up the handler
        final Handler mainHandler = new Handler(Application.getContext().getMainLooper());

        // Generate the request
        OkHttpClient client = Application.getOkHttpClient();
        Request request = new Request.Builder()
                .url(imageUrl)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                // Network failures are passed on unchanged, but only after moving to the main
                // thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onImageDownloadResponse.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // Read the response bytes and surface them
                byte[] encodedImage = null;
                IOException exception = null;

                try {
                    // Reads the whole body into memory and closes it; a read error is kept and
                    // reported below.
                    encodedImage = response.body().bytes();
                }
                catch (IOException e) {
                    exception = e;
                    e.printStackTrace();
                }

                // Copied into final locals so the Runnable can capture them.
                final byte[] finalEncodedImage = encodedImage;
                final IOException finalException = exception;

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An error status or an empty body counts as a failure; then the
                        // exception may be null even though nothing was thrown.
                        if (response.isSuccessful() && finalEncodedImage != null && finalEncodedImage.length > 0) {
                            onImageDownloadResponse.onResponse(response, finalEncodedImage);
                        } else {
                            // For example, a 404 whose body is an error page lands here with a
                            // null exception.
                            onImageDownloadResponse.onFailure(request, finalException);
                        }
                    }
                });
            }
        });
    }
}
