/*
 * Gets a ready-made order string from the hospital endpoint and pays it through Alipay. Callers
 * chain the setters, set a listener, then call getPayOrderStr with the activity that owns the
 * request. Type 1 starts Alipay, while types 2 and 3 are reported as not yet available. The
 * listener gets code 1 only for Alipay status 9000, and every call passes a null trade number;
 * everything else is code 2 with a message.
 */
package com.dallavan.basepay.helper;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.basepay.BuildConfig;
import com.dallavan.basepay.helper.listener.OnPayResultListener;
import com.dallavan.common.network.NetworkTask;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.Map;

public class OriginalPayHelper {

    /**
     * Alipay task bound to the constructor's activity; the activity itself is not kept.
     */
    private PayTask mPayTask;
    private NetworkTask mNetworkTask;

    private double mAmount; //支付金额
    /**
     * Here 1 is Alipay and 2 is WeChat, unlike HPayHelper, where 2 is Alipay and 3 is WeChat.
     */
    private int mPayType;//1:支付宝  2:微信
    private String mBody; //商品描述
    private String mSubject; //订单标题

    private OnPayResultListener mOnPayResultListener;

    public OriginalPayHelper(Activity activity) {
        mPayTask = new PayTask(activity);
        mNetworkTask = new NetworkTask();
    }

    public void getPayOrderStr(RxAppCompatActivity activity) {
        // hosid is always 1, and debug builds always send "0.01" whatever setAmount gave. A
        // release build sends the set amount, so 35.0 goes as "35.0".
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/hos/getPayOrderStr")
                .addParameter("hosid", 1)
                .addParameter("paytype", mPayType)
                .addParameter("amount", BuildConfig.DEBUG ? "0.01" : String.valueOf(mAmount))
                .addParameter("body", mBody)
                .addParameter("subject", mSubject)
                .onSuccess((msg, data, extra) -> {
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    // The order string is read from the orderStr field of the JSON data.
                    String orderStr = jsonObject.getString("orderStr");

                    // An empty order string counts as a failure, and only this path checks the
                    // listener for null.
                    if (TextUtils.isEmpty(orderStr)) {
                        if (mOnPayResultListener != null) {
                            mOnPayResultListener.payResult(2, "获取支付信息失败", null);
                        }
                        return;
                    }

                    if (mPayType == 1) {
                        //支付宝
                        startAliPay(orderStr);
                    } else if (mPayType == 2) {
                        //微信
                        mOnPayResultListener.payResult(2, "暂未开通微信支付", null);
                    } else if (mPayType == 3) {
                        //银联
                        mOnPayResultListener.payResult(2, "暂未开通银联支付", null);
                    }
                })
                .onFail((code, msg) -> {
                    // Server failures are passed on with their message as code 2.
                    mOnPayResultListener.payResult(2, msg, null);
                })
                .post(activity);

    }

    private void startAliPay(String params) {
        // The Handler captures the calling thread's Looper, so the blocking payV2 runs on a new
        // thread and its result is posted back here.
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

                // Only 9000 counts as success. 8000 (still being confirmed) is reported as failure
                // code 2 here, and unknown statuses get no callback.
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 支付成功
                    ToastUtil.showShort("支付成功");
                    mOnPayResultListener.payResult(1, "支付成功", null);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // 支付结果确认中
                    mOnPayResultListener.payResult(2, "支付结果确认中", null);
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

    public OriginalPayHelper setOnPayResultListener(OnPayResultListener onPayResultListener) {
        mOnPayResultListener = onPayResultListener;
        return this;
    }

    public OriginalPayHelper setPayType(int payType) {
        mPayType = payType;
        return this;
    }

    public OriginalPayHelper setAmount(double amount) {
        mAmount = amount;
        return this;
    }

    public OriginalPayHelper setBody(String body) {
        mBody = body;
        return this;
    }

    public OriginalPayHelper setSubject(String subject) {
        mSubject = subject;
        return this;
    }

    /**
     * Cancels only the order-string request, not an Alipay payment already in progress.
     */
    public void cancel() {
        mNetworkTask.cancel();
    }
}
