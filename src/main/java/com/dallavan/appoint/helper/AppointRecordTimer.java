/*
 * Counts down a given time span, writing the remaining minutes and seconds into an optional text
 * view on each tick and firing an optional refresh listener when the span ends. Both targets are
 * attached through chained setters before start(). Either may stay null, and that step is then
 * skipped.
 */
package com.dallavan.appoint.helper;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.dallavan.common.util.LogUtil;

/**
 * 预约记录定时器
 */
public class AppointRecordTimer extends CountDownTimer {
    private TextView mTextView;

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;

    //countDownInterval 倒计时的间隔，单位毫秒
    public AppointRecordTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public AppointRecordTimer setTextView(TextView textView) {
        mTextView = textView;
        return this;
    }

    public AppointRecordTimer setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
        return this;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(long millisUntilFinished) {
        // Logs the total whole seconds left, zero-padded by getTime.
        LogUtil.d("TAG", "剩余" + getTime(millisUntilFinished / 1000) + "秒");

        if (mTextView != null) {
            // Example: 125000 ms left gives 125 s, so minutes are 125 / 60 = 2 ("02") and seconds
            // are 125 % 60 = 5 ("05"), giving "（02分05秒）". Integer division drops any partial
            // second.
            mTextView.setText("（" + getTime(millisUntilFinished / 1000 / 60) + "分" + getTime(millisUntilFinished / 1000 % 60) + "秒）");
        }
    }

    /**
     * 不足10拼接0
     */
    private String getTime(long time) {
        // Values under 10 get one leading zero. Larger values are printed as they are, so minutes
        // above 99 show three digits.
        if (time < 10) {
            return "0" + time;
        } else {
            return String.valueOf(time);
        }
    }

    @Override
    public void onFinish() {
        // Runs once when the span ends. The time text is not updated here, so it keeps the value
        // from the last tick.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }
}
