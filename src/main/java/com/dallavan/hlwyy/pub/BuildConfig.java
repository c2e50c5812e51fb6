package com.dallavan.hlwyy.pub;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    //baseUrl
    public static final String httpAppUrl = "https://hospital.example:9002";
    //wechatId
    public static final String wechatId = "YOUR_WECHAT_APP_ID";
    //buglyAppId
    public static final String buglyAppId = "YOUR_BUGLY_APP_ID";
    //applicationId
    public static final String APPLICATION_ID = "com.dallavan.ydhlwyy.pub";
    //buildType
    public static final String BUILD_TYPE = "debug";
    //flavor
    public static final String FLAVOR = "dallavan";
    //版本序号
    public static final int VERSION_CODE = 10;
    //版本名字
    public static final String VERSION_NAME = "1.0.9";
}
