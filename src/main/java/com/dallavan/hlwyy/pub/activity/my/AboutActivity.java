/*
 * Shows the app version, two contact numbers and a link to the user service agreement, and lets
 * the user call either number. Tapping a number stores an ACTION_CALL intent in mCallIntent and
 * shows a confirmation dialog. Confirming checks the CALL_PHONE permission: if it is held, the
 * stored intent starts; if not, the permission is requested and onRequestPermissionsResult starts
 * the intent once it is granted. A tap must therefore set the intent before the dialog or the
 * permission result uses it.
 */
package com.dallavan.hlwyy.pub.activity.my;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.AppInfoUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.util.RxUtil;
import com.dallavan.hlwyy.pub.R;

@Route(path = "/app/AboutActivity")
public class AboutActivity extends BaseActivity {

    /**
     * Call intent built from the most recent tap; checkPhonePermission and the permission result
     * both read it, so it always refers to the number tapped last.
     */
    private Intent mCallIntent;
    private TextView mPhoneNumber01Tv;
    private TextView mPhoneNumber02Tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_about);
        initView();
        setClick();
    }

    private void initView(){
        initToolbar("关于");

        // 版本号
        TextView versionTv = findViewById(R.id.version_tv);
        versionTv.setText(AppInfoUtil.getVersionName(mContext));

        // 设置电话号码
        TextView zoneNumberTv = findViewById(R.id.zone_number_tv);
        mPhoneNumber01Tv = findViewById(R.id.phone_01_tv);
        mPhoneNumber02Tv = findViewById(R.id.phone_02_tv);
        zoneNumberTv.setText(R.string.zone_number);
        mPhoneNumber01Tv.setText(R.string.phone_number_01);
        mPhoneNumber02Tv.setText(R.string.phone_number_02);
    }

    private void setClick(){
        RxUtil.setOnClickListener(mPhoneNumber01Tv, v -> {
            // The dialed URI joins the zone code and the number with no separator, while the
            // dialog text shows them separated by a hyphen.
            mCallIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.zone_number) + getString(R.string.phone_number_01)));
            showDialog(getString(R.string.zone_number) + "-" + getString(R.string.phone_number_01));
        });
        RxUtil.setOnClickListener(mPhoneNumber02Tv, v -> {
            mCallIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ResUtil.getStr(R.string.zone_number) + ResUtil.getStr(R.string.phone_number_02)));
            showDialog(ResUtil.getStr(R.string.zone_number) + "-"+ ResUtil.getStr(R.string.phone_number_02));
        });
        // 用户服务协议
        RxUtil.setOnClickListener(findViewById(R.id.protocol_tv), v -> ARouter.getInstance()
                .build("/common/WebActivity")
                .withString("title", "用户服务协议")
                .withString("url", "https://oa.hospital.example:9002/#/protocal?key=AboutusUserPrivacy")
                .navigation());
    }

    /**
     * 拨打电话确认对话框
     *
     * @param number     电话号码
     */
    private void showDialog(String number) {
        CustomDialog mDialog = new CustomDialog.Builder(mContext)
                .setContent("确定拨打电话" + number + "吗？")
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton("确定", (dialog, which) -> {
                    // The permission is checked only after the user confirms, so declining the
                    // dialog never brings up a permission prompt.
                    checkPhonePermission();
                    dialog.dismiss();
                })
                .create();
        mDialog.show();
    }

    private void checkPhonePermission(){
        // Below Android 6.0, CALL_PHONE is granted at install time, so the call starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermission(Manifest.permission.CALL_PHONE)) {
                startActivity(mCallIntent);
            } else {
                // Request code 123 must match the value tested in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 123);
            }
        } else {
            startActivity(mCallIntent);
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 123) {
            // grantResults can be empty when the request is interrupted, hence the length check
            // before the first entry is read.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                startActivity(mCallIntent);
            } else {
                // Any other outcome, including an empty result, ends with a toast pointing the
                // user to system settings and places no call.
                ToastUtil.showLong("拨打电话权限被拒绝，您可以在系统设置中开启");
            }
        }
    }

}
