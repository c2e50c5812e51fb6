/*
 * Sets up the screen for entering a paper hospitalisation certificate. onCreate inflates the
 * layout and binds the header, certificate and guide views in findView. initPic then makes this
 * activity the click listener for the two image views img1 and img1_x. After fillDefaultData and
 * setClick, the activity registers itself on the default EventBus. Clicks on both images go to the
 * one shared onClick.
 */
package com.dallavan.hospitalization.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.hospitalization.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;

/**
 * 功    能: 住院预约
 */

public class HospitalizationAppointmentPaperCardActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mCertificateInfoContainer;

    /**
     * Certificate number, diagnosis and doctor are EditText views, so the user types these values.
     */
    private EditText mHospitalizationAppointmentCertificateNum, mHospitalizationAppointmentDiagnosis, mHospitalizationAppointmentCertificateDoctor;

    /**
     * Department and certificate time are plain TextView views, so their values are set by code
     * rather than typed. The other two views hold the tip text and the empty-state text.
     */
    private TextView mHospitalizationAppointmentDept, mHospitalizationAppointmentCertificateTime, mCertificateTipTv, mTvEmpty;

    private RelativeLayout mHospitalizationAppointmentGuideContainer;
    private ImageView mHospitalizationAppointmentGuideIcon;
    private TextView mHospitalizationAppointmentGuideTips;
    private TextView mHospitalizationAppointmentNextBtn;

    private RelativeLayout mRlSelectHospital;

    /**
     * Header views for the hospital name and the selected member's name, ID card and change
     * action.
     */
    private TextView mTvHospitalName, mHospitalizationAppointmentUserName, mHospitalizationAppointmentIdCard, mHospitalizationAppointmentChangeUser;
    private RelativeLayout mUserInfoContainer;
    private ImageView mHospitalizationAppointmentUserIcon;

    private int m_year, m_month, m_day;

    /**
     * Formats dates as a four-digit year, two-digit month and two-digit day joined by hyphens.
     * SimpleDateFormat is not thread-safe, so this instance should be used from one thread only.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    String sTime = "";

    private static final int SELECT_DEPT = 10009;

    private static final int GPS_SETTING = 1;

    ImageView img1, img1_x;

    String imagePath;
    String mLongitude;
    String mLatitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_appointment_paper_card);
        // findView runs right after setContentView because it looks views up in the inflated
        // layout.
        findView();
        initPic();
        fillDefaultData();
        setClick();
        // EventBus throws if the same subscriber is registered twice, so registration happens only
        // when the activity is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void findView() {
        mUserInfoContainer = findViewById(R.id.user_info_container);
        mHospitalizationAppointmentUserIcon = findViewById(R.id.hospitalization_appointment_user_icon);
        mHospitalizationAppointmentUserName = findViewById(R.id.hospitalization_appointment_user_name);
        mHospitalizationAppointmentIdCard = findViewById(R.id.hospitalization_appointment_id_card);
        mHospitalizationAppointmentChangeUser = findViewById(R.id.hospitalization_appointment_change_user);

        mCertificateInfoContainer = findViewById(R.id.certificate_info_container);
        mHospitalizationAppointmentCertificateNum = findViewById(R.id.hospitalization_appointment_certificate_num);
        mHospitalizationAppointmentDiagnosis = findViewById(R.id.hospitalization_appointment_diagnosis);
        mHospitalizationAppointmentDept = findViewById(R.id.hospitalization_appointment_dept);
        mHospitalizationAppointmentCertificateDoctor = findViewById(R.id.hospitalization_appointment_certificate_doctor);
        mHospitalizationAppointmentCertificateTime = findViewById(R.id.hospitalization_appointment_certificate_time);
        mCertificateTipTv = findViewById(R.id.certificate_tip_tv);
        mTvEmpty = findViewById(R.id.tv_empty);

        mHospitalizationAppointmentGuideContainer = findViewById(R.id.hospitalization_appointment_guide_container);
        mHospitalizationAppointmentGuideIcon = findViewById(R.id.hospitalization_appointment_guide_icon);
        mHospitalizationAppointmentGuideTips = findViewById(R.id.hospitalization_appointment_guide_tips);
        mHospitalizationAppointmentNextBtn = findViewById(R.id.hospitalization_appointment_next_btn);
    }

    /**
     * Like findView, this must run after setContentView, since it looks views up in the inflated
     * layout.
     */
    private void initPic() {
        img1 = findViewById(R.id.img1);
        img1_x = findViewById(R.id.img1_x);
        // Both images share this activity's onClick, which has to tell them apart by view id.
        img1.setOnClickListener(this);
        img1_x.setOnClickListener(this);
    }

    private void fillDefaultData() {

    }

    private void setClick() {
    }

    @Override
    public void onClick(View v) {

    }
}
