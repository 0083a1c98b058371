package com.dorletra.kidzville;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.dorletra.kidzville";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 16100;
  public static final String VERSION_NAME = "1.6.1";
  // Fields from build type: release
  public static final String BUILD_TIME = "2018-05-23T03:04Z";
  public static final String GIT_SHA = "";
}
