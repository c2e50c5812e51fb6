/*
 * Shows a payment-failed screen for the order number passed in the intent extra "key" and lets the
 * user retry by asking the query listener configured in BlfyConfig whether the payment went
 * through. A callback result of 1 posts a success event on EventBus, opens the success screen and
 * closes this one. Any other result shows the returned message, or a default one if it is empty.
 */
package com.dallavan.blfy.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.listener.OnQueryPayResultCallback;
import com.dallavan.blfy.listener.OnQueryPayResultListener;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.RxUtil;

import org.greenrobot.eventbus.EventBus;

public class BlfyPayFailedActivity extends BlfyBaseActivity {

    private String mOutTradeNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_pay_failed);
        // May be null if the caller left out the extra; it is handed to the query unchanged.
        mOutTradeNo = getIntent().getStringExtra("key");
        initView();
        setClick();
    }

    private void initView() {
        initToolbar("支付失败");
    }

    private void setClick() {

        RxUtil.setOnClickListener(findViewById(R.id.retry_tv), v -> {

            // 查询支付结果
            OnQueryPayResultListener onQueryPayResultListener = BlfyConfig.getInstance().getOnQueryPayResultListener();
            // Returns before the loading dialog appears, so with no listener configured a tap does
            // nothing.
            if (onQueryPayResultListener == null) {
                return;
            }
            showLoadingDialog("支付结果查询中...");

            onQueryPayResultListener.queryPayResult(this, mOutTradeNo, new OnQueryPayResultCallback() {
                @Override
                public void queryPayResult(int payResult, String errorMsg, String outTradeNo) {
                    // Dismissed before branching, so the dialog closes on both success and
                    // failure.
                    dismissLoadingDialog();
                    // 1 表示支付成功
                    if (payResult == 1) {
                        // Subscribers match on this action string, so it must stay in step with
                        // theirs.
                        EventBus.getDefault().post(new Event<>("BlfyPaySuccessEvent"));
                        ActivityUtil.startActivity(mContext, BlfyPaySuccessActivity.class);
                        // Finishing here keeps Back on the success screen from returning to the
                        // retry page.
                        finish();
                    } else {
                        ToastUtil.showLong(TextUtils.isEmpty(errorMsg) ? "支付结果查询失败" : errorMsg);
                    }
                }
            });
        });
    }
}
