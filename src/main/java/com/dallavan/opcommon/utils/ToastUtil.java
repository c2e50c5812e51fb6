/*
 * Adds showLength as an alias that forwards to the inherited showLong.
 */
package com.dallavan.opcommon.utils;

/**
 * 提示：showLength为长时提示
 */
public class ToastUtil extends com.dallavan.baselib.util.ToastUtil {

    public static void showLength(String msg) {
        showLong(msg);
    }
}
