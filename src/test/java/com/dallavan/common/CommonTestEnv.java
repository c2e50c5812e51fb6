package com.dallavan.common;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.common.util.ActivityUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * What the Application does before a screen of the framework starts, done for the test's own
 * Application: context, activity stack, and ARouter with the generated route tables (registered by
 * name as ARouter's auto-register step does, since there is no dex file to scan).
 */
public final class CommonTestEnv {

    public static Application setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app);
        ActivityUtil.init(app);
        // ARouter keeps the context of the first init; each test has a new Application.
        ARouter.openDebug();
        try {
            ARouter.getInstance().destroy();
        } catch (InitException notYetInitialized) {
            // first init in this JVM
        }
        Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
        register.setAccessible(true);
        for (String name : new String[]{"Root$$app", "Providers$$app", "Interceptors$$app",
                "Root$$arouterapi", "Providers$$arouterapi"}) {
            String className = "com.alibaba.android.arouter.routes.ARouter$$" + name;
            try {
                Class.forName(className);
            } catch (ClassNotFoundException e) {
                continue;
            }
            register.invoke(null, className);
        }
        ARouter.init(app);
        return app;
    }
}
