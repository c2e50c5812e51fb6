/*
 * Shows a read-only summary of a confirmed hospital admission booking. onCreateView inflates the
 * layout, then findView binds the text views, fillData copies fields from the
 * HospitalizationAppointmentInfo passed in the arguments, and setClick wires the guide row.
 * findView must run before fillData because fillData writes into the views it binds. When there
 * are no arguments or no booking info, every field keeps its layout default.
 */
package com.dallavan.hospitalization.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.common.fragment.BaseFragment;
import com.dallavan.hospitalization.R;
import com.dallavan.hospitalization.model.HospitalizationAppointmentInfo;

/**
 * 功    能: 住院预约
 */
public class HospitalizationAppointmentConfirmedFragment extends BaseFragment {

    /**
     * Each view is bound once in findView against mainView and filled by fillData from one field
     * of mInfo.
     */
    private TextView mUserName,mDeptName,mHospitalName,mAppointmentStatus,mRoomType,mAppointmentDate,mCertificateInfo,mInpatientMobile,mLiaisonName,mLiaisonMobile,mHospitalizedDate,mHospitalizedRoomType;

    /**
     * Null until fillData reads it from the arguments bundle under the key
     * "HospitalizationAppointmentInfo"; it stays null when that key is absent, and then no field
     * is filled.
     */
    private HospitalizationAppointmentInfo mInfo = null;

    View mainView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_hospitalization_appointment_confirmed, container, false);
        findView();
        fillData();
        setClick();
        return mainView;
    }

    private void setClick() {
        // Opens the shared web page screen through ARouter with a fixed guide address and page
        // title; the other appointment fragments use the same handler.
        mainView.findViewById(R.id.hospitalization_appointment_guide_container).setOnClickListener(v -> {
            ARouter.getInstance().build("/common/WebActivity")
                    .withString("url", "https://portal.example:9002/#/protocal?key=HZ_guide")
                    .withString("title", "住院指南")
                    .navigation();
        });
    }

    private void findView(){
        mUserName = mainView.findViewById(R.id.user_name);
        mDeptName = mainView.findViewById(R.id.dept_name);
        mHospitalName = mainView.findViewById(R.id.hospital_name);
        mAppointmentStatus = mainView.findViewById(R.id.appointment_status);
        mRoomType = mainView.findViewById(R.id.room_type);
        mAppointmentDate = mainView.findViewById(R.id.appointment_date);
        mCertificateInfo = mainView.findViewById(R.id.certificate_info);
        mInpatientMobile = mainView.findViewById(R.id.inpatient_mobile);
        mLiaisonName = mainView.findViewById(R.id.liaison_name);
        mLiaisonMobile = mainView.findViewById(R.id.liaison_mobile);
        mHospitalizedDate = mainView.findViewById(R.id.hospitalized_date);
        mHospitalizedRoomType = mainView.findViewById(R.id.hospitalized_room_type);
    }

    private void fillData(){
        Bundle bundle = getArguments();
        if (bundle != null){
            mInfo = (HospitalizationAppointmentInfo) bundle.getSerializable("HospitalizationAppointmentInfo");
        }

        if (mInfo != null){
            mUserName.setText(mInfo.getPersonName());
            mDeptName.setText(mInfo.getDeptName());
            mHospitalName.setText(mInfo.getHospitalName());

            // Maps status codes to fixed labels: "01" booked, "02" confirmed, "03" cancelled. Any
            // other code is shown as the raw value.
            if ("01".equals(mInfo.getStatus())){
                mAppointmentStatus.setText("已预约");
            }else if ("02".equals(mInfo.getStatus())){
                mAppointmentStatus.setText("已确认");
            }else if ("03".equals(mInfo.getStatus())){
                mAppointmentStatus.setText("已取消");
            }else {
                mAppointmentStatus.setText(mInfo.getStatus());
            }

            mRoomType.setText(mInfo.getWardTypeName());

            // Drops the time part of the expected date by parsing it as "yyyy-MM-dd HH:mm:ss" and
            // writing it as "yyyy-MM-dd". The result fills both the appointment date and the
            // admission date.
            String date = DateUtil.formatDateStr(mInfo.getExpectDate(),"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            mAppointmentDate.setText(date);

            // Joins the certificate type text and number with a hyphen, e.g. type "ID card" and
            // number "123" give "ID card-123".
            mCertificateInfo.setText(mInfo.getCertificateTypeText()+"-"+mInfo.getCertificateNo());

            mInpatientMobile.setText(mInfo.getPatientMobile());
            mLiaisonName.setText(mInfo.getContacts());
            mLiaisonMobile.setText(mInfo.getContactsPhone());

            // Reuses the formatted expected date, so the admission date shown always equals the
            // appointment date above it.
            mHospitalizedDate.setText(date);
            mHospitalizedRoomType.setText(mInfo.getNoticeWardType());
        }
    }
}
