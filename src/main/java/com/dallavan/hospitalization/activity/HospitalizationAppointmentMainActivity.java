/*
 * Entry screen for hospital admission booking, reached through its ARouter path. It shows the
 * selected family member, queries the server, and swaps one of four fragments into main_container:
 * pending booking, confirmed booking, electronic certificate, or empty screen.
 * getAppointmentDataTask runs first. It falls back to getElectronicResidentCardInfoTask when
 * parsing yields null, when the record id is 0, or when the status is neither "01" nor "02". The
 * fallback then picks the certificate or the empty fragment. onChangeFamilySuccess starts this
 * flow again whenever the family member changes.
 */
package com.dallavan.hospitalization.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.BaseChangeFamilyActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.hospitalization.R;
import com.dallavan.hospitalization.model.ElectronicResidentCardInfo;
import com.dallavan.hospitalization.model.HospitalizationAppointmentInfo;

/**
 * 功    能: 住院预约
 */
@Route(path = "/hospitalzation/HospitalzationAppointmentMainActivity")
public class HospitalizationAppointmentMainActivity extends BaseChangeFamilyActivity {

    /**
     * Header views for the member's name, the ID card and the change-member action.
     */
    private TextView mHospitalizationAppointmentUserName,mHospitalizationAppointmentIdCard,mHospitalizationAppointmentChangeUser;

    /**
     * Created lazily by getAppointmentDataTask and reused by getElectronicResidentCardInfoTask,
     * which therefore needs the first request to have run.
     */
    private NetworkTask mTask;

    /**
     * Read from the logged-in user in initView; like hospitalName, it goes into every request and
     * fragment argument bundle.
     */
    private String hospitalCode;

