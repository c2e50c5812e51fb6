/*
 * Pays one of a fresh member's two bills all the way through. setUp starts the app on this class's
 * server and creates the account. The test lists the bills, ticks the first, confirms on both
 * screens, then swaps the pay helper's Alipay task for PayingAlipay before waiting for the payment
 * worker. PayingAlipay marks the order's trade paid on the server and returns status "9000". The
 * checks then cover the success screen, the paid fees and bill, the linked check item and both
 * lists.
 */
package com.dallavan.pay;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dallavan.basepay.activity.BasePayActivity;
import com.dallavan.basepay.activity.PaySuccessActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.pay.activity.PayHomeActivity;
import com.dallavan.pay.activity.PayOnLineActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import host.AppTestBase;
import server.PayApi;

import static com.dallavan.family.activity.FamilyTest.id;
import static com.dallavan.family.activity.FamilyTest.newAccount;
import static com.dallavan.family.activity.FamilyTest.startApp;
import static com.dallavan.pay.PayTest.bill;
import static com.dallavan.pay.PayTest.familyVo;
import static com.dallavan.pay.PayTest.fees;
import static com.dallavan.pay.PayTest.settlePayment;
import static com.dallavan.pay.PayTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A bill paid in full: this test's Alipay takes the money (tells the server, answers 9000). */
public class PaidBillTest extends AppTestBase {

    /** Test only: Alipay as if the user paid, with its notice of the trade to the hospital's server. */
    static class PayingAlipay extends PayTask {
        PayingAlipay(Activity activity) {
            super(activity);
        }

        @Override
        public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
            // orderInfo is split into its &-joined key=value pairs and only biz_content is used;
            // without that pair nothing is marked paid, though "9000" still comes back.
            for (String pair : orderInfo.split("&")) {
                if (pair.startsWith("biz_content=")) {
                    try {
                        // 12 is the length of "biz_content="; the rest is URL-decoded into JSON
                        // whose out_trade_no names the trade to mark paid.
                        JSONObject biz = JSON.parseObject(URLDecoder.decode(pair.substring(12), "UTF-8"));
                        PayApi.servicePaid(server, biz.getString("out_trade_no"));
                    } catch (java.io.UnsupportedEncodingException e) {
                        // Java always supports UTF-8, so this only wraps a checked exception that
                        // does not arise.
                        throw new IllegalStateException(e);
                    }
                }
            }
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    /** Hands the pay screen's started payment this test's Alipay. */
    private static void payWithPayingAlipay(Activity pay) throws ReflectiveOperationException {
        Field helperField = BasePayActivity.class.getDeclaredField("mHPayHelper");
        helperField.setAccessible(true);
        Object helper = helperField.get(pay);
        // Looked up on the helper's runtime class, so mPayTask has to be declared on that class
        // itself, because getDeclaredField does not search superclasses.
        Field task = helper.getClass().getDeclaredField("mPayTask");
        task.setAccessible(true);
        task.set(helper, new PayingAlipay(pay));
    }

    private JSONObject mMember;

    @Before
    public void setUp() throws Exception {
        // Another test class may have pointed the app at a server of its own.
        System.setProperty("hospital.server", server.base());
        startApp();
        PayTest.routerInThisTest();
        JSONObject account = newAccount("孙二", id("11010119750707123"), true);
        // The new account's first contacts row is the member that the bills below belong to.
        mMember = server.rows("contacts", r -> r.getIntValue("uid") == account.getIntValue("id")).get(0);
    }

    @Test
    public void aPaidBillLeavesTheToPayListAndShowsAmongThePaid() throws Exception {
        JSONObject paid = bill(mMember, 1, "呼吸内科", "25.00");
        bill(mMember, 1, "皮肤科", "40.00");
        JSONObject check = new JSONObject(); // the check this fee is for, unpaid
        // nanoTime keeps the request number distinct across tests sharing the server; the paid
        // bill's first fee then points at it, and the item's feeStatus is expected to read 1 after
        // payment.
        check.put("checkRequestNumber", "SQ" + System.nanoTime());
        server.table("checkItems").add(check);
        fees(paid).get(0).put("checkRequestNumber", check.getString("checkRequestNumber"));
        FamilyVo patient = familyVo(mMember);
        Activity home = Robolectric.buildActivity(PayHomeActivity.class, new Intent().putExtra("familyVo", patient))
                .setup().get();
        settle();
        home.findViewById(R.id.select_iv).performClick();
        tap(home.getWindow().getDecorView(), "确认支付");
        settle();
        Activity pay = Robolectric.buildActivity(PayOnLineActivity.class, started()).setup().get();
        settle();
        tap(pay.getWindow().getDecorView(), "确认支付");
        // Comes after the tap and before settlePayment waits for the payment worker.
        payWithPayingAlipay(pay);
        settlePayment();

        assertEquals(PaySuccessActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(fees(paid).stream().allMatch(f -> f.getIntValue("payStatus") == 1));
        assertEquals(1, paid.getIntValue("payStatus"));
        assertEquals(1, check.getIntValue("feeStatus"));
        assertNull(findText(home.getWindow().getDecorView(), "呼吸内科"));
        assertNotNull(findText(home.getWindow().getDecorView(), "皮肤科"));

        tap(home.getWindow().getDecorView(), "已缴费");
        settle();
        // The paid tab shows the fee's item name, the department plus 检查, as PayTest.bill builds
        // it.
        assertNotNull(findText(home.getWindow().getDecorView(), "呼吸内科检查"));
    }
}
