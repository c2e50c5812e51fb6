/*
 * Shows the discharge summary of one inpatient stay. When the lazy-load base calls loadData, the
 * fragment posts the logged-in user's hospital code and the hospital number taken from the
 * arguments. On success, setData fills the patient fields, six narrative sections and a medication
 * list. onViewCreated binds every view through initView before any data arrives, and setData
 * writes into those bound views. The medication RecyclerView's adapter is built over
 * mDischargeMedicationList, so setData refills that same list in place and then notifies the
 * adapter.
 */
package com.dallavan.healthrecord.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseIncludedByVPLazyLoadFragment;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.healthrecord.R;
import com.dallavan.healthrecord.model.DischargeMedicationInfoVo;
import com.dallavan.healthrecord.model.InPatientInfoVo;
import com.dallavan.healthrecord.model.OutHospitalInfoVo;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 出院证明
 */
public class InPatientOuthospitalRecordFragment extends BaseIncludedByVPLazyLoadFragment {

    /**
     * Passed to the adapter in initAdapter. setData clears and refills this same instance and then
     * calls notifyDataSetChanged, so the reference is never reassigned.
     */
    private List<DischargeMedicationInfoVo> mDischargeMedicationList = new ArrayList<>();
    private CommonAdapter<DischargeMedicationInfoVo> mAdapter;
    private TextView mCompanyTv;
    private TextView mAdmissionDiagnosisTv;
    private TextView mAddressTv;
    private TextView mDepartmentTv;
    private TextView mOutHospitalDateTv;
    private TextView mInhospitalDateTv;
    private TextView mNationTv;
    private RecyclerView mDischargeMedicationRv;
    private TextView mDaysTv;
    private TextView mMarryTv;
    private TextView mProfessionTv;
    private TextView mAdmissionStatusTv;
    private TextView mDischargeDiagnosisTv;
    private TextView mDischargeStatusTv;
    private TextView mTherapeuticProcessTv;
    private TextView mDischargeOrderTv;
    /**
     * Placeholder shown when the response carries no medication items and hidden when it carries
     * at least one.
     */
    private TextView mDischargeNullTv;
    /*入院号*/
    private String mHospitalNumber;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment framework adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.health_record_fragment_inpatient_outhospital_record, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hospital number is stored under the "emergencyNumber" key, the same key the
        // outpatient fragments read. getArguments() must not be null here, so the fragment has to
        // be created with an arguments bundle.
        mHospitalNumber = getArguments().getString("emergencyNumber");

