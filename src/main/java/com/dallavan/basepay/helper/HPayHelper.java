/*
 * Starts a payment by asking the server for signed payment data, then hands that data to Alipay or
 * WeChat according to the payment type. Callers set the order details through the chained setters,
 * register an OnPayResultListener, then call getPaySignature. The data and extra values in the
 * server's reply decide which path runs. Results reach the listener as code 1 for success or
 * pending, 2 for failure and 3 for server code -99. The trade number is also kept in a field that
 * getOutTradeNo returns, for a later result query.
 */
package com.dallavan.basepay.helper;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.basepay.helper.listener.OnPayResultListener;
import com.dallavan.basepay.model.PayOrderVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.healthpay.payment.hpaysdk.HPayAPIFactory;
import com.healthpay.payment.hpaysdk.HPayApi;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.Map;

public class HPayHelper {

    /**
     * Used as context for the SDKs and toasts, and as the owner passed when the request is posted.
     */
    private RxAppCompatActivity mActivity;
    /**
     * Alipay task bound to the activity when the helper is built; startAliPay uses it for each
     * payment.
     */
    private PayTask mPayTask;
    private NetworkTask mNetworkTask;

    private HPayApi mHPayApi;
    private String mHospitalCode; //医院编码
    private double mRegFee; //挂号费
    private double mAmount; //支付金额
    /**
     * getPaySignature also handles 99, which counts as paid without any payment app when the
     * server returns no data.
     */
    private int mPayType;//2:支付宝  3:微信
    private String minsuranceTradeNo;
    private String mpatientCode;
    private String mSMSCode;
    private String mMobile;
    private String mName;
    private String mBody;

    private OnPayResultListener mOnPayResultListener;
    /**
     * Set from the server's reply: from extra for Alipay and type 99, and from the JSON's
     * outTradeNo field for WeChat.
     */
    private String mOutTradeNo; //商户订单

    public HPayHelper(RxAppCompatActivity activity) {
        mActivity = activity;
        mPayTask = new PayTask(activity);
        mNetworkTask = new NetworkTask();
    }

