/*
 * Appointment registration payment screen, opened through its router path with an order number,
 * patient code, family member, cloud flag, hospital area and registration fee. onCreate binds
 * views, wires clicks, then posts a pre-settlement request whose reply sets the amount, the detail
 * text and a countdown. When that reply carries an insurance trade number, an SMS is sent and a
 * popup collects the code, which a second request verifies. The confirm button calls startPay, and
 * the base class sends the JSON from getBody, which packs that code and the budget's order number.
 * Success broadcasts PaySuccessEvent, opens the success page and closes; failure opens the failure
 * page and keeps this screen.
 */
package com.dallavan.basepay.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.basepay.R;
import com.dallavan.basepay.model.BudgetVo;
import com.dallavan.basepay.model.PayBodyVo;
import com.dallavan.basepay.util.CountDownHelper;
import com.dallavan.basepay.view.BottomPayLayout;
import com.dallavan.basepay.view.OnPasswordInputFinish;
import com.dallavan.basepay.view.PassPopView;
import com.dallavan.basepay.view.SelectPayTypeLayout;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/basepay/CommonPayActivity")
public class CommonPayActivity extends BasePayActivity implements OnPasswordInputFinish {
    /**
     * ARouter fills these fields from the route extras; they are not private because its generated
     * injector assigns them directly.
     */
    @Autowired(name = "hisOrderNumber")
    String mHisOrderNumber;
    @Autowired(name = "patientCode")
    String mPatientCode;
    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;
    /**
     * Selects outpatientType 2 when true and 1 when false in every request and in getBody.
     */
    @Autowired(name = "isCloud")
    boolean mIsCloud;
    @Autowired(name = "hospAreaVo")
    HospAreaVo mHospAreaVo;
    /**
     * Only zeroPay reads this; the confirm button calls startPay() with no argument, which passes
     * a fee of 0 to the base class.
     */
    @Autowired(name = "regFee")
    double mRegFee;

    private CountDownHelper mCountDownHelper;
    private NetworkTask mBudgetTask;

    private SelectPayTypeLayout mSelectPayTypeLayout;
    private BottomPayLayout mBottomPayLayout;
    private TextView mMinuteTv;
    private TextView mSecondTv;
    private TextView mDetailTv;

