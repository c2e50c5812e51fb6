package com.dallavan.hlwyy.pub;

import com.alibaba.android.arouter.core.InterceptorServiceImpl;
import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric runs this in place of MyApplication (the name "Test" + the manifest's Application): each test gets a
 * new Application, while ARouter is static and initialised once; after each test it is taken down, so that the next
 * test's MyApplication.onCreate initialises it again with that test's Application.
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        ARouter.getInstance().destroy();
        try {
            Field f = InterceptorServiceImpl.class.getDeclaredField("interceptorHasInit");
            f.setAccessible(true);
            f.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