    private String hospitalName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_appointment_main);
        initView();
        setClick();
        // mFamilyVo comes from the base class. Passing it here shows the current member and loads
        // their data.
        onChangeFamilySuccess(mFamilyVo);
    }

    private void initView() {
        initToolbar("住院预约");
        mHospitalizationAppointmentUserName = findViewById(R.id.hospitalization_appointment_user_name);
        mHospitalizationAppointmentIdCard = findViewById(R.id.hospitalization_appointment_id_card);
        mHospitalizationAppointmentChangeUser = findViewById(R.id.hospitalization_appointment_change_user);

        // Set before any request, because getAppointmentDataTask sends hospitalCode.
        hospitalCode = LocalData.getLoginUser().getHospitalCode();
        hospitalName = LocalData.getLoginUser().title;
        onChangeFamilySuccess(mFamilyVo);
    }

    @Override
    protected void onChangeFamilySuccess(FamilyVo familyVo) {
        // Ignores a null member, so nothing is shown or requested until one exists. Otherwise it
        // fills the header and reloads the booking data.
        if (familyVo != null) {
            mHospitalizationAppointmentUserName.setText(familyVo.realname);
            mHospitalizationAppointmentIdCard.setText(familyVo.idcard);
            getAppointmentDataTask();
        }
    }

    private void setClick() {
        mHospitalizationAppointmentChangeUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the base class's member picker; a successful pick comes back through
                // onChangeFamilySuccess.
                jumpToChangeFamilyActivity(false);
            }
        });
    }

    private void getAppointmentDataTask() {
        if (mTask == null) {
            mTask = new NetworkTask();
        }
        // Posts a JSON request for the current member's booking at this hospital. On failure it
        // shows the server message in a long toast and leaves the current fragment in place.
        mTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/hospitalizationReservation/queryHospitalizationReservation")
                .addParameter("hospitalCode", hospitalCode)
                .addParameter("patientCode",mFamilyVo.patientCode)
                .onSuccess((msg, data, extra) -> {
                    HospitalizationAppointmentInfo mInfo = JSON.parseObject(data, HospitalizationAppointmentInfo.class);

                    if (mInfo != null){
                        // A record id of 0 counts as no booking, so the certificate lookup decides
                        // which screen to show.
                        if (mInfo.getRecordId() == 0){
                            getElectronicResidentCardInfoTask();
                            return;
                        }
                        if ("01".equals(mInfo.getStatus())){
                            FragmentManager mFragmentManager = getSupportFragmentManager();
                            FragmentTransaction mFragmentTransaction = mFragmentManager
                                    .beginTransaction();

                            // Pending booking: the fragment gets the booking, the member and the
                            // hospital, plus a certificate rebuilt from the booking.
                            HospitalizationAppointmentReservationFragment fragment = new HospitalizationAppointmentReservationFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("HospitalizationAppointmentInfo",mInfo);
                            bundle.putParcelable("FamilyVo",mFamilyVo);
                            bundle.putString("hospitalCode",hospitalCode);
                            bundle.putString("hospitalName",hospitalName);
                            fragment.setArguments(bundle);
                            // Copies the department code, certificate number, certificate date,
                            // doctor name and code, appointment type and diagnosis from the
                            // booking into a new certificate object.
                            ElectronicResidentCardInfo cardInfo = new ElectronicResidentCardInfo();
                            cardInfo.setDeptCode(mInfo.getDeptCode());
                            cardInfo.setHospitalProveCode(mInfo.getHospitalProveCode());
                            cardInfo.setProveDate(mInfo.getProveDate());
                            cardInfo.setDoctorName(mInfo.getDoctorName());
                            cardInfo.setDoctorCode(mInfo.getDoctorCode());
                            cardInfo.setAppointmentType(mInfo.getAppointmentType());
                            cardInfo.setDiagnosis(mInfo.getDiagnosis());
                            bundle.putSerializable("ElectronicResidentCardInfo",cardInfo);
                            mFragmentTransaction.replace(R.id.main_container, fragment);
                            // Uses commitAllowingStateLoss because this runs in a network callback
                            // that may arrive after the activity has saved its state, where commit
                            // would throw. In that case the change may be lost when the activity
                            // is restored.
                            mFragmentTransaction.commitAllowingStateLoss();
                        } else if ("02".equals(mInfo.getStatus())){
                            FragmentManager mFragmentManager = getSupportFragmentManager();
                            FragmentTransaction mFragmentTransaction = mFragmentManager
                                    .beginTransaction();

                            // Confirmed booking: only the booking is passed, since the confirmed
                            // screen is read-only and forwards nothing.
                            HospitalizationAppointmentConfirmedFragment fragment = new HospitalizationAppointmentConfirmedFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("HospitalizationAppointmentInfo",mInfo);
                            fragment.setArguments(bundle);
                            mFragmentTransaction.replace(R.id.main_container, fragment);
                            mFragmentTransaction.commitAllowingStateLoss();
                        }else{
                            getElectronicResidentCardInfoTask();
                        }
                    }else{
                        getElectronicResidentCardInfoTask();
                    }
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .post(this);
    }

    /**
     * 获取电子就诊凭证
     */
    private void getElectronicResidentCardInfoTask() {
        // Queries the member's electronic certificate with the same hospital and member parameters
        // as the booking request.
        mTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/hospitalizationReservation/getHospitalizationCertificate")
                .addParameter("hospitalCode", hospitalCode)
                .addParameter("patientCode",mFamilyVo.patientCode)
                .onSuccess((msg, data, extra) -> {
                    ElectronicResidentCardInfo electronicResidentCardInfo = JSON.parseObject(data, ElectronicResidentCardInfo.class);
                    // A certificate counts only when its certificate number is non-empty; a parsed
                    // object without one leads to the empty fragment.
                    if (electronicResidentCardInfo != null && !TextUtils.isEmpty(electronicResidentCardInfo.getHospitalProveCode())){
                        FragmentManager mFragmentManager = getSupportFragmentManager();
                        FragmentTransaction mFragmentTransaction = mFragmentManager
                                .beginTransaction();

                        // Passes the certificate, the member and the hospital so the fragment can
                        // forward them to the confirm-info screen.
                        HospitalizationAppointmentElectronicCardFragment fragment = new HospitalizationAppointmentElectronicCardFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ElectronicResidentCardInfo",electronicResidentCardInfo);
                        bundle.putParcelable("FamilyVo",mFamilyVo);
                        bundle.putString("hospitalCode",hospitalCode);
                        bundle.putString("hospitalName",hospitalName);
                        fragment.setArguments(bundle);
                        mFragmentTransaction.replace(R.id.main_container, fragment);
                        mFragmentTransaction.commitAllowingStateLoss();
                    }else{
                        FragmentManager mFragmentManager = getSupportFragmentManager();
                        FragmentTransaction mFragmentTransaction = mFragmentManager
                                .beginTransaction();

                        HospitalizationAppointmentEmptyFragment fragment = new HospitalizationAppointmentEmptyFragment();
                        mFragmentTransaction.replace(R.id.main_container, fragment);
                        mFragmentTransaction.commitAllowingStateLoss();
                    }
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .post(this);
    }
}
