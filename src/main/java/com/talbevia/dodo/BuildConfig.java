package com.talbevia.dodo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talbevia.dodo";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "flavor";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "";
}
