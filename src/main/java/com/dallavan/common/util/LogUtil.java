package com.dallavan.common.util;

import android.util.Log;

import com.dallavan.common.BuildConfig;

/**
 * 日志工具，只在DEBUG时输出
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            // String.valueOf: Log refuses a null message, and callers often pass e.getMessage().
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
