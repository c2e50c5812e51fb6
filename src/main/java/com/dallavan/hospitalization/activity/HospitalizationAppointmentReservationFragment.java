/*
 * Shows one hospitalization reservation taken from the fragment arguments and lets the user rebook
 * or cancel it. onCreateView inflates the layout, binds the views in findView, fills them in
 * fillData, then wires the buttons in setClick. fillData must run after findView because it writes
 * into the bound views. The rebook button passes the record id and the stored family, hospital and
 * card values on to the confirm-info activity. The guide row opens a web page through ARouter. The
 * cancel button opens a dialog whose confirmed reason cancelAppointmentDataTask posts to the
 * server.
 */
package com.dallavan.hospitalization.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.fragment.BaseFragment;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.hospitalization.R;
import com.dallavan.hospitalization.model.ElectronicResidentCardInfo;
import com.dallavan.hospitalization.model.HospitalizationAppointmentInfo;

public class HospitalizationAppointmentReservationFragment extends BaseFragment {
    private TextView mUserName;
    private TextView mDeptName;
    private TextView mHospitalName;
    private TextView mAppointmentStatus;
    private TextView mRoomType;
    private TextView mAppointmentDate;
    private TextView mCertificateInfo;
    private TextView mInpatientMobile;
    private TextView mLiaisonName;
    private TextView mLiaisonMobile;
    private TextView mRestartBtn;
    private TextView mCancelBtn;

    View mainView;

    /**
     * Stays null when the arguments lack it; fillData then leaves every text view as the layout
     * defines it.
     */
    private HospitalizationAppointmentInfo mAppointmentInfo = null;
    /**
     * These four values are copied from the arguments and are used only to forward to the
     * confirm-info activity and to build the cancel request.
     */
    private FamilyVo mFamilyVo;
    private String hospitalCode;
    private String hospitalName;
    private ElectronicResidentCardInfo mCardInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        mainView = inflater.inflate(R.layout.fragment_hospitalization_appointment_reservation, container, false);
        findView();
        // Must follow findView, since fillData sets text on the fields that findView assigns.
        fillData();

        setClick();
        return mainView;
    }

    private void setClick() {
        mRestartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HospitalizationAppointmentConfirmInfoActivity.class);
                // The extra keys FamilyVo, hospitalCode, hospitalName and
                // ElectronicResidentCardInfo are the same keys fillData reads from the arguments.
                intent.putExtra("recordId", mAppointmentInfo.getRecordId());
                intent.putExtra("FamilyVo", mFamilyVo);
                intent.putExtra("hospitalCode", hospitalCode);
                intent.putExtra("hospitalName", hospitalName);
                intent.putExtra("ElectronicResidentCardInfo", mCardInfo);
                getActivity().startActivity(intent);
            }
        });

        // The guide row is looked up here directly rather than stored in findView; it opens the
        // common web route with a url and a title extra.
        mainView.findViewById(R.id.hospitalization_appointment_guide_container).setOnClickListener(v -> {
            ARouter.getInstance().build("/common/WebActivity").withString("url", "https://hospital.example:9002/#/protocal?key=HZ_guide").withString("title", "住院指南").navigation();
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
    }

    private void findView() {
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
        mRestartBtn = mainView.findViewById(R.id.hospitalization_appointment_restart_btn);
        mCancelBtn = mainView.findViewById(R.id.hospitalization_appointment_cancel_btn);
    }

    private void fillData() {
        //获得传递过来的值
        Bundle bundle = getArguments();
        // getArguments returns null when the fragment was created without a bundle; every field
        // then keeps its default.
        if (bundle != null) {
            // The appointment and card are read as Serializable while the family is read as
            // Parcelable, so whoever builds the bundle must put each one the same way.
            mAppointmentInfo = (HospitalizationAppointmentInfo) bundle.getSerializable("HospitalizationAppointmentInfo");
            mFamilyVo = bundle.getParcelable("FamilyVo");
            hospitalCode = bundle.getString("hospitalCode");
            hospitalName = bundle.getString("hospitalName");
            mCardInfo = (ElectronicResidentCardInfo) bundle.getSerializable("ElectronicResidentCardInfo");
        }

        if (mAppointmentInfo != null) {
            mUserName.setText(mAppointmentInfo.getPersonName());
            mDeptName.setText(mAppointmentInfo.getDeptName());
            mHospitalName.setText(mAppointmentInfo.getHospitalName());
            // Status codes map to labels: "01" booked, "02" confirmed, "03" cancelled. Any other
            // code is shown exactly as received.
            if ("01".equals(mAppointmentInfo.getStatus())) {
                mAppointmentStatus.setText("已预约");
            } else if ("02".equals(mAppointmentInfo.getStatus())) {
                mAppointmentStatus.setText("已确认");
            } else if ("03".equals(mAppointmentInfo.getStatus())) {
                mAppointmentStatus.setText("已取消");
            } else {
                mAppointmentStatus.setText(mAppointmentInfo.getStatus());
            }
            mRoomType.setText(mAppointmentInfo.getWardTypeName());
            // Converts the expected date from the full timestamp pattern to the day-only pattern,
            // dropping the time part.
            String date = DateUtil.formatDateStr(mAppointmentInfo.getExpectDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            mAppointmentDate.setText(date);
            // Joins the certificate type text and the certificate number with a hyphen.
            mCertificateInfo.setText(mAppointmentInfo.getCertificateTypeText() + "-" + mAppointmentInfo.getCertificateNo());
            mInpatientMobile.setText(mAppointmentInfo.getPatientMobile());
            mLiaisonName.setText(mAppointmentInfo.getContacts());
            mLiaisonMobile.setText(mAppointmentInfo.getContactsPhone());
        }
    }

    private void showCancelDialog() {
        // Shown before its content is set; the layout is attached further down with
        // setContentView.
        final Dialog builder = new Dialog(getActivity(), R.style.dialog_fullscreen);
        builder.show();
        View viewDialog = LayoutInflater.from(getActivity()).inflate(R.layout.hospitalization_appointment_cancel_dialog, null);
        EditText cancelReasonEditText = viewDialog.findViewById(R.id.cancel_reason);
        viewDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        viewDialog.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the reason is checked, so both the empty-reason toast
                // and the request happen after it is gone.
                builder.dismiss();
                // Trimming makes a whitespace-only reason count as empty.
                String reason = cancelReasonEditText.getText().toString().trim();
                if (TextUtils.isEmpty(reason)) {
                    ToastUtil.showShort("取消原因不能为空");
                    return;
                }
                cancelAppointmentDataTask(reason);
            }
        });

        // Full width with wrapped height, so the dialog spans the screen horizontally.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, lp);
        // The dismiss listener has an empty body.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Created on the first cancel and reused for later ones.
     */
    private NetworkTask mTask;

    private void cancelAppointmentDataTask(String cancelReason) {
        if (mTask == null) {
            mTask = new NetworkTask();
        }
        // Form-encoded post. The patient code comes from the family object and the hospital prove
        // code from the card info. On success only a toast appears; the status shown on screen is
        // not refreshed.
        mTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/hospitalizationReservation/cancelHospitalizationReservation")
                .addParameter("hospitalCode", hospitalCode)
                .addParameter("patientCode", mFamilyVo.patientCode)
                .addParameter("hospitalProveCode", mCardInfo.getHospitalProveCode())
                .addParameter("cancelReason", cancelReason)
                .onSuccess((msg, data, extra) -> ToastUtil.showLong("取消成功"))
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .post(this);
    }
}
