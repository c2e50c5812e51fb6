/*
 * Envelope that HttpResultConverter parses first. Its code selects the outcome, and data still
 * holds the payload as a JSON string.
 */
package com.dallavan.common.model;

/**
 * 网络请求返回结构体
 */

public class BaseHttpResultVo {
    public int code;
    public String message;
    public String data;
}
