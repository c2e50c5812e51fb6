/*
 * Shows the discharge settlement for the selected family member and lets the user pay what is
 * still owed. The member comes from the cache in onCreate or from a "ChangeFamilyEvent"; either
 * way refreshUI shows the member and initData posts the hospital code and the member's card type
 * and number to fetch the settlement. setData fills the screen, keeps the record number in
 * inhospitalFamilyVo and sets the inherited mAmount. getBody builds the payment request from those
 * saved fields, and the pay callbacks open the success or failure screen.
 */
package com.dallavan.dischargesettlement.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.basepay.activity.BasePayActivity;
import com.dallavan.basepay.model.PayBodyVo;
import com.dallavan.basepay.view.SelectPayTypeLayout;
import com.dallavan.common.LocalData;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.RxUtil;
import com.dallavan.dischargesettlement.R;
import com.dallavan.dischargesettlement.model.CyjsInfoVo;
import com.dallavan.dischargesettlement.model.InhospitalFamilyVo;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;

/**
 * 出院结算
 */
@Route(path = "/cyjs/DischargeSettlementHomeActivity")
public class DischargeSettlementHomeActivity extends BasePayActivity {
    /**
     * Member whose settlement is shown; it stays null until a member is cached or chosen.
     */
    private FamilyVo mFamilyVo;
    private SelectPayTypeLayout mPayTypeLayout;
    /**
     * Created once in initView and refilled by initData and setData; it is the parcel sent to the
     * detail screen and the source for getBody.
     */
    private InhospitalFamilyVo inhospitalFamilyVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cyjs_activity_home);
        initView();
        // initView must run first, because refreshUI leads to initData and setData, which use
        // inhospitalFamilyVo and mLoadViewHelper created there.
        mFamilyVo = getCachedFamilyVo();
        // With no cached member no request is made until a ChangeFamilyEvent supplies one.
        if (mFamilyVo != null) {
            refreshUI();
        }
    }

    public void initView() {
        initToolbar("出院结算");
        mPayTypeLayout = findViewById(R.id.pay_type_layout);
        // The inherited mLoadViewHelper wraps root_layout to show the loading, error and restored
        // states around the request in initData.
        mLoadViewHelper = new LoadViewHelper(findViewById(R.id.root_layout), R.color.main);
        inhospitalFamilyVo = new InhospitalFamilyVo();
        setClick();
    }

    private void setClick() {
        // Stores the choice in the inherited mPayType; the pay button below treats 0 as nothing
        // chosen.
        mPayTypeLayout.setOnPayTypeClickListener(payType -> mPayType = payType);
        RxUtil.setOnClickListener(findViewById(R.id.change_family_layout), v -> jumpToChangeFamilyActivity());
        RxUtil.setOnClickListener(findViewById(R.id.pay_tv), v -> {
            // Blocks startPay and asks for a payment method while none is selected.
            if (mPayType == 0) {
                ToastUtil.showLong("请选择支付方式");
                return;
            }
            startPay();
        });
        RxUtil.setOnClickListener(findViewById(R.id.cyjs_cost_ll), v -> {
            // The record number is null until a settlement loads, and initData clears it at each
            // request, so the detail screen opens only for a loaded stay.
            if (inhospitalFamilyVo.inHospitalRecordNumber != null) {
                ARouter.getInstance()
                        .build("/cyjs/DischargeSettlementDetailActivity")
                        .withParcelable("inhospitalFamilyVo", inhospitalFamilyVo)
                        .navigation();
            }

        });
    }

    @Override
    public void onEventBus(Event event) {
        // Only this action is handled; its data is cast directly to FamilyVo.
        if ("ChangeFamilyEvent".equals(event.action)) {
            mFamilyVo = (FamilyVo) event.data;
            refreshUI();
        }
    }

    /**
     * Each call shows the member's name, age and sex and then requests that member's settlement
     * again.
     */
    private void refreshUI() {
        setVisible(R.id.info_layout, true);
        setText(R.id.name_tv, mFamilyVo.realname);
        setText(R.id.age_tv, mFamilyVo.getAge());
        setText(R.id.sex_tv, mFamilyVo.getSex());
        initData();
    }

    private void initData() {
        // The identity is copied and the old record number cleared before the request, so an empty
        // or failed reply leaves no stale number for the detail screen or payment.
        inhospitalFamilyVo.patientIdentityCardType = mFamilyVo.cardtype;
        inhospitalFamilyVo.patientIdentityCardNumber = mFamilyVo.idcard;
        inhospitalFamilyVo.inHospitalRecordNumber = null;
        HttpEnginer.newInstance()
                .addUrl("auth/hospitalization/getDischargeSettlementInfo")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("patientIdentityCardType", mFamilyVo.cardtype)
                .addParam("patientIdentityCardNumber", mFamilyVo.idcard)
                .postAsync(new HttpResultConverter<CyjsInfoVo>() {
                })
                .doOnSubscribe(disposable -> {

                    mLoadViewHelper.showLoading();
                    // Resets the amount when the request starts, so a previous member's amount is
                    // not kept if this request fails or returns nothing.
                    mAmount = 0;
                })
                .subscribe(new BaseObserver<CyjsInfoVo>() {
                    @Override
                    protected void onSuccess(CyjsInfoVo cyjsInfoVo) {
                        mLoadViewHelper.restore();
                        // A null result means no settlement for this patient; showEmpty hides the
                        // payment section and shows the empty layout.
                        if (cyjsInfoVo != null) {
                            setData(cyjsInfoVo);
                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Hides the cost type label and shows the message; the error view's retry
                        // calls initData again with the current member.
                        setVisible(R.id.card_type_tv, false);
                        ToastUtil.showLong(e.getMessage());
                        mLoadViewHelper.showError(v -> initData());
                    }
                });
    }

    /**
     * 切换成员
     */
    public void jumpToChangeFamilyActivity() {
        ARouter.getInstance()
                .build("/family/ChangeFamilyActivity")
                .withBoolean("isNeedToSelectCard", false)
                .navigation();
    }

    /**
     * 获取选中的成员
     */
    public FamilyVo getCachedFamilyVo() {
        // Returns the member saved under "SelectedFamilyVo"; onCreate treats null as no member
        // selected.
        return SPUtil.getInstance().getObject("SelectedFamilyVo", FamilyVo.class);
    }

    private void showEmpty() {
        setVisible(R.id.card_type_tv, false);
        setVisible(R.id.pay_layout, false);
        setVisible(R.id.null_data_layout, true);
    }

    /**
     * 填充UI
     */
    private void setData(CyjsInfoVo cyjsInfoVo) {
        // Saving the record number here enables the detail row and supplies getBody.
        inhospitalFamilyVo.inHospitalRecordNumber = cyjsInfoVo.inHospitalRecordNumber;
        setVisible(R.id.null_data_layout, false);
        setVisible(R.id.card_type_tv, true);
        // For cost type "1" the payment section shows only when own cost is due, with the back-fee
        // tip; any other type always hides payment and shows the insurance tip.
        if ("1".equals(cyjsInfoVo.costType)) {
            setVisible(R.id.pay_layout, cyjsInfoVo.isNeedOwnCost());
            setText(R.id.tips_tv, getString(R.string.back_fee_tip));
        } else {
            setVisible(R.id.pay_layout, false);
            setText(R.id.tips_tv, getString(R.string.medical_insurance_tips));
        }
        setText(R.id.card_type_tv, cyjsInfoVo.getCostType());
        //住院号码
        setText(R.id.zyhm_tv, cyjsInfoVo.inHospitalRecordNumber);
        //科室
        setText(R.id.department_tv, cyjsInfoVo.departmentName);
        //病床号
        setText(R.id.ward_number_tv, cyjsInfoVo.getWardNumber());
        //住院时间
        setText(R.id.hospital_date_tv, cyjsInfoVo.getHospitalDate());
        //住院天数
        setHtmlText(R.id.hospital_days_tv, cyjsInfoVo.getHospitalDays());
        //住院诊断
        setText(R.id.hospitalized_diagnosis_tv, cyjsInfoVo.hospitalizedDiagnosis);
        //出院诊断
        setText(R.id.leavehospital_diagnosis_tv, cyjsInfoVo.leaveHospitalDiagnosis);
        //费用总额
        setText(R.id.total_cost_tv, cyjsInfoVo.getTotalCost());
        //报销部分费用
        setText(R.id.medical_expenses_cost_tv, cyjsInfoVo.getMedicalExpensesCost());
        //预交金
        setText(R.id.deposit_cost_tv, cyjsInfoVo.getDepositCost());
        //待缴金额/待退金额
        setText(R.id.give_or_back_title_tv, cyjsInfoVo.isNeedOwnCost() ? "待缴金额" : "待退金额");
        // isNeedOwnCost decides both the title and whether the pending payment or the refund
        // amount is shown.
        setText(R.id.give_or_back_cost_tv, cyjsInfoVo.isNeedOwnCost() ? cyjsInfoVo.getPaymentPendingCost() : cyjsInfoVo.getBackCost());
        //支付金额
        setText(R.id.pay_cost_tv, cyjsInfoVo.getPaymentPendingCost());
        // mAmount takes the raw pending cost, while the text above uses the formatted getter.
        mAmount = cyjsInfoVo.paymentPendingCost;
    }

    @Override
    protected String getBody() {
        // Builds the payment body from the login hospital code and the identity and record number
        // saved by initData and setData; busType is fixed at 5.
        PayBodyVo payBodyVo = new PayBodyVo();
        payBodyVo.busType = 5;
        payBodyVo.hospitalCode = LocalData.getLoginUser().getHospitalCode();
        payBodyVo.inHospitalRecordNumber = inhospitalFamilyVo.inHospitalRecordNumber;
        payBodyVo.patientIdentityCardType = inhospitalFamilyVo.patientIdentityCardType;
        payBodyVo.patientIdentityCardNumber = inhospitalFamilyVo.patientIdentityCardNumber;
        JSONObject jsonObject = ((JSONObject) JSONObject.toJSON(payBodyVo));
        // consultId is removed from the JSON after conversion, so the body sent never carries that
        // key.
        jsonObject.remove("consultId");
        return jsonObject.toString();
    }

    @Override
    protected String getSubject() {
        return "出院结算";
    }

    @Override
    protected void onPaySuccess() {
        ARouter.getInstance().build("/cyjs/DischargeSettlementPaySucceedActivity").navigation();
    }

    @Override
    protected void onPayFailed(String msg, String out_trade_no) {
        // msg and out_trade_no are not used; every failure opens the same screen.
        ARouter.getInstance().build("/cyjs/DischargeSettlementPayFailedActivity").navigation();
    }
}
