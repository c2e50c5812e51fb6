/*
 * Looks up the platform's status_bar_height dimension by name at runtime. It returns 0 when the
 * lookup finds no resource id.
 */
package com.dallavan.checkcommon.view.toobar;

import android.content.Context;

/**
 * 系统栏
 */
public class AndroidBarUtils {

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
