/*
 * Shows the last step of an application for record copies and sends it. The patient, hospital
 * stay, copy count, print content and Blyt items all come from the host activity (mActivity),
 * which this screen renders read-only. The screen is prefilled from an existing apply record when
 * the activity has one; otherwise it uses the configured default address. The user picks an
 * address through an externally registered listener, and a delivery mode and pay mode from
 * server-loaded bottom popups. These choices are held in mAddressVo, mSelectSendTypeVo and
 * mSelectPayTypeVo, which both the submit check and the button colour read. Submitting posts one
 * request and, on success, opens the success screen and finishes the activity.
 */
package com.dallavan.blfy.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.SizeUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.baselib.view.popupwindow.BottomPW;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.ApplySuccessActivity;
import com.dallavan.blfy.fragment.base.BlfyBaseFragment;
import com.dallavan.blfy.listener.OnChangeAddressListener;
import com.dallavan.blfy.listener.OnSelectAddressCallBack;
import com.dallavan.blfy.model.BlfyAddressVo;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyInHospRecordVo;
import com.dallavan.blfy.model.BlfyParamCopyVo;
import com.dallavan.blfy.model.BlfyParamPicVo;
import com.dallavan.blfy.model.BlfyParamUseVo;
import com.dallavan.blfy.model.BlfyPatientVo;
import com.dallavan.blfy.model.BlfyPayTypeVo;
import com.dallavan.blfy.model.BlfyPicVo;
import com.dallavan.blfy.model.BlfyPrintContentItemVo;
import com.dallavan.blfy.model.BlfySendTypeVo;
import com.dallavan.blfy.model.BlytItemVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SubmitFragment extends BlfyBaseFragment {
    /**
     * The three address text views are also the state isSelectAddress reads, so whatever text they
     * show decides whether an address counts as chosen.
     */
    TextView mReceiverTv;
    TextView mMobileTv;
    TextView mAddressTv;
    TextView mSelectAddressHintTv;
    private TextView mSendTypeTv;
    private TextView mPayTypeTv;
    private TextView mBalxTv;
    private TextView mPatientNameTv;
    private TextView mInHospNumTv;
    private TextView mHospName;
    private TextView mInHospDeptTv;
    private TextView mInHospDateTv;
    private TextView mOutHospDateTv;
    private FlowLayout mPrintContentLayout;
    private TextView mPrintNumTv;
    private TextView mBlytTv;
    private TextView mSubmitTv;
    private LinearLayout mSendTypeLayout;
    private LinearLayout mPayTypeLayout;

    private BlfyPatientVo mPatientVo;
    private BlfyInHospRecordVo mInHospRecordVo;

    /**
     * The address sent on submit; it is set from the apply record, the default address, or the
     * selection callback, in that order of precedence at startup.
     */
    BlfyAddressVo mAddressVo;
    /**
     * Both selections stay null until the user picks them or the apply record prefills them.
     * Picking a new delivery mode resets the pay selection to null.
     */
    private BlfySendTypeVo mSelectSendTypeVo;
    private BlfyPayTypeVo mSelectPayTypeVo;

    /**
     * A non-null value means the screen edits an existing record and prefills the address and both
     * modes from it.
     */
    private BlfyApplyRecordDetailVo mDetailVo;

    /**
     * Built lazily on the first show and then reused, so its item list is fixed to the delivery
     * modes loaded by the first successful query.
     */
    private BottomPW mSendTypePW;
    /**
     * Null means not loaded yet. The success handler also resets it to null on an empty response
     * so that the next tap queries again.
     */
    private List<BlfySendTypeVo> mSendTypeList;

    private List<BlfyPayTypeVo> mPayTypeList;

    /**
     * The three tasks are created once in onCreate. Each loading dialog's cancel callback cancels
     * only its own task.
     */
    private NetworkTask mSubmitTask;

    private NetworkTask mQueryExpressCompanyTask;

    private NetworkTask mQueryPayTypeTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so that setData, run later from onActivityCreated, can pick the prefill
        // branch.
        mDetailVo = mActivity.getApplyRecordDetailVo();
        mQueryExpressCompanyTask = new NetworkTask();
        mQueryPayTypeTask = new NetworkTask();
        mSubmitTask = new NetworkTask();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blfy_fragment_submit;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because setClick and setData dereference the view fields it
        // assigns.
        initView();
        setClick();
        setData();
    }

    private void initView() {
        mReceiverTv = mMainView.findViewById(R.id.receiver_tv);
        mMobileTv = mMainView.findViewById(R.id.mobile_tv);
        mAddressTv = mMainView.findViewById(R.id.address_tv);
        mSelectAddressHintTv = mMainView.findViewById(R.id.select_address_hint_tv);
        mSendTypeTv = mMainView.findViewById(R.id.send_type_tv);
        mPayTypeTv = mMainView.findViewById(R.id.pay_type_tv);
        mBalxTv = mMainView.findViewById(R.id.balx_tv);
        mPatientNameTv = mMainView.findViewById(R.id.patient_name_tv);
        mInHospNumTv = mMainView.findViewById(R.id.in_hosp_num_tv);
        mHospName = mMainView.findViewById(R.id.hosp_name_tv);
        mInHospDeptTv = mMainView.findViewById(R.id.in_hosp_dept_tv);
        mInHospDateTv = mMainView.findViewById(R.id.in_hosp_date_tv);
        mOutHospDateTv = mMainView.findViewById(R.id.out_hosp_date_tv);
        mPrintContentLayout = mMainView.findViewById(R.id.print_content_layout);
        mPrintNumTv = mMainView.findViewById(R.id.print_num_tv);
        mBlytTv = mMainView.findViewById(R.id.blyt_tv);
        mSendTypeLayout = mMainView.findViewById(R.id.send_type_layout);
        mPayTypeLayout = mMainView.findViewById(R.id.pay_type_layout);
        mSubmitTv = mMainView.findViewById(R.id.submit_tv);
    }

    public void setData() {
        setPatientInfo();
        setPrintContent();
        setMedicalRecordUse();
        // Prefill branch: the record supplies the address and both modes, so all three submit
        // conditions can hold without any server query.
        if (mDetailVo != null) {
            setExpressAddress();
            setExpressCompany();
            mSelectAddressHintTv.setVisibility(View.GONE);
            refreshNextBtn();
        } else {
            // Without an apply record, the default address from BlfyConfig is the only prefill. If
            // there is none, the method returns with the hint visible and both modes unset.
            BlfyAddressVo addressVo = BlfyConfig.getInstance().getDefaultAddress();
            if (addressVo == null) {
                return;
            }
            mAddressVo = addressVo;
            mReceiverTv.setText(mAddressVo.name);
            mMobileTv.setText(mAddressVo.mobile);
            mAddressTv.setText(mAddressVo.address);
            mSelectAddressHintTv.setVisibility(View.GONE);
            refreshNextBtn();
        }
    }

    private void setExpressCompany() {
        // Builds selection objects holding only the name and code from the record. That is enough
        // for submit, which reads only those two fields.
        mSelectSendTypeVo = new BlfySendTypeVo();
        mSelectSendTypeVo.deliveryModeName = mDetailVo.deliveryModeName;
        mSelectSendTypeVo.deliveryModeCode = mDetailVo.deliveryModeCode;
        mSelectPayTypeVo = new BlfyPayTypeVo();
        mSelectPayTypeVo.payModeName = mDetailVo.payModeName;
        mSelectPayTypeVo.payModeCode = mDetailVo.payModeCode;
        mSendTypeTv.setText(mSelectSendTypeVo.deliveryModeName);
        mPayTypeTv.setText(mSelectPayTypeVo.payModeName);
    }

    private void setExpressAddress() {
        mAddressVo = new BlfyAddressVo();
        mAddressVo.name = mDetailVo.consigneeName;
        mAddressVo.mobile = mDetailVo.consigneeTelephone;
        mAddressVo.address = mDetailVo.consigneeDetailedAddress;
        mReceiverTv.setText(mDetailVo.consigneeName);
        mMobileTv.setText(mDetailVo.consigneeTelephone);
        mAddressTv.setText(mDetailVo.consigneeDetailedAddress);
    }

    private void setPatientInfo() {
        // Neither object is null-checked, so the activity must provide both before this fragment
        // populates its views.
        mPatientVo = mActivity.getPatientVo();
        mInHospRecordVo = mActivity.getInHospRecordVo();
        mBalxTv.setText("住院病历");
        mPatientNameTv.setText(mPatientVo.patientName);
        mInHospNumTv.setText(mInHospRecordVo.inHospitalRecordNumber);
        mHospName.setText(BlfyConfig.getInstance().getHospitalName());
        mInHospDeptTv.setText(mInHospRecordVo.departmentName);
        mInHospDateTv.setText(mInHospRecordVo.inDate);
        mOutHospDateTv.setText(mInHospRecordVo.outDate);
    }

    @SuppressLint("SetTextI18n")
    private void setPrintContent() {
        // Shows the copy count with a unit suffix, for example a count of 2 becomes "2份".
        mPrintNumTv.setText(mActivity.getPrintNum() + "份");
        List<BlfyPrintContentItemVo> printList = mActivity.getPrintContentList();
        // On an empty or null list it returns before removeAllViews, so the layout keeps any chips
        // it already had.
        if (printList == null || printList.size() == 0) {
            return;
        }
        // Clears earlier chips so that calling this again does not show each item twice.
        mPrintContentLayout.removeAllViews();
        for (BlfyPrintContentItemVo printContentVo : printList) {
            RoundTextView rtv = new RoundTextView(mContext);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResUtil.getDp(R.dimen.dp_24));
            params.setMargins(ResUtil.getDp(R.dimen.dp_5), ResUtil.getDp(R.dimen.dp_5), ResUtil.getDp(R.dimen.dp_5), ResUtil.getDp(R.dimen.dp_5));
            rtv.setLayoutParams(params);
            // The dimension resolves to pixels, while setTextSize with one argument takes sp, so
            // it is converted back first.
            rtv.setTextSize(SizeUtil.px2sp(ResUtil.getSp(R.dimen.sp_14)));
            rtv.setGravity(Gravity.CENTER);
            rtv.setTextColor(ContextCompat.getColor(mContext, R.color.blfy_main));
            rtv.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.blfy_light_green));
            rtv.getDelegate().setCornerRadius(ResUtil.getDp(R.dimen.dp_12));
            rtv.setPadding(ResUtil.getDp(R.dimen.dp_15), 0, ResUtil.getDp(R.dimen.dp_15), 0);
            rtv.setText(printContentVo.TITLE);
            mPrintContentLayout.addView(rtv);
        }
    }

    private void setMedicalRecordUse() {
        List<BlytItemVo> blytItemList = mActivity.getBlytItemList();
        // With no items the text is cleared rather than left with stale content.
        if (blytItemList == null || blytItemList.isEmpty()) {
            mBlytTv.setText("");
            return;
        }
        // Each title gets a full-width semicolon after it. For titles A and B the builder holds
        // "A；B；", and removing the last character gives "A；B".
        StringBuilder sb = new StringBuilder();
        for (BlytItemVo blytItemVo : blytItemList) {
            sb.append(blytItemVo.TITLE).append("；");
        }
        // drop the trailing separator
        mBlytTv.setText(sb.toString().substring(0, sb.toString().length() - 1));
    }

    private void setClick() {
        // Address choice is delegated to a listener registered in BlfyConfig. If none is
        // registered, the tap does nothing.
        RxUtil.setOnClickListener(mMainView.findViewById(R.id.select_address_layout), v -> {
            OnChangeAddressListener onSelectAddressListener = BlfyConfig.getInstance().getOnChangeAddressListener();
            if (onSelectAddressListener != null) {
                onSelectAddressListener.changeAddress(new OnSelectAddressCallBack() {
                    @Override
                    public void selectAddress(@NonNull BlfyAddressVo addressVo) {
                        // The callback replaces the whole address and refreshes the button, the
                        // same steps as the default-address path in setData.
                        mAddressVo = addressVo;
                        mReceiverTv.setText(mAddressVo.name);
                        mMobileTv.setText(mAddressVo.mobile);
                        mAddressTv.setText(mAddressVo.address);
                        mSelectAddressHintTv.setVisibility(View.GONE);
                        refreshNextBtn();
                    }
                });
            }
        });
        RxUtil.setOnClickListener(mSendTypeLayout, v -> {
            // The first tap queries and shows the popup from the success handler. Later taps reuse
            // the cached list and popup.
            if (mSendTypeList == null) {
                querySendType();
            } else {
                showSendTypeSelectPW();
            }
        });
        RxUtil.setOnClickListener(mPayTypeLayout, v -> {
            // A pay mode needs a delivery mode chosen from a loaded list, and its options are
            // queried again on every tap with no caching.
            if (mSendTypeList == null || mSelectSendTypeVo == null) {
                ToastUtil.showShort("请先选择配送方式");
                return;
            }
            queryPayType(mSelectSendTypeVo.deliveryModeCode);
        });
        RxUtil.setOnClickListener(mSubmitTv, v -> {
            // The checks run in the order address, delivery mode, pay mode, and only the first
            // failing one shows a toast.
            if (!isSelectAddress()) {
                ToastUtil.showShort("请选择收获地址");
                return;
            }
            if (mSelectSendTypeVo == null) {
                ToastUtil.showShort("请选择配送方式");
                return;
            }
            if (mSelectPayTypeVo == null) {
                ToastUtil.showShort("请选择支付方式");
                return;
            }
            submit();
        });
    }

    private boolean isSelectAddress() {
        // An address counts as chosen only when the receiver, mobile and address texts are all
        // non-empty. It checks the views, not mAddressVo.
        return !TextUtils.isEmpty(mReceiverTv.getText().toString())
                && !TextUtils.isEmpty(mMobileTv.getText().toString())
                && !TextUtils.isEmpty(mAddressTv.getText().toString());
    }

    private void querySendType() {
        // Showing the dialog first lets the user cancel this exact request while it runs.
        showLoadingDialog(() -> mQueryExpressCompanyTask.cancel());
        mQueryExpressCompanyTask
                .setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/sysPayCof/getDeliveryModeCof");
        if (isJkcsProject()) {
            mQueryExpressCompanyTask
                    .addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "getDeliveryModeCof");
        }
        mQueryExpressCompanyTask
                .addParameter("hospitalCode", BlfyConfig.getInstance().getHospitalCode())
                .addParameter("moduleId", BlfyConfig.getInstance().getModuleId())
                .onSuccess((msg, data, extra) -> {
                    // A null or empty parse result is turned back into null so that the send-type
                    // click handler will query again.
                    mSendTypeList = JSON.parseArray(data, BlfySendTypeVo.class);
                    if (mSendTypeList == null || mSendTypeList.size() == 0) {
                        mSendTypeList = null;
                        ToastUtil.showShort("配送方式查询失败");
                        return;
                    }
                    showSendTypeSelectPW();
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    private void showSendTypeSelectPW() {
        // The popup is created only once, so its names come from the list loaded at that time.
        if (mSendTypePW == null) {
            mSendTypePW = new BottomPW(mActivity)
                    .showTitle(true)
                    .setTitleStr("请选择配送方式")
                    .setTitleSize(14)
                    .setTitleColor(R.color.text_tips)
                    .setList(getSendTypeStrList())
                    .setOnPwItemClickListener(position -> {
                        // The position indexes mSendTypeList directly. This works because
                        // getSendTypeStrList keeps the same order.
                        mSelectSendTypeVo = mSendTypeList.get(position);
                        mSendTypeTv.setText(mSelectSendTypeVo.deliveryModeName);
                        // Pay options are queried by deliveryModeCode, so changing the delivery
                        // mode discards the old pay list, the selection and its text.
                        mPayTypeList = null;
                        mSelectPayTypeVo = null;
                        mPayTypeTv.setText("");
                        refreshNextBtn();
                    }).create();
        }
        mSendTypePW.show();
    }

    private void queryPayType(String deliveryModeCode) {
        // Same cancel-on-dismiss pattern as the delivery query, with its own task and message.
        showLoadingDialog("支付方式查询中...", () -> mQueryPayTypeTask.cancel());
        mQueryPayTypeTask
                .setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/sysPayCof/getPayModeCof");
        if (isJkcsProject()) {
            mQueryPayTypeTask
                    .addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "getPayModeCof");
        }
        mQueryPayTypeTask
                .addParameter("hospitalCode", BlfyConfig.getInstance().getHospitalCode())
                .addParameter("moduleId", BlfyConfig.getInstance().getModuleId())
                .addParameter("deliveryModeCode", deliveryModeCode)
                .onSuccess((msg, data, extra) -> {
                    // Unlike the delivery list, an empty result here is kept as is. Nothing caches
                    // it, because each tap queries again.
                    mPayTypeList = JSON.parseArray(data, BlfyPayTypeVo.class);
                    if (mPayTypeList == null || mPayTypeList.size() == 0) {
                        ToastUtil.showShort("未查询到可供选择的支付方式");
                        return;
                    }
                    // A fresh popup is built on every successful query, so it always shows the
                    // options for the current delivery mode.
                    new BottomPW(mActivity)
                            .showTitle(true)
                            .setTitleStr("请选择支付方式")
                            .setTitleSize(14)
                            .setTitleColor(R.color.text_tips)
                            .setList(getPayTypeStrList())
                            .setOnPwItemClickListener(position -> {
                                // The position maps back into mPayTypeList in the same order as
                                // getPayTypeStrList.
                                mSelectPayTypeVo = mPayTypeList.get(position);
                                mPayTypeTv.setText(mSelectPayTypeVo.payModeName);
                                refreshNextBtn();
                            }).create().show();
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    /**
     * Names are added in list order so popup positions line up with mSendTypeList indexes.
     */
    private List<String> getSendTypeStrList() {
        List<String> list = new ArrayList<>();
        for (BlfySendTypeVo sendTypeVo : mSendTypeList) {
            list.add(sendTypeVo.deliveryModeName);
        }
        return list;
    }

    private List<String> getPayTypeStrList() {
        List<String> list = new ArrayList<>();
        for (BlfyPayTypeVo payTypeVo : mPayTypeList) {
            list.add(payTypeVo.payModeName);
        }
        return list;
    }

    private void submit() {
        // The cancel callback stops the submit task if the user dismisses the dialog.
        showLoadingDialog("提交中...", () -> mSubmitTask.cancel());
        mSubmitTask
                .setUrl(isJkcsProject() ? "*.jsonRequest"
                        : (mActivity.isModify() ? "api/auth/copyApply/modify" : "api/auth/copyApply/save"));
        if (isJkcsProject()) {
            mSubmitTask
                    .addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", mActivity.isModify() ? "modify" : "applyCopy");
        }
        mSubmitTask
                .addParameter("copyApplyRecordId", mActivity.isModify() ? mActivity.getApplyRecordDetailVo().copyApplyRecordId : "")
                .addParameter("patientName", mPatientVo.patientName)
                .addParameter("patientIdentityCardType", mPatientVo.patientIdentityCardType)
                .addParameter("patientIdentityCardNumber", mPatientVo.patientIdentityCardNumber)
                .addParameter("patientTelephone", mPatientVo.patientTelephone)
                .addParameter("hospitalCode", BlfyConfig.getInstance().getHospitalCode())
                .addParameter("hospitalName", BlfyConfig.getInstance().getHospitalName())
                .addParameter("hospitalizationNumber", mInHospRecordVo.inHospitalRecordNumber)
                .addParameter("visitingDepartmentCode", "")
                .addParameter("visitingDepartmentName", mInHospRecordVo.departmentName)
                .addParameter("visitingSerialNumber", "")
                .addParameter("inDate", mInHospRecordVo.inDate)
                .addParameter("outDate", mInHospRecordVo.outDate)
                .addParameter("applicantType", mActivity.isSelfApply() ? 1 : 2)
                .addParameter("applicantIdentityCardType", getCertificateType())
                .addParameter("consigneeName", mAddressVo.name)
                .addParameter("consigneeTelephone", mAddressVo.mobile)
                .addParameter("consigneeDetailedAddress", mAddressVo.address)
                .addParameter("deliveryModeName", mSelectSendTypeVo.deliveryModeName)
                .addParameter("deliveryModeCode", mSelectSendTypeVo.deliveryModeCode)
                .addParameter("payModeName", mSelectPayTypeVo.payModeName)
                .addParameter("payModeCode", mSelectPayTypeVo.payModeCode)
                .addParameter("copyNumber", mActivity.getPrintNum())
                .addParameter("copyType", "1")
                .addParameter("applicationDate", System.currentTimeMillis())
                .addParameter("remarkInfo", mActivity.getRemarkInfo())
                .addParameter("copyContentList", getPrintContentList())
                .addParameter("copyUseList", getBlytList())
                .addParameter("copyApplyPictureInfoList", getCertificatePicList())
                .onSuccess((msg, data, extra) -> {
                    // On success the success screen opens first, the modify event is posted only
                    // in edit mode, and then the host activity finishes.
                    ToastUtil.showShort("提交成功");
                    ActivityUtil.startActivity(mContext, ApplySuccessActivity.class);
                    if (mActivity.isModify()) {
                        EventBus.getDefault().post(new Event<>("BlfyModifyApplySuccessEvent"));
                    }
                    mActivity.finish();
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    private List<BlfyParamPicVo> getCertificatePicList() {
        // The self pictures are iterated without a null check, so that list must be non-null. The
        // other pictures are optional and are appended after them.
        List<BlfyPicVo> selfPicList = mActivity.getSelfPicList();
        List<BlfyPicVo> otherPicList = mActivity.getOtherPicList();
        List<BlfyParamPicVo> tempList = new ArrayList<>();
        for (BlfyPicVo picVo : selfPicList) {
            BlfyParamPicVo tempVo = new BlfyParamPicVo();
            // Only the picture address and classification are copied into each parameter object.
            tempVo.identityCardPictureAddress = picVo.identityCardPictureAddress;
            tempVo.pictureClassify = picVo.pictureClassify;
            tempList.add(tempVo);
        }
        if (otherPicList == null || otherPicList.size() == 0) {
            return tempList;
        }
        for (BlfyPicVo picVo : otherPicList) {
            BlfyParamPicVo tempVo = new BlfyParamPicVo();
            tempVo.identityCardPictureAddress = picVo.identityCardPictureAddress;
            tempVo.pictureClassify = picVo.pictureClassify;
            tempList.add(tempVo);
        }
        return tempList;
    }

    private List<BlfyParamUseVo> getBlytList() {
        List<BlytItemVo> blytList = mActivity.getBlytItemList();
        if (blytList == null || blytList.size() == 0) {
            // Returns null, not an empty list, when there are no items, and that null is what
            // submit sends.
            return null;
        }
        List<BlfyParamUseVo> tempList = new ArrayList<>();
        for (BlytItemVo itemVo : blytList) {
            BlfyParamUseVo tempVo = new BlfyParamUseVo();
            // Each item's IDX becomes the code and its TITLE the name, the same mapping
            // getPrintContentList uses.
            tempVo.copyUseCode = itemVo.IDX;
            tempVo.copyUseName = itemVo.TITLE;
            tempList.add(tempVo);
        }
        return tempList;
    }

    private List<BlfyParamCopyVo> getPrintContentList() {
        List<BlfyPrintContentItemVo> printList = mActivity.getPrintContentList();
        if (printList == null || printList.size() == 0) {
            // No print items also gives null rather than an empty list.
            return null;
        }
        List<BlfyParamCopyVo> tempList = new ArrayList<>();
        for (BlfyPrintContentItemVo itemVo : printList) {
            BlfyParamCopyVo tempVo = new BlfyParamCopyVo();
            tempVo.copyContentCode = itemVo.IDX;
            tempVo.copyContentName = itemVo.TITLE;
            tempList.add(tempVo);
        }
        return tempList;
    }

    private int getCertificateType() {
        // Self applications always map to 1. Otherwise 0 maps to 1, 1 to 4 and 2 to 3; for
        // example, an activity value of 2 sends 3.
        if (mActivity.isSelfApply()) {
            return 1;
        }
        switch (mActivity.getCertificateType()) {
            case 0:
                return 1;
            case 1:
                return 4;
            case 2:
                return 3;
        }
        // Any other activity value falls back to 1.
        return 1;
    }

    final void refreshNextBtn() {
        // This only changes the colour. The submit click handler checks the same conditions again
        // itself, so a grey button still responds with a toast.
        mSubmitTv.setBackgroundColor(ContextCompat.getColor(mContext, isNextBtnClick() ? R.color.blfy_main : R.color.text_hint));
    }

    private boolean isNextBtnClick() {
        // Applies the same three conditions in the same order as the submit click handler, so the
        // colour matches whether submit would proceed.
        if (!isSelectAddress()) {
            return false;
        }
        if (mSelectSendTypeVo == null) {
            return false;
        }
        return mSelectPayTypeVo != null;
    }
}
