/*
 * Shows a transfer-in-progress dialog for a phone number, registers for call transfer results and
 * waits for one. A result code of 1, or no result within 5 seconds, shows a failure message
 * followed by a 3-2-1 countdown that closes the activity. Any other code shows success and leaves
 * the dialog open. All state changes go through TransferHandler messages, and onDestroy removes
 * the listener and every pending message so nothing runs after the activity is gone.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;

import java.lang.ref.WeakReference;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

public class SipTransferActivity extends ZMActivity {

    private static final int MSG_TIMER = 1;
    private static final int MSG_TRANSFER_FAIL = 3;
    private static final int MSG_TRANSFER_SUCCESS = 4;
    private static final int MSG_TRANSFER_EXPIRE = 5;
    private TextView mResultView;
    private TextView mTimerView;
    private TextView mNumberView;
    /**
     * Holds the activity only weakly, so queued messages do not keep a destroyed activity in
     * memory.
     */
    private Handler mHandler = new TransferHandler(this);
    private static final String ARG_PHONE_NUMBER = "phone_number";
    private String mPhoneNumber;

    public static void show(Context context, String phoneNumber) {
        Intent intent = new Intent(context, SipTransferActivity.class);
        intent.putExtra(ARG_PHONE_NUMBER, phoneNumber);
        context.startActivity(intent);
    }

    /**
     * Registered in onCreate and removed in onDestroy; every transfer result is routed through
     * onTransferResult.
     */
    SIPCallEventListenerUI.SimpleSIPCallEventListener mSIPCallEventListener = new SIPCallEventListenerUI.SimpleSIPCallEventListener() {

        @Override
        public void OnCallTransferResult(String callID, int iResultCode) {
            super.OnCallTransferResult(callID, iResultCode);
            SipTransferActivity.this.onTransferResult(iResultCode);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhoneNumber = getIntent().getStringExtra(ARG_PHONE_NUMBER);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The width is 90% of the screen's pixel width, for example 1080 px becomes 972.
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9f);
        setContentView(R.layout.zm_sip_transfer_activity);

        mResultView = (TextView) findViewById(R.id.tvResult);
        mTimerView = (TextView) findViewById(R.id.tvTimer);
        mNumberView = (TextView) findViewById(R.id.tvNumber);
        mTimerView.setVisibility(View.INVISIBLE);
        mNumberView.setText(mPhoneNumber);
        mResultView.setText(R.string.zm_sip_transferring_31432);
        mResultView.setTextColor(getResources().getColor(R.color.zm_grey_text));

        CmmSIPCallManager.getInstance().addListener(mSIPCallEventListener);
        // Starts the 5-second expiry that turns the wait into a failure if no result arrives.
        postTransferExpire();
    }

    public void onTransferResult(int iResultCode) {

        // Only code 1 counts as failure; any other value, including 0, is treated as success.
        if (iResultCode == 1) {
            postTransferFail();
        } else {
            postTransferSuccess();
        }
    }

    private void setTimerViewState(int time) {
        mTimerView.setVisibility(View.VISIBLE);
        mTimerView.setText(getString(R.string.zm_sip_transfer_timer_26673, time));
    }

    /**
     * Shows 3 immediately and then queues 2 one second later; the handler shows 2 and then 1, and
     * finishes the activity on 0, about 3 seconds after failure.
     */
    private void setTransferFail() {
        mResultView.setText(getString(R.string.zm_sip_transfer_fail_31432));
        mResultView.setTextColor(getResources().getColor(R.color.zm_red));
        setTimerViewState(3);
        dispatchTimer(2);
    }

    /**
     * Unlike failure, no countdown is started, so the activity stays open.
     */
    private void setTransferSuccess() {
        mResultView.setText(getString(R.string.zm_sip_transfer_success_31432));
        mResultView.setTextColor(getResources().getColor(R.color.zm_grey_text));
    }

    private void postTransferExpire() {
        mHandler.sendEmptyMessageDelayed(MSG_TRANSFER_EXPIRE, 5000);
    }

    /**
     * Cancels the pending expiry so a late timeout cannot replace the success message with a
     * failure.
     */
    private void postTransferSuccess() {
        mHandler.removeMessages(MSG_TRANSFER_EXPIRE);
        mHandler.sendEmptyMessage(MSG_TRANSFER_SUCCESS);
    }

    /**
     * Also cancels the expiry, so when the expiry itself calls this no second failure is queued.
     */
    private void postTransferFail() {
        mHandler.removeMessages(MSG_TRANSFER_EXPIRE);
        mHandler.sendEmptyMessage(MSG_TRANSFER_FAIL);
    }

    /**
     * The remaining seconds travel in arg1, and each tick is delayed by 1000 ms.
     */
    private void dispatchTimer(int time) {
        Message msg = new Message();
        msg.what = MSG_TIMER;
        msg.arg1 = time;
        mHandler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public void onDestroy() {
        CmmSIPCallManager.getInstance().removeListener(mSIPCallEventListener);
        mHandler.removeMessages(MSG_TIMER);
        mHandler.removeMessages(MSG_TRANSFER_EXPIRE);
        mHandler.removeMessages(MSG_TRANSFER_SUCCESS);
        mHandler.removeMessages(MSG_TRANSFER_FAIL);
        super.onDestroy();
    }

    private static class TransferHandler extends Handler {

        private WeakReference<SipTransferActivity> activity;

        public TransferHandler(SipTransferActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SipTransferActivity sipTransferActivity = this.activity.get();
            if (sipTransferActivity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_TIMER:
                    // A value of 0 or below ends the countdown by closing the activity; otherwise
                    // the current value is shown and the next lower one is queued.
                    if (msg.arg1 <= 0) {
                        sipTransferActivity.finish();
                    } else {
                        sipTransferActivity.setTimerViewState(msg.arg1);
                        sipTransferActivity.dispatchTimer(msg.arg1 - 1);
                    }
                    break;
                case MSG_TRANSFER_EXPIRE:
                    // Expiry reuses the failure path, so a timeout looks the same as a result code
                    // of 1.
                    sipTransferActivity.postTransferFail();
                    break;
                case MSG_TRANSFER_FAIL:
                    sipTransferActivity.setTransferFail();
                    break;
                case MSG_TRANSFER_SUCCESS:
                    sipTransferActivity.setTransferSuccess();
                    break;
            }
        }
    }

}
