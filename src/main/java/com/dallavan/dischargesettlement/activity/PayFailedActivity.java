/*
 * Shows the discharge settlement payment failure screen, opened by route from
 * DischargeSettlementHomeActivity.onPayFailed; it only sets its layout and a titled toolbar.
 */
package com.dallavan.dischargesettlement.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.dischargesettlement.R;

/**
 * 支付失败
 */
@Route(path = "/cyjs/DischargeSettlementPayFailedActivity")
public class PayFailedActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cyjs_activity_pay_failed);
        initView();
    }

    private void initView() {
        initToolbar("支付失败");
    }
}
