/*
 * System settings screen offering account settings, a message reminder toggle, a feedback entry
 * and logout. ButterKnife binds the views, then initView sets their starting state from LocalData
 * and setClick wires the handlers. Logout runs in a fixed order: a confirmation dialog, then a
 * form POST to the logout endpoint. Its finish callback clears local data, posts a LogoutEvent and
 * opens the login screen. If the IM client had a session, that session is logged out before the
 * loading dialog is dismissed and this screen finishes.
 */
package com.dallavan.hlwyy.pub.activity.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.hlwyy.pub.R;
import com.dallavan.hlwyy.pub.arouter.interceptor.LoginNavCallback;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统设置
 */
@Route(path = "/app/SettingActivity")
public class SettingActivity extends BaseActivity {
    @BindView(R.id.account_setting_layout)
    LinearLayout mAccountSettingLayout;
    @BindView(R.id.remind_iv)
    ImageView mRemindIv;
    @BindView(R.id.exit_tv)
    TextView mExitTv;
    @BindView(R.id.suggest_layout)
    LinearLayout mSuggestLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_setting);
        // Must come after setContentView and before initView and setClick, which read the bound
        // fields.
        ButterKnife.bind(this);

        initView();
        // The account-settings and exit clicks pass through throttleFirst, which lets the first
        // click through and drops any others within the next second, so a double tap acts only
        // once; account navigation hands LoginNavCallback to ARouter as its navigation callback.
        setClick();
    }

    /**
     * 初始化
     */
    private void initView() {
        initToolbar(getString(R.string.app_system_setting));
        // The exit entry is shown only to a logged-in user; logout hides it again.
        mExitTv.setVisibility(LocalData.isLogin() ? View.VISIBLE : View.GONE);
        refreshRemindBtn();
    }

    /**
     * 设置点击事件
     */
    @SuppressLint("CheckResult")
    private void setClick() {
        // 跳转账号设置界面
        RxView.clicks(mAccountSettingLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(object -> ARouter.getInstance().build("/account/AccountSettingActivity")
                        .navigation(mContext, new LoginNavCallback()));

        // 提醒按钮
        mRemindIv.setOnClickListener(v -> {
            // The stored flag is flipped first so that refreshRemindBtn reads the new value.
            LocalData.setRemindMsg(!LocalData.isRemindMsg());
            refreshRemindBtn();
        });

        // 反馈建议
        RxUtil.setOnClickListener(mSuggestLayout, v -> {
            ToastUtil.showShort("正在开发中...");
        });

        // 退出
        RxView.clicks(mExitTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // 显示模态窗口，是否退出？
                    new CustomDialog.Builder(mContext)
                            .setContent(getString(R.string.app_log_out_confirm))
                            .setCancelable(false)
                            .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                            .setPositiveButton(getString(R.string.common_confirm), (dialog, which) -> {
                                // The dialog is built non-cancelable, so only its two buttons
                                // close it; confirm dismisses it before logout shows its own
                                // loading dialog.
                                dialog.dismiss();
                                logout();
                            })
                            .setNegativeButton(getString(R.string.common_cancel), (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .create()
                            .show();
                });
    }

    private void refreshRemindBtn() {
        // The image follows the stored flag: the on drawable when reminders are enabled, the off
        // drawable otherwise.
        if (LocalData.isRemindMsg()) {
            mRemindIv.setImageResource(R.drawable.app_btn_on);
        } else {
            mRemindIv.setImageResource(R.drawable.app_btn_off);
        }
    }

    /**
     * 发送注销请求
     */
    private void logout() {
        showLoadingDialog("正在退出登录...");
        new NetworkTask()
                .setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/logout")
                .onFinish(() -> {
                    // Local state is cleared and the login screen opened inside onFinish, once the
                    // request is done, not when it is sent.
                    mExitTv.setVisibility(View.GONE);
                    LocalData.clearLocalData();
                    EventBus.getDefault().post(new Event<>("LogoutEvent"));
                    ARouter.getInstance().build("/account/LoginActivity").navigation();
                    // 退出环信账号
                    if (EMClient.getInstance().isLoggedInBefore()) {
                        // The loading dialog stays up until the IM logout callback arrives; when
                        // there was no earlier IM session it is dismissed right away in the else
                        // branch.
                        logoutIMChat();
                    } else {
                        dismissLoadingDialog();
                        finish();
                    }
                })
                .post(this);
    }

    // 退出环信账号
    public void logoutIMChat() {
        // Both callbacks go through runOnUiThread because they touch the dialog and finish the
        // activity. Success and error end the same way, since local logout is already done; only
        // the log line differs.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    finish();
                    Log.d("TAG", "环信账号退出成功");
                });
            }

            @Override
            public void onError(int i, String s) {
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    finish();
                    Log.e("TAG", "环信账号退出失败，i = " + i + ",s = " + s);
                });
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }
}
