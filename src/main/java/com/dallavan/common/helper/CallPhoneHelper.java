/*
 * Asks the user to confirm a call to a stored number, then dials it with an ACTION_CALL intent
 * once the shared CheckPermissionHelper reports the call-phone permission granted. setPhoneNumber
 * must run before showCallPhoneDialog, since it supplies both the number in the dialog text and
 * the intent.
 */
package com.dallavan.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.R;

/**
 * 拨打电话助手类
 */
public class CallPhoneHelper {

    private Activity mActivity;
    private Intent mCallIntent;
    private String mPhoneNumber;

    public CallPhoneHelper(Activity activity) {
        mActivity = activity;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
        mCallIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNumber));
    }

    public void showCallPhoneDialog() {
        new CustomDialog.Builder(mActivity)
                .setContent("确定拨打电话" + mPhoneNumber + "吗？")
                .setConfirmTextColor(ContextCompat.getColor(mActivity, R.color.main))
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("确定", (dialog, which) -> {
                    // Replaces any call-phone listener already set on the shared helper; if the
                    // permission has to be requested, the call only starts after the activity
                    // forwards the result to onRequestPermissionsResult.
                    CheckPermissionHelper.getInstance()
                            .setOnCallPhonePermissionGrantedListener(() -> {
                                mActivity.startActivity(mCallIntent);
                            })
                            .checkCallPhonePermissions(mActivity);
                    dialog.dismiss();
                }).create().show();
    }
}
