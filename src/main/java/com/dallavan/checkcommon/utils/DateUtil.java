/*
 * Converts check times in yyyy-MM-dd HH:mm:ss form, using inherited helpers, either into display
 * text or into the milliseconds still to go.
 */
package com.dallavan.checkcommon.utils;

/**
 * 检查时间（yyyy-MM-dd HH:mm:ss）的显示与倒计时
 */
public class DateUtil extends com.dallavan.baselib.util.DateUtil {

    /**
     * @return yyyy-MM-dd HH:mm
     */
    public static String getYMDHM(String time) {
        return formatDateStr(time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
    }

    /**
     * @return HH:mm
     */
    public static String getHM(String time) {
        return formatDateStr(time, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }

    /**
     * @return 距该时间还有多少毫秒（已过为负）
     */
    public static long getTimeGap(String time) {
        // Example: a time one minute ahead gives about 60000, and one minute past gives about
        // -60000.
        return getDateTime("yyyy-MM-dd HH:mm:ss", time).getTime() - System.currentTimeMillis();
    }
}
