/*
 * Shows the account-settings screen. onCreate inflates the layout, then initView titles the
 * toolbar and shows the logged-in user's mobile number, and setClick wires three rows. Two rows
 * open other screens through ARouter paths; the third only shows a toast.
 */
package com.dallavan.account.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.account.R;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.util.RxUtil;

/**
 * 账号设置
 **/
@Route(path = "/account/AccountSettingActivity")
public class AccountSettingActivity extends BaseActivity {
    private TextView mMobileTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_setting);
        initView();
        setClick();
    }

    private void initView() {
        initToolbar("账号设置");
        mMobileTv = findViewById(R.id.mobile_tv);
        // The number is read from LocalData's login user only when the screen is built, so a
        // changed number appears only after this activity is created again.
        mMobileTv.setText(LocalData.getLoginUser().mobile);
    }

    private void setClick() {
        // Each path string must match the @Route path declared on the target activity, or
        // navigation finds no destination.
        RxUtil.setOnClickListener(findViewById(R.id.modify_pwd_layout), v -> ARouter.getInstance().build("/account/ModifyPwdActivity").navigation());
        RxUtil.setOnClickListener(findViewById(R.id.modify_mobile_layout), v -> ARouter.getInstance().build("/account/ModifyMobileActivity").navigation());
        RxUtil.setOnClickListener(findViewById(R.id.account_apply_layout), v -> ToastUtil.showShort("正在开发中..."));
    }
}
