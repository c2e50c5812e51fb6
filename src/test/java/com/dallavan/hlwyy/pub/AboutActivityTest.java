/*
 * Opens the About screen with the phone permission already granted, checks that the version text
 * is shown, and follows a tap on the hotline number through its confirmation dialog to the dial
 * intent it starts.
 */
package com.dallavan.hlwyy.pub;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dallavan.hlwyy.pub.activity.my.AboutActivity;
import com.dallavan.shell.ShellTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class AboutActivityTest extends ShellTestBase {

    @Test
    public void showsVersionAndCallsTheConfirmedNumber() {
        // Granted before the screen is built, so confirming the dialog is expected to start an
        // ACTION_CALL intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        settle();
        View screen = activity.getWindow().getDecorView();
        assertNotNull(findText(screen, "1.0.9"));

        tap(screen, "12345678");
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "确定拨打电话0000-12345678吗？"));
        tap(dialog.getWindow().getDecorView(), "确定");

        // The dialog shows the number with its dash, while the tel: URI carries the digits only,
        // so the dash is dropped before dialing.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000012345678", call.getDataString());
    }
}
