package com.allanix.asgqdazqwka7;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.allanix.asgqdazqwka7";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 3166;
  public static final String VERSION_NAME = "3.1.66";
}
