package com.norlera;

// Fields from build type: release
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norlera";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 14100;
  public static final String VERSION_NAME = "1.4.1";
  public static final String BUILD_TIME = "2016-05-16T22:53Z";
  public static final String GIT_SHA = "390e849";
}
