/*
 * Handles ARouter navigations that an interceptor has stopped, sending the user to the login page
 * or to the profile completion page depending on which RouterPath filter list holds the blocked
 * path; found, lost and arrival events are ignored.
 */
package com.dallavan.hlwyy.pub.arouter.interceptor;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.LocalData;
import com.dallavan.common.arouter.RouterPath;

public class LoginNavCallback implements NavigationCallback {
    @Override
    public void onFound(Postcard postcard) {

    }

    @Override
    public void onLost(Postcard postcard) {

    }

    @Override
    public void onArrival(Postcard postcard) {

    }

    @Override
    public void onInterrupt(Postcard postcard) {
        // Login is tested first, so a path listed in both filters sends a logged-out user to
        // login; the blocked path and its extras are passed along under AROUTER_PATH and
        // AROUTER_BUNDLE.
        if (RouterPath.NEED_LOGIN_FILTER_LIST.contains(postcard.getPath()) && !LocalData.isLogin()) {
            ARouter.getInstance().build("/account/LoginActivity")
                    .withString("AROUTER_PATH", postcard.getPath())
                    .withBundle("AROUTER_BUNDLE", postcard.getExtras())
                    .navigation();
        } else if (RouterPath.NEED_COMPLINFO_FILTER_LIST.contains(postcard.getPath()) &&
                TextUtils.isEmpty(LocalData.getLoginUser().idcard)) {
            ARouter.getInstance().build("/family/CompleteInfoActivity")
                    .withBoolean("isCanModify", true)
                    .withBundle("AROUTER_BUNDLE", postcard.getExtras())
                    .withString("AROUTER_PATH", postcard.getPath())
                    .navigation();
        }
    }
}
