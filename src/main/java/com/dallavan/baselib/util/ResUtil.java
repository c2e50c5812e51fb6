/*
 * Looks up resources through the context returned by ContextUtil.getContext(). getDp and getSp
 * have the same body: each reads a dimension resource already scaled to pixels and truncates it to
 * int.
 */
package com.dallavan.baselib.util;

public class ResUtil {

    // 转换dp的数字尺寸
    public static int getDp(int dimen) {
        return (int) ContextUtil.getContext().getResources().getDimension(dimen);
    }

    /**
     * 转换sp的数字尺寸
     */
    public static int getSp(int dimen) {
        return (int) ContextUtil.getContext().getResources().getDimension(dimen);
    }

    public static String getStr(int stringId) {
        return ContextUtil.getContext().getResources().getString(stringId);
    }

}
