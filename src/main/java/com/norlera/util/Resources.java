/*
 * Turns encoded image data into drawables bound to the application's resources, from either a byte
 * array or a buffered stream.
 */
package com.norlera.util;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.norlera.Application;

import java.io.BufferedInputStream;

public enum Resources {
  INSTANCE;
  
  public Drawable bytesToDrawable(byte[] bytes) {
    // Decodes the whole array from offset zero. A null array throws when its length is read.
    return new BitmapDrawable(Application.getContext().getResources(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
  }
  
  public Drawable streamToDrawable(BufferedInputStream is) {
    return new BitmapDrawable(Application.getContext().getResources(), BitmapFactory.decodeStream(is));
  }
}
