/*
 * Turns encoded image data, given as a byte array or a stream, into a BitmapDrawable tied to the
 * application's resources.
 */
package com.dorletra.kidzville.util;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dorletra.kidzville.Application;

import java.io.BufferedInputStream;

public enum Resources {
    INSTANCE;

    public Drawable bytesToDrawable(byte[] imageAsBytes) {
        // decodeByteArray returns null when the bytes are not a decodable image.
        return new BitmapDrawable(
            Application.getContext().getResources(),
            BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length)
        );
    }

    /**
     * The stream is read but not closed here, so the caller still owns it.
     */
    public Drawable streamToDrawable(BufferedInputStream input) {
        return new BitmapDrawable(
            Application.getContext().getResources(),
            BitmapFactory.decodeStream(input)
        );
    }
}
