/*
 * A module-level request failure wrapping a cause; BaseObserver turns shared errors into this
 * type.
 */
package com.dallavan.opbaselib.http.exception;

/**
 * 请求失败：getMessage给出可直接提示给用户的说明
 */
public class ApiException extends com.dallavan.http.exception.ApiException {

    public ApiException(Throwable cause) {
        super(cause);
    }
}
