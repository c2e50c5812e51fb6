/*
 * Base activity for the module's screens: after the parent's onCreate it sets a white, light-mode
 * status bar and locks portrait. Subclasses call initToolbar after setContentView. logout shows a
 * non-cancelable dialog whose confirm button runs logoutAction, which clears token and sn, posts a
 * close-all event and calls the optional logout listener. While registered, each instance finishes
 * on the close-all event and swaps its dialog for a new one on a single sign-on event, both
 * handled on the main thread.
 */
package com.dallavan.blfy.activity.base;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.dallavan.baselib.R;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.StatusBarUtil;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.blfy.BlfyConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BlfyBaseActivity extends BaseLoadingActivity {
    protected Toolbar mToolbar;
    protected CustomDialog mLogoutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setScreenOrientation();

    }

    /**
     * 如果需要横屏，重写这个方法就行
     */
    protected void setScreenOrientation() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 设置白色状态栏及浅色模式
     */
    protected void setStatusBarColor() {
        // The check is strictly greater, so API 21 keeps the default status bar and only 22 and
        // above get white.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.white));
            StatusBarUtil.setStatusBarLightMode(getWindow());
        }
    }

    /**
     * 初始化标题栏
     */
    protected void initToolbar(String title) {
        // Looks views up in the current layout, so it must run after setContentView.
        mToolbar = findViewById(R.id.toolbar);
        TextView titleTv = findViewById(R.id.title_tv);
        ToolbarUtil.initToolbar(this, mToolbar, titleTv, title);
    }


    /**
     * 注销
     * 仅弹出dialog 需要执行退出操作请执行 logoutAction
     */
    public void logout(String content) {
        // Keeps a second logout dialog from stacking over one that is still showing.
        if (mLogoutDialog != null && mLogoutDialog.isShowing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setContent(content);
        builder.setCancelable(false);
        builder.setConfirmTextColor(ContextCompat.getColor(mContext, com.dallavan.blfy.R.color.blfy_main));
        // Closes the dialog before clearing data, since logoutAction can finish this activity.
        builder.setPositiveButton("退出", (dialogInterface, which) -> {
            dialogInterface.dismiss();
            logoutAction();
        });
        mLogoutDialog = builder.create();
        mLogoutDialog.show();
    }

    /**
     * 清空数据 退出
     */
    public void logoutAction() {
        BlfyConfig.getInstance().setToken("").setSn("");    //清除token

        // Every subscribed screen finishes on this, including this one.
        EventBus.getDefault().post(new Event<>("BlfyCloseAllActivityEvent", false));

        // The listener is optional; without one, logging out only clears data and closes screens.
        if (BlfyConfig.getInstance().getOnLoginOutListener() != null) {
            BlfyConfig.getInstance().getOnLoginOutListener().loginOut();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseActivityEvent(Event event) {
        if ("BlfyCloseAllActivityEvent".equals(event.action)) {
            finish();
        }
    }

    /**
     * 单点登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSSOLoginEvent(Event event) {
        if ("BlfySSOLoginEvent".equals(event.action)) {

            // 如果已经有一个提示 则做覆盖操作
            if (mLogoutDialog != null) {
                // Dismissing first lets the guard in logout pass, so the newest message replaces
                // the old one.
                mLogoutDialog.dismiss();
            }

            // event.data must be a String or null; any other type makes this cast throw.
            logout((String) event.data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still attached to this window so it does not outlive the activity.
        if (mLogoutDialog != null) {
            mLogoutDialog.dismiss();
        }
    }

    /**
     * 判断是否是 JKCS 项目
     */
    protected boolean isJkcsProject() {
        return BlfyConfig.getInstance().getProjectType() == BlfyConfig.ProjectType.JKCS;
    }

}
