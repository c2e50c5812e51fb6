/*
 * Tracks live activities in creation order through lifecycle callbacks registered in init, so the
 * last one created and not yet destroyed counts as the top. The top is decided by creation, not by
 * what is in front: an older activity brought forward again stays below later ones. Before init,
 * or when no activity is live, the queries return null or false.
 */
package com.dallavan.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dallavan.baselib.activity.BaseLoadingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈工具
 * init(Application)之后记录已创建、未销毁的Activity，最后创建的在栈顶。
 */
public class ActivityUtil {
    private static final List<Activity> sActivityStack = new ArrayList<>();
    private static Application sApplication;

    public static void init(Application application) {
        // Calling again with the same Application does nothing, which avoids a second registration
        // that would add each activity twice.
        if (sApplication == application) {
            return;
        }
        sApplication = application;
        // Drops activities recorded under a previously passed Application.
        sActivityStack.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivityStack.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Activity does not override equals, so removal matches this exact instance.
                sActivityStack.remove(activity);
            }
        });
    }

    private static Activity getTopActivity() {
        return sActivityStack.isEmpty() ? null : sActivityStack.get(sActivityStack.size() - 1);
    }

    /**
     * 栈顶Activity是否是该类名（getSimpleName）
     */
    public static boolean isTopActivity(String simpleName) {
        Activity activity = getTopActivity();
        return activity != null && activity.getClass().getSimpleName().equals(simpleName);
    }

    /**
     * 栈顶的Activity，不是BaseLoadingActivity时返回null
     */
    public static BaseLoadingActivity getTopActivityInstance() {
        Activity activity = getTopActivity();
        // Returns null both when no activity is tracked and when the top one is of another type.
        return activity instanceof BaseLoadingActivity ? (BaseLoadingActivity) activity : null;
    }
}
