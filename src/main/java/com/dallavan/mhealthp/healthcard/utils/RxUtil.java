/*
 * Routes clicks through RxBinding with throttleFirst, so only the first click in each 500 ms
 * window reaches the listener. Dispose the returned Disposable to stop listening.
 */
package com.dallavan.mhealthp.healthcard.utils;

import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class RxUtil {
    public static Disposable setOnClickListener(View view, View.OnClickListener l) {
        return RxView.clicks(view).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            l.onClick(view);
        });
    }
}
