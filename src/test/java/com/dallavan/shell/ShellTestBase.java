package com.dallavan.shell;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.ContextUtil;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import host.AppTestBase;

/**
 * Readies what the app's Application does before a screen of the shell packages runs (ContextUtil, ARouter with
 * its generated route tables), for each test's new Application; ARouter's own state is static, so it is reset.
 */
public abstract class ShellTestBase extends AppTestBase {
    @Before
    public void initApp() throws Exception {
        // Another sandbox (a test class with other settings) may have pointed the app at its own server.
        System.setProperty("hospital.server", server.base());
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app);
        for (Class<?> c : new Class<?>[]{ARouter.class, Class.forName("com.alibaba.android.arouter.launcher._ARouter")}) {
            Field hasInit = c.getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.setBoolean(null, false);
        }
        Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
        clear.setAccessible(true);
        clear.invoke(null);
        Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
        register.setAccessible(true);
        for (String name : new String[]{"Root$$app", "Providers$$app", "Interceptors$$app", "Root$$arouterapi", "Providers$$arouterapi"}) {
            String className = "com.alibaba.android.arouter.routes.ARouter$$" + name;
            try {
                Class.forName(className);
            } catch (ClassNotFoundException e) {
                continue;
            }
            register.invoke(null, className);
        }
        ARouter.init(app);
    }
}
