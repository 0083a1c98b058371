/*
 * Supplies the home-screen logo. getCustomLogo first hands back any copy cached in app-private
 * storage, on the caller's thread. It then always downloads the logo from the server. A download
 * that decodes to a bitmap is written over the cache and delivered again, through a post to the
 * main thread via mainHandler. So one request can produce two callbacks: a cached onSuccess, then
 * a second onSuccess or an onFailure. reset removes the cached file, so the logo comes back only
 * after a later download decodes.
 */
package com.dorletra.surryhillselccc.data.storage;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.dorletra.surryhillselccc.Application;
import com.dorletra.surryhillselccc.Constants;
import com.dorletra.surryhillselccc.R;
import com.dorletra.surryhillselccc.data.http.ImageDownloadService;
import com.dorletra.surryhillselccc.util.Resources;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

public enum LogoManager {

    INSTANCE;

    public interface OnCustomLogoResult {
        void onSuccess(Drawable logoDrawable);

        void onFailure();
    }

    private final String LOG_TAG = "LogoManager";
    /**
     * Field initialisers run once, when INSTANCE is first touched. The URL is fixed from then on,
     * and Application.getContext() must already be usable at that point.
     */
    private final String LOGO_URL =
            Application.decorateUrlWithAppId(Constants.HTTP_BASE_URL + Constants.HTTP_CUSTOM_LOGO_PATH);
    /**
     * Download callbacks are posted through this handler so the listener always runs on the main
     * thread and may touch views.
     */
    final Handler mainHandler = new Handler(Application.getContext().getMainLooper());
    /**
     * Name of the cache file in the app's private files directory, shared by the save, load and
     * reset paths.
     */
    private final String CUSTOM_LOGO_NAME = "custom-logo";


    public void getCustomLogo(final OnCustomLogoResult onCustomLogoResult) {

        // Try get custom logo from storage
        Drawable logo = getCustomLogo();
        // The cached logo is delivered at once, but the method does not return here. The download
        // below still runs, so the listener may be called a second time.
        if (logo != null) {
            onCustomLogoResult.onSuccess(logo);
        }

        // Download custom logo from server
        ImageDownloadService.downloadImage(LOGO_URL, new ImageDownloadService.OnImageDownloadResponse() {
            @Override
            public void onResponse(final Response response, final byte[] bytes) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Drawable logoDrawable = Resources.INSTANCE.bytesToDrawable(bytes);

                        // Only replace logo if it was successfully downloaded
                        if (((BitmapDrawable) logoDrawable).getBitmap() != null) { // custom logo is good

                            // Save custom logo to disk
                            saveCustomLogo(bytes);
                            // The listener gets onSuccess even when saveCustomLogo returned false,
                            // because its result is not checked here.
                            onCustomLogoResult.onSuccess(Resources.INSTANCE.bytesToDrawable(bytes));
                        } else {
                            onCustomLogoResult.onFailure();
                        }
                    }
                });
            }

            @Override
            public void onFailure(final Request request, final IOException e) {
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
     * Context.deleteFile returns true only if the file existed and was removed.
     */
    public boolean reset() {
        return Application.getContext().deleteFile(CUSTOM_LOGO_NAME);
    }

    /**
     * MODE_PRIVATE replaces any earlier file of this name. The finally block closes the stream
     * even if the write throws, and any IOException turns into a false return.
     */
    private boolean saveCustomLogo(byte[] customLogoBytes) {

        boolean result = false;
        try {
            BufferedOutputStream outputStream = new BufferedOutputStream(
                    Application.getContext().openFileOutput(CUSTOM_LOGO_NAME, Context.MODE_PRIVATE));
            try {
                outputStream.write(customLogoBytes);
            } finally {
                outputStream.close();
            }

            result = true;
        } catch (IOException e) {

            result = false;
        }

        return result;
    }

    /**
     * A missing cache file makes openFileInput throw FileNotFoundException, an IOException. It
     * ends up as null, which getCustomLogo reads as "no cached logo".
     */
    private Drawable getCustomLogo() {

        Drawable logo = null;
        try {
            BufferedInputStream inputStream = new BufferedInputStream(
                    Application.getContext().openFileInput(CUSTOM_LOGO_NAME));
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
