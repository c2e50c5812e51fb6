/*
 * Runs under Robolectric and checks that LoadViewHelper puts a state view into the target's slot
 * in its parent and that restore() puts the target back in the same place.
 */
package com.dallavan.baselib.view.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.baselib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadViewHelperTest {

    @Test
    public void stateViewTakesTheTargetsPlaceAndRetryRestoresIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout parent = new LinearLayout(activity);
        TextView header = new TextView(activity);
        FrameLayout target = new FrameLayout(activity);
        parent.addView(header);
        parent.addView(target);
        activity.setContentView(parent);
        // The target sits at index 1, after the header, so the checks below can tell by position
        // whether the state view or the target is in that slot.
        LoadViewHelper helper = new LoadViewHelper(target, R.color.main);

        helper.showLoading();
        // The error view replaces the loading view rather than adding to it, so the count stays at
        // 2 with the header. The listener calls restore(), so the button tap below exercises it.
        helper.showError("网络异常", "点击刷新", v -> helper.restore());
        assertEquals(2, parent.getChildCount());
        TextView msg = parent.findViewById(R.id.load_error_tv);
        assertEquals("网络异常", msg.getText().toString());
        assertTrue(parent.findViewById(R.id.load_error_btn).performClick());
        assertSame(target, parent.getChildAt(1));
        assertEquals(2, parent.getChildCount());
    }
}
