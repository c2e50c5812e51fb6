/*
 * Adds a shipping address through the edit screen and checks that the manage screen can choose it.
 * The test fills in the form and picks a region one level at a time in a popup picker, then saves.
 * It checks the row stored for the new account, then opens the manage screen. Tapping the address
 * there is expected to post a ChangeAddressEvent, which onEvent captures while the test is
 * registered on the default EventBus.
 */
package com.dallavan.address;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.address.activity.AddressEditActivity;
import com.dallavan.address.activity.AddressManageActivity;
import com.dallavan.address.model.AddressVo;
import com.dallavan.baselib.event.Event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.AppTestBase;

import static com.dallavan.family.activity.FamilyTest.id;
import static com.dallavan.family.activity.FamilyTest.newAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends AppTestBase {
    /**
     * Set only by onEvent; stays null until a matching event arrives, which is what assertNotNull
     * checks.
     */
    private AddressVo mChosen;

    @Subscribe
    public void onEvent(Event event) {
        // Events with any other action are ignored; the payload is cast on the assumption that
        // this action carries an AddressVo.
        if ("ChangeAddressEvent".equals(event.action)) {
            mChosen = (AddressVo) event.data;
        }
    }

    @Test
    public void anAddressAddedWithTheRegionPickerCanBeChosen() throws Exception {
        // The account's id is what the saved row is later filtered by.
        JSONObject account = newAccount("冯一", id("11010119880808123"), true);

        Activity edit = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        settle();
        ((EditText) edit.findViewById(R.id.name_edt)).setText("冯一");
        ((EditText) edit.findViewById(R.id.mobile_edt)).setText("13912345678");
        edit.findViewById(R.id.region_layout).performClick();
        settle();
        // The picker is taken as the application's most recent popup window, so the region_layout
        // click before it must be what opened it.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Order matters: province, then city, then district, with a settle after each tap so the
        // next level's list is on screen before it is tapped.
        for (String region : new String[]{"湖北省", "武汉市", "洪山区"}) {
            tap(picker, region);
            settle();
        }
        // The three picked names are joined with no separator.
        assertEquals("湖北省武汉市洪山区", ((TextView) edit.findViewById(R.id.region_tv)).getText().toString());
        ((EditText) edit.findViewById(R.id.detail_edt)).setText("珞喻路1号");
        tap(edit.getWindow().getDecorView(), "保存");
        settle();

        // Filtering by uid keeps rows that belong to other accounts out of the count.
        List<JSONObject> saved = server.rows("shippingAddresses", r -> r.getIntValue("uid") == account.getIntValue("id"));
        assertEquals(1, saved.size());
        assertEquals("313", saved.get(0).getString("countyId"));
        // The only address of a new account is expected to be saved as the default.
        assertEquals(1, saved.get(0).getIntValue("isDefault"));

        // Registering before the manage screen is built makes sure the event from the tap is
        // received; the finally block unregisters even when an assertion fails.
        EventBus.getDefault().register(this);
        try {
            Activity manage = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
            settle();
            // The row shows the region text followed by the detail text.
            tap(manage.getWindow().getDecorView(), "湖北省武汉市洪山区珞喻路1号");
            assertNotNull(mChosen);
            assertEquals("冯一", mChosen.consigneeName);
            // Choosing an address also closes the manage screen.
            assertTrue(manage.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
