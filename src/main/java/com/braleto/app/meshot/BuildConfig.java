package com.braleto.app.meshot;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.braleto.app.meshot";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vellefen";
  public static final int VERSION_CODE = 109;
  public static final String VERSION_NAME = "1.09";
}
