/*
 * Checks that opening a push notification starts the screen its payload names. The main tabs are
 * set up first, and the started-activity record is then cleared so that only what the receiver
 * starts is seen. A payload with linkType 3 and linkTarget 003000 must start
 * IntelligentPatientInfoActivity.
 */
package com.dallavan.hlwyy.pub;

import android.content.Intent;

import com.dallavan.hlwyy.pub.activity.MainTabActivity;
import com.dallavan.hlwyy.pub.push.PushReceiver;
import com.dallavan.intelligent.activity.IntelligentPatientInfoActivity;
import com.dallavan.shell.ShellTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushReceiverTest extends ShellTestBase {

    @Test
    public void openedNotificationGoesToItsModule() {
        Robolectric.buildActivity(MainTabActivity.class).setup();
        settle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The extra is JSON whose parameters field is itself a JSON string, which is why the
        // quotes are escaped twice.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"parameters\":\"{\\\"linkType\\\":3,\\\"linkTarget\\\":\\\"003000\\\"}\"}");
        new PushReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        settle();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IntelligentPatientInfoActivity.class.getName(), next.getComponent().getClassName());
    }
}
