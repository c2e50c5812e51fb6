/*
 * Renders one prescription as a list of drug rows with a header and a footer, using only the data
 * passed in its arguments and making no network calls. The isFromPay flag picks the source: a
 * PayPrescriptionVo plus a FamilyVo when true, and a PrescriptionVo when false. Every field lookup
 * branches on that flag. initView builds the drug adapter and wraps it in HeaderAndFooterWrapper.
 * It then adds a header (date, barcode and the patient block in the payment flow) and a footer
 * (total, prescribing doctor and reviewer) before attaching the wrapper to the RecyclerView.
 */
package com.dallavan.archives.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.archives.R;
import com.dallavan.archives.model.DrugDetailVo;
import com.dallavan.archives.model.PayPrescriptionVo;
import com.dallavan.archives.model.PrescriptionVo;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.adapter.wrapper.HeaderAndFooterWrapper;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ZXingUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.fragment.BaseFragment;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.SpannableUtil;

@Route(path = "/archives/PrescriptionFragment")
public class PrescriptionFragment extends BaseFragment {

    /**
     * Chooses which argument object is read. The selected parcelable must be present, because it
     * is dereferenced without a null check.
     */
    private boolean mIsFromPay;
    private PrescriptionVo mPrescriptionVo;//从mIsFromPay=false传进来的
    private PayPrescriptionVo mPayPrescriptionVo;//从mIsFromPay=true传进来的
    private FamilyVo mFamilyVo;//从mIsFromPay=true传进来的

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both prescription keys are read whatever the flag says; only the one the flag
            // selects is used later.
            mPrescriptionVo = getArguments().getParcelable("prescriptionVo");
            mPayPrescriptionVo = getArguments().getParcelable("payPrescriptionVo");
            mIsFromPay = getArguments().getBoolean("isFromPay");
            mFamilyVo = getArguments().getParcelable("familyVo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.base_fragment_list, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

    }

    private void initView() {
        // The drug list comes from drugItems or drugDatails depending on the flag. Each
        // DrugDetailVo getter receives the same flag so it can pick which of its own fields to
        // format.
        CommonAdapter<DrugDetailVo> adapter = new CommonAdapter<DrugDetailVo>(mContext, R.layout.archives_item_prescription,
                mIsFromPay ? mPayPrescriptionVo.drugItems : mPrescriptionVo.drugDatails) {

            @Override
            protected void convert(ViewHolder holder, DrugDetailVo vo, int position) {
                holder.setText(R.id.name_tv, vo.getNameAndSpecifications(mIsFromPay));
                holder.setText(R.id.use_method_tv, vo.getUseMethod(mIsFromPay));
                holder.setText(R.id.drug_number_tv, vo.getDrugNumber(mIsFromPay));
            }
        };
        // The header is added before the footer, and the wrapper is set on the RecyclerView last,
        // so both extra views are in place when the list first lays out.
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        addHeaderView(headerAndFooterWrapper);
        addFootView(headerAndFooterWrapper);
        RecyclerView recyclerView = mMainView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(headerAndFooterWrapper);
    }

    private void addFootView(HeaderAndFooterWrapper headerAndFooterWrapper) {
        // The view is inflated with a null parent, so explicit layout params give it full width
        // and a fixed 80dp height.
        View footView = LayoutInflater.from(mContext).inflate(R.layout.archives_layout_prescriptions_foot, null);
        ViewGroup.LayoutParams footParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.getDp(R.dimen.dp_80));
        footView.setLayoutParams(footParams);
        // The total is a string in both models. If it is null or cannot be parsed, the error is
        // logged, the cost text stays unset, and the doctor and reviewer fields below are still
        // filled.
        try {
            double totalCost = Double.parseDouble(mIsFromPay ? mPayPrescriptionVo.recipeAmount : mPrescriptionVo.totalCost);
            TextView drugCostTv = footView.findViewById(R.id.drug_cost_tv);
            drugCostTv.setText(SpannableUtil.getRMBSpannable(totalCost, 14, 16));
        } catch (Exception e) {
            LogUtil.e("TAG", e.getMessage());
        }