    private BudgetVo mBudgetVo;
    private NetworkTask mZeroPayTask;
    /**
     * Becomes true only when the budget reply parses and its payAmount is a number; while false
     * the confirm button refuses to pay.
     */
    private boolean mIsBudgetSuccess;
    private NetworkTask mSendMessageTask;
    private NetworkTask mTestMessageTask;
    PassPopView passPopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basepay_activity_pay);

        initView();
        setClick();
        initData();
    }

    private void initData() {
        // The hospital area's code wins; without one, the logged-in user's hospital is used.
        mHospitalCode = mHospAreaVo == null ? LocalData.getLoginUser().getHospitalCode() : mHospAreaVo.code;
        // The cancel action reads mBudgetTask when invoked, after the null check below has created
        // it.
        showLoadingDialog("预结算中...", () -> mBudgetTask.cancel());
        if (mBudgetTask == null) {
            mBudgetTask = new NetworkTask();
        }
        mBudgetTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/appointment/paymentBudget")
                .addParameter("hospitalCode", mHospitalCode)
                .addParameter("patientCode", mPatientCode)
                .addParameter("hisOrderNumber", mHisOrderNumber)
                .addParameter("outpatientType", mIsCloud ? 2 : 1)
                .onSuccess((msg, data, extra) -> {
                    mBudgetVo = JSON.parseObject(data, BudgetVo.class);
                    if (mBudgetVo != null) {
                        if (!TextUtils.isEmpty(mBudgetVo.settlementDetails)) {
                            // Commas become line breaks, so "A,B" shows as two lines in the detail
                            // view.
                            mBudgetVo.settlementDetails = mBudgetVo.settlementDetails.replace(",", "\n");
                            mDetailTv.setText(mBudgetVo.settlementDetails);
                        }
                        try {
                            // A null or non-numeric payAmount throws here, and the catch marks the
                            // budget as failed; "12.50" gives an amount of 12.5.
                            mAmount = Double.parseDouble(mBudgetVo.payAmount);
                            mIsBudgetSuccess = true;
                            mBottomPayLayout.refreshAmount(mAmount);
                        } catch (Exception e) {
                            mIsBudgetSuccess = false;
                            ToastUtil.showLong("预结算失败");
                            LogUtil.e("TAG", e.getMessage());
                        }

                        // The timer views stay hidden unless the server reports time left above
                        // zero.
                        if (mBudgetVo.remainingPaymentTime > 0) {
                            findViewById(R.id.timer_layout).setVisibility(View.VISIBLE);
                            findViewById(R.id.timer_divider).setVisibility(View.VISIBLE);
                            startCountDown(mBudgetVo.remainingPaymentTime);
                        }
                        // An insurance trade number starts the SMS step and is kept for getBody,
                        // which sends it with the payment.
                        if (!TextUtils.isEmpty(mBudgetVo.insuranceTradeNo)){
                            sendMessageData(mBudgetVo.insuranceTradeNo);
                            minsuranceTradeNo = mBudgetVo.insuranceTradeNo;
                        }
                    } else {
                        mIsBudgetSuccess = false;
                        ToastUtil.showLong("预结算失败");
                    }
                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                    mIsBudgetSuccess = false;
                })
                .onFinish(CommonPayActivity.this::dismissLoadingDialog)
                .post(this);
    }
    private void sendMessageData(String insuranceNo) {
        if(mSendMessageTask==null){
            mSendMessageTask = new NetworkTask();
        }
        mSendMessageTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("/api/auth/agPay/sendMessage")
                .addParameter("patientId", mPatientCode)
                .addParameter("insuranceTradeNo",insuranceNo)

                .onSuccess((msg, data, extra) -> {
                    // Closes any earlier popup, so a refresh that sends a new SMS leaves only one
                    // popup on screen.
                    if (passPopView != null) {
                        passPopView.dismiss();
                    }
                    // The popup keeps the insurance number and returns it through getmInSuranceNo
                    // when input ends.
                    passPopView = new PassPopView(this,insuranceNo);
                    passPopView.setOnFinishInput(this);
                    passPopView.showAtLocation(findViewById(R.id.root_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                })
                .onFail((code, msg) -> {
                    mBottomPayLayout.refreshConfirmTv(false);
                    // Code -1 shows a dialog whose button closes this screen; any other failure
                    // only shows the message.
                    if (code==-1){
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("医保结算失败");
                        builder.setMessage("请检查是否已开通电子医保，如果未开通，请到收费窗口取号，如有疑问请拨打：0000-00000000,"+msg);
                        builder.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }

                        });
                        builder.show();//显示弹出框
                    }else {
                        ToastUtil.showLong(msg);
                    }
                })
                .onFinish(CommonPayActivity.this::dismissLoadingDialog)
                .post(this);
    }

    private void initView() {
        initToolbar("在线支付");
        mSelectPayTypeLayout = (SelectPayTypeLayout) findViewById(R.id.pay_type_layout);
        mBottomPayLayout = (BottomPayLayout) findViewById(R.id.pay_bottom_layout);
        mMinuteTv = (TextView) findViewById(R.id.minute_tv);
        mSecondTv = (TextView) findViewById(R.id.second_tv);
        mDetailTv = (TextView) findViewById(R.id.detail_tv);
        // Copies the injected patient code into the base class field.
        mpatientCode = mPatientCode;//用户Id
    }

    private void setClick() {
        // The selected channel goes straight into mPayType, which startPay reads later.
        mSelectPayTypeLayout.setOnPayTypeClickListener(payType -> mPayType = payType);

        mBottomPayLayout.setOnConfirmClickListener(() -> {
            if (!mIsBudgetSuccess) {
                ToastUtil.showShort("预结算失败，无法支付");
                return;
            }
            // True only for whole amounts below 0.01, such as 0.0 (0 % 1 is 0); 0.005 fails the
            // second test and goes on as a normal payment.
            if (mAmount < 0.01 && mAmount % 1 == 0) {
                // 零元支付
                mPayType = 99;
                startPay();
            } else {
                // 0 counts as no choice; mPayType stays at the base default 2 until the layout
                // reports a type.
                if (mPayType == 0) {
                    ToastUtil.showShort("请选择支付方式");
                } else {
                    startPay();
                }
            }
        });
    }

    private void startCountDown(long leftTime) {
        // A refresh disposes the running countdown before it is reused, so two timers never update
        // the same views.
        if (mCountDownHelper == null) {
            mCountDownHelper = new CountDownHelper();
        } else {
            mCountDownHelper.dispose();
        }
        mCountDownHelper.setMinuteTv(mMinuteTv)
                .setSecondTv(mSecondTv)
                .setOnTimeOutListener(() -> {
                    ToastUtil.showShort("支付超时");
                })
                .startCountDown(leftTime);
    }

    /**
     * Posts a form request and calls onPaySuccess directly on success, without the result query
     * the base class uses.
     */
    private void zeroPay() {
        showLoadingDialog(() -> mZeroPayTask.cancel());
        if (mZeroPayTask == null) {
            mZeroPayTask = new NetworkTask();
        }
        mZeroPayTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/agPay/zeroPaymentForRegister")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("hisOrderNumber", mHisOrderNumber)
                .addParameter("outpatientType", mIsCloud ? 2 : 1)
                .addParameter("payAmount", String.valueOf(mAmount))
                .addParameter("totalFee", mRegFee)
                .onSuccess((msg, data, extra) -> {
                    onPaySuccess();
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(CommonPayActivity.this::dismissLoadingDialog)
                .post(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu_tv, menu);
        MenuItem menu01 = menu.findItem(R.id.item_common);
        TextView refreshTv = (TextView) menu01.getActionView();
        refreshTv.setText("刷新");
        // Refresh reruns the whole pre-settlement, which can restart the countdown and send a new
        // SMS.
        RxUtil.setOnClickListener(refreshTv, v -> {
            //刷新操作
            initData();
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep updating views after the screen is destroyed.
        if (mCountDownHelper != null) {
            mCountDownHelper.dispose();
        }
    }

    @Override
    protected String getBody() {
        PayBodyVo payBodyVo = new PayBodyVo();
        payBodyVo.busType = 1;
        payBodyVo.hisOrderNumber = mHisOrderNumber;
        payBodyVo.patientCode = mPatientCode;
        payBodyVo.insuranceTradeNo = minsuranceTradeNo;
        payBodyVo.SMSCode = mSMSCode;
        // Needs a non-null mBudgetVo; the confirm gate guarantees this, because mIsBudgetSuccess
        // is set true only after a non-null reply.
        payBodyVo.paymentBudgetNumber = mBudgetVo.outOrderNumber;
        payBodyVo.outpatientType = mIsCloud ? "2" : "1";
        // fastjson turns the value object into a JSONObject, and its string form becomes the body
        // sent to the pay helper.
        JSONObject jsonObject = (JSONObject) JSONObject.toJSON(payBodyVo);
        return jsonObject.toString();
    }

    @Override
    protected String getSubject() {
        return "预约挂号";
    }

    @Override
    protected void onPaySuccess() {
        // Other screens listening for PaySuccessEvent can react to it; this screen routes to the
        // success page and closes itself explicitly.
        EventBus.getDefault().post(new Event<>("PaySuccessEvent"));

        ARouter.getInstance().build("/basepay/PaySuccessActivity")
                .withBoolean("isCloud", mIsCloud)
                .withBoolean("isFromAppointPay", true)
                .navigation();
        finish();
    }

    @Override
    protected void onPayFailed(String result, String outTradeNo) {
        // The trade number may be real, "-99" or null, depending on which base path failed; this
        // screen stays open underneath.
        ARouter.getInstance().build("/basepay/PayFailedActivity")
                .withBoolean("isCloud", mIsCloud)
                .withParcelable("familyVo", mFamilyVo)
                .withString("outTradeNo", outTradeNo)
                .withBoolean("isFromAppointPay", true)
                .navigation();
    }

    @Override
    public void onEventBus(Event event) {
        // A PaySuccessEvent from elsewhere also closes this screen.
        switch (event.action) {
            case "PaySuccessEvent":
                finish();
                break;
        }
    }
    /**
     * 短信验证码
     */
    @Override
    public void inputFinish() {
        // The code is stored before it is verified, so mSMSCode holds it even when the check
        // request fails.
        mSMSCode = passPopView.getStrPassword();
        testMessageData(mSMSCode,passPopView.getmInSuranceNo());
    }

    private void testMessageData(String password,String mZsuranceNo) {
        if(mTestMessageTask==null){
            mTestMessageTask = new NetworkTask();
        }
        mTestMessageTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("/api/auth/agPay/testMessage")
                .addParameter("patientId", mPatientCode)
                .addParameter("insuranceTradeNo",mZsuranceNo)
                .addParameter("SMSCode",password)

                .onSuccess((msg, data, extra) ->{
                    // Only success closes the popup; on failure it stays open with the message
                    // shown, so the code can be entered again.
                    passPopView.dismiss();
                })
                .onFail((code, msg) -> {

                    ToastUtil.showLong(msg);
                })
                .onFinish(CommonPayActivity.this::dismissLoadingDialog)
                .post(this);
    }
}
