/*
 * Adapts an Observer of Optional values to two callbacks: onNext unwraps the value for onSuccess,
 * and onError funnels any Throwable into the ApiException overload.
 */
package com.dallavan.http.rxjava;

import com.dallavan.http.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 订阅HttpEnginer的转换结果：onSuccess得到转换后的值（可能为null），任何失败都以ApiException交给onError
 */
public abstract class BaseObserver<T> implements Observer<Optional<T>> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Optional<T> optional) {
        onSuccess(optional.getIncludeNull());
    }

    @Override
    public void onError(Throwable e) {
        // An ApiException passes through unchanged; anything else is wrapped so that its message
        // comes from ApiException's mapping.
        onError(e instanceof ApiException ? (ApiException) e : new ApiException(e));
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T t);

    public abstract void onError(ApiException e);
}
