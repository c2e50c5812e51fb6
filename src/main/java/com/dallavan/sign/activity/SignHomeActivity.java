/*
 * Lists the user's appointments and handles checking in to take a queue number. A swipe refresh
 * posts to auth/takeNumber/listNumber and fills the shared mList shown by the adapter. Each row's
 * button then routes by the OA_pay_type setting to payment, to check-in, or to a tip. Check-in
 * first needs a location fix from mBaiduMapHelper, which is started in onStart and stopped in
 * onStop, and that fix must lie within the CI_range_lim distance. It then posts to
 * auth/takeNumber/takeNumber and refreshes the list, as do event bus notices of recharge or sign
 * success.
 */
package com.dallavan.sign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseSwipeRefreshActivity;
import com.dallavan.common.helper.SystemConfigUtil;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.SystemConfigVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.DialogTipsUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.map_baidu.BaiduMapHelper;
import com.dallavan.sign.R;
import com.dallavan.sign.model.SignVo;

import java.text.DecimalFormat;
import java.util.List;

@Route(path = "/sign/SignHomeActivity")
public class SignHomeActivity extends BaseSwipeRefreshActivity<SignVo> {
    /**
     * Created once in onStart and kept across restarts; isDistanceLegal reads its latest location,
     * so check-in depends on the location service having been started.
     */
    private BaiduMapHelper mBaiduMapHelper;

