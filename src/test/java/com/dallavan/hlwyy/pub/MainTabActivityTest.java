/*
 * Exercises the main tab screen: the logged-out tabs, a home grid icon that starts another screen,
 * the logged-in home with banners and the user's name, and the update dialog offered when the
 * versions table holds a newer release. Each test builds the screen through open(), which settles
 * pending work before the view tree is searched.
 */
package com.dallavan.hlwyy.pub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hlwyy.pub.activity.MainTabActivity;
import com.dallavan.intelligent.activity.IntelligentPatientInfoActivity;
import com.dallavan.shell.ShellTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainTabActivityTest extends ShellTestBase {

    /**
     * Returns the decor view so that text searches cover every tab's content and any toolbar.
     */
    private View open() {
        Activity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        settle();
        return activity.getWindow().getDecorView();
    }

    @Test
    public void tabsOpenLoggedOut() {
        View screen = open();
        assertNotNull(findText(screen, "登录"));
        assertNotNull(findText(screen, "智能导诊"));
        // No newer version on the server: no update dialog.
        assertNull(ShadowDialog.getLatestDialog());

        tap(screen, "消息");
        settle();
        // Once the message tab shows, the home grid label is expected to be gone from the view
        // tree.
        assertNull(findText(screen, "智能导诊"));
        assertNotNull(findText(screen, "系统通知"));
        assertNotNull(findText(screen, "暂无新消息"));

        tap(screen, "我的");
        settle();
        assertNotNull(findText(screen, "登录/注册"));
        assertNotNull(findText(screen, "关于"));
    }

    @Test
    public void homeGridIconOpensItsScreen() {
        View screen = open();
        tap(screen, "智能导诊");
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IntelligentPatientInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedInHomeShowsBannersMessagesAndName() throws Exception {
        // Logging in before the screen is built lets the home page load the user's banners and
        // events on its first start.
        login();
        View screen = open();
        // Two live home banners: the carousel replaces the single picture.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.convenientBanner).getVisibility());
        // The open payment event shows in the rotating strip.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.turns_msg_layout).getVisibility());
        // The login entry is absent, which confirms the home page took the logged-in layout.
        assertNull(findText(screen, "登录"));

        tap(screen, "我的");
        settle();
        assertNotNull(findText(screen, "张三"));
    }

    @Test
    public void newerVersionIsOfferedOnStart() {
        // A release row for this app code with a higher version number than the installed one, so
        // the start check should offer it.
        JSONObject version = new JSONObject();
        version.put("appcode", "android_pub");
        version.put("appversion", 12);
        version.put("appurl", "files/hlwyy_pub_12.apk");
        version.put("des", "修复已知问题");
        server.table("versions").add(version);
        try {
            open();
            // The latest dialog is the update offer; its 暂不更新 button marks it as the optional
            // kind.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(findText(dialog.getWindow().getDecorView(), "暂不更新"));
        } finally {
            // Removing the row in finally keeps it out of the versions table after this test, even
            // when an assertion fails.
            server.table("versions").remove(version);
        }
    }
}