        // Runs after super.onViewCreated, so getView() already returns the layout inflated in
        // onCreateView, which initView looks up views in.
        initView();
    }

    private void initView() {
        mMarryTv = (TextView) getView().findViewById(R.id.marry_tv);
        mNationTv = (TextView) getView().findViewById(R.id.nation_tv);
        mProfessionTv = (TextView) getView().findViewById(R.id.profession_tv);
        mCompanyTv = (TextView) getView().findViewById(R.id.company_tv);
        mDepartmentTv = (TextView) getView().findViewById(R.id.department_tv);
        mDaysTv = (TextView) getView().findViewById(R.id.in_hospital_days_tv);
        mInhospitalDateTv = (TextView) getView().findViewById(R.id.inhospital_date_tv);
        mOutHospitalDateTv = (TextView) getView().findViewById(R.id.out_hospital_date_tv);
        mAddressTv = (TextView) getView().findViewById(R.id.address_tv);
        mAdmissionDiagnosisTv = (TextView) getView().findViewById(R.id.admission_diagnosis_tv);
        mDischargeDiagnosisTv = (TextView) getView().findViewById(R.id.discharge_diagnosis_tv);
        mAdmissionStatusTv = (TextView) getView().findViewById(R.id.admission_status_tv);
        mDischargeStatusTv = (TextView) getView().findViewById(R.id.discharge_status_tv);
        mTherapeuticProcessTv = (TextView) getView().findViewById(R.id.therapeutic_process_tv);
        mDischargeOrderTv = (TextView) getView().findViewById(R.id.discharge_order_tv);
        mDischargeNullTv = (TextView) getView().findViewById(R.id.discharge_null_tv);
        mDischargeMedicationRv = (RecyclerView) getView().findViewById(R.id.discharge_medication_rv);

        // Must stay after the lookups above, because initAdapter attaches the adapter to
        // mDischargeMedicationRv.
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<DischargeMedicationInfoVo>(mContext, R.layout.health_record_item_dischargemedication, mDischargeMedicationList) {
            @Override
            protected void convert(ViewHolder holder, DischargeMedicationInfoVo infoVo, int position) {
                // Each row gets three texts. The first is the name and the specifications joined
                // by a space. The second is the item number followed directly by the unit, but the
                // unit is left out when getItemTypeCode() is 3; for example, number 2 with unit
                // "box" shows "2box" for type code 1 and just "2" for type code 3. The third is
                // frequency, dosage and route, each separated by a space.
                holder.setText(R.id.medication_name_tv, new StringBuilder(infoVo.getItemName()).append(" ").append(infoVo.getSpecifications()).toString())
                        .setText(R.id.medication_num_tv, new StringBuilder().append(infoVo.getItemNumber()).append(infoVo.getItemTypeCode()!=3?infoVo.getUnit():"").toString())
                        .setText(R.id.medication_method_tv, new StringBuilder(infoVo.getDrugFrequency()).append(" ").append(infoVo.getDrugConsumption()).append(" ").append(infoVo.getDrugRoute()).toString());
            }
        };

        // Gives the medication list a vertical, single-column layout.
        mDischargeMedicationRv.setLayoutManager(new LinearLayoutManager(mContext));
        mDischargeMedicationRv.setAdapter(mAdapter);
    }

    @Override
    protected void loadData() {
        // Posts to the discharge summary endpoint, and the converter turns the result into
        // OutHospitalInfoVo. The request runs on the io scheduler and delivers on the main thread,
        // so setData can touch views. bindUntilEvent(DESTROY) disposes the request when the
        // fragment is destroyed. The loading dialog opens on subscribe, and doFinally closes it
        // after success, error or disposal.
        HttpEnginer.newInstance()
                .addUrl("auth/healthRecords/dischargeSummary")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("hospitalNumber", mHospitalNumber)
                .post(new HttpResultConverter<OutHospitalInfoVo>() {
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .doOnSubscribe(disposable -> showLoadingDialog())
                .doFinally(() -> dismissLoadingDialog())
                .subscribe(new BaseObserver<OutHospitalInfoVo>() {
                    @Override
                    protected void onSuccess(OutHospitalInfoVo outHospitalInfoVo) {
                        // A null result is ignored, so every view keeps its earlier content.
                        if (outHospitalInfoVo != null) {
                            setData(outHospitalInfoVo);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Errors only show the message in a short toast; the views are not reset.
                        ToastUtil.showShort(e.getMessage());
                    }
                });
    }

    /**
     * The patient fields are written only when getInpatientsBaseInfo() is non-null; otherwise they
     * keep their previous text. The six narrative sections are always written: "暂无" when the value
     * is empty, otherwise the value rendered as HTML. The medication list is always rebuilt from
     * getDetailsItems().
     */
    private void setData(OutHospitalInfoVo outHospitalInfoVo) {
        if (outHospitalInfoVo.getInpatientsBaseInfo() != null) {
            InPatientInfoVo inPatientInfoVo = outHospitalInfoVo.getInpatientsBaseInfo();
            mMarryTv.setText(inPatientInfoVo.getMarriage());
            mNationTv.setText(inPatientInfoVo.getNation());
            mProfessionTv.setText(inPatientInfoVo.getOccupation());
            mCompanyTv.setText(inPatientInfoVo.getCompany());
            mDepartmentTv.setText(inPatientInfoVo.getDepartmentName());
            // Appends the day unit to the stay length, so 7 is shown as "7天".
            mDaysTv.setText(inPatientInfoVo.getLengthOfStay() + "天");
            // Reparses the stored "yyyy-MM-dd HH:mm:ss" text and shows it without seconds. The
            // admission date on the next line uses the same conversion.
            mOutHospitalDateTv.setText(DateUtil.formatDateStr(inPatientInfoVo.getDischargeDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
            mInhospitalDateTv.setText(DateUtil.formatDateStr(inPatientInfoVo.getDateOfAdmission(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
            mAddressTv.setText(inPatientInfoVo.getAddress());
        }
        // TextUtils.isEmpty is true for both null and "", so either case shows "暂无" instead of
        // passing the value to Html.fromHtml.
        mAdmissionDiagnosisTv.setText(TextUtils.isEmpty(outHospitalInfoVo.getAdmissionDiagnosis()) ? "暂无" : Html.fromHtml(outHospitalInfoVo.getAdmissionDiagnosis()));
        mDischargeDiagnosisTv.setText(TextUtils.isEmpty(outHospitalInfoVo.getDischargeDiagnosis()) ? "暂无" : Html.fromHtml(outHospitalInfoVo.getDischargeDiagnosis()));
        mAdmissionStatusTv.setText(TextUtils.isEmpty(outHospitalInfoVo.getAdmissionStatus()) ? "暂无" : Html.fromHtml(outHospitalInfoVo.getAdmissionStatus()));
        mDischargeStatusTv.setText(TextUtils.isEmpty(outHospitalInfoVo.getDischargeStatus()) ? "暂无" : Html.fromHtml(outHospitalInfoVo.getDischargeStatus()));
        mTherapeuticProcessTv.setText(TextUtils.isEmpty(outHospitalInfoVo.getTherapeuticProcess()) ? "暂无" : Html.fromHtml(outHospitalInfoVo.getTherapeuticProcess()));
        // Same rule as the sections above, written with the condition inverted.
        mDischargeOrderTv.setText(!TextUtils.isEmpty(outHospitalInfoVo.getDischargeOrder()) ? Html.fromHtml(outHospitalInfoVo.getDischargeOrder()) : "暂无") ;
        // Cleared first so a reload replaces the earlier items instead of appending to them. If
        // the new response has no items, the list stays empty and the placeholder becomes visible.
        mDischargeMedicationList.clear();
        if (outHospitalInfoVo.getDetailsItems() != null && outHospitalInfoVo.getDetailsItems().size() > 0) {
            mDischargeMedicationList.addAll(outHospitalInfoVo.getDetailsItems());
            mDischargeNullTv.setVisibility(View.GONE);
        } else {
            mDischargeNullTv.setVisibility(View.VISIBLE);
        }
        // Called after both branches, so an emptied list also refreshes the RecyclerView.
        mAdapter.notifyDataSetChanged();
    }
}
