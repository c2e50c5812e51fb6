/*
 * Holds the Application passed to init and shows short or long toasts with it; the overloads
 * without a context silently do nothing until init has run.
 */
package com.dallavan.checkcommon.utils;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Application app;
    private ToastUtil(){}
    public static void init(Application app){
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

    /**
     * These overloads skip the null check, so any Context may be passed directly, even before
     * init.
     */
    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLength(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
