/*
 * Shows the fees of a copy-application record, lets the user pick a payment method and runs
 * payment before a deadline countdown runs out. onCreate first builds the record from either
 * intent extra. It then fills the fee views and the pay-method list, loads the methods from the
 * host listener (JKCS) or the server (other projects), and starts the countdown. The confirm
 * button checks the deadline, then hands the record, platform and method to the host pay listener.
 * Platform 1 treats a success status as final, while platform 2 confirms it through the host
 * result query.
 */
package com.dallavan.blfy.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.listener.OnPayListener;
import com.dallavan.blfy.listener.OnPayResultCallback;
import com.dallavan.blfy.listener.OnQueryPayResultCallback;
import com.dallavan.blfy.listener.OnQueryPayResultListener;
import com.dallavan.blfy.listener.OnQueryPayTypeCallback;
import com.dallavan.blfy.listener.OnQueryPayTypeListener;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyApplyRecordVo;
import com.dallavan.blfy.model.PayTypeItemVo;
import com.dallavan.blfy.model.PayTypeVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.CountDownHelper;
import com.dallavan.blfy.util.SpannableUtil;
import com.dallavan.blfy.view.BottomPayLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/blfy/BlfyConfirmPayActivity")
public class BlfyConfirmPayActivity extends BlfyBaseActivity {

