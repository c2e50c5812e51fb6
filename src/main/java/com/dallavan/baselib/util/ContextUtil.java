/*
 * Keeps the Application in a static field. getContext returns null until init has run, so the
 * utils that read it need init first.
 */
package com.dallavan.baselib.util;

import android.app.Application;
import android.content.Context;

/**
 * 全局上下文，Application 启动时 init
 */
public class ContextUtil {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Context getContext() {
        return sApplication;
    }
}
