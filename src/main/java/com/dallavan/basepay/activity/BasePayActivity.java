/*
 * Base screen that drives a payment and reports the outcome to subclasses through four abstract
 * hooks. startPay sends the order body from getBody to a pay helper. A success or check status
 * from that helper is not trusted directly: the trade number is sent to QueryPayResultHelper, and
 * only its verdict calls onPaySuccess or onPayFailed. WeChat results arrive as EventBus events and
 * take the same query path. Amount, pay type and hospital code are protected fields that
 * subclasses fill before calling startPay.
 */
package com.dallavan.basepay.activity;

import android.text.TextUtils;
import android.util.Log;

import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.basepay.PayConstant;
import com.dallavan.basepay.helper.HPayHelper;
import com.dallavan.basepay.helper.OriginalPayHelper;
import com.dallavan.basepay.helper.QueryPayResultHelper;
import com.dallavan.basepay.helper.listener.OnPayResultListener;
import com.dallavan.basepay.helper.listener.OnQueryPayResultListener;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePayActivity extends BaseActivity {
    private OriginalPayHelper mOriginalPayHelper;
    private HPayHelper mHPayHelper;
    private QueryPayResultHelper mQueryPayResultHelper;
    protected double mAmount;
    /**
     * Defaults to ALIPAY (2) until a subclass assigns another channel.
     */
    protected int mPayType = PayConstant.ALIPAY;
    protected String mHospitalCode;

    protected String minsuranceTradeNo = "";//医保交易流水号
    protected String mpatientCode = "";//患者ID
    protected String mSMSCode = "";//短信验证码
    /**
     * 支付入口
     */
    protected void startPay() {
        startPay(0);
    }

    protected void startPay(double regFee) {
        // The switch key is the literal "2", so this call goes to startHPay with the given fee.
        switch ("2") {
            case "1":
                startOriginalPay();
                break;
            case "2":
                startHPay(regFee);
                break;
        }
    }

    private void startOriginalPay() {
        // The cancel action reads the field only when the dialog is cancelled, by which time the
        // helper below has been created.
        showLoadingDialog(() -> mOriginalPayHelper.cancel());
        if (mOriginalPayHelper == null) {
            mOriginalPayHelper = new OriginalPayHelper(this);
        }

        // The channel is shifted down by one for this helper: ALIPAY 2 becomes 1 and WECHAT 3
        // becomes 2.
        mOriginalPayHelper.setAmount(mAmount).setPayType(mPayType - 1)
                .setBody(getBody()).setSubject(getSubject())
                .setOnPayResultListener(new OnPayResultListener() {
                    @Override
                    public void payResult(int resultStatus, String result, String outTradeNo) {
                        dismissLoadingDialog();
                        if (resultStatus == PayConstant.PAY_SUCCESS) {
                            onPaySuccess();
                        } else {
                            ToastUtil.showLong(TextUtils.isEmpty(result) ? "支付失败" : result);
                            onPayFailed(result, outTradeNo);
                        }
                    }
                }).getPayOrderStr(this);
    }

    private void startHPay(double regFee) {
        if (mHPayHelper == null) {
            mHPayHelper = new HPayHelper(this);
        }

        mHPayHelper
                .setAmount(mAmount)
                .setRegFee(regFee)
                .setPayType(mPayType)
                .setHospitalCode(mHospitalCode == null ? LocalData.getLoginUser().getHospitalCode() : mHospitalCode)
                .setMobile(LocalData.getLoginUser().mobile)
                .setName(LocalData.getLoginUser().realname)
                .setBody(getBody())
                .setOnPayResultListener(new OnPayResultListener() {
                    @Override
                    public void payResult(int resultStatus, String result, String outTradeNo) {
                        dismissLoadingDialog();
                        // A reported success is not final here; the trade number is verified by
                        // the query helper before any success hook runs.
                        if (resultStatus == PayConstant.PAY_SUCCESS || resultStatus == PayConstant.PAY_CHECK) {
                            queryPayResult(outTradeNo);
                        } else if (resultStatus == PayConstant.PAY_LIMITED) {
                            ToastUtil.showLong(TextUtils.isEmpty(result) ? "支付失败" : result);

                            // A limited result passes "-99" instead of the real trade number to
                            // the failure hook.
                            onPayFailed(result, "-99");
                        } else {
                            ToastUtil.showLong(TextUtils.isEmpty(result) ? "支付失败" : result);
                            onPayFailed(result, outTradeNo);
                        }
                    }
                }).getPaySignature();
    }

    private void queryPayResult(String outTradeNo) {
        showLoadingDialog("支付结果查询中...", () -> mQueryPayResultHelper.cancel());
        if (mQueryPayResultHelper == null) {
            // The query helper and its listener are built once and reused by every later query,
            // including the WeChat event path.
            mQueryPayResultHelper = new QueryPayResultHelper().setOnQueryPayResultListener(new OnQueryPayResultListener() {
                @Override
                public void payResult(int resultStatus, String result, String outTradeNo) {
                    dismissLoadingDialog();
                    if (resultStatus == PayConstant.PAY_SUCCESS) {
                        onPaySuccess();
                    } else {
                        ToastUtil.showLong(TextUtils.isEmpty(result) ? "支付失败" : result);
                        onPayFailed(result, outTradeNo);
                    }
                }
            });
        }
        mQueryPayResultHelper.queryPayResult(this, outTradeNo);
    }

    //获取商家交易订单号
    public String getOutTradeNo() {
        // Reads from mHPayHelper, which stays null until startHPay has run at least once.
        return mHPayHelper.getOutTradeNo();
    }
    /**
     * 微信支付结果
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBasePayEventBus(Event event) {
        // A WeChat success is verified with the trade number from the HPay helper; a failure
        // reaches onPayFailed with a null trade number.
        switch (event.action) {
            case "WechatPaySuccessEvent":
                Log.i("////", "////////WX4444");
                dismissLoadingDialog();
                queryPayResult(mHPayHelper.getOutTradeNo());
                break;
            case "WechatPayFailedEvent":
                Log.i("////", "////////WX5555");
                dismissLoadingDialog();
                onPayFailed("支付失败", null);
                break;
        }
    }

    /**
     * Must return the order body for the helpers; the original path also sends getSubject.
     */
    protected abstract String getBody();

    protected abstract String getSubject();

    /**
     * Runs only after a success status, which on the HPay and WeChat paths comes from the result
     * query.
     */
    protected abstract void onPaySuccess();

    protected abstract void onPayFailed(String result, String outTradeNo);
}
