/*
 * Wraps a request failure and chooses a user-facing message from the type of the cause.
 */
package com.dallavan.http.exception;

import com.alibaba.fastjson.JSONException;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 请求失败：getMessage给出可直接提示给用户的说明
 */
public class ApiException extends Exception {

    public ApiException(Throwable cause) {
        super(getMessage(cause), cause);
    }

    private static String getMessage(Throwable e) {
        if (e instanceof ConvertException) {
            return e.getMessage();
        } else if (e instanceof SocketTimeoutException) {
            return "请求超时";
        } else if (e instanceof JSONException) {
            return "解析失败";
        } else if (e instanceof IOException) {
            return "网络连接失败";
        }
        return "请求失败";
    }
}
