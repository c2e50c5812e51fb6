/*
 * Date helpers built on java.text formatters and Calendar, all in the default locale and time
 * zone. Strings are parsed to Date or formatted from it, either with the shared static patterns or
 * with a SimpleDateFormat created per call. Calendar arithmetic shifts days, compares days and
 * computes ages. Most parsing helpers return null, 0 or true on failure instead of throwing.
 */
package com.dallavan.baselib.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtil {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday.
     */
    public static String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * These are single shared SimpleDateFormat instances, which hold mutable state, so concurrent
     * callers on different threads should not use them at the same time.
     */
    public static DateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static DateFormat format2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public static DateFormat format3 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    public static DateFormat format4 = new SimpleDateFormat("MM-dd", Locale.getDefault());
    public static DateFormat format5 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public static Calendar mCalendar = Calendar.getInstance();

    public enum Format {
        ALL,
        YEAR_MONTH_DAY,
        HOUR_MINUTE,
        MONTH_DAY_HOUR_MINUTE,
        YEAR_MONTH,
    }

    /**
     * A null date gives null. The pattern is compiled again on every call.
     */
    public static String dateFormat(Date date, String format) {
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            return sdf.format(date);
        }
        return null;
    }

    /**
     * Only ParseException is caught; it is printed and the method returns null.
     */
    public static Date getDateTime(String format, String dateStr) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Null or empty input gives null. Any exception, whether from a bad pattern or unparseable
     * text, returns the input string unchanged.
     */
    public static String formatDateStr(String strDate, String oldFormat, String newFormat) {
        if (strDate == null || strDate.equals("")) {
            return null;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(oldFormat, Locale.getDefault());
            Date date = sdf.parse(strDate);
            // The formatter parses with the old pattern first, then switches the same instance to
            // the new pattern for output. For example, converting yyyy-MM-dd to MM-dd drops the
            // year.
            sdf.applyPattern(newFormat);// 修改格式
            return sdf.format(date);
        } catch (Exception ignore) {
        }
        return strDate;
    }

    /**
     * 获取当前日期
     */
    public static String getTodayDate() {
        // 获取当前日期
        return format1.format(new Date());
    }

    @Deprecated
    public static String getBeforeDateStr(Date oldDate) {
        // 上一天
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(oldDate);
        // Calendar.add rolls over month and year boundaries, so the day before the first of a
        // month is the last day of the previous month.
        calendar.add(Calendar.DATE, -1);
        Date date = calendar.getTime();
        return format1.format(date);
    }

    @Deprecated
    public static String getAfterDateStr(Date oldDate) {
        // 下一天
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(oldDate);
        calendar.add(Calendar.DATE, 1);
        Date date = calendar.getTime();
        return format1.format(date);
    }

    public static String getBeforeDateStr(String oldDateStr, int num) {
        // The input must match yyyy-MM-dd HH:mm:ss exactly, and the result uses the same pattern.
        // A negative num moves the date forward instead. The local format0 hides the static field
        // of the same name.
        Date oldDate = getDateTime("yyyy-MM-dd HH:mm:ss", oldDateStr);
        if (oldDate == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(oldDate);
        calendar.add(Calendar.DATE, -num);
        Date date = calendar.getTime();
        DateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format0.format(date);
    }

    public static String getAfterDateStr(String oldDateStr, int num) {
        Date oldDate = getDateTime("yyyy-MM-dd HH:mm:ss", oldDateStr);
        if (oldDate == null) {
            return null;
        }
        // 下一天
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(oldDate);
        calendar.add(Calendar.DATE, num);
        Date date = calendar.getTime();
        DateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format0.format(date);
    }

    @Deprecated
    public static String getBeforeDateStr(String oldDateStr) {
        // strToDate returns null on failure instead of throwing, and that null result is passed on
        // here.
        Date oldDate = strToDate(oldDateStr);
        if (oldDate == null) {
            return null;
        }

        return getBeforeDateStr(oldDate);
    }

    @Deprecated
    public static String getAfterDateStr(String oldDateStr) {
        Date oldDate = strToDate(oldDateStr);
        if (oldDate == null) {
            return null;
        }

        return getAfterDateStr(oldDate);
    }

    // 字符串转换成日期
    public static Date strToDate(String strDate) {
        ParsePosition pos = new ParsePosition(0);
        // The ParsePosition overload returns null when parsing fails and ignores any text after a
        // valid yyyy-MM-dd prefix.
        return format1.parse(strDate, pos);
    }

    /**
     * 时间格式化
     *
     * @param format
     *            (format1或format2)
     * @param date
     *            (毫秒，如System.currentTimeMillis())
     */
    public static String getDateTime(DateFormat format, long date) {
        return format.format(new Date(date));
    }

    public static String getDateTime(String format, long date) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(new Date(date));
    }

    public static String date2Week(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // 获取星期
        int i = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). For example, Wednesday is 4, which
        // gives WEEK[3] and so "星期三".
        return "星期" + WEEK[i - 1];
    }

    /**
     * 是否是今天或今天之后的日期
     */
    public static boolean isAfterToday(String date) {
        try {
            // Formatting now and parsing it back truncates today to midnight, so a string for
            // today still counts. A parse failure returns true.
            Date today = format1.parse(format1.format(new Date()));
            return !format1.parse(date).before(today);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * dateStr01 是否在 dateStr02 之前
     */
    public static boolean isDate01BeforeDate02(String dateStr01, String dateStr02) {
        try {
            Date date01 = format1.parse(dateStr01);
            Date date02 = format1.parse(dateStr02);
            // Both values are truncated to whole days, so the same day on both sides gives false.
            // A parse failure in either string returns true.
            return date01.before(date02);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * dateStr01 是否在 dateStr02 之后
     */
    public static boolean isDate01AfterDate02(String dateStr01, String dateStr02) {
        try {
            Date date01 = format1.parse(dateStr01);
            Date date02 = format1.parse(dateStr02);
            // As with the before check, equal days give false and a parse failure returns true.
            return date01.after(date02);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 是否不早于当前时间（解析失败时返回true）
     */
    public static boolean isBeforeNow(String date) {
        try {
            // The round trip through format0 truncates now to whole seconds before the comparison.
            Date today = format0.parse(format0.format(new Date()));
            return !format0.parse(date).before(today);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    public static String getString(Date date) {
        long curTime = System.currentTimeMillis();
        // Integer division truncates toward zero, so a date 59.9 seconds old still gives 59.
        long diffSecond = (curTime - date.getTime()) / 1000;
        String result;

        // For dates a day or more old, the day count is measured from the last millisecond of
        // today. For example, at 10:00 a date 25 hours old is 1 day 14:59:59.999 before the end of
        // today, which gives "1天前".
        if (diffSecond >= 24 * 60 * 60) {
            Calendar curDate = new GregorianCalendar();
            curDate.setTime(new Date(curTime));

            // 取今天的最后一刻，以计算相差的天数
            curDate.set(Calendar.HOUR_OF_DAY, 23);
            curDate.set(Calendar.MINUTE, 59);
            curDate.set(Calendar.SECOND, 59);
            curDate.set(Calendar.MILLISECOND, 999);

            long diffDay = (curDate.getTimeInMillis() - date.getTime()) / (24 * 60 * 60 * 1000);

            // Dates up to 30 days old show a day count. Older dates in the current year show as
            // MM-dd, and older years as yyyy-MM-dd.
            if (diffDay <= 30) {
                result = diffDay + "天前";
            } else {
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(date);
                if (calendar.get(Calendar.YEAR) == curDate.get(Calendar.YEAR)) {
                    // The instant is formatted as month-day in the default zone.
                    result = format4.format(date);
                } else {
                    result = getBirthDateTime(date.getTime());
                }
            }
        } else if (diffSecond < 0) {
            result = "刚刚";
        } else if (diffSecond < 60) {
            result = "刚刚";
        } else if (diffSecond < 60 * 60) {
            // For example, 150 seconds gives 150 / 60 = 2, so "2分钟前".
            result = diffSecond / 60 + "分钟前";
        } else if (diffSecond < 24 * 60 * 60) {
            // Whole hours are rounded down, so 7199 seconds shows as 1 hour.
            result = diffSecond / 60 / 60 + "小时前";
        } else if (diffSecond < 24 * 60 * 60) {
            result = diffSecond / 60 / 60 + "小时前";
        } else {
            result = "...";
        }
        return result;
    }

    public static String getDateTime(long time) {
        String result = "";
        // Zero or a negative time gives an empty string rather than a relative label.
        if (time > 0) {
            result = getString(new Date(time));
        }
        return result;
    }

    /**
     * 根据日期字符串获取毫秒数
     */
    public static long getLongTimeByStr(String str) {
        try {
            // The result is midnight of that day in the default zone. A parse failure returns 0,
            // which callers cannot tell apart from the epoch.
            Date date = format1.parse(str);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 用于档案中类似生日的日期格式转换，由毫秒数转换
     */
    public static String getBirthDateTime(long d) {
        // Formats the instant's day in the default zone.
        return format1.format(new Date(d));
    }

    /**
     * 根据出生日期获取年龄
     * @param birthday : 出生的毫秒数
     * @return int : 年龄
     */
    public static int getAge(long birthday) {
        // The age is the difference in years, reduced by one when this year's birthday has not yet
        // been reached. For example, with the birthday on day 10 and today on day 9 of the same
        // month, one year is subtracted.
        Date birthDay = new Date(birthday);
        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        // The current year, month and day must be read before setTime, because setTime overwrites
        // the single shared Calendar.
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                //monthNow==monthBirth
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                // monthNow < monthBirth
                age--;
            }
        }
        return age;
    }

    //判断两个日期是否是同一天
    public static boolean isSameDate(Date date1, Date date2) {
        // Both dates are compared by year, month and day in the default zone. Each check runs only
        // if the previous one matched.
        boolean result;
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        result = isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
        return result;
    }
}
