/*
 * Result page shown after an application is submitted. Its one link opens ApplyRecordActivity and
 * finishes this page.
 */
package com.dallavan.blfy.activity;

import android.os.Bundle;

import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.RxUtil;

/**
 * Description：提交结果页面
 * <p>
 */

public class ApplySuccessActivity extends BlfyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_apply_success);
        initToolbar("提交结果");

        setClick();
    }

    private void setClick() {
        RxUtil.setOnClickListener(findViewById(R.id.check_record_tv),
                v -> {
                    ActivityUtil.startActivity(mContext, ApplyRecordActivity.class);
                    // Finishing here means Back from the record list does not return to this
                    // result page.
                    finish();
                });
    }
}
