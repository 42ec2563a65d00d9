package com.ralrevo.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tornerex.zhaohua_sd";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "appfactory";
  public static final int VERSION_CODE = 3700;
  public static final String VERSION_NAME = "3.0.24";
public static final Boolean IsRelease = true;



}
