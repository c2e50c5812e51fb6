/*
 * Shows a countdown from a given number of seconds as zero-padded hours, minutes and seconds in
 * three TextViews, ticking once a second on the main thread. It calls the timeout listener after
 * zero is shown. All three TextViews must be set before startCountDown, since every tick writes to
 * them. startCountDown disposes any earlier run first, so a restart never leaves two timers
 * writing.
 */
package com.dallavan.blfy.util;

import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 倒计时帮助类
 *
 */
public class CountDownHelper {
    /**
     * 时、分、秒显示控件
     */
    private TextView mHourTv, mMinuteTv, mSecondTv;
    /**
     * 超时时的回调接口
     */
    private OnTimeOutListener mOnTimeOutListener;
    /**
     * 订阅销毁
     */
    private Disposable mDisposable;

    public CountDownHelper setHourTv(TextView hourTv) {
        this.mHourTv = hourTv;
        return this;
    }

    public CountDownHelper setMinuteTv(TextView minuteTv) {
        this.mMinuteTv = minuteTv;
        return this;
    }

    public CountDownHelper setSecondTv(TextView secondTv) {
        this.mSecondTv = secondTv;
        return this;
    }

    public CountDownHelper setOnTimeOutListener(OnTimeOutListener listener) {
        this.mOnTimeOutListener = listener;
        return this;
    }

    /**
     * 开始倒计时
     *
     * @param leftTime 剩余时间，单位为秒
     */
    public void startCountDown(long leftTime) {
        dispose();
        // interval emits 0, 1, 2… with the first value immediately, and take(leftTime + 1) plus
        // the map turn this into leftTime down to 0 inclusive. For example, 3 shows 3, 2, 1, 0
        // over three seconds and then completes. observeOn moves the ticks to the main thread for
        // the TextView updates.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(leftTime + 1)
                .map(aLong -> leftTime - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Example: 3725 gives 3725/3600 = 1 hour, 3725/60 = 62 and 62%60 = 2
                        // minutes, 3725%60 = 5 seconds, shown as 01:02:05. Hours are not capped,
                        // so 90000 shows 25.
                        mHourTv.setText(formatTime(aLong / 3600));
                        mMinuteTv.setText(formatTime(aLong / 60 % 60));
                        mSecondTv.setText(formatTime(aLong % 60));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // This runs only after the zero tick; disposing earlier stops the
                        // sequence, so no timeout fires.
                        if (mOnTimeOutListener != null) {
                            mOnTimeOutListener.timeOut();
                        }
                    }
                });
    }

    /**
     * 格式化时间
     *
     * @param time
     */
    private String formatTime(long time) {
        // Values below 10 get a leading zero and larger ones are kept as they are, e.g. 7 gives
        // "07" and 125 gives "125".
        if (time < 10) {
            return "0" + time;
        } else {
            return time + "";
        }
    }

    /**
     * 销毁，防止内存泄漏
     */
    public void dispose() {
        // mDisposable is only set once a countdown has subscribed, so calling this before any
        // start does nothing.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * 超时监听
     */
    public interface OnTimeOutListener {
        /**
         * 超时
         */
        void timeOut();
    }
}
