package com.dorletra.surryhillselccc.util;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dorletra.surryhillselccc.Application;

import java.io.BufferedInputStream;

/**
 * Helper functions for working with drawables.
 */
public enum Resources {
    INSTANCE;

    /**
     * Create a drawable from a byte array of a resource.
     */
    @SuppressWarnings("deprecation")
    public Drawable bytesToDrawable(byte[] resource) {
        // Decoding runs over the whole array; undecodable bytes give a null bitmap inside the
        // drawable.
        return new BitmapDrawable(Application.getContext().getResources(), BitmapFactory.decodeByteArray(resource, 0, resource.length));
    }

    /**
     * Create a drawable from a binary stream of a resource.
     */
    @SuppressWarnings("deprecation")
    public Drawable streamToDrawable(BufferedInputStream resource) {
        // Reads from the stream's current position; the caller owns closing it.
        return new BitmapDrawable(Application.getContext().getResources(), BitmapFactory.decodeStream(resource));
    }
}
