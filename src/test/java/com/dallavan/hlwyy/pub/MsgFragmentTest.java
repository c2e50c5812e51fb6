/*
 * Covers the message tab: rows grouped by kind under the system and business tabs, a kind row that
 * opens the detail screen with its kind and source, the detail marking that kind's messages read
 * on the server, and a message from an earlier year that must show its own full day while the
 * shared date helpers run in a zone west of UTC. The second test changes static time zones in
 * DateUtil and restores them in finally, since other tests use the same formatter and calendar.
 */
package com.dallavan.hlwyy.pub;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.family.activity.FamilyTest;
import com.dallavan.hlwyy.pub.activity.MainTabActivity;
import com.dallavan.hlwyy.pub.activity.msg.MsgDetailActivity;
import com.dallavan.hlwyy.pub.model.msg.MsgVo;
import com.dallavan.shell.ShellTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class MsgFragmentTest extends ShellTestBase {

    @Test
    public void messagesListByTypeAndOpenTheirKind() throws Exception {
        // Messages belong to a user, so the tab only has rows after a login.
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

        // Tapping a kind row starts the detail screen instead of expanding the row.
        tap(screen, "缴费消息");
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MsgDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pay", ((MsgVo) next.getParcelableExtra("msgVo")).kinds);
        // Source 2 is the value the business tab passes on; 0 is only the fallback when the extra
        // is missing.
        assertEquals(2, next.getIntExtra("source", 0));

        // The kind's messages, newest first; opening them marks them read.
        Activity detail = Robolectric.buildActivity(MsgDetailActivity.class, next).setup().get();
        settle();
        assertNotNull(findText(detail.getWindow().getDecorView(), "待缴费提醒"));
        assertNotNull(findText(detail.getWindow().getDecorView(), "缴费成功"));
        // No pay message keeps status 0 after the detail opens, so reading the list writes the
        // read state back to the server.
        assertEquals(0, server.rows("messages", m -> "pay".equals(m.getString("kinds")) && m.getIntValue("status") == 0).size());
    }

    @Test
    public void aMessageFromAnEarlierYearShowsItsOwnDay() throws Exception {
        JSONObject account = FamilyTest.newAccount("周十", FamilyTest.newId("11010119900101"), true);
        // Two calendar years back on March 1st, so the date can never fall in the current year and
        // the list has to print it in full.
        String day = (Calendar.getInstance().get(Calendar.YEAR) - 2) + "-03-01";
        JSONObject m = new JSONObject();
        // Taking the table's next id keeps the new row from clashing with seeded messages.
        m.put("messageRecordId", server.nextId("messages"));
        m.put("uid", account.getIntValue("id"));
        m.put("msgType", 1);
        m.put("kinds", "system");
        m.put("kindsText", "系统通知");
        m.put("msgTitle", "年检通知");
        m.put("content", "门诊楼年检。");
        m.put("createDate", day + " 09:00:00");
        server.table("messages").add(m);
        // a phone set to New York, west of UTC
        TimeZone zone = DateUtil.format1.getTimeZone();
        // Both the formatter and the calendar get the same zone so that parsing and day comparison
        // agree.
        DateUtil.format1.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        DateUtil.mCalendar.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        try {
            Activity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            settle();
            tap(activity.getWindow().getDecorView(), "消息");
            settle();
            // The whole day string must appear, so the zone change neither shifts the date nor
            // shortens it to a current-year form.
            assertNotNull(findText(activity.getWindow().getDecorView(), day));
        } finally {
            // Restored in finally so that a failed assertion still leaves the shared helpers in
            // their old zone.
            DateUtil.format1.setTimeZone(zone);
            DateUtil.mCalendar.setTimeZone(zone);
        }
    }
}
