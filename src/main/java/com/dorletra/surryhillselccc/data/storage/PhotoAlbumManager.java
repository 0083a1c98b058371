/*
 * Saves a byte array as a named file in an album folder under the public Pictures directory and
 * asks the media scanner to index it. The outcome goes to a callback posted to the main thread.
 */
package com.dorletra.surryhillselccc.data.storage;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorletra.surryhillselccc.Application;
import com.dorletra.surryhillselccc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Process-wide singleton that saves images into albums under the device's public Pictures folder.
 */
public enum PhotoAlbumManager {

    INSTANCE;

    public interface OnSaveImageToAlbumResult {
        void onSuccess(String albumName, String imageName);

        void onFailure(String albumName, String imageName);
    }

    private final String LOG_TAG = "PhotoAlbumManager";

    /**
     * Writes the image as albumName/imageName, makes it known to the gallery, and reports on the
     * main thread.
     */
    public void saveImageToAlbum(byte[] bytes, final String albumName, final String imageName,
                                 final OnSaveImageToAlbumResult onSaveImageToAlbumResult) {

        Context context = Application.getContext();
        // The folder is created if it is missing. The file is written on the caller's thread; only
        // the callback moves to the main thread.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        boolean saved = false;

        if (!album.isDirectory() && !album.mkdirs()) {
            Log.e(LOG_TAG, context.getString(R.string.error_album_creation, albumName));
        } else {
            File image = new File(album, imageName);
            try {
                // An existing file with the same name is overwritten.
                FileOutputStream outputStream = new FileOutputStream(image);
                try {
                    outputStream.write(bytes);
                } finally {
                    outputStream.close();
                }
                // Set only after both the write and the close succeed, so a failure in either
                // reports onFailure.
                saved = true;
                MediaScannerConnection.scanFile(context, new String[]{image.getAbsolutePath()}, null, null);
            } catch (IOException e) {
                Log.e(LOG_TAG, "Image not saved: " + image, e);
            }
        }

        // Copied into a final local so the anonymous Runnable can read it.
        final boolean result = saved;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    onSaveImageToAlbumResult.onSuccess(albumName, imageName);
                } else {
                    onSaveImageToAlbumResult.onFailure(albumName, imageName);
                }
            }
        });
    }
}
