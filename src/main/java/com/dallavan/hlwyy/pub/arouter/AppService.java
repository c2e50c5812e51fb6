/*
 * Registers an ARouter service whose only real work is handing out a navigation callback that
 * redirects intercepted routes to login or profile completion.
 */
package com.dallavan.hlwyy.pub.arouter;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.dallavan.common.arouter.IAppService;
import com.dallavan.hlwyy.pub.arouter.interceptor.LoginNavCallback;

@Route(path = "/app/AppService")
public class AppService implements IAppService {
    private NavigationCallback mNavigationCallback;

    @Override
    public void init(Context context) {

    }

    /**
     * 带登录判断的跳转回调
     */
    @Override
    public NavigationCallback getNavCallback() {
        // Built on the first call and reused afterwards, so all callers share one instance.
        if (null == mNavigationCallback) {
            mNavigationCallback = new LoginNavCallback();
        }
        return mNavigationCallback;
    }
}
