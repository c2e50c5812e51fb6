/*
 * A module ApiException is returned unchanged. Any other throwable becomes the cause of a new one.
 */
package com.dallavan.checkbaselib.http.exception;

/**
 * 把请求中的任何异常转为ApiException
 */
public class ExceptionEnginer {

    public static ApiException handleException(Throwable throwable) {
        return throwable instanceof ApiException ? (ApiException) throwable : new ApiException(throwable);
    }
}
