/*
 * Runs a 60-second countdown on a verification-code button tied to an RxAppCompatActivity's
 * lifecycle. While counting, the button is disabled, recoloured and shows the remaining seconds.
 * Completion, an error or an explicit dispose restores the clickable default state. The
 * subscription's Disposable is kept so dispose can stop a running count.
 */
package com.dallavan.common.util;

import android.support.v4.content.ContextCompat;

import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.baselib.view.round.RoundViewDelegate;
import com.dallavan.common.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class RxCountDownHelper {
    /**
     * Number of seconds shown. take(COUNT_DOWN_TIME + 1) yields 61 ticks, mapped to 60 down to 0.
     */
    private static final long COUNT_DOWN_TIME = 60;
    /**
     * Set in onSubscribe and read by dispose; it stays null until countDown has been called.
     */
    private Disposable mDisposable;
    private RoundTextView mVerifyCodeTv;
    private RxAppCompatActivity mActivity;
    private RoundViewDelegate mRoundViewDelegate;

    public RxCountDownHelper(RxAppCompatActivity activity, RoundTextView tv) {
        this.mActivity = activity;
        this.mVerifyCodeTv = tv;
        this.mRoundViewDelegate = mVerifyCodeTv.getDelegate();
    }

    public void countDown() {
        // interval first emits 0 after one second, so the button changes one second after the
        // call. It then steps once a second and completes after the tick showing 0s.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(COUNT_DOWN_TIME + 1)
                .map(aLong -> COUNT_DOWN_TIME - aLong)
                .compose(mActivity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                    mVerifyCodeTv.setClickable(false);
                    mVerifyCodeTv.setText(formatSeconds(60L));
                    mVerifyCodeTv.setTextColor(ContextCompat.getColor(mActivity, R.color.deep_orange));
                    mRoundViewDelegate.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_orange));
                }).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                mVerifyCodeTv.setText(formatSeconds(aLong));
                LogUtil.d("TAG", "============" + aLong);
            }

            @Override
            public void onError(Throwable e) {
                setDefault();
            }

            @Override
            public void onComplete() {
                setDefault();
            }
        });
    }

    /**
     * Restores the idle look: clickable, "获取验证码" text, white text on deep orange.
     */
    private void setDefault() {
        mVerifyCodeTv.setClickable(true);
        mVerifyCodeTv.setText("获取验证码");
        mVerifyCodeTv.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        mRoundViewDelegate.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.deep_orange));
    }

    private static String formatSeconds(Long seconds) {
        return seconds + "s";
    }

    /**
     * Stops a running count and resets the button immediately. It does nothing if countDown was
     * never called.
     */
    public void dispose() {
        if (mDisposable != null) {
            mDisposable.dispose();
            setDefault();
        }
    }

}
