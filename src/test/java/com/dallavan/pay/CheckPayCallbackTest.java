/*
 * Checks that a PaySuccessEvent posted on EventBus reaches the check module's pay callback once,
 * with true. The main tab is built first, the private static mPayResultCallback of
 * CheckAppointmentHelper is replaced by reflection with a list collector, and isToPay is raised.
 */
package com.dallavan.pay;

import com.dallavan.baselib.event.Event;
import com.dallavan.checkappointment.callback.pay.PayResultCallback;
import com.dallavan.hlwyy.pub.activity.MainTabActivity;
import com.dallavan.hlwyy.pub.helper.CheckAppointmentHelper;
import com.dallavan.shell.ShellTestBase;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The check module's payment (its pay listener opened the pay screens) hears how it ended. */
public class CheckPayCallbackTest extends ShellTestBase {

    @After
    public void tearDown() {
        // isToPay is static, so it is lowered again to keep later tests from starting with it set.
        CheckAppointmentHelper.isToPay = false;
    }

    @Test
    public void aPaymentMadeWhileACheckWaitsIsReportedToIt() throws Exception {
        Robolectric.buildActivity(MainTabActivity.class).setup();
        settle();
        List<Boolean> results = new ArrayList<>();
        Field callback = CheckAppointmentHelper.class.getDeclaredField("mPayResultCallback");
        callback.setAccessible(true);
        // The target is null because the field is static; the lambda records each Boolean the
        // helper reports.
        callback.set(null, (PayResultCallback) results::add);
        CheckAppointmentHelper.isToPay = true;

        // as the pay screens post it once the server confirms the payment
        EventBus.getDefault().post(new Event<>("PaySuccessEvent"));
        settle();
        assertEquals(1, results.size());
        assertEquals(true, results.get(0));
    }
}
