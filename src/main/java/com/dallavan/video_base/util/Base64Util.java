/*
 * Base64-encodes a string's UTF-8 bytes on one line, using NO_WRAP, so the result can be placed in
 * an HTTP header.
 */
package com.dallavan.video_base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {

    /**
     * @param str 原文
     * @return Base64编码(不换行, 可放入header)
     */
    public static String encrypt(String str) {
        // A null str throws NullPointerException at getBytes.
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
