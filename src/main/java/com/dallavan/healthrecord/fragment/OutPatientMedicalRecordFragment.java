/*
 * Shows the medical record of one outpatient visit as seven text sections. onViewCreated binds the
 * section TextViews and reads the visit number from the arguments. loadData then posts the
 * hospital code and the visit number, parses the response into OutpatientMedicalRecordVo and
 * writes each section. Empty fields show R.string.data_null, and other fields are rendered as
 * HTML. A failure only shows a long toast, and no loading state is shown at any point.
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

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseIncludedByVPLazyLoadFragment;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.healthrecord.R;
import com.dallavan.healthrecord.model.OutpatientMedicalRecordVo;

/**
 * 病历记录
 */
public class OutPatientMedicalRecordFragment extends BaseIncludedByVPLazyLoadFragment {

    /*就诊流水*/
    private String emergencyNumber;
    /**
     * Created on the first load and reused on later loads.
     */
    private NetworkTask mNetworkTask;
    private TextView mMainOomplaintTv;
    private TextView mMedicalHistoryTv;
    private TextView mPastHistoryTv;
    private TextView mPhysicalExamTv;
    private TextView mSupplementaryExamTv;
    private TextView mDiagnosisTv;
    private TextView mHandlingOpinionsTv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.health_record_fragment_outpatient_medical_record, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMainOomplaintTv = (TextView) view.findViewById(R.id.mr_main_omplaint_tv);
        mMedicalHistoryTv = (TextView) view.findViewById(R.id.mr_medical_history_tv);
        mPastHistoryTv = (TextView) view.findViewById(R.id.mr_past_history_tv);
        mPhysicalExamTv = (TextView) view.findViewById(R.id.mr_physical_exam_tv);
        mSupplementaryExamTv = (TextView) view.findViewById(R.id.mr_supplementary_exam_tv);
        mDiagnosisTv = (TextView) view.findViewById(R.id.mr_diagnosis_tv);
        mHandlingOpinionsTv = (TextView) view.findViewById(R.id.mr_handling_opinions_tv);

        // Read after the views are bound; loadData sends this value as the emergencyNumber
        // parameter.
        emergencyNumber = getArguments().getString("emergencyNumber");
    }


    @Override
    protected void loadData() {
        // Only the first call creates the task; later calls reuse the same instance.
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }

        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/outpatient/getMedicalRecord")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("emergencyNumber", emergencyNumber)
                .onSuccess((msg, data, extra) -> {
                    // The data string is parsed into a single record. When that yields null, none
                    // of the seven sections are changed.
                    OutpatientMedicalRecordVo medicalRecordVo = JSON.parseObject(data, OutpatientMedicalRecordVo.class);
                    if (medicalRecordVo != null) {
                        // Every section follows the same rule: null or "" shows the data_null
                        // string, and any other value goes through Html.fromHtml so that markup in
                        // the record is rendered instead of shown as tags.
                        mMainOomplaintTv.setText(TextUtils.isEmpty(medicalRecordVo.getMainComplaint()) ? getString(R.string.data_null) : Html.fromHtml(medicalRecordVo.getMainComplaint()));
                        mMedicalHistoryTv.setText(TextUtils.isEmpty(medicalRecordVo.getMedicalHistory()) ? getString(R.string.data_null) : Html.fromHtml(medicalRecordVo.getMedicalHistory()));
                        mPastHistoryTv.setText(TextUtils.isEmpty(medicalRecordVo.getPastHistory()) ? getString(R.string.data_null) : Html.fromHtml(medicalRecordVo.getPastHistory()));
                        mPhysicalExamTv.setText(TextUtils.isEmpty(medicalRecordVo.getPhysicalExamination()) ? getString(R.string.data_null) : Html.fromHtml(medicalRecordVo.getPhysicalExamination()));
                        mSupplementaryExamTv.setText(TextUtils.isEmpty(medicalRecordVo.getSupplementaryExamination()) ? getString(R.string.data_null) : Html.fromHtml(medicalRecordVo.getSupplementaryExamination()));
                        mDiagnosisTv.setText(TextUtils.isEmpty(medicalRecordVo.getDiagnosis()) ? getString(R.string.data_null) : Html.fromHtml(medicalRecordVo.getDiagnosis()));
                        // Last of the seven sections; each one is mapped to its own getter.
                        mHandlingOpinionsTv.setText(TextUtils.isEmpty(medicalRecordVo.getHandlingOpinions()) ? getString(R.string.data_null) : Html.fromHtml(medicalRecordVo.getHandlingOpinions()));
                    }
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .post(this);
    }
}
