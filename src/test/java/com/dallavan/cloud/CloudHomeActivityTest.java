/*
 * Checks that the cloud clinic home screen shows both its pay and appointment indicator dots. The
 * screen is opened after login() and left to load with settle().
 */
package com.dallavan.cloud;

import android.app.Activity;
import android.view.View;

import com.dallavan.cloud.activity.CloudHomeActivity;
import com.dallavan.shell.ShellTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class CloudHomeActivityTest extends ShellTestBase {

    @Test
    public void unpaidCloudBillShowsThePayDot() throws Exception {
        login();
        Activity activity = Robolectric.buildActivity(CloudHomeActivity.class).setup().get();
        settle();
        // The demo user has an unpaid cloud-clinic bill and a waiting cloud appointment.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pay_indicator).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.yhz_indicator).getVisibility());
    }
}
