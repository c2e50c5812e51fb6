/*
 * Shows an inpatient's surgical record as read-only text, following the same load path as the
 * admission note. onViewCreated reads the record number and binds the views. loadData posts the
 * hospital code and the number to the surgical-record endpoint, and a non-null result reaches
 * setData on the main thread. Nine narrative fields show a placeholder when empty and rendered
 * HTML otherwise. The patient base info, when present, fills the other eight views, including the
 * operation and admission times.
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
import com.dallavan.healthrecord.model.InPatientInfoVo;
import com.dallavan.healthrecord.model.OperationInfoVo;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class InPatientOperationRecordFragment extends BaseIncludedByVPLazyLoadFragment {
    private String mHospitalNumber;
    private TextView mMarryTv;
    private TextView mNationTv;
    private TextView mProfessionTv;
    private TextView mCompanyTv;
    private TextView mDepartmentTv;
    private TextView mInhospitalDateTv;
    private TextView mAddressTv;
    private TextView mPreoperationDiagnosisTv;
    private TextView mSurgicalDiagnosisTv;
    private TextView mOperationNameTv;
    private TextView mSurgeonTv;
    private TextView mAnesthesiologistTv;
    private TextView mNurseTv;
    private TextView mAnestheticMethodsTv;
    private TextView mOperationCourseTv;
    private TextView mSurgicalFindingsTv;
    /**
     * Bound to the view id opereation_date_tv and filled only from the patient base info.
     */
    private TextView mOperationDateTv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated unattached, because the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.health_record_fragment_inpatient_operation_record, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The number comes from the key emergencyNumber and is sent as hospitalNumber. The views
        // must be bound here before setData can write to them.
        mHospitalNumber = getArguments().getString("emergencyNumber");
        initView();
    }

    /**
     * Lookups use getView, which returns the inflated view once onViewCreated runs.
     */
    private void initView() {
        mMarryTv = (TextView) getView().findViewById(R.id.marry_tv);
        mNationTv = (TextView) getView().findViewById(R.id.nation_tv);
        mProfessionTv = (TextView) getView().findViewById(R.id.profession_tv);
        mCompanyTv = (TextView) getView().findViewById(R.id.company_tv);
        mDepartmentTv = (TextView) getView().findViewById(R.id.department_tv);
        mInhospitalDateTv = (TextView) getView().findViewById(R.id.inhospital_date_tv);
        mOperationDateTv = (TextView) getView().findViewById(R.id.opereation_date_tv);
        mAddressTv = (TextView) getView().findViewById(R.id.address_tv);
        mPreoperationDiagnosisTv = (TextView) getView().findViewById(R.id.pre_operation_diagnosis_tv);
        mSurgicalDiagnosisTv = (TextView) getView().findViewById(R.id.surgical_diagnosis_tv);
        mOperationNameTv = (TextView) getView().findViewById(R.id.operation_name_tv);
        mSurgeonTv = (TextView) getView().findViewById(R.id.surgeon_tv);
        mAnesthesiologistTv = (TextView) getView().findViewById(R.id.anesthesiologist_tv);
        mNurseTv = (TextView) getView().findViewById(R.id.nurse_tv);
        mAnestheticMethodsTv = (TextView) getView().findViewById(R.id.anesthetic_methods_tv);
        mOperationCourseTv = (TextView) getView().findViewById(R.id.operation_course_tv);
        mSurgicalFindingsTv = (TextView) getView().findViewById(R.id.surgical_findings_tv);
    }

    @Override
    protected void loadData() {
        // The request runs on the io scheduler and is observed on the main thread. The
        // subscription is disposed at fragment destroy, and the dialog spans subscribe to
        // doFinally. The anonymous converter subclass keeps OperationInfoVo readable at runtime
        // through its generic superclass.
        HttpEnginer.newInstance()
                .addUrl("auth/healthRecords/surgicalRecord")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("hospitalNumber", mHospitalNumber)
                .post(new HttpResultConverter<OperationInfoVo>() {
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .doOnSubscribe(disposable -> showLoadingDialog())
                .doFinally(() -> dismissLoadingDialog())
                .subscribe(new BaseObserver<OperationInfoVo>() {
                    @Override
                    protected void onSuccess(OperationInfoVo operationInfoVo) {
                        // A null record is skipped, and the views keep their earlier text.
                        if (operationInfoVo != null) {
                            setData(operationInfoVo);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The failure is reported only as a short toast of the exception message.
                        ToastUtil.showShort(e.getMessage());
                    }
                });
    }

    /**
     * The narrative fields are written first and do not depend on the base info. A null base info
     * leaves the eight basic views, including both times, unchanged.
     */
    private void setData(OperationInfoVo operationInfoVo) {
        // A null or empty value shows the placeholder; any other value is parsed as HTML. The
        // surgeon, anesthesiologist and nurse names go through the same HTML parsing as the longer
        // texts.
        mPreoperationDiagnosisTv.setText(TextUtils.isEmpty(operationInfoVo.getPreoperativeDiagnosis()) ?
                "暂无" : Html.fromHtml(operationInfoVo.getPreoperativeDiagnosis()));
        mSurgicalDiagnosisTv.setText(TextUtils.isEmpty(operationInfoVo.getSurgicalDiagnosis()) ?
                "暂无" : Html.fromHtml(operationInfoVo.getSurgicalDiagnosis()));
        mOperationNameTv.setText(TextUtils.isEmpty(operationInfoVo.getOperationName()) ?
                "暂无" : Html.fromHtml(operationInfoVo.getOperationName()));
        mSurgeonTv.setText(TextUtils.isEmpty(operationInfoVo.getSurgeon()) ?
                "暂无" : Html.fromHtml(operationInfoVo.getSurgeon()));
        mAnesthesiologistTv.setText(TextUtils.isEmpty(operationInfoVo.getAnesthesiologist()) ?
                "暂无" : Html.fromHtml(operationInfoVo.getAnesthesiologist()));
        mNurseTv.setText(TextUtils.isEmpty(operationInfoVo.getNurse()) ?
                "暂无" : Html.fromHtml(operationInfoVo.getNurse()));
        mAnestheticMethodsTv.setText(TextUtils.isEmpty(operationInfoVo.getAnestheticMethods()) ?
                "暂无" : Html.fromHtml(operationInfoVo.getAnestheticMethods()));
        mOperationCourseTv.setText(TextUtils.isEmpty(operationInfoVo.getOperationCourse()) ?
                "暂无" : Html.fromHtml(operationInfoVo.getOperationCourse()));
        mSurgicalFindingsTv.setText(TextUtils.isEmpty(operationInfoVo.getSurgicalFindings()) ?
                "暂无" : Html.fromHtml(operationInfoVo.getSurgicalFindings()));
        if (operationInfoVo.getInpatientsBaseInfo() != null) {
            InPatientInfoVo inPatientInfoVo = operationInfoVo.getInpatientsBaseInfo();
            mMarryTv.setText(inPatientInfoVo.getMarriage());
            mNationTv.setText(inPatientInfoVo.getNation());
            mProfessionTv.setText(inPatientInfoVo.getOccupation());
            mCompanyTv.setText(inPatientInfoVo.getCompany());
            mDepartmentTv.setText(inPatientInfoVo.getDepartmentName());
            // Both times are cut from yyyy-MM-dd HH:mm:ss to yyyy-MM-dd HH:mm. For example, a time
            // part of 09:30:15 shows as 09:30.
            mOperationDateTv.setText(DateUtil.formatDateStr(inPatientInfoVo.getOperationDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
            mInhospitalDateTv.setText(DateUtil.formatDateStr(inPatientInfoVo.getDateOfAdmission(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
            mAddressTv.setText(inPatientInfoVo.getAddress());
        }
    }
}
