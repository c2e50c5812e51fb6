/*
 * Takes an Activity and applies the inherited window-level call for dark status bar text.
 */
package com.dallavan.checkcommon.utils;

import android.app.Activity;

/**
 * 状态栏字体颜色
 */
public class StatusBarUtil extends com.dallavan.baselib.util.StatusBarUtil {

    /**
     * 状态栏字体设为深色
     */
    public static void setDarkMode(Activity activity) {
        setStatusBarLightMode(activity.getWindow());
    }
}
