package com.dallavan.fzpy.activity;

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
import com.dallavan.common.util.LogUtil;
import com.dallavan.fzpy.model.FzpyPayInfoVo;

@Route(path = "/fzpy/FzpyActivity")
public class FzpyActivity extends BasePayWebActivity {
    /**
     * Set by each payment link; getBody reads its body when the payment is made.
     */
    public FzpyPayInfoVo mPayInfoVo;
    private boolean isZxgy;// 由 app://drugPay 进入时为 true
    /**
     * Set only on the follow-up visit payment path and used in the failure URL; it stays 0 on the
     * drug path.
     */
    public int mConsultId;

    @Override
    protected boolean handleUri(Uri uri) {
        // isZxgy must be set before handleUriToPay runs, since that method and both payment
        // callbacks read it.
        if (uri.toString().startsWith("app://medicalAgainPay")) {
            isZxgy = false;
            handleUriToPay(uri);
            return true;
        } else if (uri.toString().startsWith("app://drugPay")) {
            isZxgy = true;
            handleUriToPay(uri);
            return true;
        } else if (uri.toString().startsWith("app://medicalAgainIM")) {
            handleUriToChat(uri);
            return true;
        }
        // Returning false leaves links with any other prefix to the base class.
        return false;
    }

    /**
     * 从h5得到支付的参数
     */
    private void handleUriToPay(Uri uri) {
        // The param query value is a JSON object holding the payment fields.
        String param = uri.getQueryParameter("param");
        mPayInfoVo = JSON.parseObject(param, FzpyPayInfoVo.class);
        // If the JSON yields nothing, no payment starts and mPayType and mAmount keep their old
        // values.
        if (mPayInfoVo == null) return;
        // A payType of "1" maps to 3 and "2" maps to 2; any other value leaves mPayType unchanged.
        if ("1".equals(mPayInfoVo.payType)) {
            mPayType = 3;
        }
        if ("2".equals(mPayInfoVo.payType)) {
            mPayType = 2;
        }
        mAmount = mPayInfoVo.total_amt;
        if (!isZxgy) { // 如果是网上复诊的支付 要从参数中拿到consultId
            // The body is itself a JSON string; its consultId is kept to build the retry link if
            // the payment fails.
            JSONObject jsonObject = JSONObject.parseObject(mPayInfoVo.body);
            mConsultId = jsonObject.getInteger("consultId");
        }
        startPay();
    }

    /**
     * 从h5得到参数 直接到聊天界面
     */
    private void handleUriToChat(Uri uri) {
        mOrderInfo = new OrderInfoVo();
        mOrderInfo.consultId = uri.getQueryParameter("consultId");
        // With no consultId it stops here, so the other fields stay unset and no chat check runs.
        if (TextUtils.isEmpty(mOrderInfo.consultId)) {
            ToastUtil.showShort("consultId为空");
            return;
        }
        mOrderInfo.status = uri.getQueryParameter("status");
        mOrderInfo.doctorId = uri.getQueryParameter("doctorId");
        mOrderInfo.doctorCode = uri.getQueryParameter("doctorCode");
        mOrderInfo.doctorName = uri.getQueryParameter("doctorName");
        // Tells the chat screen that this order came from a follow-up visit.
        mOrderInfo.isFzpy = true;
        checkChatPermission();
    }

    @Override
    protected String getBody() {
        // Null when no payment link has been parsed yet.
        return mPayInfoVo == null ? null : mPayInfoVo.body;
    }

    @Override
    protected String getSubject() {
        return "复诊配药";
    }

    @Override
    protected void onPaySuccess() {
        // Drug payments lead to the result page whose back link goes to the purchase history;
        // follow-up visit payments lead to their own pay-ok page.
        if (isZxgy) {
            // 返回页面到“我的购药记录”页面
            String mZxgyUrl = "https://h5.example:9002";
            mZxgyUrl += "/#/payResult?result=ok&backPath=/orderHistory/index&backName=查看我的购药记录&";
            mZxgyUrl += H5ParamsUtil.getCommonParams();
            // 开始跳转到操作页面
            LogUtil.d("TAG", mZxgyUrl);
            ARouter.getInstance().build("/fzpy/FzpyActivity")
                    .withString("url", mZxgyUrl)
                    .navigation();
            // Closing this instance stops the paid page from staying below the result page in the
            // back stack.
            finish();
        } else {
            String mZxgyUrl = "https://h5.example:9002";
            mZxgyUrl += "/#/medicalAgain/payOk?";
            mZxgyUrl += H5ParamsUtil.getCommonParams();
            // 开始跳转到操作页面
            LogUtil.d("TAG", mZxgyUrl);
            ARouter.getInstance().build("/fzpy/FzpyActivity")
                    .withString("url", mZxgyUrl)
                    .navigation();
            finish();
        }
    }

    @Override
    protected void onPayFailed(String fail, String no) {
        String mZxgyUrl = "https://h5.example:9002";
        if (isZxgy) {
            // 返回到订单页面
            mZxgyUrl += "/#/payResult?result=fail&backPath=/orderHistory/index&backName=返回&";
            mZxgyUrl += H5ParamsUtil.getCommonParams();
        } else {
            // 返回重新支付页面
            mZxgyUrl += "/#/payResult?result=fail&backPath=/medicalAgain/confirmPay?cid=" + mConsultId + "&backName=重新支付&";
            mZxgyUrl += H5ParamsUtil.getCommonParams();
        }
        // 开始跳转到操作页面
        ARouter.getInstance().build("/fzpy/FzpyActivity")
                .withString("url", mZxgyUrl)
                .navigation();
        // As on success, this page closes once the result page is opened.
        finish();
    }

}
