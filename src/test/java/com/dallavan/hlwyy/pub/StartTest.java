/*
 * Drives the app's start under Robolectric: LoadingActivity's permission gate and its choice
 * between the advertisement and the main tabs, then ARouter navigation through LoginNavCallback
 * for a logged-out user, a user missing an ID number and a complete login. Each test reads its
 * outcome from the application's started-activity record through nextStarted or
 * getNextStartedActivity. The step before each test deletes any saved advertisement picture, so
 * only the test that creates one sees the ad path. Permission prompts are answered through the
 * base class's answerPermissions, which is handed the prompt activity that the request started.
 */
package com.dallavan.hlwyy.pub;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.LocalData;
import com.dallavan.common.arouter.RouterPath;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.hlwyy.pub.activity.LoadingActivity;
import com.dallavan.hlwyy.pub.activity.MainTabActivity;
import com.dallavan.hlwyy.pub.activity.ZyServiceActivity;
import com.dallavan.hlwyy.pub.activity.advertisement.AdvertisementActivity;
import com.dallavan.hlwyy.pub.arouter.interceptor.LoginNavCallback;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import host.AppTestBase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: Application, launcher permission gate, login interceptor. */
public class StartTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes one intent off the application's started-activity record and gives its class name, or
     * null when nothing was started.
     */
    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Before
    public void noSavedAdPicture() {
        new File(LocalData.getAdvertisementPicPath()).delete();
    }

    /** Allows what the system's permission prompt, the last activity started, asks for. */
    private void allow(LoadingActivity loading) {
        // Grants whatever the prompt asks for, after which the gate moves on to its next request.
        answerPermissions(loading, shadowOf(app).getNextStartedActivity(), true);
    }

    @Test
    public void launcherWithPermissionsHeldOpensMainTabs() {
        // With all three permissions already held, no dialog appears and the activity goes
        // straight on. This test holds coarse location while the ad test holds fine location
        // instead.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        settle();
        assertEquals(MainTabActivity.class.getName(), nextStarted());
        // The loading screen finishes itself once it hands over, so back does not return to it.
        assertTrue(loading.isFinishing());
    }

    @Test
    public void savedAdPictureOpensTheAdFirst() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        File picture = new File(LocalData.getAdvertisementPicPath());
        // An empty file at the ad picture path is enough for the loading screen to start the
        // advertisement; the finally block removes it so later tests start without one.
        assertTrue(picture.createNewFile());
        try {
            Robolectric.buildActivity(LoadingActivity.class).setup();
            settle();
            assertEquals(AdvertisementActivity.class.getName(), nextStarted());
        } finally {
            picture.delete();
        }
    }

    @Test
    public void gateAsksStorageThenPhoneThenLocation() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Nothing is held, so the gate's dialog is up; tapping its open button sends the first
        // request.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.common_open));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(loading).getLastRequestedPermission().requestedPermissions);
        allow(loading);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(loading).getLastRequestedPermission().requestedPermissions);
        allow(loading);
        // Location is asked for last, as fine and coarse location in one request.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(loading).getLastRequestedPermission().requestedPermissions);
        allow(loading);
        // Lets posted work run, so that the main tabs start after the last answer.
        settle();
        assertEquals(MainTabActivity.class.getName(), nextStarted());
    }

    @Test
    public void refusingTheGateClosesTheApp() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Refusing finishes the loading screen without starting anything, which the null from
        // nextStarted proves.
        tap(dialog, app.getString(R.string.common_refuse));
        settle();
        assertTrue(loading.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void loggedOutNavigationGoesToLoginWithTheTarget() {
        // No user is logged in, so LoginNavCallback sends the route to LoginActivity and carries
        // the original path in the AROUTER_PATH extra.
        ARouter.getInstance().build(RouterPath.APP_ZY_SERVICE_ACTIVITY).navigation(app, new LoginNavCallback());
        settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dallavan.account.activity.LoginActivity", next.getComponent().getClassName());
        assertEquals(RouterPath.APP_ZY_SERVICE_ACTIVITY, next.getStringExtra("AROUTER_PATH"));
    }

    @Test
    public void loginUserWithoutIdNumberIsSentToCompleteInfo() throws Exception {
        LoginUserVo user = login();
        // An empty idcard counts as a missing ID number. The changed user is written back with
        // LocalData.setLoginUser, so the navigation below runs against it.
        user.idcard = "";
        LocalData.setLoginUser(user);
        ARouter.getInstance().build(RouterPath.APP_ZY_SERVICE_ACTIVITY).navigation(app, new LoginNavCallback());
        settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        // The detour is to CompleteInfoActivity rather than login, and it keeps the target path
        // the same way.
        assertEquals("com.dallavan.family.activity.CompleteInfoActivity", next.getComponent().getClassName());
        assertEquals(RouterPath.APP_ZY_SERVICE_ACTIVITY, next.getStringExtra("AROUTER_PATH"));
    }

    @Test
    public void loggedInNavigationStartsTheRoutedScreen() throws Exception {
        // A logged-in user with complete info passes the interceptor, and the routed screen itself
        // starts.
        login();
        ARouter.getInstance().build(RouterPath.APP_ZY_SERVICE_ACTIVITY).navigation(app, new LoginNavCallback());
        settle();
        assertEquals(ZyServiceActivity.class.getName(), nextStarted());
    }
}
