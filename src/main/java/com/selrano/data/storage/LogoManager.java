/*
 * Keeps one downloaded logo image in app-private storage and hands it to callers. getCustomLogo
 * first reports any stored copy right away on the caller's thread. It then always downloads the
 * logo and posts the outcome to the main thread through mainHandler. A decodable image overwrites
 * the stored file and is reported again, so one request can reach onSuccess twice, or onSuccess
 * and then onFailure. reset deletes the stored file, so the next request reports only the download
 * result.
 */
package com.selrano.data.storage;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.selrano.Application;
import com.selrano.R;
import com.selrano.data.http.ImageDownloadService;
import com.selrano.util.Resources;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

public enum LogoManager {

    INSTANCE;

    final Handler mainHandler = new Handler(Application.getContext().getMainLooper());

    private final String LOG_TAG = LogoManager.class.getSimpleName();
    private final String LOGO_URL = Application.decorateUrlWithAppId("https://app.portal.example/get-logo.php");
    /**
     * File name inside the app's private files directory; saving, loading and reset all use this
     * one name.
     */
    private final String CUSTOM_LOGO_NAME = "custom-logo";

    public interface OnCustomLogoResult {
        void onSuccess(Drawable logo);
        void onFailure();
    }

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
                        Drawable logo = Resources.INSTANCE.bytesToDrawable(bytes);

                        // Only bytes that decode to a bitmap are saved, so a response that is not
                        // an image never replaces a stored logo.
                        if (((BitmapDrawable) logo).getBitmap() != null) {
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
        // Context.deleteFile returns false when no stored logo existed.
        return Application.getContext().deleteFile(CUSTOM_LOGO_NAME);
    }

    private boolean saveCustomLogo(byte[] bytes) {
        boolean result = false;

        try {
            Context context = Application.getContext();
            // MODE_PRIVATE replaces any earlier file, and the finally closes the stream even when
            // write throws; any IOException leaves result false.
            BufferedOutputStream bos = new BufferedOutputStream(context.openFileOutput(CUSTOM_LOGO_NAME, Context.MODE_PRIVATE));
            try {
                bos.write(bytes);
            } finally {
                bos.close();
            }
            result = true;
        } catch (IOException e) {}

        return result;
    }

    private Drawable getCustomLogo() {
        Drawable logo = null;

        try {
            Context context = Application.getContext();
            // With no saved file, openFileInput throws FileNotFoundException, which is an
            // IOException, so this returns null and the caller skips the early onSuccess.
            BufferedInputStream bis = new BufferedInputStream(context.openFileInput(CUSTOM_LOGO_NAME));
            logo = Resources.INSTANCE.streamToDrawable(bis);
            bis.close();
        } catch (IOException e) {}

        return logo;
    }

    private Drawable getDefaultLogo() {
        return Application.getContext().getResources().getDrawable(R.drawable.dorletra_logo);
    }
}
