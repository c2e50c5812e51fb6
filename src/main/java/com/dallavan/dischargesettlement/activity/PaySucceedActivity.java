/*
 * Shows the discharge settlement payment success screen, opened by route from
 * DischargeSettlementHomeActivity.onPaySuccess, with a single back action.
 */
package com.dallavan.dischargesettlement.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.util.RxUtil;
import com.dallavan.dischargesettlement.R;

/**
 * 支付成功
 */
@Route(path = "/cyjs/DischargeSettlementPaySucceedActivity")
public class PaySucceedActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cyjs_activity_pay_succeed);
        initView();
    }

    private void initView() {
        initToolbar("支付成功");
        // The back button opens the "/app/ZyServiceActivity" route through ARouter instead of
        // calling finish.
        RxUtil.setOnClickListener(findViewById(R.id.back_tv), v -> ARouter.getInstance()
                .build("/app/ZyServiceActivity")
                .navigation());
    }

}
