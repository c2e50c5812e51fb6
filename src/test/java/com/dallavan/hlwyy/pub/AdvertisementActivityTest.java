/*
 * Runs the advertisement splash screen until its countdown closes it, then checks that it handed
 * over to the main tab screen.
 */
package com.dallavan.hlwyy.pub;

import android.app.Activity;
import android.content.Intent;

import com.dallavan.hlwyy.pub.activity.MainTabActivity;
import com.dallavan.hlwyy.pub.activity.advertisement.AdvertisementActivity;
import com.dallavan.shell.ShellTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdvertisementActivityTest extends ShellTestBase {

    @Test
    public void countdownEndsOnTheMainTabs() {
        Activity activity = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        // The condition stays true while the screen is open, so the wait lasts until the countdown
        // has finished the activity.
        settle(() -> !activity.isFinishing());

        assertTrue(activity.isFinishing());
        // The application shadow records starts made from any context, so the main tab start is
        // read there.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }
}
