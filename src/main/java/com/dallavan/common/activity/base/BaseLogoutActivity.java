/*
 * Forced logout handling driven by EventBus events. An "SSOLoginEvent" opens a non-cancelable
 * dialog on the top activity only. Its button runs logoutAction, which clears local data, posts
 * "LogoutEvent" and "CloseAllActivityEvent", then opens the login route. Every subscribed activity
 * finishes on "CloseAllActivityEvent", and onDestroy dismisses a dialog still attached to this
 * activity.
 */
package com.dallavan.common.activity.base;

import android.support.v4.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.LocalData;
import com.dallavan.common.R;
import com.dallavan.common.util.ActivityUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseLogoutActivity extends BaseARouterActivity {
    protected CustomDialog mLogoutDialog;

    /**
     * 强制退出的dialog
     */
    public void logout(String tip) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setContent(tip);
        // Not cancelable, so the only way out of the dialog is the exit button, which always logs
        // out.
        builder.setCancelable(false);
        builder.setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main));
        builder.setPositiveButton("退出", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            logoutAction();
        });

        mLogoutDialog = builder.create();
        mLogoutDialog.show();
    }

    public void logoutAction() {
        LocalData.clearLocalData();
        EventBus.getDefault().post(new Event<>("LogoutEvent"));
        // Any subscribed activity, this one included, finishes on this event before the login
        // screen opens.
        EventBus.getDefault().post(new Event<>("CloseAllActivityEvent", false));
        ARouter.getInstance().build("/account/LoginActivity").navigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseActivityEvent(Event event) {
        if ("CloseAllActivityEvent".equals(event.action)) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSSOLoginEvent(Event event) {
        if ("SSOLoginEvent".equals(event.action)) {
            String className = getClass().getSimpleName();
            //不是正在显示的Activity则不弹框
            if (!ActivityUtil.isTopActivity(className)) {
                return;
            }
            //Dialog正在显示则不弹框
            if (mLogoutDialog != null && mLogoutDialog.isShowing()) {
                return;
            }

            // The event data is expected to be the message text for the dialog.
            String tip = (String) event.data;
            logout(tip);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity window it belongs to.
        if (mLogoutDialog != null) {
            mLogoutDialog.dismiss();
        }
    }
}
