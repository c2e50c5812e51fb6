/*
 * Shows the payment-success screen with its toolbar title, and its back button closes it.
 */
package com.dallavan.blfy.activity;

import android.os.Bundle;
import android.view.View;

import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.util.RxUtil;

public class BlfyPaySuccessActivity extends BlfyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_pay_success);
        initToolbar("支付成功");

        RxUtil.setOnClickListener(findViewById(R.id.back_rtv), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this screen closes; no result or event is sent back.
                finish();
            }
        });
    }
}
