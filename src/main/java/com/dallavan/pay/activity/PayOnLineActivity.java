/*
 * Runs an online payment for one or more pending fee bills. The ToPayVo list from the intent is
 * flattened into fee records and sent to a pre-settlement (budget) endpoint, and the self-pay
 * amount it returns feeds the bottom pay bar. When the budget returns an insurance trade number,
 * an SMS code is requested, typed into a PassPopView and verified. The confirm button only starts
 * payment after a budget whose amount parsed, and getBody and getSubject give the base payment
 * flow its request body and title. Success broadcasts PaySuccessEvent, opens the success page and
 * closes this one, while failure opens the failure page.
 */
package com.dallavan.pay.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.address.model.AddressVo;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.basepay.activity.BasePayActivity;
import com.dallavan.basepay.model.PayBodyVo;
import com.dallavan.basepay.view.BottomPayLayout;
import com.dallavan.basepay.view.OnPasswordInputFinish;
import com.dallavan.basepay.view.PassPopView;
import com.dallavan.basepay.view.SelectPayTypeLayout;
import com.dallavan.common.LocalData;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.pay.R;
import com.dallavan.pay.model.BudgetVo;
import com.dallavan.pay.model.FeeRecordVo;
import com.dallavan.pay.model.PayBodyFeeRecordVo;
import com.dallavan.pay.model.ToPayItemVo;
import com.dallavan.pay.model.ToPayVo;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 在线支付页面
 */
@Route(path = "/pay/PayOnLineActivity")
public class PayOnLineActivity extends BasePayActivity implements OnPasswordInputFinish {
    /**
     * Filled by the ARouter injector from intent extras with matching names; an extra that was not
     * passed leaves these null or at their defaults.
     */
    @Autowired(name = "isCloud")
    boolean mIsCloud;
    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;
    // 加热标识
    @Autowired(name = "boilSign")
    String mBoilSign;
    // 派送方式
    @Autowired(name = "sendType")
    int mSendType;
    //地址
    @Autowired(name = "addressVo")
    AddressVo mAddressVo;
    // 身份证号
    @Autowired(name = "identificationNumber")
    String mIdentificationNumber;