    /**
     * Created lazily on the first check-in and reused for later ones.
     */
    private NetworkTask mSignTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //获取线上线下配置
        SystemConfigUtil.getSystemConfigByKey(this, "CI_IsOnLine", "0");
        //获取范围限制
        SystemConfigUtil.getSystemConfigByKey(this, "CI_range_lim", "1");
        //获取收费方式OA_pay_type
        SystemConfigUtil.getSystemConfigByKey(this, "OA_pay_type", "1");
        // The three config requests are issued before super.onCreate; the same keys are later
        // looked up in BaseVariable.keyConfigMap by the row binding, the sign click and the
        // distance check.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        initToolbar(getString(R.string.sign_in_and_get_number));
        initAdapter();
    }

    @Override
    protected MultiItemTypeAdapter<SignVo> getAdapter() {
        // Binds each SignVo row: its text fields, which of the sign_tv, ghd_tv and queue_tv
        // buttons show, and the click route for each.
        return new CommonAdapter<SignVo>(mContext, R.layout.sign_item_home, mList) {
            @Override
            protected void convert(ViewHolder holder, SignVo signVo, int position) {
                SystemConfigVo configVo1 = BaseVariable.keyConfigMap.get("CI_IsOnLine");//是线上还是线下
                holder.setText(R.id.doc_tv, signVo.doctorName);
                holder.setText(R.id.dept_tv, signVo.departmentName);
                holder.setText(R.id.name_tv, signVo.getPatientName());
                holder.setText(R.id.time_tv, signVo.getDiagnoseTime());
                holder.setText(R.id.address_tv, signVo.getDiagnoseAddress());
                holder.setText(R.id.pay_status_tv, signVo.getPayStatusStr());

                // sign_tv needs both showSignBtn and CI_IsOnLine equal to "1", while ghd_tv below
                // depends on showSignBtn alone, so when CI_IsOnLine is not "1" a row that allows
                // check-in shows neither button.
                holder.setVisible(R.id.sign_tv, signVo.showSignBtn() && configVo1.parameterValue.equals("1"));

                /**
                 * 判断是不是需要跳转挂号单
                 */
                holder.setVisible(R.id.ghd_tv, !signVo.showSignBtn());
                holder.setVisible(R.id.queue_tv, signVo.showQueueBtn());
                //查看挂号单
                RxUtil.setOnClickListener(holder.getView(R.id.ghd_tv),
                        (view -> {
                            ARouter.getInstance().build("/sign/GhdActivity")
                                    .withString("hisOrderNumber", signVo.hisOrderNumber)
                                    .withString("payStatusStr", signVo.getPayStatusStr())
                                    .navigation();
                        }));


                //去排队；
                RxUtil.setOnClickListener(holder.getView(R.id.queue_tv),
                        (view -> {
                            ARouter.getInstance()
                                    .build("/queue/QueueHomeActivity")
                                    .navigation();
                        }));

                RxUtil.setOnClickListener(holder.getView(R.id.sign_tv),
                        (view -> {
                            SystemConfigVo configVo = BaseVariable.keyConfigMap.get("OA_pay_type");
                            // Maps the config text to a case: "1" (pay later) gives 0, "2" (pay
                            // first) gives 1 and "3" (no payment) gives 2; any other value leaves
                            // -1, which matches no case below, so the click does nothing.
                            int payType = -1;
                            switch (configVo.parameterValue) {
                                case "1": //后付
                                    payType = 0;
                                    break;
                                case "2"://先付
                                    payType = 1;
                                    break;
                                case "3"://无需付费
                                    payType = 2;
                                    break;
                            }

                            switch (payType) {
                                case 0://后付
                                    //判断是否付款，已付款可以签到 ，未付款 提示前往缴费
                                    if (signVo.isPayed()) {//已支付
                                        sign(signVo);
                                    } else {//未支付
                                        showGoToPayDialog(signVo);
                                    }
                                    break;
                                case 1://先付
                                    // Pay-first goes straight to the payment screen whatever
                                    // isPayed returns.
                                    jumpToAppointPayActivity(signVo);
                                    break;
                                case 2://无需付费
                                    showSignConfirmDialog(signVo);
                                    break;
                            }
                        }));
            }
        };
    }

    /**
     * 提示前往缴费
     */
    private void showGoToPayDialog(SignVo signVo) {
        // Confirm closes the dialog and opens the same payment screen as pay-first; cancel only
        // closes it.
        new CustomDialog.Builder(mContext)
                .setContent("您预约完成未支付，请先完成支付再来取号")
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    jumpToAppointPayActivity(signVo);
                })
                .create()
                .show();

    }

    @Override
    protected SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posts as JSON for the login user's hospital with queryType 1; the callbacks use
                // mLoadViewHelper to show content, empty or error states.
                mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                        .setUrl("auth/takeNumber/listNumber")
                        .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                        .addParameter("queryType", 1)
                        .onSuccess((msg, data, extra) -> {
                            List<SignVo> list = JSON.parseArray(data, SignVo.class);
                            // Only a non-empty result replaces mList; on null or empty the old
                            // entries stay in mList and the empty view is shown with this listener
                            // as its retry.
                            if (list != null && list.size() > 0) {
                                mList.clear();
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                                mLoadViewHelper.restore();
                            } else {
                                mLoadViewHelper.showEmpty(mOnRefreshListener);
                            }
                        })
                        .onFail((code, msg) -> {
                            ToastUtil.showLong(msg);
                            // The error view's retry calls initData.
                            mLoadViewHelper.showError(v -> initData());
                        })
                        .onFinish(() -> {
                            mLoadViewHelper.stopRefreshing();
                        })
                        .post(SignHomeActivity.this);
            }
        };
    }

    /**
     * 在线预约缴费
     */
    private void jumpToAppointPayActivity(SignVo signVo) {
        // The payment screen receives a FamilyVo holding only the appointment's patient name and
        // the logged-in mobile, plus the order number and patient code.
        FamilyVo familyVo = new FamilyVo();
        familyVo.realname = signVo.patientName;
        familyVo.mobile = LocalData.getLoginMobile();
        ARouter.getInstance().build("/basepay/CommonPayActivity")//预约支付
                .withString("hisOrderNumber", signVo.hisOrderNumber)
                .withString("patientCode", signVo.patientCode)
                .withParcelable("familyVo", familyVo)
                .navigation();
    }

    private void showSignConfirmDialog(SignVo signVo) {
        // An empty patientCode shows a tip and sends no request; otherwise check-in goes ahead
        // with no confirmation step.
        if (TextUtils.isEmpty(signVo.patientCode)) {
            DialogTipsUtil.showTips(mContext, "未办卡，无法签到取号");
            return;
        }
        sign(signVo);
    }

    private void sign(SignVo signVo) {
        // The distance check comes first; when it fails it shows its own message, and no loading
        // dialog or request follows.
        if (!isDistanceLegal()) return;
        // Cancelling the loading dialog cancels the shared task.
        showLoadingDialog("取号中...", () -> mSignTask.cancel());
        if (mSignTask == null) {
            mSignTask = new NetworkTask();
        }
        mSignTask.setUrl("auth/takeNumber/takeNumber")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("hisOrderNumber", signVo.hisOrderNumber)
                .onSuccess((msg, data, extra) -> {
                    ToastUtil.showShort(ResUtil.getStr(R.string.sign_sign_success));
                    // On success the list is reloaded so the row reflects its new state.
                    mOnRefreshListener.onRefresh();
                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                })
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    /**
     * 提示开启GPS
     */
    private void showLocationFailedDialog() {
        new CustomDialog.Builder(mContext)
                .setContent("定位失败，无法签到取号，是否打开GPS完成定位？")
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setPositiveButton("确定", (dialog1, which1) -> {
                    dialog1.dismiss();
                    //用户点击

                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                })
                .setNegativeButton("取消",
                        (d, w) -> {
                            d.dismiss();
                        })
                .create()
                .show();
    }

    /**
     * 拿到当前定位信息，判断与医院之间的距离是否合法
     *
     * @return boolean 是或否
     */
    private boolean isDistanceLegal() {
        BDLocation bdLocation = mBaiduMapHelper.getBDLocation();
        if (bdLocation == null) {
            ToastUtil.showShort("请等待定位完成");
            return false;
        }
        // A longitude equal to Double.MIN_VALUE is treated as a failed fix, and the user is
        // offered the location settings instead.
        if (bdLocation.getLongitude() == Double.MIN_VALUE) {
            showLocationFailedDialog();
            return false;
        }

        // Compares the coordinates stored on the logged-in user with the current fix, giving a
        // distance in meters.
        double distance = getDistance(LocalData.getLoginUser().latitude,
                LocalData.getLoginUser().longitude,
                bdLocation.getLatitude(),
                bdLocation.getLongitude());
        SystemConfigVo configVo = BaseVariable.keyConfigMap.get("CI_range_lim");
        // CI_range_lim is in kilometers, so it is multiplied by 1000 before the comparison; with
        // "1" the limit is 1000 m.
        double systemDistance = Double.valueOf(configVo.parameterValue);
        if (distance > systemDistance * 1000) {
            DecimalFormat df;
            df = new DecimalFormat("#.0");
            // Distances of at least 1 km are shown in km with one decimal, shorter ones in meters:
            // with limit "0.5", 1500 m shows "1.5公里" against a 0.5 km limit, and 800 m shows
            // "800.0米" against a 500.0 m limit.
            if (distance / 1000 >= 1) {
                DialogTipsUtil.showTips(mContext, "您距离医院" + df.format(distance / 1000) + "公里，" + systemDistance + "公里以内才能签到取号");
            } else {
                DialogTipsUtil.showTips(mContext, "您距离医院" + df.format(distance) + "米，" + (systemDistance * 1000) + "米以内才能签到取号");
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mBaiduMapHelper == null) {
            mBaiduMapHelper = new BaiduMapHelper();
        }
        // Location is restarted with the application context on every onStart and stopped in
        // onStop.
        mBaiduMapHelper.startLocationService(ContextUtil.getContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBaiduMapHelper.stopLocationService();
    }


    /**
     * 手动计算两个经纬度坐标之间的距离（米）
     */
    public double getDistance(double lat_a, double lng_a, double lat_b, double lng_b) {
        // Uses the spherical law of cosines: t1 + t2 equals cos(lat a)·cos(lat b)·cos(lng a − lng
        // b), t3 adds sin(lat a)·sin(lat b), acos gives the central angle in radians, and 6371000
        // m, the mean Earth radius, scales it to meters. Two points on the equator one degree
        // apart give acos(cos 1°) ≈ 0.017453 rad, about 111195 m.
        double pk = 180 / Math.PI;
        double a1 = lat_a / pk;
        double a2 = lng_a / pk;
        double b1 = lat_b / pk;
        double b2 = lng_b / pk;
        double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
        double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
        double t3 = Math.sin(a1) * Math.sin(b1);
        double tt = Math.acos(t1 + t2 + t3);
        return 6371000 * tt;
    }

    @Override
    public void onEventBus(Event event) {
        // A recharge success and a sign success both reload the list; any other action is ignored.
        switch (event.action) {
            case "RechargeSuccessEvent":
                mOnRefreshListener.onRefresh();
                break;
            case "SignSuccessEvent":
                mOnRefreshListener.onRefresh();
                break;
        }
    }
}
