/*
 * Start screen that sets its layout and hands the whole permission flow to PermissionHelper. The
 * system's permission results are forwarded to the same helper.
 */
package com.dallavan.hlwyy.pub.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.hlwyy.pub.R;
import com.dallavan.hlwyy.pub.helper.PermissionHelper;

/**
 * 启动页: asks for the permissions the app needs, then opens the splash ad or the main tabs.
 */
@Route(path = "/app/LoadingActivity")
public class LoadingActivity extends BaseActivity {
    private PermissionHelper mPermissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_loading);
        // The helper is kept in a field so that the result callback below reaches the same
        // instance that started the check.
        mPermissionHelper = new PermissionHelper(this);
        mPermissionHelper.checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first so BaseActivity still sees the result. Every result is forwarded
        // without checking requestCode, which leaves the matching to the helper.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
