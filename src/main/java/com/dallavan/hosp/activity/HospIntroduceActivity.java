/*
 * Shows a hospital's web page and handles its custom links: doctor links open the doctor home
 * screen through ARouter, map links offer Baidu navigation, and tel links open a call dialog,
 * while any other link goes to WebActivity. Location tracking runs only while the screen is
 * started, and navigation waits for a usable location fix. Permission results are passed to the
 * shared CheckPermissionHelper, and an appointment success event closes the screen.
 */
package com.dallavan.hosp.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.activity.common.WebActivity;
import com.dallavan.common.helper.CallPhoneHelper;
import com.dallavan.common.helper.CheckPermissionHelper;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.hosp.R;
import com.dallavan.map_baidu.BaiduMapHelper;
import com.dallavan.map_baidu.NavigationHelper;

@Route(path = "/hosp/HospIntroduceActivity")
//医院介绍
public class HospIntroduceActivity extends WebActivity {

    /**
     * Created in onStart and kept across restarts; isLocateSuccess and onStop assume onStart has
     * already run.
     */
    private BaiduMapHelper mBaiduMapHelper;
    private NavigationHelper mNavigationHelper;
    private CallPhoneHelper mCallPhoneHelper;

    @Override
    protected boolean handleUri(Uri uri) {
        // Each branch handled here returns true, and any other link goes to WebActivity's own
        // handling.
        if (uri.toString().startsWith("app://doctor")) {
            //跳转医生介绍页面
            String docCode = uri.getQueryParameter("doctorCode");
            String deptCode = uri.getQueryParameter("departmentCode");
            // The doctor screen takes the hospital area as one parcelable, so the area code and
            // hospital name from the query are packed into a HospAreaVo.
            HospAreaVo hospAreaVo = new HospAreaVo();
            hospAreaVo.code = uri.getQueryParameter("hospAreaCode");
            hospAreaVo.title = uri.getQueryParameter("hospitalName");
            ARouter.getInstance().build("/appoint/DocHomeActivity")
                .withString("docCode", docCode)
                .withString("depCode", deptCode)
                .withParcelable("hospAreaVo", hospAreaVo).navigation();
            return true;
        } else if (uri.toString().startsWith("app://map")) {
            //跳转到地图
            String latitude = uri.getQueryParameter("latitude");
            String longitude = uri.getQueryParameter("longitude");
            String hosName = uri.getQueryParameter("title");
            showNavigationDialog(latitude, longitude, hosName);
            return true;
        } else if (uri.toString().startsWith("tel://")) {
            //拨打电话
            String url = uri.toString();
            String number = url.substring(6, url.length());
            // The helper is created once and reused for later tel links, with only the number
            // replaced each time.
            if (mCallPhoneHelper == null) {
                mCallPhoneHelper = new CallPhoneHelper(this);
            }
            mCallPhoneHelper.setPhoneNumber(number);
            mCallPhoneHelper.showCallPhoneDialog();
            return true;
        } else {
            return super.handleUri(uri);
        }
    }

    private void showNavigationDialog(String latitude, String longitude, String hosName) {
        new CustomDialog.Builder(mContext)
            .setContent("是否打开百度地图导航到医院？")
            .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
            .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
            .setPositiveButton("确定", (dialog, which) -> {
                // The dialog closes first so it is dismissed even when no usable location is
                // available yet.
                dialog.dismiss();
                if (!isLocateSuccess()) {
                    //定位失败
                    return;
                }
                if (mNavigationHelper == null) {
                    mNavigationHelper = new NavigationHelper(mContext);
                }
                // The coordinates stay as the query strings and are null if the link lacks them,
                // because getQueryParameter returns null for a missing key.
                mNavigationHelper.navigateToHosp(mBaiduMapHelper.getBDLocation(), latitude, longitude, hosName);
            })
            .create().show();
    }

    private boolean isLocateSuccess() {
        // A null location means none has arrived yet, so the user only gets a short toast asking
        // them to wait.
        if (mBaiduMapHelper.getBDLocation() == null) {
            ToastUtil.showShort("请等待定位完成");
            return false;
        }
        // A longitude equal to Double.MIN_VALUE counts as a failed fix, so the user is offered the
        // GPS settings instead of navigation.
        if (mBaiduMapHelper.getBDLocation().getLongitude() == Double.MIN_VALUE) {
            //定位失败
            showLocationFailedDialog();
            return false;
        }
        return true;
    }

    private void showLocationFailedDialog() {
        new CustomDialog.Builder(mContext)
            .setContent("定位失败，无法导航，是否打开GPS完成定位？")
            .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
            .setPositiveButton("确定", (dialog, which) -> {
                dialog.dismiss();
                // 转到手机设置界面，用户设置GPS
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // When the user comes back from the location settings, onStart runs again and
                // restarts the location service.
                mContext.startActivity(intent); // 设置完成后返回到原来的界面
            })
            .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
            .create().show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The helper is reused on every start, and location runs only while the screen is visible
        // because onStop stops it.
        if (mBaiduMapHelper == null) {
            mBaiduMapHelper = new BaiduMapHelper();
        }
        mBaiduMapHelper.startLocationService(ContextUtil.getContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBaiduMapHelper.stopLocationService();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results also go to the CheckPermissionHelper singleton so that permission requests it
        // made receive their answers.
        CheckPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onEventBus(Event event) {
        // A successful appointment closes this screen.
        if ("AppointSuccessEvent".equals(event.action)) {
            finish();
        }
    }
}
