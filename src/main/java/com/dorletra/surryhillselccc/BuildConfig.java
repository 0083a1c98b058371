package com.dorletra.surryhillselccc;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dorletra.surryhillselc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 15000;
  public static final String VERSION_NAME = "1.5.0";
  public static final String BUILD_TIME = "2016-10-26T05:58Z";
  public static final String GIT_SHA = "";
}
