/*
 * Holds one permission name constant, the C2D_MESSAGE permission string.
 */
package com.norlera;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = ".permission.C2D_MESSAGE";
  }
}
