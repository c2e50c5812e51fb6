/*
 * Shows a web page and intercepts two custom link schemes from it. Map links open a prompt to
 * navigate to a hospital with Baidu Maps, and tel links open a call prompt. The location service
 * runs between onStart and onStop. Navigation goes ahead only when that service has produced a
 * usable fix; otherwise the user is told to wait or is offered the system location settings.
 * Permission results are forwarded to the shared CheckPermissionHelper instance.
 */
package com.dallavan.pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.activity.common.WebActivity;
import com.dallavan.common.helper.CallPhoneHelper;
import com.dallavan.common.helper.CheckPermissionHelper;
import com.dallavan.map_baidu.BaiduMapHelper;
import com.dallavan.map_baidu.NavigationHelper;
import com.dallavan.pay.R;

/**
 * The route path lets ARouter open this screen by name.
 */
@Route(path = "/pay/PayInstructionActivity")    // 支付说明 必须标注注解
public class PayInstructionActivity extends WebActivity {

  private BaiduMapHelper mBaiduMapHelper;
  private NavigationHelper mNavigationHelper;
  private CallPhoneHelper mCallPhoneHelper;

  @Override
  protected boolean handleUri(Uri uri) {
    // Returning true marks the link as handled here; a link matching neither prefix falls through
    // to the parent's handling.
    if (uri.toString().startsWith("app://map")) {
      String latitude = uri.getQueryParameter("latitude");
      String longitude = uri.getQueryParameter("longitude");
      String hosName = uri.getQueryParameter("hosName");
      showNavigationDialog(latitude, longitude, hosName);
      return true;
    } else if (uri.toString().startsWith("tel://")) {
      String url = uri.toString();
      String number = url.substring(6, url.length());
      // The call helper is created on the first tel link and reused afterwards.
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
          dialog.dismiss();
          // mBaiduMapHelper is set in onStart, so it exists by the time this dialog can be
          // confirmed.
          if (!isLocateSuccess()) return;
          if (mNavigationHelper == null) {
            mNavigationHelper = new NavigationHelper(mContext);
          }
          mNavigationHelper.navigateToHosp(mBaiduMapHelper.getBDLocation(), latitude, longitude, hosName);
        }).create().show();

  }

  private boolean isLocateSuccess() {
    // A null location is taken to mean locating has not finished, so the user is only asked to
    // wait.
    if (mBaiduMapHelper.getBDLocation() == null) {
      ToastUtil.showShort("请等待定位完成");
      return false;
    } else {
      // A longitude equal to Double.MIN_VALUE is treated as a failed fix, which leads to the
      // dialog offering the location settings.
      if (mBaiduMapHelper.getBDLocation().getLongitude() == Double.MIN_VALUE) {
        showLocationFailedDialog();
        return false;
      } else {
        return true;
      }
    }
  }

  private void showLocationFailedDialog() {
    new CustomDialog.Builder(mContext)
        .setContent("定位失败，无法导航，是否打开GPS完成定位？")
        .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
        .setPositiveButton("确定", (dialog1, which1) -> {
          dialog1.dismiss();
          Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
          mContext.startActivity(intent);
        }).setNegativeButton("取消", (dialog12, which12) -> dialog12.dismiss()).create().show();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The helper is kept across restarts, so each later onStart only restarts the service.
    if (mBaiduMapHelper == null) {
      mBaiduMapHelper = new BaiduMapHelper();
    }
    mBaiduMapHelper.startLocationService(ContextUtil.getContext());
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Stops location updates while the screen is not visible; onStart starts them again.
    mBaiduMapHelper.stopLocationService();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    CheckPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

}
