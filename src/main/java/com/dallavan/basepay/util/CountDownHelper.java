/*
 * Counts down a number of seconds and shows it as two-digit minutes and seconds in two TextViews.
 * An RxJava interval drives the count, and updates are delivered on the Android main thread. The
 * timeout listener fires once the count reaches zero. Both text views must be set before
 * startCountDown, because onNext writes to them without a null check. dispose stops the current
 * count, and a stopped count never reaches the listener.
 */
package com.dallavan.basepay.util;

import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * @desc 倒计时帮助类
 */

public class CountDownHelper {
  private boolean mIsTimerStarted;
  private TextView mMinuteTv;
  private TextView mSecondTv;

  private Disposable mDisposable;

  private OnTimeOutListener mOnTimeOutListener;

  public interface OnTimeOutListener {
    void timeOut();
  }

  /**
   * 设置分钟文本框
   */
  public CountDownHelper setMinuteTv(TextView minuteTv) {
    mMinuteTv = minuteTv;
    return this;
  }

  /**
   * 设置秒数文本框
   */
  public CountDownHelper setSecondTv(TextView secondTv) {
    mSecondTv = secondTv;
    return this;
  }

  /**
   * 设置超时监听器
   */
  public CountDownHelper setOnTimeOutListener(OnTimeOutListener timeOutListener) {
    mOnTimeOutListener = timeOutListener;
    return this;
  }

  /**
   * 开始倒计时
   *
   * @param leftTime 剩余时间，单位是秒
   */
  public void startCountDown(long leftTime) {
    // Stops any earlier countdown first so that two timers never write into the same views.
    dispose();
    // 多取一次，使倒计时从leftTime一直显示到0
    final long timerOffset = 1L;
    // Tick values run 0, 1, 2 and so on, and are mapped to leftTime minus tick. With leftTime 3,
    // take(4) lets four ticks through, shown as 3, 2, 1 and 0. The first tick arrives immediately,
    // and completion follows the 0. With leftTime 0, only 00:00 is shown, followed by completion.
    Observable.interval(0, 1, TimeUnit.SECONDS)
        .take(leftTime + timerOffset)
        .map(aLong -> leftTime - aLong)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Long>() {
          @Override
          public void onSubscribe(Disposable d) {
            mDisposable = d;
          }

          @Override
          public void onNext(Long aLong) {
            // For example, 125 seconds remaining shows "02" in the minute view and "05" in the
            // second view.
            mMinuteTv.setText(formatTime(aLong / 60));
            mSecondTv.setText(formatTime(aLong % 60));
          }

          @Override
          public void onError(Throwable e) {
          }

          @Override
          public void onComplete() {
            // Runs only after every value has been emitted. If dispose ran before the end, this is
            // never reached and no timeout is reported.
            if (mOnTimeOutListener != null) {
              mOnTimeOutListener.timeOut();
            }
          }
        });
  }

  /**
   * Pads a single digit with a leading zero, so 7 becomes "07". Values of 10 and above, including
   * minute counts over 99, print unchanged.
   */
  private String formatTime(long aLong) {
    if (aLong < 10) {
      return "0" + aLong;
    }
    return aLong + "";
  }

  /**
   * Safe to call before any countdown has started, since the field is then null. Calling it again
   * only disposes the same subscription once more.
   */
  public void dispose() {
    if (mDisposable != null) {
      mDisposable.dispose();
    }
  }
}
