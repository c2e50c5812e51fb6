/*
 * Rx helpers for click handling that ignores repeated taps, and for moving a stream onto io and
 * main threads bound to an activity's lifecycle.
 */
package com.dallavan.common.util;

import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.concurrent.TimeUnit;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava工具类
 */
public class RxUtil {
    /**
     * 设置点击监听，防抖动：500毫秒内只响应第一次点击
     */
    public static Disposable setOnClickListener(final View view, final View.OnClickListener listener) {
        // throttleFirst passes the first click and drops the others in the next 500 ms, so taps at
        // 0, 200 and 600 ms fire at 0 and 600. Disposing the returned handle removes the click
        // listener that RxView installed.
        return RxView.clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> listener.onClick(view));
    }

    /**
     * io线程请求，主线程回调，并在activity的event时解除订阅
     */
    public static <T> ObservableTransformer<T, T> applySchedulers(RxAppCompatActivity activity, ActivityEvent event) {
        // Apply it with compose(); the stream completes when the activity reaches the given event.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<T>bindUntilEvent(event));
    }
}
