package com.dallavan.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.dallavan.common";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Fields from build type: debug
  public static final String appPackageName = "com.dallavan.ydhlwyy.pub";
  public static final String httpUrl = "https://oa.hospital.example:9002";
  public static final String payChannel = "2";
  public static final String storePath = "/dallavan/ydhlwyy_pub/";
}