    /**
     * Set when the remaining time was already used up at start or when the countdown fires its
     * timeout; confirmPay refuses to pay while it is true.
     */
    private boolean mIsCountDownEnd;
    private BlfyApplyRecordVo mRecordVo;
    private BottomPayLayout mBottomPayLayout;
    private List<PayTypeItemVo> mPayTypeList = new ArrayList<>();
    private CommonAdapter<PayTypeItemVo> mPayTypeAdapter;
    private CountDownHelper mCountDownHelper;
    /**
     * payMode of the selected list entry. It starts as 0, is taken from the first entry flagged as
     * default when the list loads, and then follows each tap in the list.
     */
    private int mPayType;
    /**
     * Comes from BlfyConfig for JKCS and from the server reply otherwise. startPay treats 1 as
     * final on a success status and uses 2 to confirm through a result query.
     */
    private int mPayPlatform;
    /**
     * Created lazily in queryHlwyyPayType and kept in a field so the loading dialog's cancel
     * action can reach it.
     */
    private NetworkTask mNetworkTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_confirm_pay);
        // Either a detail object or a record object may arrive. When only the detail is given, a
        // record is built from it with just the id, deadline, local time, fee and hospitalization
        // fields this screen reads. Every later step dereferences mRecordVo, so at least one of
        // the two extras must be present.
        BlfyApplyRecordDetailVo recordDetailVo = getIntent().getParcelableExtra("key1");
        mRecordVo = getIntent().getParcelableExtra("key2");
        if (mRecordVo == null && recordDetailVo != null) {
            mRecordVo = new BlfyApplyRecordVo();
            mRecordVo.copyApplyRecordId = recordDetailVo.copyApplyRecordId;
            mRecordVo.copyApplyPayTimeEnd = recordDetailVo.copyApplyPayTimeEnd;
            mRecordVo.localCurrentTime = recordDetailVo.localCurrentTime;
            mRecordVo.totalFee = recordDetailVo.totalFee;
            mRecordVo.copyFee = recordDetailVo.copyFee;
            mRecordVo.distributionFee = recordDetailVo.distributionFee;
            mRecordVo.hospitalizationNumber = recordDetailVo.hospitalizationNumber;
        }
        // initView must run first: it assigns mBottomPayLayout, which setClick uses, and creates
        // the adapter that refreshPayTypeUI notifies when the pay methods arrive.
        initView();
        setClick();
        queryPayType();
        startCountDown();
    }

    /**
     * 开始倒计时
     * 剩余支付时间 = 支付截止剩余时间 - （当前时间 - 记录的本地时间）
     */
    private void startCountDown() {
        // localCurrentTime is a device time in milliseconds, and copyApplyPayTimeEnd is the
        // remaining seconds at that moment. For example, 900 s remaining and 60000 ms elapsed
        // since then gives 900000 - 60000 = 840000 ms, so the timer starts at 840 s.
        long offsetMillis = System.currentTimeMillis() - mRecordVo.localCurrentTime;
        long payTimeMax = mRecordVo.copyApplyPayTimeEnd * 1000 - offsetMillis;
        // When the time has already run out, no timer is created, so onDestroy skips dispose and
        // only the flag blocks payment.
        if (payTimeMax <= 0) {
            mIsCountDownEnd = true;
            return;
        }
        TextView hourTv = findViewById(R.id.hour_tv);
        TextView minuteTv = findViewById(R.id.minute_tv);
        TextView secondTv = findViewById(R.id.second_tv);
        mCountDownHelper = new CountDownHelper();
        mCountDownHelper
                .setHourTv(hourTv)
                .setMinuteTv(minuteTv)
                .setSecondTv(secondTv)
                .setOnTimeOutListener(() -> {
                    mIsCountDownEnd = true;
                    ToastUtil.showShort("支付超时");
                })
                .startCountDown(payTimeMax / 1000);
    }

    /**
     * 查询支付类型
     */
    private void queryPayType() {
        // The project type decides where the methods come from: JKCS asks the host app through a
        // listener, and every other type queries the server.
        BlfyConfig blfyConfig = BlfyConfig.getInstance();
        if (blfyConfig.getProjectType() == BlfyConfig.ProjectType.JKCS) {
            queryJkcsPayType();
        } else {
            queryHlwyyPayType();
        }
    }

    /**
     * JKCS 项目查询支付类型
     */
    private void queryJkcsPayType() {
        OnQueryPayTypeListener listener = BlfyConfig.getInstance().getOnQueryPayTypeListener();
        // A missing host listener is a setup error, so it fails fast instead of leaving the list
        // empty.
        if (listener == null) {
            throw new RuntimeException("please Check whether BlfyConfig has setOnQueryPayTypeListener");
        }
        showLoadingDialog("支付方式查询中...");
        listener.queryPayType(BlfyConfig.getInstance().getHospitalCode(), mRecordVo.totalFee, new OnQueryPayTypeCallback() {
            @Override
            public void queryPayTypeResult(int status, List<PayTypeItemVo> payTypeList, String msg) {
                dismissLoadingDialog();
                // Status 1 means success; any other status shows the host's message or a default
                // failure text. On success the platform is read from config, because the host
                // callback supplies none.
                if (status == 1) {
                    if (payTypeList == null || payTypeList.size() == 0) {
                        ToastUtil.showShort("未查询到可供选择的支付方式");
                        return;
                    }
                    mPayPlatform = BlfyConfig.getInstance().getPayPlatform();
                    refreshPayTypeUI(payTypeList);
                } else {
                    ToastUtil.showLong(TextUtils.isEmpty(msg) ? "支付方式查询失败" : msg);
                }
            }
        });
    }

    /**
     * 刷新支付方式
     */
    private void refreshPayTypeUI(List<PayTypeItemVo> payTypeList) {
        if (payTypeList == null || payTypeList.size() == 0) {
            ToastUtil.showShort("未查询到可供选择的支付方式");
            return;
        }
        // The list is refilled in place because the adapter was built on this same list object;
        // assigning a new list to the field would leave the adapter showing the old one.
        mPayTypeList.clear();
        mPayTypeList.addAll(payTypeList);
        // The first entry flagged payDefault == 1 becomes the selection; if no entry is flagged,
        // mPayType keeps its earlier value.
        for (PayTypeItemVo vo : mPayTypeList) {
            if (vo.payDefault == 1) {
                mPayType = vo.payMode;
                break;
            }
        }
        mPayTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Hlwyy 项目查询支付类型
     */
    private void queryHlwyyPayType() {
        // The cancel action reads mNetworkTask only when the dialog is cancelled, by which time
        // the field has been assigned below.
        showLoadingDialog("支付方式查询中...", () -> mNetworkTask.cancel());
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        mNetworkTask
                .setUrl("api/auth/copyApply/getPayConfig")
                .addParameter("hospitalCode", BlfyConfig.getInstance().getHospitalCode())
                .addParameter("moduleId", BlfyConfig.getInstance().getModuleId())
                .onSuccess((msg, data, extra) -> {
                    dismissLoadingDialog();
                    // A null parse result stops here; otherwise the server reply supplies both the
                    // platform and the method list.
                    PayTypeVo payTypeVo = JSON.parseObject(data, PayTypeVo.class);
                    if (payTypeVo == null) {
                        ToastUtil.showShort("未查询到可供选择的支付方式");
                        return;
                    }
                    mPayPlatform = payTypeVo.payPlatform;
                    List<PayTypeItemVo> payTypeList = payTypeVo.payInfoList;
                    refreshPayTypeUI(payTypeList);
                })
                .onFail((code, msg) -> {
                    dismissLoadingDialog();
                    ToastUtil.showLong(msg);
                })
                .post(this);
    }

    private void initView() {
        initToolbar("支付确认");
        mBottomPayLayout = findViewById(R.id.pay_bottom_layout);
        TextView totalCostTv = findViewById(R.id.total_cost_tv);
        TextView printCostTv = findViewById(R.id.print_cost_tv);
        TextView sendCostTv = findViewById(R.id.send_cost_tv);
        // Each fee is formatted by SpannableUtil's RMB helper with sizes 12 and 14, and the bottom
        // bar shows the total to be paid.
        totalCostTv.setText(SpannableUtil.getRMBSpannable(mRecordVo.totalFee, 12, 14));
        printCostTv.setText(SpannableUtil.getRMBSpannable(mRecordVo.copyFee, 12, 14));
        sendCostTv.setText(SpannableUtil.getRMBSpannable(mRecordVo.distributionFee, 12, 14));
        mBottomPayLayout.refreshAmount(mRecordVo.totalFee);

        initPayTypeAdapter();
    }

    private void initPayTypeAdapter() {
        mPayTypeAdapter = new CommonAdapter<PayTypeItemVo>(mContext, R.layout.blfy_item_select_pay_type, mPayTypeList) {
            @Override
            protected void convert(ViewHolder holder, PayTypeItemVo payTypeItemVo, int position) {
                holder.setImageResource(R.id.icon_iv, payTypeItemVo.getPayIcon());
                holder.setText(R.id.pay_title_tv, payTypeItemVo.payTitle);
                holder.setText(R.id.pay_tips_tv, payTypeItemVo.payExplain);
                // The check mark mirrors each item's payDefault flag, so the flags are the only
                // record of which item appears selected.
                holder.setImageResource(R.id.select_iv, payTypeItemVo.payDefault == 1 ? R.drawable.blfy_icon_single_selected : R.drawable.blfy_icon_single_unselected);
                holder.getConvertView().setOnClickListener(v -> {
                    // A tap clears every flag, sets the tapped one and redraws, which keeps one
                    // item marked and mPayType matching it.
                    for (PayTypeItemVo itemVo : mPayTypeList) {
                        itemVo.payDefault = 0;
                    }
                    payTypeItemVo.payDefault = 1;
                    notifyDataSetChanged();
                    mPayType = payTypeItemVo.payMode;
                });
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mPayTypeAdapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void setClick() {
        mBottomPayLayout.setOnConfirmClickListener(this::confirmPay);
    }

    private void confirmPay() {
        // A non-positive stored deadline or an ended countdown blocks payment, which also covers
        // the case where the timer never started.
        if (mRecordVo.copyApplyPayTimeEnd <= 0 || mIsCountDownEnd) {
            ToastUtil.showShort("支付倒计时结束，无法支付");
            return;
        }
        startPay();
    }

    /**
     * 开始支付
     */
    private void startPay() {
        OnPayListener listener = BlfyConfig.getInstance().getOnPayListener();
        // Without a host pay listener the tap does nothing.
        if (listener == null) {
            return;
        }
        showLoadingDialog();
        listener.pay(this, mRecordVo, mPayPlatform, mPayType, new OnPayResultCallback() {
            @Override
            public void payResult(int status, String msg, String outTradeNo) {
                dismissLoadingDialog();
                // Status 1 is success, 2 failure and 3 cancelled; any other status only closes the
                // dialog. On success, platform 1 goes straight to the success screen, while
                // platform 2 first checks the order by outTradeNo. Other platform values do
                // nothing further.
                switch (status) {
                    case 1:
                        if (mPayPlatform == 1) {
                            onPaySuccess();
                        } else if (mPayPlatform == 2) {
                            queryPayResult(outTradeNo);
                        }
                        break;
                    case 2:
                        ToastUtil.showLong(TextUtils.isEmpty(msg) ? "支付失败" : msg);
                        break;
                    case 3:
                        ToastUtil.showShort("支付取消");
                        break;
                }
            }
        });
    }

    /**
     * 查询支付结果
     */
    private void queryPayResult(String outTradeNo) {
        OnQueryPayResultListener listener = BlfyConfig.getInstance().getOnQueryPayResultListener();
        if (listener == null) {
            return;
        }
        showLoadingDialog("支付结果查询中...");
        listener.queryPayResult(this, outTradeNo, new OnQueryPayResultCallback() {
            @Override
            public void queryPayResult(int status, String msg, String outTradeNo) {
                dismissLoadingDialog();
                // Any status other than 1 counts as failure: the message is shown, the failed
                // screen opens with the trade number, and this screen closes.
                if (status == 1) {
                    onPaySuccess();
                } else {
                    ToastUtil.showLong(TextUtils.isEmpty(msg) ? "支付结果查询失败" : msg);
                    ActivityUtil.startActivity(mContext, BlfyPayFailedActivity.class, outTradeNo);
                    finish();
                }
            }
        });
    }

    /**
     * 支付成功
     */
    private void onPaySuccess() {
        // The event is posted before this screen finishes, so EventBus subscribers learn of the
        // payment.
        EventBus.getDefault().post(new Event<>("BlfyPaySuccessEvent"));
        ActivityUtil.startActivity(mContext, BlfyPaySuccessActivity.class);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is null when the deadline had already passed, because startCountDown returned
        // before creating it.
        if (mCountDownHelper != null) {
            mCountDownHelper.dispose();
        }
    }
}
