/*
 * Home screen for the cloud clinic features. onCreate inflates the layout, sizes the banner and
 * the three main tiles from the screen width, and wires each entry to an ARouter path. Several of
 * those paths open web pages whose URL joins a fixed host with strings from H5ParamsUtil. onResume
 * posts two network queries whose count field shows or hides the badges on the queue and payment
 * tiles.
 */
package com.dallavan.cloud.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.BarUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.cloud.R;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.H5ParamsUtil;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/cloud/CloudHomeActivity")
public class CloudHomeActivity extends BaseActivity {
    private ImageView mBackIv;
    private LinearLayout mAppointLayout;    //预约
    private RelativeLayout mYjzLayout;      //优健庄排队
    private RelativeLayout mPayLayout;      //缴费
    private RoundTextView mYhzIndicator;
    private RoundTextView mToPayIndicator;

    private NetworkTask mQueryYhzCountTask;
    private NetworkTask mQueryToPayCountTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_home);
        // The translucent status bar lets the banner draw under it; setParams then pushes the back
        // icon down by the status bar height to compensate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//4.4
        }
        initView();
        setClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both badges are re-queried on every resume, so returning from a booking or payment
        // screen refreshes them.
        refreshYhzCounts();
        refreshToPayCounts();
    }

    private void initView() {
        mBackIv = findViewById(R.id.back_iv);
        mAppointLayout = findViewById(R.id.appoint_layout);
        mYjzLayout = findViewById(R.id.yjz_layout);
        mPayLayout = findViewById(R.id.pay_layout);
        mYhzIndicator = findViewById(R.id.yhz_indicator);
        mToPayIndicator = findViewById(R.id.pay_indicator);
        setParams();
    }

    /**
     * 修改 需要 动态设置的 控件大小
     */
    private void setParams() {
        ImageView bannerIv = findViewById(R.id.banner_iv);
        //banner宽度
        int bannerWidth = ScreenUtil.getScreenWidth();
        //banner高宽比 587/1125
        int bannerHeight = bannerWidth * 587 / 1125;
        // Height keeps the artwork's 1125:587 ratio, multiplying before dividing so integer
        // division loses under one pixel: a 1080 px wide screen gives 1080 * 587 / 1125 = 563 px.
        RelativeLayout.LayoutParams bannerIvParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        bannerIv.setLayoutParams(bannerIvParams);

        //返回
        RelativeLayout.LayoutParams backIvParam = (RelativeLayout.LayoutParams) mBackIv.getLayoutParams();
        backIvParam.setMargins(0, BarUtil.getStatusBarHeight(), 0, 0);//-----距状态栏
        //布局
        ScrollView scrollView = findViewById(R.id.scrollview);
        RelativeLayout.LayoutParams scrollviewParam = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // The scroll content starts at 280/391 of the banner height so the cards overlap its lower
        // part; with a 563 px banner that is 403 px.
        scrollviewParam.setMargins(0, bannerHeight * 280 / 391, 0, 0);//-----距banner
        //优健庄和预约
        //宽度 = （屏幕宽度-60dp）*（预约宽度/640）
        int appointWidth = (ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_60)) * 260 / 640;
        //高度 = 宽度 * （预约图片高宽比例）
        int appointHeight = appointWidth * 570 / 390;
        // The right-hand tiles take the width left after the 60dp of gutters and the appointment
        // tile. Taking 60dp as 180 px on a 1080 px screen: appointment width = 900 * 260 / 640 =
        // 365, height = 365 * 570 / 390 = 533, right tile width = 1080 - 180 - 365 = 535.
        int yjzWidth = ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_60) - appointWidth;
        // Queue and payment tiles are stacked with a 10dp gap, so each gets half of what remains
        // of the appointment height: with 10dp as 30 px, (533 - 30) / 2 = 251.
        int yjzHeight = (appointHeight - ResUtil.getDp(R.dimen.dp_10)) / 2;
        mAppointLayout.setLayoutParams(new LinearLayout.LayoutParams(appointWidth, appointHeight));
        mYjzLayout.setLayoutParams(new LinearLayout.LayoutParams(yjzWidth, yjzHeight));
        //缴费
        LinearLayout.LayoutParams payParams = new LinearLayout.LayoutParams(yjzWidth, yjzHeight);
        payParams.setMargins(0, ResUtil.getDp(R.dimen.dp_10), 0, 0);
        mPayLayout.setLayoutParams(payParams);

    }

    private void setClick() {
        // initView must have run first, since every listener is attached to a field it assigns.
        mBackIv.setOnClickListener(v -> finish());
        //预约
        RxUtil.setOnClickListener(mAppointLayout, v -> ARouter.getInstance().build("/appoint/AppointNoticeActivity")
                .withBoolean("isCloud", true)
                .navigation());
        //优健庄
        RxUtil.setOnClickListener(mYjzLayout, v -> ARouter.getInstance().build("/queue/CloudQueueActivity").navigation());
        //缴费
        RxUtil.setOnClickListener(mPayLayout, v -> ARouter.getInstance().build("/pay/PayHomeActivity").withBoolean("isCloud", true).navigation());
        //预约记录
        RxUtil.setOnClickListener(findViewById(R.id.appoint_record_layout), v -> ARouter.getInstance().build("/appoint/AppointRecordActivity")
                .withBoolean("isCloud", true)
                .navigation());

        //在线问诊记录
        RxUtil.setOnClickListener(findViewById(R.id.zxwz_record_layout), v -> {
            // Record pages append the shared H5 query parameters after '?' and pass isRecord true;
            // the new-consultation entries below do not.
            String url = "https://cloud-clinic.example:9002/#/queryHistory/index?" + H5ParamsUtil.getCommonParams();
            LogUtil.d("TAG", "在线问诊记录url=" + url);
            ARouter.getInstance().build("/zxwz/ZxwzActivity")
                    .withString("url", url)
                    .withBoolean("isRecord", true)
                    .navigation();
        });
        //复诊配药记录
        RxUtil.setOnClickListener(findViewById(R.id.fzpy_record_layout), v -> {
            String url = "https://cloud-clinic.example:9002/#/medicalHistory/index?" + H5ParamsUtil.getCommonParams();
            LogUtil.d("TAG", "复诊配药记录url=" + url);
            ARouter.getInstance().build("/fzpy/FzpyActivity")
                    .withString("url", url)
                    .withBoolean("isRecord", true)
                    .navigation();
        });
        //在线咨询
        RxUtil.setOnClickListener(findViewById(R.id.zxzx_layout), v -> {
            // Here the path and any query come wholly from H5ParamsUtil and are joined straight
            // onto the host.
            String url = "https://cloud-clinic.example:9002" + H5ParamsUtil.getZXZXPath();
            LogUtil.d("TAG", "在线问诊url=" + url);
            ARouter.getInstance().build("/zxwz/ZxwzActivity").withString("url", url).navigation();
        });
        //复诊配药
        RxUtil.setOnClickListener(findViewById(R.id.fzpy_layout), v -> {
            String url = "https://cloud-clinic.example:9002" + H5ParamsUtil.getFZPYPath();
            LogUtil.d("TAG", "复诊配药url=" + url);
            ARouter.getInstance().build("/fzpy/FzpyActivity").withString("url", url).navigation();
        });
        //电子档案
        RxUtil.setOnClickListener(findViewById(R.id.archive_layout), v -> ARouter.getInstance().build("/archives/ArchivesListActivity").navigation());
        //购药记录
        RxUtil.setOnClickListener(findViewById(R.id.drug_send_layout), v -> {
            // Purchase history also opens in FzpyActivity, but without the isRecord flag.
            String url = "https://cloud-clinic.example:9002/#/orderHistory/index?" + H5ParamsUtil.getCommonParams();
            LogUtil.d("TAG", "购药记录url=" + url);
            ARouter.getInstance().build("/fzpy/FzpyActivity")
                    .withString("url", url)
                    .navigation();
        });
    }

    /**
     * 查询待缴费申请数量
     */
    private void refreshToPayCounts() {
        // The task is created once and reused, so each resume reconfigures and posts the same
        // instance.
        if (mQueryToPayCountTask == null) {
            mQueryToPayCountTask = new NetworkTask();
        }

        // This form request is scoped to the logged-in user's hospital code, so a login user must
        // exist; outpatientType is fixed at 2.
        mQueryToPayCountTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/countPayment")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("outpatientType", 2)
                .onSuccess((msg, data, extra) -> {
                    // An empty reply leaves the badge as it was.
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int count = jsonObject.getInt("count");
                        // Any count above zero shows the badge; zero hides it. A reply without an
                        // integer count makes getInt throw, which is only logged and leaves the
                        // badge unchanged.
                        mToPayIndicator.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).post(CloudHomeActivity.this);
    }

    /**
     * 查询待就诊申请数量
     */
    private void refreshYhzCounts() {
        if (mQueryYhzCountTask == null) {
            mQueryYhzCountTask = new NetworkTask();
        }

        // Unlike the payment query, this one sends no parameters.
        mQueryYhzCountTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/appointment/getCloudWaitingCount")
                .onSuccess((msg, data, extra) -> {
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int count = jsonObject.getInt("count");
                        // This follows the same rule as the payment badge: it is shown only for a
                        // positive count.
                        mYhzIndicator.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).post(CloudHomeActivity.this);
    }
}