    /**
     * The listener is called without a null check on the type-99 and failure paths, so
     * setOnPayResultListener must be called before this.
     */
    public void getPaySignature() {
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/agPay/generatePaySignature");

        // The registration fee is sent only when it is positive, so the default of 0 leaves
        // totalFee out entirely.
        if (mRegFee > 0) {
            mNetworkTask.addParameter("totalFee", mRegFee);
        }

        // Amount is sent as text through String.valueOf, so 12.5 goes as "12.5" and 10 goes as
        // "10.0".
        mNetworkTask.addParameter("mobile", mMobile)
                .addParameter("name", mName)
                .addParameter("hospitalCode", mHospitalCode)
                .addParameter("amt", String.valueOf(mAmount))
                .addParameter("payType", mPayType)
                .addParameter("body", mBody)
                .onSuccess((msg, data, extra) -> {
                    // Empty data means there is nothing to pass to a payment app: type 99 treats
                    // it as paid, and any other type as a failure to get payment info.
                    if (TextUtils.isEmpty(data)) {
                        if (mPayType == 99) {
                            mOutTradeNo = extra;
                            mOnPayResultListener.payResult(1, "支付成功", mOutTradeNo);
                        } else if (mOnPayResultListener != null) {
                            mOnPayResultListener.payResult(2, "获取支付信息失败", null);
                        }
                        return;
                    }

                    // For Alipay, data is the order string given straight to the SDK, and extra
                    // carries the trade number.
                    if (mPayType == 2) {
                        //支付宝
                        mOutTradeNo = extra;
                        startAliPay(data);
                    } else if (mPayType == 3) {
                        //微信
                        JSONObject ob1 = JSONObject.parseObject(data);
                        // Unlike Alipay, WeChat's trade number comes from inside the JSON data,
                        // not from extra.
                        mOutTradeNo = ob1.getString("outTradeNo");
                        IWXAPI wxApi = WXAPIFactory.createWXAPI(mActivity, null);
                        try {
                            JSONObject ob = JSONObject.parseObject(data);
                            PayReq req = new PayReq();
                            req.appId = ob.getString("appid");
                            req.partnerId = ob.getString("partnerid");
                            req.packageValue = ob.getString("package");
                            req.timeStamp = ob.getString("timestamp");
                            req.sign = ob.getString("sign");
                            req.nonceStr = ob.getString("noncestr");
                            req.prepayId = ob.getString("prepayid");
                            // Registers the app id taken from the server's reply before the
                            // request is sent.
                            wxApi.registerApp(req.appId);
                            if (wxApi.isWXAppInstalled()) {
                                wxApi.sendReq(req);
                            } else {
                                // When WeChat is not installed only a toast is shown, and the
                                // listener is not told.
                                Toast.makeText(mActivity, "没有安装微信", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A failure while building or sending the request ends in a toast, not
                            // a listener call.
                            e.printStackTrace();
                            Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                })
                .onFail((code, msg) -> {
                    // -99 is passed on as result 3 with "-99" as the third argument, so the caller
                    // can tell it apart from an ordinary failure.
                    if (code == -99) {
                        mOnPayResultListener.payResult(3, msg, "-99");
                    } else {
                        mOnPayResultListener.payResult(2, msg, null);
                    }
                })
                .post(mActivity);

    }

    private void startHPay(PayOrderVo payOrderVo) {

        if (mHPayApi == null)
            mHPayApi = HPayAPIFactory.createHPayApi(payOrderVo.developerId, payOrderVo.appPayUrl);

        mHPayApi.doPay(mActivity, payOrderVo.sign, payOrderVo.encryptData, new HPayResultListener() {
            @Override
            public void result(String s, String s1) {

                if (s.equals("1001")) {
                    mOnPayResultListener.payResult(1, null, mOutTradeNo);
                } else {
                    LogUtil.e("TAG", "支付失败，s = " + s + "，s1 = " + s1);
                    mOnPayResultListener.payResult(2, "支付失败", null);
                }
            }
        });
    }

    private void startAliPay(String params) {
        // new Handler() binds to the calling thread's Looper. The blocking payV2 call runs on a
        // worker thread, and its result is posted back to that calling thread.
        final Handler handler = new Handler();

        Thread thread = new Thread(() -> {

            // 调用支付接口，获取支付结果
            Map<String, String> parResult = mPayTask.payV2(params, true);


            handler.post(() -> {
                if (parResult == null) {
                    mOnPayResultListener.payResult(2, "支付错误", null);
                    return;
                }

                String resultStatus = parResult.get("resultStatus");

                // 9000 and 8000 (still being confirmed) both report code 1 with the trade number.
                // 6001, 6002 and 4000 report code 2 with a message, and any other status leaves
                // the listener uncalled.
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 支付成功
                    ToastUtil.showShort("支付成功");
                    mOnPayResultListener.payResult(1, "支付成功", mOutTradeNo);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // 支付结果确认中
                    mOnPayResultListener.payResult(1, "支付结果确认中", mOutTradeNo);
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    // 取消
                    mOnPayResultListener.payResult(2, "支付取消", null);
                } else if (TextUtils.equals(resultStatus, "6002")) {
                    // 网络连接出错
                    mOnPayResultListener.payResult(2, "网络连接出错", null);
                } else if (TextUtils.equals(resultStatus, "4000")) {
                    // 支付失败
                    mOnPayResultListener.payResult(2, "支付错误", null);
                }
            });

        });
        thread.start();
    }

    /**
     * Each setter stores its value and returns this for chaining; nothing is sent until
     * getPaySignature runs.
     */
    public HPayHelper setOnPayResultListener(OnPayResultListener onPayResultListener) {
        mOnPayResultListener = onPayResultListener;
        return this;
    }

    public HPayHelper setPayType(int payType) {
        mPayType = payType;
        return this;
    }

    public HPayHelper setHospitalCode(String hospitalCode) {
        mHospitalCode = hospitalCode;
        return this;
    }

    public HPayHelper setRegFee(double regFee) {
        mRegFee = regFee;
        return this;
    }

    public HPayHelper setAmount(double amount) {
        mAmount = amount;
        return this;
    }


    public HPayHelper setMinsuranceTradeNo(String minsuranceTradeNo) {
        this.minsuranceTradeNo = minsuranceTradeNo;
        return this;
    }

    public HPayHelper setMpatientCode(String mpatientCode) {
        this.mpatientCode = mpatientCode;
        return this;
    }

    public HPayHelper setmSMSCode(String mSMSCode) {
        this.mSMSCode = mSMSCode;
        return this;
    }

    public HPayHelper setMobile(String mobile) {
        mMobile = mobile;
        return this;
    }

    public HPayHelper setName(String name) {
        mName = name;
        return this;
    }

    public HPayHelper setBody(String body) {
        mBody = body;
        return this;
    }

    /**
     * Null until a server reply has set it.
     */
    public String getOutTradeNo() {
        return mOutTradeNo;
    }

    /**
     * Cancels only the signature request; an Alipay payment already running on its thread keeps
     * going.
     */
    public void cancel() {
        mNetworkTask.cancel();
    }
}
