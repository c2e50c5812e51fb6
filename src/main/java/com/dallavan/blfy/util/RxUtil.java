/*
 * Wraps a view's clicks so the listener runs at most once per 500 ms window, dropping rapid repeat
 * taps. The returned Disposable must be disposed to stop listening.
 */
package com.dallavan.blfy.util;

import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * RxJava工具类
 *
 */
public class RxUtil {
    /**
     * 设置点击监听，防抖动
     *
     * @param view
     * @param listener
     */
    public static Disposable setOnClickListener(final View view, final View.OnClickListener listener) {
        // throttleFirst passes the first click and drops any others in the next 500 ms. For
        // example, taps at 0, 200 and 600 ms fire at 0 and 600.
        return RxView.clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> listener.onClick(view));
    }
}
