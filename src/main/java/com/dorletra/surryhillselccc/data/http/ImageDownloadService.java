/*
 * Fetches an image over the shared OkHttp client and hands the outcome to a listener on the main
 * thread. The whole body is read on the OkHttp worker thread, so the main thread only receives a
 * finished byte array. Each download yields exactly one listener call: onResponse for a 2xx status
 * with a non-empty body, onFailure for everything else.
 */
package com.dorletra.surryhillselccc.data.http;

import android.os.Handler;

import com.dorletra.surryhillselccc.Application;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Image Download Service: Function for downloading images
 */
public class ImageDownloadService {
    private static String LOG_TAG = "ImageDownloadService";

    /********
     * Listeners
     ********/
    public interface OnImageDownloadResponse {
        public void onFailure(Request request, IOException e);
        public void onResponse(Response response, byte[] bytes);
    }
    public static void downloadImage(String imageUrl, final OnImageDownloadResponse onImageDownloadResponse) {
        // Bound to the main looper, so downloadImage may be called from any thread and still
        // deliver its result on the UI thread.
        final Handler mainHandler = new Handler(Application.getContext().getMainLooper());
        OkHttpClient client = Application.getOkHttpClient();
        final Request request = new Request.Builder()
                .url(imageUrl)
                .build();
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
                byte[] tempBytes = null;
                IOException tempException = null;
                // The body is read here, off the main thread; a read error is kept so it can be
                // passed to onFailure after the hop.
                try {
                    tempBytes = response.body().bytes();
                } catch (IOException e) {
                    tempException = e;
                    e.printStackTrace();
                }
                // Copied into final locals because the anonymous Runnable below can only capture
                // final variables.
                final byte[] responseBytes = tempBytes;
                final IOException ex = tempException;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An error status or an empty body counts as a failure; ex is then null
                        // if the read itself succeeded, so listeners must allow a null exception.
                        if (response.isSuccessful() && responseBytes != null && responseBytes.length > 0) {
                            onImageDownloadResponse.onResponse(response, responseBytes);
                        } else {
                            onImageDownloadResponse.onFailure(request, ex);
                        }
                    }
                });
            }
        });
    }
}
