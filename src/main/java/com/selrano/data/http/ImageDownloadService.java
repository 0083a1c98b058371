/*
 * Fetches a URL's bytes asynchronously and hands the result to a callback on the main thread.
 * downloadImage reads the whole body on OkHttp's background thread, then posts exactly one of the
 * two OnImageDownloadResponse methods to the main looper, so callers may touch views directly in
 * either.
 */
package com.selrano.data.http;

import android.os.Handler;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.selrano.Application;

import java.io.IOException;

public class ImageDownloadService {

    private static String LOG_TAG = "ImageDownloadService";

    public static void downloadImage (final String url, final OnImageDownloadResponse onImageDownloadResponse) {

        final Handler mainHandler = new Handler(Application.getContext().getMainLooper());

        final OkHttpClient client = Application.getOkHttpClient();
        final Request request = new Request.Builder().url(url).build();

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
            public void onResponse(final Response response) throws IOException {

                byte[] rawData = null;
                IOException exception = null;
                try {
                    // Reading happens here, off the main thread, because it blocks until the whole
                    // body has downloaded; a read error is kept and passed on rather than thrown.
                    rawData = response.body().bytes();
                } catch (IOException e) {
                    exception = e;
                    e.printStackTrace();
                }

                // Copied into final locals because the anonymous Runnable can only capture final
                // variables.
                final byte[] finalRawData = rawData;
                final IOException finalException = exception;

                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        // An error status, null and zero-length data go to onFailure, so
                        // onResponse always gets at least one byte of a successful response.
                        if (response.isSuccessful() && finalRawData != null && finalRawData.length > 0) {
                            onImageDownloadResponse.onResponse(response, finalRawData);
                        } else {
                            // The exception is null here when the status was an error or the body
                            // was empty but read without error, so implementations of onFailure
                            // must allow a null IOException.
                            onImageDownloadResponse.onFailure(request, finalException);
                        }
                    }
                });
            }
        });
    }

    public interface OnImageDownloadResponse {
        void onFailure(Request request, IOException e);
        void onResponse(Response response, byte[] rawData);
    }

}
