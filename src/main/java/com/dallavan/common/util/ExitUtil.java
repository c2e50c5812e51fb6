/*
 * Time-based guards kept in static fields, so they are shared by every caller in the process.
 */
package com.dallavan.common.util;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class ExitUtil {

    /**
     * Time of the last back press that showed the hint; 0 means the first press always shows it.
     */
    private static long exitTime = 0;

    private static long clickTime = 0;


    /**
     * 双击返回键退出App
     *
     * @param activity
     */
    public static void ExitApp(Activity activity) {
        // Example: a press at t=0 shows the toast, a second press at t=1500 finishes the activity,
        // and a press at t=2500 shows the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(activity.getApplication(), "再按一次退出程序", Toast.LENGTH_SHORT)
                    .show();
            exitTime = System.currentTimeMillis();
        } else {
            // 友盟统计 kill 进程
            MobclickAgent.onKillProcess(activity);
            activity.finish();
        }
    }

    /**
     * Throttles clicks to one per 500 ms across all callers: t=0 returns true, t=300 false, t=600
     * true. Synchronized so two threads cannot both pass.
     */
    public synchronized static boolean canClick() {
        if ((System.currentTimeMillis() - clickTime) > 500) {
            clickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }
}
