// Stand-in for Umeng's MobclickAgent (com.umeng.analytics; an analytics service, not served by Maven Central, plain
// stand-in): nothing is collected, so there is nothing to save when the process ends.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onKillProcess(Context context) {
    }
}
