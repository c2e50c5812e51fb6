/*
 * Both methods pass the visit time to the base library's formatDateStr, reading it with the
 * pattern yyyy-MM-dd and writing out only the month and day, or only the year.
 */
package com.dallavan.healthrecord.utils;

/**
 * 就诊记录列表的日期显示：就诊时间 "yyyy-MM-dd[ HH:mm:ss]" 拆成月日和年
 */
public class DateUtil {

    /**
     * "2020-03-05 10:00:00" → "03月05日"
     */
    public static String getMDofZh(String date) {
        return com.dallavan.baselib.util.DateUtil.formatDateStr(date, "yyyy-MM-dd", "MM月dd日");
    }

    /**
     * "2020-03-05 10:00:00" → "2020"
     */
    public static String getYear(String date) {
        return com.dallavan.baselib.util.DateUtil.formatDateStr(date, "yyyy-MM-dd", "yyyy");
    }
}
