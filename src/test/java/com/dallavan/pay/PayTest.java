package com.dallavan.pay;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.basepay.activity.CommonPayActivity;
import com.dallavan.basepay.activity.PayFailedActivity;
import com.dallavan.basepay.activity.PaySuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import host.AppTestBase;
import server.PayApi;

import static com.dallavan.family.activity.FamilyTest.addMember;
import static com.dallavan.family.activity.FamilyTest.id;
import static com.dallavan.family.activity.FamilyTest.newAccount;
import static com.dallavan.family.activity.FamilyTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Payments through the app's pay screens, the real payment SDKs (which can't pay here) and the server stand-in.
 * Each test logs in a fresh account with one member and bills of its own.
 */
public class PayTest extends AppTestBase {
    private JSONObject mAccount;
    private JSONObject mMember;

    @Before
    public void setUp() throws Exception {
        startApp();
        mAccount = newAccount("钱一", id("11010119850505123"), true);
        mMember = server.rows("contacts", r -> r.getIntValue("uid") == mAccount.getIntValue("id")).get(0);
        // The Alipay SDK refuses a request made within seconds of the device's start as a repeat.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
    }

    /** An unpaid appointment of the member, as confirming one leaves it. */
    private JSONObject appointment(String regFee) {
        JSONObject a = new JSONObject();
        a.put("id", server.nextId("appointments"));
        a.put("uid", mAccount.getIntValue("id"));
        a.put("hisOrderNumber", "YYT" + a.getIntValue("id"));
        a.put("patientCode", mMember.getString("patientcode"));
        a.put("outpatientType", 1);
        a.put("orderStatus", 1);
        a.put("payStatus", 2);
        a.put("regFee", regFee);
        a.put("payDeadline", System.currentTimeMillis() + 15 * 60_000L);
        server.table("appointments").add(a);
        return a;
    }

    /** Lets the app settle until the payment SDK's worker thread has answered. */
    static void settlePayment() {
        settle(() -> Thread.getAllStackTraces().values().stream().anyMatch(stack -> java.util.Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().startsWith("com.dallavan.basepay.helper.HPayHelper"))));
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private List<JSONObject> trades() {
        return server.rows("trades", r -> r.getIntValue("uid") == mAccount.getIntValue("id"));
    }

    @Test
    public void anAppointmentFeeThatAlipayDoesNotTakeStaysUnpaid() {
        JSONObject a = appointment("20.00");
        Activity pay = Robolectric.buildActivity(CommonPayActivity.class, new Intent()
                .putExtra("hisOrderNumber", a.getString("hisOrderNumber"))
                .putExtra("patientCode", a.getString("patientCode"))).setup().get();
        settle();
        tap(pay.getWindow().getDecorView(), "确认支付");
        settlePayment();

        assertEquals("支付错误", ShadowToast.getTextOfLatestToast());
        Intent failed = started();
        assertEquals(PayFailedActivity.class.getName(), failed.getComponent().getClassName());
        assertNull(failed.getStringExtra("outTradeNo"));
        assertEquals("WAIT", trades().get(0).getString("status"));
        assertEquals("20.00", trades().get(0).getString("amount"));
        assertEquals(2, a.getIntValue("payStatus"));
    }

    @Test
    public void theFailedScreenAsksAgainAndSucceedsOnlyOncePaid() {
        JSONObject a = appointment("20.00");
        Activity pay = Robolectric.buildActivity(CommonPayActivity.class, new Intent()
                .putExtra("hisOrderNumber", a.getString("hisOrderNumber"))).setup().get();
        settle();
        tap(pay.getWindow().getDecorView(), "确认支付");
        settlePayment();
        String tradeNo = trades().get(0).getString("outTradeNo");

        for (String unknown : new String[]{null, "-99"}) {
            Activity failed = Robolectric.buildActivity(PayFailedActivity.class, new Intent()
                    .putExtra("outTradeNo", unknown)).setup().get();
            tap(failed.getWindow().getDecorView(), "重新查询");
            settle();
            assertEquals("未查询到该笔交易", ShadowToast.getTextOfLatestToast());
        }
        while (started() != null) {
            // drops the screens opened so far
        }
        Activity failed = Robolectric.buildActivity(PayFailedActivity.class, new Intent()
                .putExtra("outTradeNo", tradeNo)).setup().get();
        tap(failed.getWindow().getDecorView(), "重新查询");
        settle();
        assertEquals("该笔交易尚未支付", ShadowToast.getTextOfLatestToast());
        assertNull(started());

        PayApi.servicePaid(server, tradeNo);
        failed = Robolectric.buildActivity(PayFailedActivity.class, new Intent()
                .putExtra("outTradeNo", tradeNo)).setup().get();
        tap(failed.getWindow().getDecorView(), "重新查询");
        settle();
        assertEquals(PaySuccessActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(failed.isFinishing());
        assertEquals(1, a.getIntValue("payStatus"));
    }
}
