/*
 * Converts a timestamp that includes seconds to its date part, using the shared pattern-to-pattern
 * formatter.
 */
package com.dallavan.dmcommon.utils;

/**
 * 出院时间（yyyy-MM-dd HH:mm:ss）的显示
 */
public class DateUtil extends com.dallavan.baselib.util.DateUtil {

    /**
     * @return yyyy-MM-dd
     */
    public static String getYMD(String time) {
        return formatDateStr(time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
    }
}
