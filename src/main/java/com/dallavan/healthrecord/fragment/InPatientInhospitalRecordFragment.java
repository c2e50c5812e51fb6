/*
 * Shows an inpatient's admission note as read-only text. onViewCreated reads the record number
 * from the arguments and binds every text view. loadData then posts the hospital code and that
 * number to the admission-note endpoint off the main thread, and passes a non-null result to
 * setData on the main thread. setData writes into the views bound in onViewCreated, so it depends
 * on that call having run. Failures show the error message in a short toast.
 */
package com.dallavan.healthrecord.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseIncludedByVPLazyLoadFragment;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.healthrecord.R;
import com.dallavan.healthrecord.model.InHospitalInfoVo;
import com.dallavan.healthrecord.model.InPatientInfoVo;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class InPatientInhospitalRecordFragment extends BaseIncludedByVPLazyLoadFragment {
    private String mHospitalNumber;
    private TextView mMarryTv;
    private TextView mNationTv;
    private TextView mProfessionTv;
    private TextView mCompanyTv;
    private TextView mDepartmentTv;
    private TextView mNarratorTv;
    private TextView mInhospitalDateTv;
    private TextView mAddressTv;
    private TextView mMainComplaintTv;
    private TextView mMedicalHistoryTv;
    private TextView mPastHistoryTv;
    private TextView mPersonalHistoryTv;
    private TextView mMarryHistoryTv;
    private TextView mFamilyHistoryTv;
    private TextView mPhysicalExamTv;
    private TextView mSupplementaryExamTv;
    private TextView mDiagnosisTv;
    private TextView mFinalDiagnosisTv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager attaches the
        // returned view itself.
        return inflater.inflate(R.layout.health_record_fragment_inpatient_inhospital_record, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The number is read from the key emergencyNumber and sent as hospitalNumber. Arguments
        // must be set on the fragment before it is shown.
        mHospitalNumber = getArguments().getString("emergencyNumber");
        initView();
    }

    /**
     * Every lookup goes through getView, which returns the view from onCreateView once
     * onViewCreated is running; an earlier call would find no view.
     */
    private void initView() {
        mMarryTv = (TextView) getView().findViewById(R.id.marry_tv);
        mNationTv = (TextView) getView().findViewById(R.id.nation_tv);
        mProfessionTv = (TextView) getView().findViewById(R.id.profession_tv);
        mCompanyTv = (TextView) getView().findViewById(R.id.company_tv);
        mDepartmentTv = (TextView) getView().findViewById(R.id.department_tv);
        mNarratorTv = (TextView) getView().findViewById(R.id.narrator_tv);
        mInhospitalDateTv = (TextView) getView().findViewById(R.id.inhospital_date_tv);
        mAddressTv = (TextView) getView().findViewById(R.id.address_tv);
        mMainComplaintTv = (TextView) getView().findViewById(R.id.mr_main_complaint_tv);
        mMedicalHistoryTv = (TextView) getView().findViewById(R.id.mr_medical_history_tv);
        mPastHistoryTv = (TextView) getView().findViewById(R.id.mr_past_history_tv);
        mPersonalHistoryTv = (TextView) getView().findViewById(R.id.mr_personal_history_tv);
        mMarryHistoryTv = (TextView) getView().findViewById(R.id.mr_marry_history_tv);
        mFamilyHistoryTv = (TextView) getView().findViewById(R.id.mr_family_history_tv);
        mPhysicalExamTv = (TextView) getView().findViewById(R.id.mr_physical_exam_tv);
        mSupplementaryExamTv = (TextView) getView().findViewById(R.id.mr_supplementary_exam_tv);
        mDiagnosisTv = (TextView) getView().findViewById(R.id.mr_diagnosis_tv);
        mFinalDiagnosisTv = (TextView) getView().findViewById(R.id.mr_final_diagnosis_tv);
    }

    @Override
    protected void loadData() {
        // The request runs on the io scheduler, and results are delivered on the main thread.
        // bindUntilEvent(DESTROY) ends the subscription when the fragment is destroyed. The dialog
        // opens on subscribe, and doFinally closes it on success, error or disposal. The empty
        // braces after HttpResultConverter make an anonymous subclass, so InHospitalInfoVo stays
        // in its generic superclass and can be read at runtime.
        HttpEnginer.newInstance()
                .addUrl("auth/healthRecords/admissionNote")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("hospitalNumber", mHospitalNumber)
                .post(new HttpResultConverter<InHospitalInfoVo>() {
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .doOnSubscribe(disposable -> showLoadingDialog())
                .doFinally(() -> dismissLoadingDialog())
                .subscribe(new BaseObserver<InHospitalInfoVo>() {
                    @Override
                    protected void onSuccess(InHospitalInfoVo inHospitalInfoVo) {
                        // A null body is ignored, and the views keep their earlier text.
                        if (inHospitalInfoVo != null) {
                            setData(inHospitalInfoVo);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Only the exception's message is shown; no view is cleared.
                        ToastUtil.showShort(e.getMessage());
                    }
                });
    }

    /**
     * The patient base info is optional: when it is null, the eight basic fields keep their
     * earlier text. The admission time is shortened from yyyy-MM-dd HH:mm:ss to yyyy-MM-dd HH:mm,
     * dropping the seconds.
     */
    private void setData(InHospitalInfoVo inHospitalInfoVo) {
        if (inHospitalInfoVo.getInpatientsBaseInfo() != null) {
            InPatientInfoVo inPatientInfoVo = inHospitalInfoVo.getInpatientsBaseInfo();
            mMarryTv.setText(inPatientInfoVo.getMarriage());
            mNationTv.setText(inPatientInfoVo.getNation());
            mProfessionTv.setText(inPatientInfoVo.getOccupation());
            mCompanyTv.setText(inPatientInfoVo.getCompany());
            mDepartmentTv.setText(inPatientInfoVo.getDepartmentName());
            mNarratorTv.setText(inPatientInfoVo.getPresenter());
            mInhospitalDateTv.setText(DateUtil.formatDateStr(inPatientInfoVo.getDateOfAdmission(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
            mAddressTv.setText(inPatientInfoVo.getAddress());
        }
        // Each narrative section shows a fixed placeholder when its text is null or empty, since
        // TextUtils.isEmpty covers both. Otherwise the text is parsed as HTML, so tags from the
        // server render as formatting rather than appearing literally.
        mMainComplaintTv.setText(TextUtils.isEmpty(inHospitalInfoVo.getMainComplaint()) ? "暂无" : Html.fromHtml(inHospitalInfoVo.getMainComplaint()));
        mMedicalHistoryTv.setText(TextUtils.isEmpty(inHospitalInfoVo.getMedicalHistory()) ? "暂无" : Html.fromHtml(inHospitalInfoVo.getMedicalHistory()));
        mPastHistoryTv.setText(TextUtils.isEmpty(inHospitalInfoVo.getPastHistory()) ? "暂无" : Html.fromHtml(inHospitalInfoVo.getPastHistory()));
        mPersonalHistoryTv.setText(TextUtils.isEmpty(inHospitalInfoVo.getPersonalHistory()) ? "暂无" : Html.fromHtml(inHospitalInfoVo.getPersonalHistory()));
        mMarryHistoryTv.setText(TextUtils.isEmpty(inHospitalInfoVo.getMarriageAndChildbearingHistory()) ? "暂无" : Html.fromHtml(inHospitalInfoVo.getMarriageAndChildbearingHistory()));
        mFamilyHistoryTv.setText(TextUtils.isEmpty(inHospitalInfoVo.getFamilyHistory()) ? "暂无" : Html.fromHtml(inHospitalInfoVo.getFamilyHistory()));
        mPhysicalExamTv.setText(TextUtils.isEmpty(inHospitalInfoVo.getPhysicalExamination()) ? "暂无" : Html.fromHtml(inHospitalInfoVo.getPhysicalExamination()));
        mSupplementaryExamTv.setText(TextUtils.isEmpty(inHospitalInfoVo.getSupplementaryExamination()) ? "暂无" : Html.fromHtml(inHospitalInfoVo.getSupplementaryExamination()));
        mDiagnosisTv.setText(TextUtils.isEmpty(inHospitalInfoVo.getAdmissionDiagnosis()) ? "暂无" : Html.fromHtml(inHospitalInfoVo.getAdmissionDiagnosis()));
        // The tenth and last narrative field follows the same rule, so a missing value and an
        // empty string look the same on screen.
        mFinalDiagnosisTv.setText(TextUtils.isEmpty(inHospitalInfoVo.getFinalDiagnosis()) ? "暂无" : Html.fromHtml(inHospitalInfoVo.getFinalDiagnosis()));
    }
}
