package com.dallavan.hlwyy.pub;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dallavan.hlwyy.pub.activity.MainTabActivity;
import com.dallavan.hlwyy.pub.activity.msg.MsgDetailActivity;
import com.dallavan.hlwyy.pub.model.msg.MsgVo;
import com.dallavan.shell.ShellTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class MsgFragmentTest extends ShellTestBase {

    @Test
    public void messagesListByTypeAndOpenTheirKind() throws Exception {
        login();
        Activity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        settle();
        View screen = activity.getWindow().getDecorView();
        tap(screen, "消息");
        settle();
        // System notices on the left tab: one row per kind, with its newest message.
        assertNotNull(findText(screen, "线上缴费功能已上线，欢迎使用。"));
        tap(screen, "业务通知");
        settle();
        assertNotNull(findText(screen, "预约消息"));

        tap(screen, "缴费消息");
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MsgDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pay", ((MsgVo) next.getParcelableExtra("msgVo")).kinds);
        assertEquals(2, next.getIntExtra("source", 0));

        // The kind's messages, newest first; opening them marks them read.
        Activity detail = Robolectric.buildActivity(MsgDetailActivity.class, next).setup().get();
        settle();
        assertNotNull(findText(detail.getWindow().getDecorView(), "待缴费提醒"));
        assertNotNull(findText(detail.getWindow().getDecorView(), "缴费成功"));
        assertEquals(0, server.rows("messages", m -> "pay".equals(m.getString("kinds")) && m.getIntValue("status") == 0).size());
    }
}