    private SelectPayTypeLayout mSelectPayTypeLayout;
    private BottomPayLayout mBottomPayLayout;
    /**
     * Entry 0 supplies the patientId, and for the budget also extraCosts, for every request. The
     * list must therefore hold at least one element, or get(0) throws.
     */
    private ArrayList<ToPayVo> mSelectedToPayList;
    /**
     * One entry per merged item, holding the fee number and type code; this is the list the budget
     * endpoint receives.
     */
    private ArrayList<FeeRecordVo> mFeeRecordList;
    /**
     * Kept parallel to mFeeRecordList but also carries the type name; it is used in the payment
     * body and the zero-payment request.
     */
    private ArrayList<PayBodyFeeRecordVo> mPayBodyFeeRecordList;
    private BudgetVo mBudgetVo;
    /**
     * True only after a budget response whose selfPay parsed as a number; the confirm button
     * checks it before anything else.
     */
    private boolean mIsBudgetSuccess;
    private NetworkTask mZeroTask;
    private TextView mDetailTv;
    private NetworkTask mSendMessageTask;
    private NetworkTask mTestMessageTask;
    /**
     * The current SMS code popup. It is replaced on each successful send and read by inputFinish.
     */
    PassPopView passPopView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_on_line);
        // Must be read before setFeeRecordList and initData, which both depend on it. initView
        // must also precede setClick, because the listeners go on the views it looks up.
        mSelectedToPayList = getIntent().getParcelableArrayListExtra("selectedToPayList");
        setFeeRecordList(mSelectedToPayList);
        initView();
        setClick();
        initData();
    }

    /**
     * Flattens every merging item of every selected bill into two lists of equal length. Bills
     * with null mergingItems are skipped, and a null list yields two empty lists. For example,
     * bills with 2 and 3 merging items give 5 entries in each list.
     */
    private void setFeeRecordList(ArrayList<ToPayVo> selectedToPayList) {
        mFeeRecordList = new ArrayList<>();
        mPayBodyFeeRecordList = new ArrayList<>();
        if (selectedToPayList != null) {
            for (ToPayVo toPayVo : selectedToPayList) {
                if (toPayVo.mergingItems == null) {
                    continue;
                }
                for (ToPayItemVo toPayItemVo : toPayVo.mergingItems) {
                    PayBodyFeeRecordVo payBodyFeeRecordVo = new PayBodyFeeRecordVo();
                    payBodyFeeRecordVo.setFeeNo(toPayItemVo.feeNo);
                    payBodyFeeRecordVo.setFeeTypeCode(toPayItemVo.feeTypeCode);
                    payBodyFeeRecordVo.setFeeTypeName(toPayItemVo.feeTypeName);
                    mPayBodyFeeRecordList.add(payBodyFeeRecordVo);

                    FeeRecordVo feeRecordVo = new FeeRecordVo();
                    feeRecordVo.setFeeNo(toPayItemVo.feeNo);
                    feeRecordVo.setFeeTypeCode(toPayItemVo.feeTypeCode);
                    mFeeRecordList.add(feeRecordVo);
                }
            }
        }
    }

    private void initView() {
        initToolbar("在线支付");
        mSelectPayTypeLayout = findViewById(R.id.pay_type_layout);
        mBottomPayLayout = findViewById(R.id.pay_bottom_layout);
        mDetailTv = findViewById(R.id.detail_tv);
    }

    private void setClick() {
        // The choice is stored in the base class's mPayType, which the confirm handler treats as
        // unselected while it is 0.
        mSelectPayTypeLayout.setOnPayTypeClickListener(payType -> mPayType = payType);
        mBottomPayLayout.setOnConfirmClickListener(() -> {
            if (!mIsBudgetSuccess) {
                ToastUtil.showShort("预结算失败，无法支付");
                return;
            }
            // Only a whole-number amount below 0.01, such as a self-pay of 0, is forced to pay
            // type 99 and skips the pay-type check. An amount of 0.005 fails the whole-number test
            // and 12.5 fails the first test, so both need a selected type.
            if (mAmount < 0.01 && mAmount % 1 == 0) {
                mPayType = 99;
                startPay();
            } else {
                if (mPayType == 0) {
                    ToastUtil.showShort("请选择支付方式");
                    return;
                }
                startPay();
            }
        });
    }

    /**
     * Requests the pre-settlement for the selected fees and shows a loading dialog while it runs.
     * The result is dropped if the activity is destroyed first, and the toolbar refresh item
     * reruns this method.
     */
    private void initData() {
        HttpEnginer httpEnginer = HttpEnginer.newInstance()
                .addUrl("auth/diagnosisPayment/paymentBudget")
                .addParam("patientId", mSelectedToPayList.get(0).patientId)
                .addParam("extraCosts", mSelectedToPayList.get(0).extraCosts)
                .addParam("feeRecords", mFeeRecordList);
        httpEnginer
                .postAsync(new HttpResultConverter<BudgetVo>() {
                })
                .doOnSubscribe(disposable -> showLoadingDialog("预结算中..."))
                .doFinally(() -> dismissLoadingDialog())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BudgetVo>() {
                    @Override
                    protected void onSuccess(final BudgetVo budgetVo) {
                        // Reset first, so a refresh after an earlier success stays blocked unless
                        // the new selfPay also parses.
                        mIsBudgetSuccess = false;
                        mBudgetVo = budgetVo;
                        if (mBudgetVo != null) {
                            if (!TextUtils.isEmpty(mBudgetVo.extraFeeDesc)) {
                                // Commas become line breaks, so a description "a,b" shows as two
                                // lines. Without a description, the amount template is shown
                                // centered instead.
                                mBudgetVo.extraFeeDesc = mBudgetVo.extraFeeDesc.replace(",", "\n");
                                mDetailTv.setText(mBudgetVo.extraFeeDesc);
                            } else {
                                mDetailTv.setGravity(Gravity.CENTER);
                                mDetailTv.setText(Html.fromHtml(getString(R.string.pay_amount, mBudgetVo.selfPay)));
                            }
                            try {
                                // A selfPay of "12.50" gives mAmount 12.5 and enables payment. A
                                // non-numeric value throws, is logged, and leaves mIsBudgetSuccess
                                // false.
                                mAmount = Double.parseDouble(mBudgetVo.selfPay);
                                mIsBudgetSuccess = true;
                                mBottomPayLayout.refreshAmount(mAmount);
                            }catch (Exception e){
                                LogUtil.e("TAG",e.getMessage());
                            }
                            // A trade number here means an SMS code is needed. One is sent now,
                            // and the number is kept for getBody.
                            if (!TextUtils.isEmpty(mBudgetVo.insuranceTradeNo)) {
                                sendMessageData(mBudgetVo.insuranceTradeNo);
                                minsuranceTradeNo = mBudgetVo.insuranceTradeNo;
                            }
                        } else {
                            ToastUtil.showShort("预结算失败");
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showLong(e.getMessage());
                        mIsBudgetSuccess = false;
                    }
                });
    }


    //零元购
    private void zeroPay() {
        // This callback runs only when the dialog is cancelled, after mZeroTask has been assigned
        // below, and it cancels that reused task.
        showLoadingDialog(() -> {
            mZeroTask.cancel();
        });
        if (mZeroTask == null) {
            mZeroTask = new NetworkTask();
        }
        // Confirms a zero payment with the fee records, the budget's invoice number, precalId and
        // totalFee, and the family member's patientCode. It needs mBudgetVo and mFamilyVo to be
        // non-null, and success follows the same path as a normal payment.
        mZeroTask
                .setUrl("auth/agPay/zeroPaymentConfirm")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("feeRecords", mPayBodyFeeRecordList)
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("invoiceNumber", mBudgetVo.invoiceNumber)
                .addParameter("patientCode", mFamilyVo.patientCode)
                .addParameter("payAmount", String.valueOf(mAmount))
                .addParameter("paymentBudgetNumber", mBudgetVo.precalId)
                .addParameter("totalFee", mBudgetVo.totalFee)
                .onSuccess((msg, data, extra) -> onPaySuccess())
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    @Override
    protected String getBody() {
        // Built from the last budget result, so mBudgetVo must be non-null. feeRecords is embedded
        // as a JSON string inside the JSON object. The trade number and SMS code come from the
        // budget response and inputFinish.
        PayBodyVo payBodyVo = new PayBodyVo();
        payBodyVo.busType = 2;
        payBodyVo.paymentBudgetNumber = mBudgetVo.precalId;
        payBodyVo.feeRecords = JSON.toJSONString(mPayBodyFeeRecordList);
        payBodyVo.patientCode = mSelectedToPayList.get(0).patientId;
        payBodyVo.insuranceTradeNo = minsuranceTradeNo;
        payBodyVo.SMSCode = mSMSCode;
        payBodyVo.invoiceNumber = mBudgetVo.invoiceNumber;
        JSONObject jsonObject = (JSONObject) JSONObject.toJSON(payBodyVo);
        return jsonObject.toString();
    }

    @Override
    protected String getSubject() {
        // The payment title depends only on the isCloud extra.
        return mIsCloud ? "云诊室支付" : "诊间支付";
    }

    @Override
    protected void onPaySuccess() {
        // Posted before finish, so subscribers such as this class's onEventBus close their pages.
        // The success page receives the same isCloud and familyVo that this page was opened with.
        EventBus.getDefault().post(new Event<>("PaySuccessEvent"));
        ARouter.getInstance().build("/basepay/PaySuccessActivity")
                .withBoolean("isCloud", mIsCloud)
                .withParcelable("familyVo", mFamilyVo)
                .navigation();
        finish();
    }

    @Override
    protected void onPayFailed(String msg, String outTradeNo) {
        // Unlike success, this page is not finished and stays beneath the failure page.
        ARouter.getInstance().build("/basepay/PayFailedActivity")
                .withBoolean("isCloud", mIsCloud)
                .withParcelable("familyVo", mFamilyVo)
                .withString("outTradeNo", outTradeNo)
                .navigation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu_tv, menu);
        MenuItem menuItem = menu.findItem(R.id.item_common);
        TextView refreshTv = (TextView) menuItem.getActionView();
        refreshTv.setText("刷新");
        // Refresh reruns the budget, which sends a new SMS code again whenever the response
        // carries an insurance trade number.
        RxUtil.setOnClickListener(refreshTv, v -> initData());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onEventBus(Event event) {
        // Any PaySuccessEvent closes this page; other actions are ignored.
        switch (event.action) {
            case "PaySuccessEvent":
                finish();
                break;
        }
    }

    @Override
    public void inputFinish() {
        // Stores the code for getBody, then verifies it against the trade number the popup was
        // created with.
        mSMSCode = passPopView.getStrPassword();
        testMessageData(mSMSCode,passPopView.getmInSuranceNo());
    }

    //发送消息
    private void sendMessageData(String inSuranceNo) {
        // Created once and reused for every send, including sends triggered by refresh.
        if (mSendMessageTask == null) {
            mSendMessageTask = new NetworkTask();
        }
        mSendMessageTask
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("/api/auth/agPay/sendMessage")
                .addParameter("patientId", mSelectedToPayList.get(0).patientId)
                .addParameter("insuranceTradeNo",inSuranceNo)
                .onSuccess((msg, data, extra) -> {
                    // Only one code popup is kept. Any previous popup is dismissed before a new
                    // one, bound to this trade number, is shown at the bottom of root_layout.
                    if (passPopView != null) {
                        passPopView.dismiss();
                    }
                    passPopView = new PassPopView(PayOnLineActivity.this,inSuranceNo);
                    passPopView.setOnFinishInput(this);
                    passPopView.showAtLocation(findViewById(R.id.root_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                })
                .onFail((code, msg) -> {
                    // Every failure passes false to refreshConfirmTv. Code -1 shows a dialog whose
                    // button closes the page, while any other code only shows a toast.
                    mBottomPayLayout.refreshConfirmTv(false);
                    if(code == -1){
                        AlertDialog.Builder builder = new AlertDialog.Builder(PayOnLineActivity.this);
                        builder.setTitle("医保结算失败");
                        builder.setMessage("请检查是否已开通电子医保，如果未开通，请到收费窗口结算，如有疑问请拨打：0000-00000000,"+msg);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.show();
                    }
                    else {
                        ToastUtil.showLong(msg);
                    }
                })
                .onFinish(this::dismissLoadingDialog)
                .post(this);

    }

    //验证验证码
    private void testMessageData(String password, String insurance) {
        // Success only closes the popup. On failure a toast is shown and the popup stays open.
        if (mTestMessageTask == null) {
            mTestMessageTask = new NetworkTask();
        }
        mTestMessageTask
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("/api/auth/agPay/testMessage")
                .addParameter("patientId", mSelectedToPayList.get(0).patientId)
                .addParameter("insuranceTradeNo", insurance)
                .addParameter("SMSCode", password)
                .onSuccess((msg, data, extra) -> {
                    passPopView.dismiss();

                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }
}