        TextView prescribedDocTv = footView.findViewById(R.id.prescribed_doc_tv);
        //开方医生
        prescribedDocTv.setText(mIsFromPay ? mPayPrescriptionVo.doctorName : mPrescriptionVo.doctorName);
        //审核者
        TextView assessorTv = footView.findViewById(R.id.assessor_tv);
        assessorTv.setText(mIsFromPay ? mPayPrescriptionVo.auditors : mPrescriptionVo.auditingDoctor);
        headerAndFooterWrapper.addFootView(footView);
    }

    private void addHeaderView(HeaderAndFooterWrapper headerAndFooterWrapper) {
        // The header is also inflated without a parent, so it gets full width and a content-sized
        // height here.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.archives_layout_prescriptions_header, null);
        ViewGroup.LayoutParams headerParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(headerParams);

        // The date and the number come from differently named fields in the two models.
        String recipeDate = mIsFromPay ? mPayPrescriptionVo.recipeDate : mPrescriptionVo.prescriptionDate;
        String recipeNo = mIsFromPay ? mPayPrescriptionVo.recipeNo : mPrescriptionVo.prescriptionNo;
        setQrCode(headerView, recipeDate, recipeNo);
        setPatientInfo(headerView);

        headerAndFooterWrapper.addHeaderView(headerView);
    }

    @SuppressLint("SetTextI18n")
    private void setQrCode(View headerVIew, String recipeDate, String recipeNo) {
        TextView prescriptionDateTv = headerVIew.findViewById(R.id.prescription_date_tv);
        RoundTextView typeTv = headerVIew.findViewById(R.id.type_rtv);
        TextView qrCodeTv = headerVIew.findViewById(R.id.qr_code_tv);
        ImageView qrCodeIv = headerVIew.findViewById(R.id.qr_code_iv);

        if (recipeDate != null) {
            // Cuts a yyyy-MM-dd HH:mm:ss string down to its yyyy-MM-dd part. A null date leaves
            // the view as the layout defines it.
            prescriptionDateTv.setText(DateUtil.formatDateStr(
                    recipeDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        }
        // The type badge is hidden in both flows.
        typeTv.setVisibility(View.GONE);
        // A null or empty number skips both the label and the bitmap, leaving the image view
        // empty.
        if (!TextUtils.isEmpty(recipeNo)) {
            qrCodeTv.setText("NO." + recipeNo);
            Bitmap qrCodeBitmap = ZXingUtil.creatBarcode(
                    mContext, recipeNo, ResUtil.getDp(R.dimen.dp_300), ResUtil.getDp(R.dimen.dp_60), false);
            qrCodeIv.setImageBitmap(qrCodeBitmap);
        }
    }

    private void setPatientInfo(View headerVIew) {
        // The patient block exists only in the payment flow, which is also the only flow that
        // supplies a FamilyVo.
        if (!mIsFromPay) return;
        ViewStub viewStub = headerVIew.findViewById(R.id.view_stub);
        // The stub must be inflated before the lookups below, because those views join the header
        // only after inflation.
        viewStub.inflate();//显示<ViewStub>标签所引用的布局文件
        TextView nameTv = headerVIew.findViewById(R.id.name_tv);
        TextView sexTv = headerVIew.findViewById(R.id.sex_tv);
        TextView ageTv = headerVIew.findViewById(R.id.age_tv);
        TextView numberTv = headerVIew.findViewById(R.id.number_tv);
        TextView mobileTv = headerVIew.findViewById(R.id.mobile_tv);
        TextView typeTv = headerVIew.findViewById(R.id.type_tv);
        TextView deptTv = headerVIew.findViewById(R.id.dept_tv);
        TextView diseaseTv = headerVIew.findViewById(R.id.disease_tv);
        nameTv.setText(mPayPrescriptionVo.patientName);
        // Sex, age and mobile come from the FamilyVo; every other field comes from the
        // prescription.
        sexTv.setText(mFamilyVo.getSex());
        ageTv.setText(mFamilyVo.getAge());
        numberTv.setText(mPayPrescriptionVo.medicalRecordNumber);
        mobileTv.setText(mFamilyVo.mobile);
        typeTv.setText(mPayPrescriptionVo.patientNature);
        deptTv.setText(mPayPrescriptionVo.departmentName);
        diseaseTv.setText(mPayPrescriptionVo.diagnosticResults);
    }
}
