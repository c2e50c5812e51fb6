/*
 * Immutable single-value holder; RetrofitRequest.convert wraps each converter result in it and
 * BaseObserver unwraps it.
 */
package com.dallavan.http.rxjava;

/**
 * 包装转换结果：转换器可能返回null（如code -500、data为空），而RxJava 2不能发射null
 */
public class Optional<T> {
    private final T mValue;

    public Optional(T value) {
        this.mValue = value;
    }

    /**
     * @return 转换结果，可能为null
     */
    public T getIncludeNull() {
        return mValue;
    }
}
