/*
 * Converts dp to px and px to sp with the application's display metrics, rounding to the nearest
 * whole value: 10dp at density 3 gives 30.5, stored as 30.
 */
package com.dallavan.baselib.util;

/**
 * 尺寸换算
 */
public class SizeUtil {

    public static int dp2px(float dp) {
        float density = ContextUtil.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int px2sp(int px) {
        float scaledDensity = ContextUtil.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scaledDensity + 0.5f);
    }
}
