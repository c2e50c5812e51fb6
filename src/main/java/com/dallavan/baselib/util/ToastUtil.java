/*
 * Shows toasts from any thread with the global context. On the main thread they show at once, and
 * from other threads they are posted to a handler on the main looper.
 */
package com.dallavan.baselib.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 吐司
 */
public class ToastUtil {
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        // 空文字不弹
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Toast needs a looper thread, so calls off the main thread are posted instead of run
        // inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ContextUtil.getContext(), msg, duration).show();
        } else {
            sHandler.post(() -> Toast.makeText(ContextUtil.getContext(), msg, duration).show());
        }
    }
}
