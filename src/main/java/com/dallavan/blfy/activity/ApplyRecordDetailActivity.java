/*
 * Loads one copy-apply record by the id passed in the "key" extra, fills the detail screen's
 * sections from the parsed BlfyApplyRecordDetailVo, and runs a payment countdown while the record
 * is unpaid. onCreate and onNewIntent both go through initData. Its success callback stores
 * mDetailVo, stamps it with the local receive time, then calls setData and startCountDown. The
 * click handlers and visibility rules all read that shared mDetailVo, and the countdown and pay
 * handler measure elapsed time against its localCurrentTime. Cancel, modify and pay success events
 * close the screen.
 */
package com.dallavan.blfy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.SizeUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyParamCopyVo;
import com.dallavan.blfy.model.BlfyParamUseVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.CancelApplyHelper;
import com.dallavan.blfy.util.CountDownHelper;
import com.dallavan.blfy.util.RxUtil;
import com.dallavan.blfy.util.SpannableUtil;

import java.util.List;

/**
 * Description：申请详情页面
 * <p>
 */
@Route(path = "/blfy/ApplyRecordDetailActivity")
public class ApplyRecordDetailActivity extends BlfyBaseActivity {
    /**
     * Created on the first initData call and reused on every reload.
     */
    private NetworkTask mNetworkTask;
    /**
     * Kept so the running timer can be disposed before a new one starts and when the activity is
     * destroyed.
     */
    private CountDownHelper mCountDownHelper;

    private TextView mCheckStatusTv;
    private TextView mRejectReasonTv;
    private View mCheckSuggestDivider;

    private TextView mBalxTv;
    private TextView mPatientNameTv;
    private TextView mInHospNumTv;
    private TextView mHospNameTv;
    private TextView mInHospDeptTv;
    private TextView mInHospDateTv;
    private TextView mOutHospDateTv;

    private LinearLayout mPrintCostLayout;
    private LinearLayout mSendCostLayout;
    private RoundTextView mPayStatusRtv;
    private TextView mTotalCostTv;
    private TextView mPrintCostTv;
    private TextView mSendCostTv;
    private TextView mInstructionTv;

    private FlowLayout mPrintContentLayout;
    private TextView mPrintNumTv;

    private TextView mBlytTv;

    private TextView mReceiverTv;
    private TextView mMobileTv;
    private TextView mAddressTv;

    private TextView mExpressNumTv;
    private TextView mSendTypeTv;
    private TextView mPayTypeTv;

    private LinearLayout mBottomLayout;
    private TextView mCancelTv;
    private TextView mModifyTv;
    private TextView mPayTv;

