package com.dallavan.mhealthp.healthcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.mhealthp.healthcard.activity.ApplyCardInfoSecondActivity;
import com.dallavan.mhealthp.healthcard.activity.HealthCardMainActivity;
import com.dallavan.mhealthp.healthcard.model.FamilyVo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import host.AppTestBase;

import static com.dallavan.family.activity.FamilyTest.id;
import static com.dallavan.family.activity.FamilyTest.startApp;
import static com.dallavan.family.activity.FamilyTest.newAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HealthCardTest extends AppTestBase {

    @Before
    public void setUp() {
        startApp();
    }

    @Test
    public void applyingForACardShowsTheCardWithItsQrCode() throws Exception {
        String idcard = id("11010119850315123");
        JSONObject account = newAccount("郑一", idcard, true);
        LoginUserVo user = LocalData.getLoginUser();
        FamilyVo patient = new FamilyVo();
        patient.personName = "郑一";
        patient.certificate.certificateNo = idcard;
        patient.certificate.certificateType = "01";
        patient.sex = "1";
        patient.phoneNo = user.mobile;
        patient.dob = "1985-03-15";
        HcardConfig.getInstance()
                .setProjectType(HcardConfig.ProjectType.HLWYY)
                .setHttpUrl("https://app-server.example:9002/")
                .setToken(user.token)
                .setSn(user.sn)
                .setHospitalCode(user.getHospitalCode())
                .setDefaultPatient(patient);

        Activity main = Robolectric.buildActivity(HealthCardMainActivity.class).setup().get();
        settle();
        ((CheckBox) main.findViewById(R.id.checkbox)).setChecked(true);
        tap(main.getWindow().getDecorView(), "申领电子健康卡");
        Intent apply = shadowOf(main).getNextStartedActivity();
        assertEquals(ApplyCardInfoSecondActivity.class.getName(), apply.getComponent().getClassName());

        Activity form = Robolectric.buildActivity(ApplyCardInfoSecondActivity.class, apply).setup().get();
        settle();
        ((EditText) form.findViewById(R.id.tv_address)).setText("示例市中山路1号");
        ((EditText) form.findViewById(R.id.tv_work_address)).setText("示例公司");
        tap(form.getWindow().getDecorView(), "下一步");
        settle();

        JSONObject card = server.row("healthCards", "idNo", idcard);
        assertEquals(account.getIntValue("id"), card.getIntValue("uid"));
        assertEquals("19850315", card.getString("birthday"));
        assertTrue(form.isFinishing());
        assertNotNull(findText(main.getWindow().getDecorView(), "姓  名： 郑一"));
        ImageView code = main.findViewById(R.id.iv_code);
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
    }
}
