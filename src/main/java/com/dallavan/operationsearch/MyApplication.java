/*
 * A static holder for the host's Application: getInstance returns null until setInstance runs, and
 * each later call replaces the stored value.
 */
package com.dallavan.operationsearch;

import android.app.Application;

/**
 * 模块持有宿主的Application（OpSearchConfig.init时设置）
 */
public class MyApplication {
    private static Application sInstance;

    public static void setInstance(Application application) {
        sInstance = application;
    }

    public static Application getInstance() {
        return sInstance;
    }
}
