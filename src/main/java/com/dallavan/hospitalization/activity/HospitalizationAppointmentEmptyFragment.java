/*
 * Placeholder screen shown when the patient has neither a booking nor a usable electronic
 * certificate. It only inflates its layout and wires the guide row to open the shared web page
 * through ARouter with a fixed address and title.
 */
package com.dallavan.hospitalization.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.fragment.BaseFragment;
import com.dallavan.hospitalization.R;

/**
 * 功    能: 住院预约
 */
public class HospitalizationAppointmentEmptyFragment extends BaseFragment {

    View mainView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_hospitalization_appointment_empty, container, false);
        setClick();
        return mainView;
    }

    private void setClick() {
        // Looks the guide row up by id each time the view is created, so no view field is kept.
        mainView.findViewById(R.id.hospitalization_appointment_guide_container).setOnClickListener(v -> {
            ARouter.getInstance().build("/common/WebActivity")
                    .withString("url","https://portal.example:9002/#/protocal?key=HZ_guide")
                    .withString("title","住院指南")
                    .navigation();
        });
    }
}
