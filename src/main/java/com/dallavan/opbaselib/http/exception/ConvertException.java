/*
 * Thrown by converters with a message meant for the user, which goes to the shared base.
 */
package com.dallavan.opbaselib.http.exception;

/**
 * 返回内容转换失败，getMessage为可提示给用户的说明
 */
public class ConvertException extends com.dallavan.http.exception.ConvertException {

    public ConvertException(String message) {
        super(message);
    }
}
