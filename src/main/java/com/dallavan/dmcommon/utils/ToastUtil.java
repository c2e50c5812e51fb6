/*
 * Shows short or long Android toasts, either with a given Context or with an Application stored
 * once by init. The Context-free overloads silently do nothing until init has been called.
 */
package com.dallavan.dmcommon.utils;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

/**
 * toast
 */

public class ToastUtil {
    private ToastUtil() {
    }

    /**
     * Set by init and shared by every caller; while it is null, the Context-free calls are
     * dropped.
     */
    private static Application app;

    public static void init(Application app) {
        ToastUtil.app = app;
    }

    public static void showShort(String msg) {
        if (app == null)
            return;
        showShort(app, msg);
    }

    public static void showLength(String msg) {
        if (app == null)
            return;
        showLength(app, msg);
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLength(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
