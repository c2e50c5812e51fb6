/*
 * Helpers that join several values into one string, dropping empty or null ones, plus a
 * password-format check.
 */
package com.dallavan.common.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description 字符串操作相关工具类
 */
public class StringUtil {
    /**
     * 拼接对象（忽略非法拼接，忽略null值，加空格拼接）
     *
     * @param members
     * @return
     */
    public static String appendIncludeSpaceStr(String... members) {
        // Skips null and empty strings and puts one space after each kept value. The final trim
        // removes the last space, so ("a", null, "b") gives "a b".
        StringBuilder sb = new StringBuilder();
        for (String s : members) {
            if (!(TextUtils.isEmpty(s))) {
                sb.append(s).append(" ");
            }
        }
        return sb.toString().trim();
    }

    /**
     * 拼接对象（忽略非法拼接，忽略null值，不加空格拼接）
     *
     * @param members
     * @return
     */
    public static String appendStr(String... members) {
        // Joins the non-empty strings with no separator, and trim only affects the two ends: ("a
        // ", "b ") gives "a b".
        StringBuilder sb = new StringBuilder();
        for (String s : members) {
            if (!(TextUtils.isEmpty(s))) {
                sb.append(s);
            }
        }
        return sb.toString().trim();
    }

    /**
     * 拼接对象（忽略非法拼接，加空格间隔）
     *
     * @param members
     * @return
     */
    public static String appendIncludeSpaceObj(Object... members) {
        StringBuilder sb = new StringBuilder();
        for (Object s : members) {
            if (String.valueOf(s) != "null") {
                sb.append(String.valueOf(s)).append(" ");
            }
        }
        return sb.toString().trim();
    }

    /**
     * 拼接对象（忽略非法拼接，不加空格间隔）
     *
     * @param members
     * @return
     */
    public static String appendObj(Object... members) {
        StringBuilder sb = new StringBuilder();
        for (Object s : members) {
            if (String.valueOf(s) != "null") {
                sb.append(String.valueOf(s));
            }
        }
        return sb.toString().trim();
    }


    /**
     * 密码 强度
     *
     * @param pwd 密码
     * @return
     */
    public static boolean isLegalPwd(String pwd) {
        //强度
        String patternStr = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])[a-zA-Z0-9]{6,20}$";
        // The lookaheads require at least one digit, one lowercase and one uppercase letter, and
        // the class allows only ASCII letters and digits, 6 to 20 long. "Abc123" passes, while
        // "abc123" and "Abc12" fail.
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(pwd);
        return matcher.matches();
    }

}
