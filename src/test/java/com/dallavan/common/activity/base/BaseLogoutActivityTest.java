/*
 * Follows a forced re-login through BaseActivity. Two screens are set up and an SSOLoginEvent is
 * posted on the default EventBus; only the top screen then shows a logout dialog with the event's
 * text. Confirming it clears the login and posts LogoutEvent, then CloseAllActivityEvent. It also
 * finishes both screens and starts the login screen through ARouter, which the test polls for.
 */
package com.dallavan.common.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dallavan.baselib.event.Event;
import com.dallavan.common.CommonTestEnv;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.LoginUserVo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseLogoutActivityTest {

    /**
     * Two empty subclasses give two distinct screens, bottom and top, on the activity stack.
     */
    public static class BottomActivity extends BaseActivity {
    }

    public static class TopActivity extends BaseActivity {
    }

    public static class Actions {
        /**
         * Each Event's action, in arrival order.
         */
        final List<String> actions = new ArrayList<>();

        @Subscribe
        public void onEvent(Event event) {
            actions.add(event.action);
        }
    }

    @Test
    public void accountConflictForcesReLogin() throws Exception {
        // ARouter must know the routes before the dialog's confirm navigates to the login screen.
        Application app = CommonTestEnv.setUp();
        LoginUserVo user = new LoginUserVo();
        user.token = "tk";
        LocalData.setLogin(true);
        LocalData.setLoginUser(user);
        ActivityController<BottomActivity> bottom = Robolectric.buildActivity(BottomActivity.class).setup();
        ActivityController<TopActivity> top = Robolectric.buildActivity(TopActivity.class).setup();
        Actions actions = new Actions();
        EventBus.getDefault().register(actions);
        try {
            EventBus.getDefault().post(new Event<>("SSOLoginEvent", "您的账号已在其他设备登录"));
            // Idling the main looper lets the screens react to the event before the checks.
            shadowOf(Looper.getMainLooper()).idle();

            // Only the top screen asks, with the tip, and the dialog can't be cancelled.
            assertNull(bottom.get().mLogoutDialog);
            assertTrue(top.get().mLogoutDialog.isShowing());
            TextView content = top.get().mLogoutDialog.findViewById(com.dallavan.baselib.R.id.dialog_content_tv);
            assertEquals("您的账号已在其他设备登录", content.getText().toString());
            top.get().mLogoutDialog.onBackPressed();
            // Back does not dismiss the dialog.
            assertTrue(top.get().mLogoutDialog.isShowing());

            top.get().mLogoutDialog.findViewById(com.dallavan.baselib.R.id.dialog_positive_tv).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // ARouter runs the route's interceptors on its own thread before it starts the screen.
            for (int i = 0; i < 250 && shadowOf(app).peekNextStartedActivity() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertFalse(LocalData.isLogin());
            assertNull(LocalData.getLoginUser());
            // Index 0 holds the test's own SSOLoginEvent, since Actions registered before the
            // post. So the logout and close-all events are at 1 and 2.
            assertEquals("LogoutEvent", actions.actions.get(1));
            assertEquals("CloseAllActivityEvent", actions.actions.get(2));
            assertTrue(bottom.get().isFinishing());
            assertTrue(top.get().isFinishing());
            Intent login = shadowOf(app).getNextStartedActivity();
            assertNotNull(login);
            assertEquals("com.dallavan.account.activity.LoginActivity", login.getComponent().getClassName());
        } finally {
            EventBus.getDefault().unregister(actions);
            top.destroy();
            bottom.destroy();
        }
    }
}
