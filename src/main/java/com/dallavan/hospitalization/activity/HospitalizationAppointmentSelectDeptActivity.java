/*
 * The activity only calls through to the base onCreate, so no layout is set and the view field
 * stays null; the other three methods have empty bodies.
 */
package com.dallavan.hospitalization.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dallavan.common.activity.base.BaseActivity;

public class HospitalizationAppointmentSelectDeptActivity extends BaseActivity {
    private TextView mDeptName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void findView() {

    }

    private void setClick() {

    }

    private void initActionBar() {

    }
}
