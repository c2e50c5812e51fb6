/*
 * Shows the patient's electronic hospitalisation certificate and lets the user move on to the
 * booking confirmation screen. The arguments supply the certificate, the family member, and the
 * hospital code and name. fillElectronicResidentCardInfoData stores these in fields and fills the
 * views. The next button's listener later forwards the same fields to
 * HospitalizationAppointmentConfirmInfoActivity. findView must run first, since both later steps
 * use the views it binds. When no certificate is passed, an empty-state text is shown instead of
 * the details.
 */
package com.dallavan.hospitalization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.fragment.BaseFragment;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.hospitalization.R;
import com.dallavan.hospitalization.model.ElectronicResidentCardInfo;

/**
 * 功    能: 住院预约
 */
public class HospitalizationAppointmentElectronicCardFragment extends BaseFragment {

    /**
     * Certificate detail views, plus mTvEmpty, the empty-state text that
     * fillElectronicResidentCardInfoData shows or hides.
     */
    private TextView mHospitalizationAppointmentCertificateNum,mHospitalizationAppointmentDiagnosis,mHospitalizationAppointmentDept,mHospitalizationAppointmentCertificateDoctor,mHospitalizationAppointmentCertificateTime,mTvEmpty;

    private RelativeLayout mHospitalizationAppointmentGuideContainer;
    private TextView mHospitalizationAppointmentNextBtn;

    /**
     * Read from the arguments and kept as a field because the next button changes it and forwards
     * it.
     */
    private ElectronicResidentCardInfo mResidentCardInfo;

    View mainView;

    /**
     * The family member whose booking this is. It comes from the arguments and is passed on
     * unchanged by the next button, as are hospitalCode and hospitalName.
     */
    private FamilyVo mFamilyVo;

    String hospitalCode;

    String hospitalName;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_hospitalization_appointment_electronic_card, container, false);
        findView();
        fillElectronicResidentCardInfoData();
        setClick();
        return mainView;
    }

    private void setClick() {
        mHospitalizationAppointmentNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds an explicit intent that carries the family member, the hospital code and
                // name, and the certificate under fixed extra keys, which the confirm-info screen
                // reads.
                Intent intent = new Intent();
                intent.setClass(getActivity(), HospitalizationAppointmentConfirmInfoActivity.class);
                intent.putExtra("FamilyVo",mFamilyVo);
                intent.putExtra("hospitalCode",hospitalCode);
                intent.putExtra("hospitalName",hospitalName);
                // Marks the certificate with appointment type "02" before forwarding it. Because
                // of the null check, the button still opens the next screen without a certificate
                // and passes null.
                if (mResidentCardInfo!=null){
                    mResidentCardInfo.setAppointmentType("02");
                }
                intent.putExtra("ElectronicResidentCardInfo",mResidentCardInfo);
                getActivity().startActivity(intent);
            }
        });

        // Opens the same guide page, with the same title, as the other appointment fragments.
        mainView.findViewById(R.id.hospitalization_appointment_guide_container).setOnClickListener(v ->{
            ARouter.getInstance().build("/common/WebActivity")
                    .withString("url","https://portal.example:9002/#/protocal?key=HZ_guide")
                    .withString("title","住院指南")
                    .navigation();
        });
    }

    private void findView() {
        mHospitalizationAppointmentCertificateNum = mainView.findViewById(R.id.hospitalization_appointment_certificate_num);
        mHospitalizationAppointmentDiagnosis = mainView.findViewById(R.id.hospitalization_appointment_diagnosis);
        mHospitalizationAppointmentDept = mainView.findViewById(R.id.hospitalization_appointment_dept);
        mHospitalizationAppointmentCertificateDoctor = mainView.findViewById(R.id.hospitalization_appointment_certificate_doctor);
        mHospitalizationAppointmentCertificateTime = mainView.findViewById(R.id.hospitalization_appointment_certificate_time);
        mTvEmpty = mainView.findViewById(R.id.tv_empty);

        mHospitalizationAppointmentGuideContainer = mainView.findViewById(R.id.hospitalization_appointment_guide_container);

        mHospitalizationAppointmentNextBtn = mainView.findViewById(R.id.hospitalization_appointment_next_btn);
    }

    private void fillElectronicResidentCardInfoData() {
        Bundle bundle = getArguments();
        // Reads every argument in one place; a missing bundle leaves all four fields null.
        if (bundle != null) {
            mResidentCardInfo = (ElectronicResidentCardInfo) bundle.getSerializable("ElectronicResidentCardInfo");
            mFamilyVo = bundle.getParcelable("FamilyVo");
            hospitalCode = bundle.getString("hospitalCode");
            hospitalName = bundle.getString("hospitalName");
        }

        // With a certificate, hides the empty text and shows its number, diagnosis, department,
        // doctor and date. Without one, only the empty text is visible.
        if (mResidentCardInfo != null) {

            mTvEmpty.setVisibility(View.GONE);
            mHospitalizationAppointmentCertificateNum.setText(mResidentCardInfo.getHospitalProveCode());

            mHospitalizationAppointmentDiagnosis.setText(mResidentCardInfo.getDiagnosis());

            mHospitalizationAppointmentDept.setText(mResidentCardInfo.getDeptName());

            mHospitalizationAppointmentCertificateDoctor.setText(mResidentCardInfo.getDoctorName());

            mHospitalizationAppointmentCertificateTime.setText(mResidentCardInfo.getProveDate());
        }else{
            mTvEmpty.setVisibility(View.VISIBLE);
        }
    }
}
