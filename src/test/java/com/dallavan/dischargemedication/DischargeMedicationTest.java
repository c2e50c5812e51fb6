/*
 * Tests the discharge-medication module inside the shell test harness. setUp configures the module
 * as its host's helper would: base URL, user type, single-organisation mode, utype, token, sn and
 * the current patient, plus a listener that supplies the organisation. One test drives the home
 * activity against the test server and checks that the patient's discharges are listed newest
 * first and that tapping one expands it to show its drugs. The other sends a raw request with a
 * wrong sign and checks that the module's result converter rejects the reply.
 */
package com.dallavan.dischargemedication;

import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallavan.common.model.LoginUserVo;
import com.dallavan.dischargemedication.callback.organization.OnSingleOrganizaitonListenter;
import com.dallavan.dischargemedication.model.DischargeMedicationGroupVo;
import com.dallavan.dischargemedication.model.OrganizationInfoVo;
import com.dallavan.dischargemedication.model.PatientInfoVo;
import com.dallavan.dischargemedication.moduleConfig.DisChargeMedicationConfig;
import com.dallavan.dischargemedication.moduleConfig.TypeOfUser;
import com.dallavan.dmbaselib.http.exception.ConvertException;
import com.dallavan.dmcommon.http.ResultConverter;
import com.dallavan.shell.ShellTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * 出院带药: the module set up as DischargeMedicationHelper.initDischargeMedication / init do (hlwyy, which holds the
 * helper, is not in the build yet), for the demo account's holder 张三 (P0001), against the server stand-in.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class DischargeMedicationTest extends ShellTestBase {

    @Before
    public void setUp() throws Exception {
        // login() comes from the base class; the returned user's token and sn are handed to the
        // module after init.
        LoginUserVo user = login();
        // a device has an ANDROID_ID, which the module signs with; Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The base URL, user type, single-organisation mode and utype are set before init is
        // called with the application; token, sn and the patient are set afterwards.
        DisChargeMedicationConfig.setBaseUrl("https://app-server.example:9002/api/");
        DisChargeMedicationConfig.setTypeOfUser(TypeOfUser.HWLYY);
        DisChargeMedicationConfig.setIsSingleOrg(true);
        DisChargeMedicationConfig.setUtype("1");
        DisChargeMedicationConfig.init(RuntimeEnvironment.getApplication());
        DisChargeMedicationConfig.setToken(user.token);
        DisChargeMedicationConfig.setSn(user.sn);
        PatientInfoVo patient = new PatientInfoVo();
        patient.setPatientName("张三");
        patient.setPatientIdCardType(1);
        patient.setPatientIdCardNumber("110101199001011237");
        patient.setPatientCode("P0001");
        DisChargeMedicationConfig.setPatientInfoVo(patient);
        // The organisation is built from the logged-in user's hospital code and title.
        DisChargeMedicationConfig.getInstance().setOnSelectOrganizationListener(new OnSingleOrganizaitonListenter() {
            @Override
            public OrganizationInfoVo onSignleOrganizationTransmit() {
                OrganizationInfoVo infoVo = new OrganizationInfoVo();
                infoVo.setOrgCode(user.getHospitalCode());
                infoVo.setOrgName(user.title);
                return infoVo;
            }
        });
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if no such view exists.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void thePatientsDischargesAreListedLatestFirstAndOneOpensToItsDrugs() {
        DischargeMedicationHomeActivity a = Robolectric.buildActivity(DischargeMedicationHomeActivity.class).setup().get();
        // settle() is called after each action so the asserts see the loaded list rather than an
        // empty one.
        settle();
        assertEquals("张三", text(a.getWindow().getDecorView(), R.id.patient_name_tv));
        RecyclerView rv = a.findViewById(R.id.dm_Rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        // The expected date is computed from the current calendar, twelve days back, in yyyy-MM-dd
        // form. Run on the 20th of a month, the expected day is the 8th.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -12);
        View first = rv.getChildAt(0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), text(first, R.id.item_time_tv));
        // A row's drug list stays hidden until the row is clicked.
        assertEquals(View.GONE, first.findViewById(R.id.child_rv).getVisibility());

        first.performClick();
        settle();
        // The row is read again after the click, since the adapter may have rebound or replaced
        // its view.
        first = rv.getChildAt(0);
        assertEquals("心内科", text(first, R.id.inhospital_department_tv));
        RecyclerView drugs = first.findViewById(R.id.child_rv);
        assertEquals(View.VISIBLE, drugs.getVisibility());
        assertEquals(2, drugs.getAdapter().getItemCount());
        View drug = drugs.getChildAt(0);
        assertEquals("硝苯地平控释片", text(drug, R.id.medication_name_tv));
        assertEquals("2盒", text(drug, R.id.medication_num_tv));
        assertEquals("每日一次 30mg 口服", text(drug, R.id.medication_method_tv));
    }

    @Test
    public void aCallWithoutTheModulesSignIsRefusedAsNotVerified() throws Exception {
        // A raw HttpURLConnection skips the module's own client, so the request carries a sign of
        // 0 instead of the one the module computes.
        HttpURLConnection conn = (HttpURLConnection) new URL(server.base() + "/api/auth/hospitalization/getDischargeMedicationInformation").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("token", com.dallavan.common.LocalData.getLoginUser().token);
        conn.setRequestProperty("sign", "0");
        // Writing a body with output enabled makes this a POST.
        try (OutputStream out = conn.getOutputStream()) {
            out.write("{\"hospitalCode\":\"10001\",\"patientCode\":\"P0001\"}".getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // getInputStream throws on an HTTP error status, so reaching the converter means the
        // server answered with a success status and put the refusal inside the reply body.
        try (InputStream in = conn.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
        }
        try {
            // The refusal must surface as a ConvertException carrying the server's
            // verification-failed message. If the reply is accepted instead, fail() ends the test.
            new ResultConverter<List<DischargeMedicationGroupVo>>() {
            }.convert(body.toString("UTF-8"));
            fail("accepted without a sign");
        } catch (ConvertException e) {
            assertEquals("校验不通过", e.getMessage());
        }
    }
}
