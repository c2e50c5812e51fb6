/*
 * Walks the electronic health card through its screens with Robolectric. Each screen is built from
 * the Intent that the screen before it started, popped with getNextStartedActivity. settle() runs
 * after each build or tap, so the screen's server calls have answered before the next check. The
 * first test applies for a card from the main tab, then checks the healthCards row, the closed
 * form and the QR image. The second opens the form on its own and picks a nation from the
 * dictionary screen, switching the shared HcardConfig project type for that test only.
 */
package com.dallavan.mhealthp.healthcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.hlwyy.pub.activity.MainTabActivity;
import com.dallavan.mhealthp.healthcard.activity.ApplyCardInfoSecondActivity;
import com.dallavan.mhealthp.healthcard.activity.HealthCardMainActivity;
import com.dallavan.mhealthp.healthcard.common.DicActivity;
import com.dallavan.mhealthp.healthcard.model.FamilyVo;

import org.junit.Test;
import org.robolectric.Robolectric;

import host.AppTestBase;

import static com.dallavan.family.activity.FamilyTest.id;
import static com.dallavan.family.activity.FamilyTest.newAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HealthCardTest extends AppTestBase {

    @Test
    public void applyingForACardShowsTheCardWithItsQrCode() throws Exception {
        String idcard = id("11010119850315123");
        JSONObject account = newAccount("郑一", idcard, true);
        // The member is stored under SelectedFamilyVo before any screen is built, as the common
        // FamilyVo parsed from the server's contacts row; the card module's own FamilyVo, used by
        // the second test, is a different class.
        SPUtil.getInstance().putObject("SelectedFamilyVo",
                JSON.parseObject(server.row("contacts", "idcard", idcard).toJSONString(), com.dallavan.common.model.FamilyVo.class));

        Activity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        settle();
        home.findViewById(com.dallavan.hlwyy.pub.R.id.health_card_iv).performClick();
        Intent start = shadowOf(home).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(HealthCardMainActivity.class, start).setup().get();
        settle();
        ((CheckBox) main.findViewById(R.id.checkbox)).setChecked(true);
        // The button is found by its shown text anywhere in the window, with the checkbox above
        // already ticked.
        tap(main.getWindow().getDecorView(), "申领电子健康卡");
        Intent apply = shadowOf(main).getNextStartedActivity();
        assertEquals(ApplyCardInfoSecondActivity.class.getName(), apply.getComponent().getClassName());

        Activity form = Robolectric.buildActivity(ApplyCardInfoSecondActivity.class, apply).setup().get();
        settle();
        ((EditText) form.findViewById(R.id.tv_address)).setText("示例市中山路1号");
        ((EditText) form.findViewById(R.id.tv_work_address)).setText("示例公司");
        tap(form.getWindow().getDecorView(), "下一步");
        settle();

        // The row is looked up by the same id number, and its uid matching the account's id shows
        // the card was filed for the logged-in account.
        JSONObject card = server.row("healthCards", "idNo", idcard);
        assertEquals(account.getIntValue("id"), card.getIntValue("uid"));
        // The form closed itself after 下一步, while the card screen it returned to stayed alive and
        // is checked next.
        assertTrue(form.isFinishing());
        assertNotNull(findText(main.getWindow().getDecorView(), "姓  名： 郑一"));
        ImageView code = main.findViewById(R.id.iv_code);
        // A drawable that is missing, or is not a BitmapDrawable, fails the test at the cast
        // rather than at the assertion.
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
    }

    @Test
    public void aNationPickedFromTheDictionaryIsShownOnTheForm() throws Exception {
        FamilyVo family = new FamilyVo();
        family.personName = "郑二";
        family.certificate.certificateType = "01";
        family.certificate.certificateNo = id("11010119850316123");
        // Set before the form is built, so the form is created under this project type; finally
        // puts HLWYY back because HcardConfig is a singleton that other tests read too.
        HcardConfig.getInstance().setProjectType(HcardConfig.ProjectType.JKCS);
        try {
            Activity form = Robolectric.buildActivity(ApplyCardInfoSecondActivity.class,
                    new Intent().putExtra("family", family)).setup().get();
            form.findViewById(R.id.rl_3).performClick();
            Intent pick = shadowOf(form).getNextStartedActivity();
            assertEquals(DicActivity.class.getName(), pick.getComponent().getClassName());
            Activity dic = Robolectric.buildActivity(DicActivity.class, pick).setup().get();
            ListView list = dic.findViewById(R.id.listView);
            // Position 1 is the list's second row, so the expected name depends on the
            // dictionary's order.
            list.performItemClick(null, 1, 1);
            // Read from the form, not from the dictionary screen, so the pick must have been
            // carried back to the form.
            assertEquals("蒙古族", ((TextView) form.findViewById(R.id.tv_nation)).getText().toString());
        } finally {
            HcardConfig.getInstance().setProjectType(HcardConfig.ProjectType.HLWYY);
        }
    }
}