    /**
     * Record from the latest successful load, read by setData, the countdown and the cancel,
     * modify and pay handlers.
     */
    private BlfyApplyRecordDetailVo mDetailVo;
    /**
     * Record id taken from the "key" extra and sent as copyApplyRecordId on each request.
     */
    private String mCopyApplyRecordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_record_detail);

        // The id must be read before initData, which posts it.
        mCopyApplyRecordId = getIntent().getStringExtra("key");

        // Views must be bound before setClick attaches listeners and before initData's callback
        // fills them.
        initView();
        setClick();
        initData();
    }

    /**
     * When the activity is reused with a new intent, the stored intent and id are replaced and the
     * record is reloaded, so the screen shows the new record rather than the old one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mCopyApplyRecordId = intent.getStringExtra("key");
        initData();
    }

    /**
     * Shows the loading view, then posts the detail request. When isJkcsProject() is true, the URL
     * is a generic "*.jsonRequest" endpoint and the service and method are named in headers;
     * otherwise the REST path is called directly. A null parse or a failure shows an error view
     * whose retry calls initData again.
     */
    private void initData() {
        mLoadViewHelper.showLoading();

        if (mNetworkTask == null) mNetworkTask = new NetworkTask();

        mNetworkTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/copyApply/getDetail");
        if (isJkcsProject()) {
            mNetworkTask
                    .addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "getApplyDetailed");
        }

        mNetworkTask
                .addParameter("copyApplyRecordId", mCopyApplyRecordId)
                .onSuccess((msg, data, extra) -> {
                    mDetailVo = JSON.parseObject(data, BlfyApplyRecordDetailVo.class);
                    // A null parse result is treated as "record not found" rather than rendered.
                    if (mDetailVo == null) {
                        ToastUtil.showShort("未查询到记录详情");
                        mLoadViewHelper.showError(v -> initData());
                        return;
                    }
                    mLoadViewHelper.restore();
                    // Local receive time; startCountDown and the pay handler subtract it from the
                    // current time to learn how long the data has been held.
                    mDetailVo.localCurrentTime = System.currentTimeMillis();
                    setData();
                    // Runs after setData so the visibility rules are applied before the timer can
                    // hide the pay button on timeout.
                    startCountDown();
                })
                .onFail((code, msg) -> {
                    mLoadViewHelper.showError(v -> initData());
                    ToastUtil.showLong(msg);
                })
                .post(this);
    }

    /**
     * Treats copyApplyPayTimeEnd as seconds remaining at receive time. For example, 600 s
     * remaining with 2000 ms elapsed gives 600*1000 - 2000 = 598000 ms, so the timer starts at 598
     * s. Paid records and non-positive remainders return before the timer views are made visible.
     */
    private void startCountDown() {
        // Disposing first keeps a reload from leaving two timers writing to the same text views.
        if (mCountDownHelper != null) mCountDownHelper.dispose();
        if (mDetailVo.isPayed()) return;
        long localOffsetTime = System.currentTimeMillis() - mDetailVo.localCurrentTime;
        long payLeftTime = mDetailVo.copyApplyPayTimeEnd * 1000 - localOffsetTime;
        if (payLeftTime <= 0) return;

        findViewById(R.id.timer_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.timer_divider).setVisibility(View.VISIBLE);

        TextView hourTv = findViewById(R.id.hour_tv);
        TextView minuteTv = findViewById(R.id.minute_tv);
        TextView secondTv = findViewById(R.id.second_tv);

        mCountDownHelper = new CountDownHelper();
        mCountDownHelper
                .setHourTv(hourTv)
                .setMinuteTv(minuteTv)
                .setSecondTv(secondTv)
                .setOnTimeOutListener(() -> {
                    // On timeout, payment is no longer offered on this screen.
                    mPayTv.setVisibility(View.GONE);
                    ToastUtil.showShort("支付超时");
                })
                .startCountDown(payLeftTime / 1000);
    }

    /**
     * All handlers are attached through RxUtil and read mDetailVo at click time, so they use the
     * latest loaded record.
     */
    private void setClick() {
        RxUtil.setOnClickListener(mInstructionTv, v -> {//费用说明
            String costInstructionPath = BlfyConfig.getInstance().getCostInstructionPath();
            // The host app must set costInstructionPath in BlfyConfig before this button is
            // tapped, or the click throws.
            if (TextUtils.isEmpty(costInstructionPath))
                throw new RuntimeException("please Check whether BlfyConfig has set costInstructionPath");

            Bundle bundle = new Bundle();
            bundle.putString("key1", costInstructionPath);
            bundle.putString("key2", "费用说明");
            // BlfyWebActivity receives the URL as key1 and the title as key2.
            ActivityUtil.startActivity(mContext, BlfyWebActivity.class, bundle);
        });
        RxUtil.setOnClickListener(mCancelTv, v -> {//撤销申请
            CancelApplyHelper.cancelApply(this, mDetailVo.copyApplyRecordId);
        });
        RxUtil.setOnClickListener(mModifyTv, v -> {//修改申请
            Bundle bundle = new Bundle();
            // The whole record is passed as a Parcelable, with the key2 flag set to true.
            bundle.putParcelable("key1", mDetailVo);
            bundle.putBoolean("key2", true);
            ActivityUtil.startActivity(mContext, ApplyPrintActivity.class, bundle);
        });
        RxUtil.setOnClickListener(mPayTv, v -> {//补缴费用
            //倒计时的时间要加上跳转时间的偏移
            long offsetTime = System.currentTimeMillis() - mDetailVo.localCurrentTime;
            mDetailVo.copyApplyPayTimeEnd = (mDetailVo.copyApplyPayTimeEnd * 1000 - offsetTime) / 1000;
            mDetailVo.localCurrentTime = System.currentTimeMillis();

            Intent intent = new Intent(mContext, BlfyConfirmPayActivity.class);
            // The record, including the rebased deadline, goes to BlfyConfirmPayActivity as key1.
            intent.putExtra("key1", mDetailVo);
            startActivity(intent);
        });
    }

    /**
     * Fills every section from mDetailVo. Button visibility is set last, once the data sections
     * are filled.
     */
    private void setData() {
        setCheckSuggest();
        setPatientInfo();
        setCostInfo();
        setPrintContent();
        setMedicalRecordUse();
        setAddress();
        setExpressInfo();

        setBottomLayoutVisibility();
    }

    private void initView() {
        initToolbar("申请详情");
        mCheckStatusTv = findViewById(R.id.check_status_tv);
        mRejectReasonTv = findViewById(R.id.reject_reason_tv);
        mCheckSuggestDivider = findViewById(R.id.check_suggest_divider);
        mBalxTv = findViewById(R.id.balx_tv);
        mPatientNameTv = findViewById(R.id.patient_name_tv);
        mInHospNumTv = findViewById(R.id.in_hosp_num_tv);
        mHospNameTv = findViewById(R.id.hosp_name_tv);
        mInHospDeptTv = findViewById(R.id.in_hosp_dept_tv);
        mInHospDateTv = findViewById(R.id.in_hosp_date_tv);
        mOutHospDateTv = findViewById(R.id.out_hosp_date_tv);
        mPrintCostLayout = findViewById(R.id.print_cost_Layout);
        mSendCostLayout = findViewById(R.id.send_cost_Layout);
        mPayStatusRtv = findViewById(R.id.pay_status_rtv);
        mTotalCostTv = findViewById(R.id.total_cost_tv);
        mPrintCostTv = findViewById(R.id.print_cost_tv);
        mSendCostTv = findViewById(R.id.send_cost_tv);
        mInstructionTv = findViewById(R.id.instruction_tv);
        mPrintContentLayout = findViewById(R.id.print_content_layout);
        mPrintNumTv = findViewById(R.id.print_num_tv);
        mBlytTv = findViewById(R.id.blyt_tv);
        mReceiverTv = findViewById(R.id.receiver_tv);
        mMobileTv = findViewById(R.id.mobile_tv);
        mAddressTv = findViewById(R.id.address_tv);
        mExpressNumTv = findViewById(R.id.express_num_tv);
        mSendTypeTv = findViewById(R.id.send_type_tv);
        mPayTypeTv = findViewById(R.id.pay_type_tv);
        mBottomLayout = findViewById(R.id.bottom_layout);
        mCancelTv = findViewById(R.id.cancel_tv);
        mModifyTv = findViewById(R.id.modify_tv);
        mPayTv = findViewById(R.id.pay_tv);

        // mLoadViewHelper must exist here because initData calls showLoading right after setClick.
        mLoadViewHelper = new LoadViewHelper(findViewById(R.id.loading_layout), R.color.blfy_main);
    }

    /**
     * The reject reason and its divider appear only for rejected records. They are hidden
     * explicitly otherwise, so a reload does not leave a stale reason showing.
     */
    private void setCheckSuggest() {
        mCheckStatusTv.setText(mDetailVo.getStatus());
        mCheckStatusTv.setTextColor(ContextCompat.getColor(mContext, mDetailVo.getStatusColor()));

        if (mDetailVo.isRejected()) {
            mCheckSuggestDivider.setVisibility(View.VISIBLE);
            mRejectReasonTv.setVisibility(View.VISIBLE);
            mRejectReasonTv.setText(mDetailVo.rejectReason);
        } else {
            mCheckSuggestDivider.setVisibility(View.GONE);
            mRejectReasonTv.setVisibility(View.GONE);
        }
    }

    private void setPatientInfo() {
        mBalxTv.setText(mDetailVo.getCopyTypeStr());
        mPatientNameTv.setText(mDetailVo.patientName);
        mInHospNumTv.setText(mDetailVo.hospitalizationNumber);
        mHospNameTv.setText(mDetailVo.hospitalName);
        mInHospDeptTv.setText(mDetailVo.visitingDepartmentName);
        mInHospDateTv.setText(mDetailVo.inDate);
        mOutHospDateTv.setText(mDetailVo.outDate);
    }

    @SuppressLint("SetTextI18n")
    private void setCostInfo() {
        // Until the record is checked, the print and send fee rows are hidden and the total shows
        // a pending text in place of an amount.
        mPrintCostLayout.setVisibility(mDetailVo.isUnChecked() ? View.GONE : View.VISIBLE);
        mSendCostLayout.setVisibility(mDetailVo.isUnChecked() ? View.GONE : View.VISIBLE);
        mPayStatusRtv.setText(mDetailVo.getPayStatusStr());
        mTotalCostTv.setText(mDetailVo.isUnChecked() ? "结算中" : SpannableUtil.getRMBSpannable(mDetailVo.totalFee, 12, 14));
        mPrintCostTv.setText(SpannableUtil.getRMBSpannable(mDetailVo.copyFee, 12, 14));
        mSendCostTv.setText(SpannableUtil.getRMBSpannable(mDetailVo.distributionFee, 12, 14));
    }

    @SuppressLint("SetTextI18n")
    private void setPrintContent() {
        mPrintNumTv.setText(mDetailVo.copyNumber + "份");
        // Clearing first keeps reloads from appending duplicate chips.
        mPrintContentLayout.removeAllViews();

        List<BlfyParamCopyVo> copyList = mDetailVo.copyContentList;
        if (copyList == null || copyList.size() == 0) return;

        // Adds one pill-shaped chip per copy content item: 24dp tall with a 12dp corner radius
        // (half the height), 5dp margins on all sides and 15dp horizontal padding.
        for (BlfyParamCopyVo copyVo : copyList) {
            RoundTextView rtv = new RoundTextView(mContext);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ResUtil.getDp(R.dimen.dp_24));
            lp.setMargins(ResUtil.getDp(R.dimen.dp_5), ResUtil.getDp(R.dimen.dp_5),
                    ResUtil.getDp(R.dimen.dp_5), ResUtil.getDp(R.dimen.dp_5));
            rtv.setLayoutParams(lp);
            // The dimension goes through SizeUtil.px2sp because TextView.setTextSize(float) reads
            // its argument as sp.
            rtv.setTextSize(SizeUtil.px2sp(ResUtil.getSp(R.dimen.sp_14)));
            rtv.setGravity(Gravity.CENTER);
            rtv.setTextColor(ContextCompat.getColor(mContext, R.color.blfy_main));
            rtv.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.blfy_light_green));
            rtv.getDelegate().setCornerRadius(ResUtil.getDp(R.dimen.dp_12));
            rtv.setPadding(ResUtil.getDp(R.dimen.dp_15), 0, ResUtil.getDp(R.dimen.dp_15), 0);
            rtv.setText(copyVo.copyContentName);
            mPrintContentLayout.addView(rtv);
        }
    }

    private void setMedicalRecordUse() {
        List<BlfyParamUseVo> useList = mDetailVo.copyUseList;
        // A null or empty list clears the text, so a reload does not keep old values.
        if (useList == null || useList.size() == 0) {
            mBlytTv.setText("");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (BlfyParamUseVo useVo : useList) {
            sb.append(useVo.copyUseName).append("；");
        }
        // The last character is always the trailing separator here. For example, uses A and B
        // build "A；B；", which becomes "A；B".
        mBlytTv.setText(sb.toString().substring(0, sb.toString().length() - 1));
    }

    private void setAddress() {
        mReceiverTv.setText(mDetailVo.consigneeName);
        mMobileTv.setText(mDetailVo.consigneeTelephone);
        mAddressTv.setText(mDetailVo.consigneeDetailedAddress);
    }

    private void setExpressInfo() {
        mExpressNumTv.setText(mDetailVo.expressNumber);
        mSendTypeTv.setText(mDetailVo.deliveryModeName);
        mPayTypeTv.setText(mDetailVo.payModeName);
    }

    /**
     * The bottom bar and modify button show for unchecked or rejected records, and cancel only for
     * unchecked ones. Pay needs the record to be passed, unpaid and still within its time.
     */
    private void setBottomLayoutVisibility() {
        mBottomLayout.setVisibility(mDetailVo.isUnChecked() || mDetailVo.isRejected() ? View.VISIBLE : View.GONE);
        mCancelTv.setVisibility(mDetailVo.isUnChecked() ? View.VISIBLE : View.GONE);
        mModifyTv.setVisibility(mDetailVo.isUnChecked() || mDetailVo.isRejected() ? View.VISIBLE : View.GONE);
        mPayTv.setVisibility(mDetailVo.isCheckPassed() && mDetailVo.isUnPay() && mDetailVo.hasLeftTime() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so it does not keep updating views after the activity is destroyed.
        if (mCountDownHelper != null) mCountDownHelper.dispose();
    }

    @Override
    public void onEventBus(Event event) {
        if ("BlfyCancelApplySuccessEvent".equals(event.action)) {
            finish();
        } else if ("BlfyModifyApplySuccessEvent".equals(event.action)) {
            finish();
        } else if ("BlfyPaySuccessEvent".equals(event.action)) {
            finish();
        }
    }
}
