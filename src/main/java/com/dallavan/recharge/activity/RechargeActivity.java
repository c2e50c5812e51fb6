/*
 * Lets the user top up a patient's account. It picks the patient, shows the account's balance,
 * unpaid amount and amount to pay, then collects a top-up amount and a pay type before handing off
 * to the inherited payment flow. onCreate finds the views, then wires the listeners, then loads
 * the patient, because changeFamilySuccess writes into views that initView finds. mFamilyVo is
 * shared by the query, the pay body and the record link, and a ChangeFamilyEvent replaces it.
 * mAmount and mPayType are inherited fields that the inputs write and the confirm check reads; a
 * successful payment triggers a fresh account query.
 */
package com.dallavan.recharge.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.basepay.activity.BasePayActivity;
import com.dallavan.basepay.model.PayBodyVo;
import com.dallavan.basepay.view.BottomPayLayout;
import com.dallavan.basepay.view.SelectAmountView;
import com.dallavan.basepay.view.SelectPayTypeLayout;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.recharge.R;
import com.dallavan.recharge.model.RechargeVo;
import com.jakewharton.rxbinding2.widget.RxTextView;

import org.greenrobot.eventbus.EventBus;

/**
 * <b>功能描述：</b><br>账户充值 <br>
 */
@Route(path = "/recharge/RechargeHomeActivity")
public class RechargeActivity extends BasePayActivity {
    private TextView mNameTv;
    private TextView mBalanceTv;
    private TextView mUnpaidAmountTv;
    private TextView mToPayAmountTv;
    private RoundTextView mAccountListTv;
    private EditText mAmountEdt;
    private BottomPayLayout mBottomPayLayout;
    private SelectPayTypeLayout mPayTypeLayout;

