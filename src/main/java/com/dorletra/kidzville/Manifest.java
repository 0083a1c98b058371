/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.dorletra.kidzville;

public final class Manifest {
  public final static class permission {
    public static final String C2D_MESSAGE = ".permission.C2D_MESSAGE";
  }
}
