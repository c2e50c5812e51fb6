package com.dallavan.hlwyy.pub.arouter.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.dallavan.common.LocalData;
import com.dallavan.common.arouter.RouterPath;

/**
 * 登录拦截: stops a navigation to a screen that needs a login while logged out, or a completed
 * profile (ID number) while the login user has none; the caller's LoginNavCallback.onInterrupt
 * then opens the login or complete-info screen.
 */
@Interceptor(priority = 1, name = "LoginInterceptor")
public class LoginInterceptor implements IInterceptor {
    @Override
    public void init(Context context) {

    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        String path = postcard.getPath();
        if (RouterPath.NEED_LOGIN_FILTER_LIST.contains(path) && !LocalData.isLogin()) {
            callback.onInterrupt(null);
        } else if (RouterPath.NEED_COMPLINFO_FILTER_LIST.contains(path) && LocalData.isLogin()
                && TextUtils.isEmpty(LocalData.getLoginUser().idcard)) {
            callback.onInterrupt(null);
        } else {
            callback.onContinue(postcard);
        }
    }
}
