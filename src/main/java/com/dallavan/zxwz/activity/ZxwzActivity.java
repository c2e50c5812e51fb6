package com.dallavan.zxwz.activity;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.chat.activity.BasePayWebActivity;
import com.dallavan.chat.model.OrderInfoVo;
import com.dallavan.common.util.H5ParamsUtil;
import com.dallavan.zxwz.model.ZxwzPayInfoVo;

@Route(path = "/zxwz/ZxwzActivity")
public class ZxwzActivity extends BasePayWebActivity {
    /**
     * Set only when a pay link arrives; getBody reads it and returns null until then.
     */
    public ZxwzPayInfoVo mPayInfoVo;
    public int mConsultId;

    @Override
    protected boolean handleUri(Uri uri) {
        // Returning true marks the link as handled here; false leaves it to the caller.
        if (uri.toString().startsWith("app://queryOnlinePay")) {
            handleUriToPay(uri);
            return true;
        } else if (uri.toString().startsWith("app://queryOnlineIM")) {
            handleUriToChat(uri);
            return true;
        }
        return false;
    }

    /**
     * 将uri转换为支付信息对象，然后拉起支付流程
     */
    private void handleUriToPay(Uri uri) {
        String param = uri.getQueryParameter("param");
        mPayInfoVo = JSON.parseObject(param, ZxwzPayInfoVo.class);
        if (mPayInfoVo == null) {
            return;
        }
        // Pay type "1" maps to 3 and "2" maps to 2; any other value leaves the inherited mPayType
        // unchanged.
        if ("1".equals(mPayInfoVo.payType)) {
            mPayType = 3;
        }
        if ("2".equals(mPayInfoVo.payType)) {
            mPayType = 2;
        }
        mAmount = mPayInfoVo.total_amt;
        // The body string is itself JSON, carrying the consult id, which is kept for the retry
        // link in onPayFailed, and regFee, which is passed to startPay.
        JSONObject jsonObject = JSONObject.parseObject(mPayInfoVo.body);
        mConsultId = jsonObject.getInteger("consultId");
        double regFee = jsonObject.getDouble("regFee");
        startPay(regFee);
    }

    /**
     * 将uri转换为聊天页需要的参数
     */
    private void handleUriToChat(Uri uri) {
        mOrderInfo = new OrderInfoVo();
        mOrderInfo.consultId = uri.getQueryParameter("consultId");
        // Stops with a toast before reading the other parameters when consultId is missing or
        // empty; the other fields are copied as given and may be null.
        if (TextUtils.isEmpty(mOrderInfo.consultId)) {
            ToastUtil.showShort("consultId为空");
            return;
        }
        mOrderInfo.status = uri.getQueryParameter("status");
        mOrderInfo.doctorId = uri.getQueryParameter("doctorId");
        mOrderInfo.doctorCode = uri.getQueryParameter("doctorCode");
        mOrderInfo.doctorName = uri.getQueryParameter("doctorName");
        mOrderInfo.consultType = uri.getQueryParameter("consultType");
        checkChatPermission();
    }

    @Override
    protected String getBody() {
        if (mPayInfoVo == null)
            return null;
        return mPayInfoVo.body;
    }

    @Override
    protected String getSubject() {
        return "在线咨询";
    }


    @Override
    protected void onPaySuccess() {
        String httpUrl = "https://h5.example:9002";
        // The result page offers a link back to the consultation history.
        String url = httpUrl + "/#/payResult?result=ok&backPath=/queryHistory/index&backName=查看我的问诊记录&" + H5ParamsUtil.getCommonParams();
        ARouter.getInstance()
                .build("/zxwz/ZxwzActivity")
                .withString("url", url)
                .navigation();
        finish();
    }

    @Override
    protected void onPayFailed(String msg, String outTradeNo) {
        String httpUrl = "https://h5.example:9002";
        // The back link embeds mConsultId so a retry returns to the payment confirmation page for
        // the same consult.
        String url = httpUrl + "/#/payResult?result=fail&backPath=/queryOnline/confirmPay?cid=" + mConsultId + "&backName=重新支付&" + H5ParamsUtil.getCommonParams();
        ARouter.getInstance()
                .build("/zxwz/ZxwzActivity")
                .withString("url", url)
                .navigation();
        finish();
    }
}
