package com.netease.meetingstoneapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.netease.meetingstoneapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Official_website";
  public static final int VERSION_CODE = 34;
  public static final String VERSION_NAME = "1.56";
}
