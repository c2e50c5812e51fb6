/*
 * Failure screen for a payment that lets the user ask the server again whether the trade went
 * through. The routing fields arrive as extras under the names in their annotations. A tap on the
 * retry view posts the trade number to the payment-processing endpoint while a loading dialog is
 * shown. A successful answer broadcasts a payment-success event, opens the success screen with the
 * same cloud, family and appointment values, and closes this screen. A failure only shows the
 * server's message, so the user can retry.
 */
package com.dallavan.basepay.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.basepay.R;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/basepay/PayFailedActivity")
public class PayFailedActivity extends BaseActivity {

    @Autowired(name = "isCloud")
    boolean mIsCloud;
    /**
     * Trade number sent as the outTradeNo parameter on every retry; it is not passed on to the
     * success screen.
     */
    @Autowired(name = "outTradeNo")
    String mOutTradeNo;
    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;
    @Autowired(name = "isFromAppointPay")
    boolean mIsFromAppointPay;

    /**
     * Created on the first retry and reused after that, so one task object backs every query from
     * this screen.
     */
    private NetworkTask mQueryResultTask; //查询支付结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basepay_activity_failed);
        initView();
        setClick();
    }

    private void setClick() {
        RxUtil.setOnClickListener(findViewById(R.id.retry_tv), (View) -> {
            //重新查询
            queryPayResult();
        });
    }

    private void initView() {
        initToolbar("支付失败");
    }

    /**
     * 查询支付结果
     */
    protected void queryPayResult() {
        // The cancel callback reads the field only when the dialog is dismissed, and by then the
        // lines below have created the task.
        showLoadingDialog("支付结果查询中...", () -> {
            mQueryResultTask.cancel();
        });
        if (mQueryResultTask == null)
            mQueryResultTask = new NetworkTask();
        // Both outcomes end in the finish callback, which closes the loading dialog opened above.
        mQueryResultTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/agPay/payProcessTrade")
                .addParameter("outTradeNo", mOutTradeNo)
                .onSuccess((msg, data, extra) -> {
                    ToastUtil.showShort("支付成功");
                    onPaySuccess();
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(PayFailedActivity.this);
    }

    private void onPaySuccess() {
        //支付成功
        EventBus.getDefault().post(new Event<>("PaySuccessEvent"));
        ARouter.getInstance().build("/basepay/PaySuccessActivity")
                .withBoolean("isCloud", mIsCloud)
                .withParcelable("familyVo", mFamilyVo)
                .withBoolean("isFromAppointPay", mIsFromAppointPay)
                .navigation();

        // Finishing here means the failure screen is not left underneath the success screen.
        finish();
    }
}
