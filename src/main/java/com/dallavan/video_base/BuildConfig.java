package com.dallavan.video_base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.dallavan.video_base";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Fields from build type: debug
  public static final String hcpAppId = "hlwyy_pub";
  public static final String hcpSecret = "video-gateway-secret";
  public static final String hcpSpId = "dallavan";
}
