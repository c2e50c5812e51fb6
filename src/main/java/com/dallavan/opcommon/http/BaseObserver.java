/*
 * Narrows the shared observer's error callback to this module's ApiException, and subclasses
 * implement only the typed onError.
 */
package com.dallavan.opcommon.http;

import com.dallavan.opbaselib.http.exception.ApiException;

/**
 * 订阅HttpEnginer的转换结果：onSuccess得到转换后的值（可能为null），失败以本模块的ApiException交给onError
 */
public abstract class BaseObserver<T> extends com.dallavan.http.rxjava.BaseObserver<T> {

    @Override
    public final void onError(com.dallavan.http.exception.ApiException e) {
        // A module exception passes through as is; any other is rebuilt from e.getCause() alone,
        // so it does not become the cause of the new one.
        onError(e instanceof ApiException ? (ApiException) e : new ApiException(e.getCause()));
    }

    public abstract void onError(ApiException e);
}
