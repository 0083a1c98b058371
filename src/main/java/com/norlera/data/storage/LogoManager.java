/*
 * Supplies a custom logo image, keeping a copy in app-private storage and refreshing it from the
 * server. The public getCustomLogo reports any stored copy at once and then always starts a
 * download. The downloaded bytes are decoded on the main thread; when they form a bitmap they are
 * saved over the stored copy and reported again, so one request can produce two results. reset
 * removes the stored file, so the next request has nothing to report until the download returns.
 */
package com.norlera.data.storage;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.norlera.Application;
import com.norlera.R;
import com.norlera.data.http.ImageDownloadService;
import com.norlera.util.Resources;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

public enum LogoManager {
    INSTANCE;

    /**
     * Every download result is posted here, so the caller's callbacks run on the main thread and
     * may touch views.
     */
    final Handler mainHandler = new Handler(Application.getContext().getMainLooper());

    private final String LOG_TAG = "LogoManager";
    private final String LOGO_URL = Application.decorateUrlWithAppId("https://app.school-portal.example/get-logo.php");
    private final String CUSTOM_LOGO_NAME = "custom-logo";

    public interface OnCustomLogoResult
    {
        public void onSuccess(Drawable drawable);
        public void onFailure();
    }

    /**
     * The stored logo is reported synchronously on the calling thread, and the download result
     * follows later. When a stored copy exists and the download then fails, the caller sees
     * onSuccess followed by onFailure.
     */
    public void getCustomLogo(final OnCustomLogoResult onCustomLogoResult) {
        Drawable customLogo = getCustomLogo();
        if (customLogo != null) {
            onCustomLogoResult.onSuccess(customLogo);
        }

        ImageDownloadService.downloadImage(LOGO_URL, new ImageDownloadService.OnImageDownloadResponse() {
            @Override
            public void onResponse(Response response, final byte[] bytes) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Drawable drawable = Resources.INSTANCE.bytesToDrawable(bytes);
                        // Decoding tests whether the bytes are really an image before they replace
                        // the stored copy, so an unusable response leaves the previous logo in
                        // place.
                        if (((BitmapDrawable)drawable).getBitmap() != null) {
                            saveCustomLogo(bytes);
                            onCustomLogoResult.onSuccess(Resources.INSTANCE.bytesToDrawable(bytes));
                        }
                        else {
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

    /**
     * Returns false when there is no logo file to delete or it could not be removed.
     */
    public boolean reset() {
        return Application.getContext().deleteFile(CUSTOM_LOGO_NAME);
    }

    private boolean saveCustomLogo(byte[] bytes)
    {
        boolean result;
        try {
            // MODE_PRIVATE replaces any earlier logo file rather than appending to it.
            BufferedOutputStream out = new BufferedOutputStream(Application.getContext().openFileOutput(CUSTOM_LOGO_NAME, Context.MODE_PRIVATE));
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            result = true;
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    /**
     * When no logo has been saved yet, openFileInput throws FileNotFoundException, an IOException,
     * so this returns null.
     */
    private Drawable getCustomLogo() {
        Drawable drawable;
        try {
            BufferedInputStream input = new BufferedInputStream(Application.getContext().openFileInput(CUSTOM_LOGO_NAME));
            drawable = Resources.INSTANCE.streamToDrawable(input);
            input.close();
        }
        catch (IOException e) {
            drawable = null;
        }
        return drawable;
    }

    private Drawable getDefaultLogo() {
        return Application.getContext().getResources().getDrawable(R.drawable.dorletra_logo);
    }
}
