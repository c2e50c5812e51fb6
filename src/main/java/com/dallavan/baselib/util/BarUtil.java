/*
 * Looks up the platform status_bar_height dimension through the global context, and returns 0 when
 * no such resource id exists.
 */
package com.dallavan.baselib.util;

import android.content.res.Resources;

/**
 * 系统栏
 */
public class BarUtil {

    public static int getStatusBarHeight() {
        Resources resources = ContextUtil.getContext().getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }
}