    /**
     * Latest parsed account summary; it stays as the last value set, including null when the
     * response parsed to nothing.
     */
    private RechargeVo mRechargeVo;
    /**
     * Created on the first query and reused for later ones, so the loading dialog's cancel action
     * targets the task in flight.
     */
    private NetworkTask mQueryTask;
    private FamilyVo mFamilyVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_activity);
        initView();
        setClick();
        initData();
    }

    /**
     * The intent extra takes priority over the saved "SelectedFamilyVo". If neither is present, no
     * patient is shown and the confirm button only toasts.
     */
    private void initData() {
        mFamilyVo = getIntent().getParcelableExtra("familyVo");
        if (mFamilyVo != null) {
            changeFamilySuccess();
        } else {
            mFamilyVo = SPUtil.getInstance().getObject("SelectedFamilyVo", FamilyVo.class);
            if (mFamilyVo != null) {
                changeFamilySuccess();
            }
        }
    }

    private void initView() {
        super.initToolbar(getString(R.string.recharge_account_recharge));
        mNameTv = findViewById(R.id.name_tv);
        mBalanceTv = findViewById(R.id.balance_tv);
        mUnpaidAmountTv = findViewById(R.id.unpaid_amount_tv);
        mToPayAmountTv = findViewById(R.id.to_pay_amount_tv);
        mAccountListTv = findViewById(R.id.account_list_tv);
        mAmountEdt = findViewById(R.id.amount_edt);
        mBottomPayLayout = findViewById(R.id.bottom_pay_layout);
        mPayTypeLayout = findViewById(R.id.pay_type_layout);
    }


    /**
     * The Disposable returned by subscribe is discarded, hence the suppression.
     */
    @SuppressLint("CheckResult")
    private void setClick() {
        RxUtil.setOnClickListener(findViewById(R.id.change_family_layout), v -> jumpToChangeFamilyActivity());
        RxUtil.setOnClickListener(mAccountListTv, v -> {
            ARouter.getInstance()
                    .build("/recharge/RechargeRecordActivity")
                    .withParcelable("familyVo", mFamilyVo)
                    .navigation();
        });
        // Each edit re-parses the field: empty gives 0, and unparseable text such as "1.2.3"
        // toasts, clears the field and resets the amount to 0.
        RxTextView.textChanges(mAmountEdt)
                .map(CharSequence::toString)
                .subscribe(s -> {
                    try {
                        mAmount = !TextUtils.isEmpty(s) ? Double.parseDouble(s) : 0;
                    } catch (Exception e) {
                        ToastUtil.showShort("请输入正确的金额");
                        mAmountEdt.setText("");
                        mAmount = 0d;
                    }
                    mBottomPayLayout.refreshAmount(mAmount);
                });
        SelectAmountView selectAmountView = findViewById(R.id.select_amount_view);
        // A preset amount sets mAmount directly without writing to the edit field, so the two can
        // differ until the field is next edited.
        selectAmountView.setOnAmountClickListener(amount -> {
            mAmount = amount;
            mBottomPayLayout.refreshAmount(amount);
        }).setData();
        mPayTypeLayout.setOnPayTypeClickListener(payType -> mPayType = payType);
        // Checks run in order: patient first, then an amount of at least 0.01 (0.005 is rejected
        // and the keyboard reopens), then a pay type other than 0, which means none chosen.
        mBottomPayLayout.setOnConfirmClickListener(() -> {
            KeyboardUtil.hideSoftInput(this);
            if (mFamilyVo == null) {
                ToastUtil.showShort("请选择就诊人");
            } else if (mAmount < 0.01) {
                ToastUtil.showShort("请输入充值金额");
                KeyboardUtil.showSoftInput(mContext, mAmountEdt);
            } else if (mPayType == 0) {
                ToastUtil.showShort("请选择支付方式");
            } else {
                startPay();
            }
        });
    }

    private void jumpToChangeFamilyActivity() {
        ARouter.getInstance()
                .build("/family/ChangeFamilyActivity")
                .withBoolean("isNeedToSelectCard", true)
                .navigation();
    }

    private void queryAccount() {
        // Cancelling the dialog cancels the request through mQueryTask, which exists by the time
        // the dialog can be dismissed.
        showLoadingDialog("账户查询中...", () -> {
            mQueryTask.cancel();
        });
        if (mQueryTask == null) {
            mQueryTask = new NetworkTask();
        }
        // Posts the logged-in user's hospital code and the patient's code as JSON; the response
        // data is parsed into a RechargeVo.
        mQueryTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/hisaccount/unpaidAmount")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("patientCode", mFamilyVo.patientCode)
                .onSuccess((msg, data, extra) -> {
                    mRechargeVo = JSON.parseObject(data, RechargeVo.class);
                    if (mRechargeVo != null) {
                        mBalanceTv.setText(mRechargeVo.getAccountBalance());
                        // These getters return null for a missing or non-numeric amount, and in
                        // that case the previous text is left in place.
                        if (mRechargeVo.geUnpaidAmount(mContext) != null) {
                            mUnpaidAmountTv.setText(mRechargeVo.geUnpaidAmount(mContext));
                        }
                        if (mRechargeVo.getPaymentAmount(mContext) != null) {
                            mToPayAmountTv.setText(mRechargeVo.getPaymentAmount(mContext));
                        }
                        mAccountListTv.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showShort(getString(R.string.common_account_query_failed));
                        mBalanceTv.setText("");
                        mUnpaidAmountTv.setText("");
                        mToPayAmountTv.setText("");
                        mAccountListTv.setVisibility(View.GONE);
                    }
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }


    @Override
    protected String getBody() {
        PayBodyVo payBodyVo = new PayBodyVo();
        payBodyVo.busType = 3;
        payBodyVo.patientCode = mFamilyVo.patientCode;
        JSONObject jsonObject = (JSONObject) JSONObject.toJSON(payBodyVo);
        return jsonObject.toString();
    }

    @Override
    protected String getSubject() {
        return "账户充值";
    }

    @Override
    protected void onPaySuccess() {
        EventBus.getDefault().post(new Event<>("RechargeSuccessEvent"));
        queryAccount();
    }

    @Override
    protected void onPayFailed(String msg, String outTradeNo) {
        ToastUtil.showLong(msg);
    }

    @Override
    public void onEventBus(Event event) {
        switch (event.action) {
            case "ChangeFamilyEvent":
                mFamilyVo = (FamilyVo) event.data;
                changeFamilySuccess();
                break;
            default:
                break;
        }
    }

    private void changeFamilySuccess() {
        // A patient without a patientCode is ignored, leaving the name and the amounts unchanged,
        // because the query sends that code.
        if (TextUtils.isEmpty(mFamilyVo.patientCode)) return;
        mNameTv.setText(mFamilyVo.getNameAndCardNumber());
        queryAccount();
    }

}
