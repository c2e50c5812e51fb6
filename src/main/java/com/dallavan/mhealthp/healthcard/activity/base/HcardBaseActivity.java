/*
 * Base class for the health-card screens: on creation it sets a white, light-mode status bar and
 * locks portrait orientation, and it offers toolbar setup, a loading dialog created on first use
 * and a shared logout flow. Logout goes from logout() to a dialog that cannot be cancelled. Its
 * button calls logoutAction(), which clears the stored token and sn, posts a close-all event that
 * each subscribed screen answers by finishing, and notifies the configured listener. An SSO event
 * replaces any logout dialog that is showing. Both dialogs are closed in onDestroy.
 */
package com.dallavan.mhealthp.healthcard.activity.base;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.StatusBarUtil;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.mhealthp.healthcard.HcardConfig;
import com.dallavan.mhealthp.healthcard.R;
import com.dallavan.mhealthp.healthcard.view.CustomProgressDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class HcardBaseActivity extends BaseLoadingActivity {
    protected Toolbar mToolbar;
    protected CustomDialog mLogoutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setScreenOrientation();
    }

    protected void setScreenOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void setStatusBarColor() {
        // Runs only above LOLLIPOP (API 21), so only on API 22 and up; older devices keep the
        // theme's status bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.white));
            StatusBarUtil.setStatusBarLightMode(getWindow());
        }
    }

    protected void initToolbar(String title) {
        // Expects the current layout to hold views with ids toolbar and title_tv, so call it after
        // setContentView.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        ToolbarUtil.initToolbar(this, mToolbar, titleTv, title);
    }

    public void logout(String description) {
        // Returns early while a logout dialog is showing, so repeated triggers never stack
        // dialogs.
        if (mLogoutDialog != null && mLogoutDialog.isShowing()) return;
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setContent(description);
        // Cannot be cancelled, so the positive button is the only way out; it dismisses the dialog
        // and then runs logoutAction().
        builder.setCancelable(false);
        builder.setConfirmTextColor(ContextCompat.getColor(mContext, R.color.healthcard_main));
        builder.setPositiveButton("\u9000\u51fa", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            logoutAction();
        });
        mLogoutDialog = builder.create();
        mLogoutDialog.show();
    }

    public void logoutAction() {
        HcardConfig.getInstance().setToken("").setSn("");

        // Every HcardBaseActivity registered on EventBus receives this on the main thread and
        // finishes, this one included.
        EventBus.getDefault().post(new Event<>("HcardCloseAllActivityEvent", false));
        // 退出事件回调接口
        if (HcardConfig.getInstance().getOnLoginOutListener() != null) {
            HcardConfig.getInstance().getOnLoginOutListener().loginOut();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseActivityEvent(Event event) {
        if ("HcardCloseAllActivityEvent".equals(event.action)) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSSOLoginEvent(Event event) {
        if ("HcardSSOLoginEvent".equals(event.action)) {
            // Dismissed first so that the isShowing check in logout() does not return early; the
            // event data becomes the new dialog's text.
            if (mLogoutDialog != null) {
                mLogoutDialog.dismiss();
            }
            logout((String) event.data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the dialogs here stops them from outliving the window of the destroyed activity.
        if (mLogoutDialog != null) {
            mLogoutDialog.dismiss();
        }
        if (customProgressDialog != null) {
            customProgressDialog.dismiss();
        }
    }

    public boolean isJkcsProject() {
        return HcardConfig.getInstance().getProjectType() == HcardConfig.ProjectType.JKCS;
    }

    public CustomProgressDialog customProgressDialog;

    public void showLoadingDialogx() {
        // Reuses the existing dialog and builds one only on first use; nothing is shown once the
        // fragment manager is destroyed.
        if (customProgressDialog != null && !getSupportFragmentManager().isDestroyed()) {
            customProgressDialog.show();
        } else if (!getSupportFragmentManager().isDestroyed()) {
            customProgressDialog = new CustomProgressDialog(this, R.style.loading_dialog, "加载中...", R.drawable.loading_frame);
            customProgressDialog.show();
        }
    }

    public void closeLoadingDialogx() {
        if (customProgressDialog != null && !getSupportFragmentManager().isDestroyed()) {
            customProgressDialog.cancel();
        }
    }
}
