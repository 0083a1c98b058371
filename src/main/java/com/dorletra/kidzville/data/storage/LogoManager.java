/*
 * Supplies the home-screen logo. A copy cached in app-private storage under one file name is
 * delivered first. A fresh image is then fetched from a fixed URL, checked by decoding it into a
 * bitmap, saved over the cached copy and delivered again. Results reach the caller through a
 * two-method callback, and network results are re-posted to the main thread through mainHandler so
 * callers can update views. reset deletes the cached file, so a later call has only the download
 * to deliver.
 */
package com.dorletra.kidzville.data.storage;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.dorletra.kidzville.Application;
import com.dorletra.kidzville.R;
import com.dorletra.kidzville.data.http.ImageDownloadService;
import com.dorletra.kidzville.util.Resources;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * A single-constant enum, so the handler and fields are built once, when INSTANCE is first used;
 * that requires the application context to exist already.
 */
public enum LogoManager {
    INSTANCE;
    /**
     * Posting through this handler runs the callback on the main thread, whichever thread the
     * download service calls back on.
     */
    final Handler mainHandler = new Handler(Application.getContext().getMainLooper());
    private final String LOG_TAG = "LogoManager";
    private final String LOGO_URL = Application.decorateUrlWithAppId("https://app.childcare-portal.example/get-logo.php");
    private final String CUSTOM_LOGO_NAME = "custom-logo";

    public interface OnCustomLogoResult {
        void onSuccess(Drawable logo);
        void onFailure();
    }

    public void getCustomLogo(final OnCustomLogoResult onCustomLogoResult) {
        Drawable logo = getCustomLogo();

        // There is no return here, so with a cached logo onSuccess can fire twice: once now,
        // synchronously, and once after a successful download.
        if (logo != null) {
            onCustomLogoResult.onSuccess(logo);
        }

        ImageDownloadService.downloadImage(LOGO_URL, new ImageDownloadService.OnImageDownloadResponse() {
            @Override
            public void onResponse(Response response, final byte[] bytes) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Drawable drawable = Resources.INSTANCE.bytesToDrawable(bytes);

                        // A decode that yields no bitmap counts as failure, and the cached file is
                        // left as it was.
                        if (((BitmapDrawable)drawable).getBitmap() != null) {
                            // The bytes are saved before the callback runs, and a failed save is
                            // ignored here.
                            saveCustomLogo(bytes);
                            onCustomLogoResult.onSuccess(Resources.INSTANCE.bytesToDrawable(bytes));
                        } else {
                            onCustomLogoResult.onFailure();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCustomLogoResult.onFailure();
                    }
                });
            }
        });
    }

    public boolean reset() {
        // Returns false when there was no cached file to delete.
        return Application.getContext().deleteFile(CUSTOM_LOGO_NAME);
    }

    /**
     * Returns true only when both the write and the close finished without an IOException.
     */
    private boolean saveCustomLogo(byte[] bytes) {
        boolean success = false;

        try {
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(Application.getContext().openFileOutput(CUSTOM_LOGO_NAME, Context.MODE_PRIVATE));
            try {
                bufferedOutputStream.write(bytes);
            } finally {
                // The stream is closed in finally so the file is released even when write throws;
                // close also flushes the buffer, so an error there also counts as failure.
                bufferedOutputStream.close();
            }
            success = true;
        } catch (IOException e) {
        }

        return success;
    }

    /**
     * Returns null when the file does not exist (openFileInput throws FileNotFoundException, an
     * IOException) or when reading fails; the caller treats null as having no cached logo.
     */
    private Drawable getCustomLogo() {
        Drawable logo = null;

        try {
            BufferedInputStream inputStream = new BufferedInputStream(Application.getContext().openFileInput(CUSTOM_LOGO_NAME));
            logo = Resources.INSTANCE.streamToDrawable(inputStream);
            inputStream.close();
        } catch (IOException e) {
            logo = null;
        }

        return logo;
    }

    private Drawable getDefaultLogo() {
        return Application.getContext().getResources().getDrawable(R.drawable.dorletra_logo);
    }
}
