/*
 * Builds transformers to apply with compose. Each one subscribes upstream on the io scheduler,
 * delivers results on the Android main thread, and binds the stream to a lifecycle provider so the
 * stream is disposed when the page ends. The three variants differ in how the ending event is
 * chosen and in whether a loading view is toggled.
 */
package com.dallavan.checkbaselib.utils;

import com.dallavan.common.callback.LceCallback;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求在io线程执行、结果回到主线程，并随页面生命周期结束
 */
public class RxUtil {

    /**
     * 到event时结束
     */
    public static <T, E> ObservableTransformer<T, T> applyLifecycleSchedulers(LifecycleProvider<E> provider, E event) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<T>bindUntilEvent(event));
    }

    /**
     * 到与订阅时对应的生命周期事件时结束
     */
    public static <T, E> ObservableTransformer<T, T> applyLifecycleSchedulers(LifecycleProvider<E> provider) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<T>bindToLifecycle());
    }

    /**
     * 同上，并在请求期间让lceView显示加载中
     */
    public static <T, E> ObservableTransformer<T, T> applyLifecycleLCESchedulers(LifecycleProvider<E> provider, LceCallback lceView) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> lceView.showLoading())
                .doFinally(lceView::hideLoading)
                .compose(provider.<T>bindToLifecycle());
    }
}
