/*
 * Shows the booking success page, which the confirmation dialog opens. Its one button opens the
 * appointment records page and finishes this activity, so going back from the records does not
 * land here again.
 */
package com.dallavan.appoint.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.R;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.util.RxUtil;

@Route(path = "/appoint/AppointSuccessActivity")
public class AppointSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.appoint_activity_success);
        initView();
        setClick();
    }

    private void initView() {
        initToolbar(getString(R.string.appoint_success));
    }

    @SuppressLint("CheckResult")
    private void setClick() {
        // 跳转至预约记录
        RxUtil.setOnClickListener(findViewById(R.id.appoint_record_tv), v -> {
            ARouter.getInstance().build("/appoint/AppointRecordActivity").navigation();
            finish();
        });
    }
}
