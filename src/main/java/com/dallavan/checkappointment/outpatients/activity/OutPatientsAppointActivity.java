/*
 * Screen that lists the current patient's booked outpatient checks. The base class sets this
 * layout first, and then initData titles the toolbar and puts the list fragment into
 * fragment_container.
 */
package com.dallavan.checkappointment.outpatients.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dallavan.checkappointment.R;
import com.dallavan.checkappointment.outpatients.fragment.OutPatientAppointedFragment;
import com.dallavan.checkcommon.activity.BaseActivity;

/**
 * 门诊检查预约：当前就诊人已预约的门诊检查
 */
public class OutPatientsAppointActivity extends BaseActivity {

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.checkappoint_activity_outpatients;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initDefaultToolbar("门诊检查预约");
        // The fragment is added only on first creation. After a restore, the fragment manager
        // re-attaches the old fragment, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new OutPatientAppointedFragment())
                    .commit();
        }
    }
}
