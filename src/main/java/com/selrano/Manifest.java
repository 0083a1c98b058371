/*
 * Holds one permission name, written relative with a leading dot.
 */
package com.selrano;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE=".permission.C2D_MESSAGE";
  }
}
