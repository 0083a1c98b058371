/*
 * Wraps decoded bitmaps from a byte array or a stream as drawables tied to the application's
 * resources.
 */
package com.selrano.util;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.selrano.Application;

import java.io.BufferedInputStream;

public enum Resources {

    INSTANCE;

    public Drawable bytesToDrawable(byte[] bytes) {
        // decodeByteArray returns null when the bytes are not a decodable image.
        return new BitmapDrawable(Application.getContext().getResources(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    public Drawable streamToDrawable(BufferedInputStream bufferedInputStream) {
        return new BitmapDrawable(Application.getContext().getResources(), BitmapFactory.decodeStream(bufferedInputStream));
    }

}
