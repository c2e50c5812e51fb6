/*
 * Runs the startup permission gate for an Activity. It requires external-storage write,
 * phone-state read, and at least one of fine or coarse location. If all are held, checkPermissions
 * goes straight on; otherwise a non-cancelable dialog names what is missing. Accepting the dialog
 * starts a chain that requests write, then phone, then location, and each step skips whatever is
 * already granted. The hosting Activity must forward its onRequestPermissionsResult here, because
 * that is what advances the chain; a refusal at any step shows a hint toast and finishes the
 * Activity.
 */
package com.dallavan.hlwyy.pub.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.LocalData;
import com.dallavan.hlwyy.pub.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Describe: 权限帮助类
 */
public class PermissionHelper {
    /**
     * These request codes tell the three steps apart when results come back, so they must stay
     * distinct.
     */
    private static final int WRITE_CODE = 1;
    private static final int PHONE_CODE = 2;
    private static final int LOCATION_CODE = 3;

    /**
     * The Activity is used for permission checks, the dialog, navigation and finishing; both
     * redirectTo and exitApp finish it.
     */
    private Activity mActivity;

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public void checkPermissions() {
        // Location counts as granted when either the fine or the coarse permission is held.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.READ_PHONE_STATE) && (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION))) {
            redirectTo();
        } else {
            String content = getContent();
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            builder.setContent(content);
            // Accept starts the chain at the write step. Refuse finishes the Activity without
            // making any request.
            builder.setPositiveButton(ResUtil.getStr(R.string.common_open), (dialogInterface, i) -> {
                dialogInterface.dismiss();
                requestWritePermission();
            });
            builder.setNegativeButton(ResUtil.getStr(R.string.common_refuse), (dialogInterface, i) -> {
                dialogInterface.dismiss();
                exitApp();
            });
            // The dialog cannot be cancelled, so the user must pick one of the two buttons.
            builder.setCancelable(false);
            builder.setConfirmTextColor(ContextCompat.getColor(mActivity, R.color.main));
            builder.create().show();
        }
    }

    /**
     * Each later block can overwrite the message chosen by an earlier one, and when no block
     * matches, the generic prompt stays. With nothing granted, every block fails its outer or
     * inner test, so the generic text is returned. With only location granted, the fourth block
     * picks the storage-and-phone message.
     */
    private String getContent() {
        String content = ResUtil.getStr(R.string.app_please_open_permission);
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (hasPermission(Manifest.permission.READ_PHONE_STATE) && (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION))) {
                content = ResUtil.getStr(R.string.app_please_open_sdcard_permission);
            }
        }

        if (!hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION))) {
                content = ResUtil.getStr(R.string.app_please_open_phone_permission);
            }
        }

        if (hasPermission(Manifest.permission.READ_PHONE_STATE) && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                content = ResUtil.getStr(R.string.app_please_open_location_permission);
            }
        }

        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                content = ResUtil.getStr(R.string.app_please_open_sdcard_and_phone_permission);
            }
        }
        if (hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                content = ResUtil.getStr(R.string.app_please_open_sdcard_and_location_permission);
            }
        }

        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (!hasPermission(Manifest.permission.READ_PHONE_STATE) && !hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                content = ResUtil.getStr(R.string.app_please_open_phone_and_location_permission);
            }
        }
        return content;
    }

    private void requestWritePermission() {
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Only one permission is requested per step. Its result comes back under WRITE_CODE,
            // and onRequestPermissionsResult then continues to the phone step.
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_CODE);
        } else {
            requestPhonePermission();
        }
    }

    private void requestPhonePermission() {
        if (!hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, PHONE_CODE);
        } else {
            requestLocationPermission();
        }
    }

    private void requestLocationPermission() {
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Both location permissions go in one request, so the result array carries two
            // entries, which onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_CODE);
        } else {
            // This is reached only when every required permission is held, whether it was already
            // held or granted through the chain.
            redirectTo();
        }
    }

    private boolean hasPermission(String permission) {
        if (ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The target depends on whether the advertisement picture path from LocalData exists on disk.
     * The Activity is finished after navigating, so Back does not return to it.
     */
    private void redirectTo() {
        String target = "/app/MainTabActivity";
        String picPath = LocalData.getAdvertisementPicPath();
        File file = new File(picPath);
        if (file.exists()) {
            target = "/app/AdvertisementActivity";
        }
        ARouter.getInstance().build(target).navigation();
        mActivity.finish();
    }

    private void exitApp() {
        // The analytics agent is told the process is ending, and then only this Activity is
        // finished.
        MobclickAgent.onKillProcess(mActivity);
        mActivity.finish();
    }

    /**
     * Only the three codes above are handled; any other code matches no block and does nothing. An
     * empty grantResults, which Android delivers when a request is interrupted, counts as a
     * refusal.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == WRITE_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestPhonePermission();
            } else {
                ToastUtil.showShort(ResUtil.getStr(R.string.app_please_open_sdcard_permission_in_setting));
                exitApp();
            }
        }
        if (requestCode == PHONE_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission();
            } else {
                ToastUtil.showShort(ResUtil.getStr(R.string.app_please_open_phone_permission_in_setting));
                exitApp();
            }
        }
        if (requestCode == LOCATION_CODE) {
            // Two entries are required because fine and coarse were requested together, and either
            // one being granted is enough to go on.
            if (grantResults.length > 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                redirectTo();
            } else {
                ToastUtil.showShort(ResUtil.getStr(R.string.app_please_open_location_permission_in_setting));
                exitApp();
            }
        }
    }
}
