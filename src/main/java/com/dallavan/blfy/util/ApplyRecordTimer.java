/*
 * Counts down and, on each tick, shows the remaining time as hours, minutes and seconds in an
 * optional TextView. When the countdown finishes, it calls an optional refresh listener. Both
 * setters return this, so they can be chained before start().
 */
package com.dallavan.blfy.util;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

/**
 * description ： 申报记录倒计时
 */
public class ApplyRecordTimer extends CountDownTimer {

    private TextView mTextView;
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;

    public ApplyRecordTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public ApplyRecordTimer setTextView(TextView textView) {
        mTextView = textView;
        return this;
    }

    public ApplyRecordTimer setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mOnRefreshListener = listener;
        return this;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(long millisUntilFinished) {
        if (mTextView != null) {
            // Hours are not wrapped at 24. For example, 90061000 ms gives 25 hours, (90061 / 60) %
            // 60 = 1 minute and 90061 % 60 = 1 second, shown as 25小时01分01秒.
            mTextView.setText("（" + getTime(millisUntilFinished / (1000 * 60 * 60)) + "小时"
                    + getTime((millisUntilFinished / 1000 / 60) % 60) + "分"
                    + getTime((millisUntilFinished / 1000) % 60) + "秒后关闭）");
        }
    }

    /**
     * Pads values below 10 with a leading zero, so 7 becomes "07". Values such as 25 are returned
     * unchanged.
     */
    private String getTime(long t) {
        if (t < 10) {
            return "0" + t;
        } else {
            return String.valueOf(t);
        }
    }

    @Override
    public void onFinish() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

}
