/*
 * Exercises the check appointment screens under Robolectric against the test server's checkItems
 * rows. setUp logs in a new account and configures CheckAppointConfig with that account's token,
 * sn and patient. It also registers host listeners that pass the pay callback and the location
 * distance through the fields mPayCallback and mDistance. item adds rows that the screens then
 * list. Tests click through those rows and check both the views and the row objects the server
 * keeps. After each launch, next() reads the started intent and clears the queue. The last test
 * signs a request through the HTTP engine and posts it over HttpURLConnection.
 */
package com.dallavan.checkappointment;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.checkappointment.callback.organization.OnSingleOrganizaitonListenter;
import com.dallavan.checkappointment.callback.pay.PayResultCallback;
import com.dallavan.checkappointment.common.CancelAppointActivity;
import com.dallavan.checkappointment.common.CheckAppointmentHomeActivity;
import com.dallavan.checkappointment.common.PrepareReAppointActivity;
import com.dallavan.checkappointment.inpatients.activity.InPatientAppointActivity;
import com.dallavan.checkappointment.model.OrganizationInfoVo;
import com.dallavan.checkappointment.model.PatientInfoVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkappointment.moduleconfig.TypeOfUser;
import com.dallavan.checkappointment.outpatients.activity.OutPatientsAppointActivity;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.family.activity.FamilyTest;
import com.dallavan.shell.ShellTestBase;

import com.alibaba.fastjson.JSON;
import com.dallavan.checkappointment.model.UnAppointNumVo;
import com.dallavan.checkbaselib.http.HttpEnginer;
import com.dallavan.http.AbsHttpEnginer;
import com.dallavan.checkbaselib.http.exception.ConvertException;
import com.dallavan.checkcommon.http.ResultConverter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The check appointment module: its home with the unbooked counts, the booked outpatient checks (pay, sign-in,
 * cancel, change, the pay countdown) against the server stand-in. The module is set up as
 * CheckAppointmentHelper.initCheckAppointment / init do (hlwyy, which holds that helper, is not in the build yet),
 * with the host's pay and location answered by the test. Each test logs in an account of its own.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class CheckAppointmentTest extends ShellTestBase {
    /**
     * The contacts row of the account that setUp creates. item copies its idcard into each check,
     * so the server rows belong to the configured patient.
     */
    private JSONObject mMember;
    /**
     * Set only when a pay button asks the host to pay, so it stays null until such a click. Tests
     * call onPayResult on it to act as the host's answer.
     */
    private PayResultCallback mPayCallback;
    /**
     * Returned for every distance query, whatever the coordinates, so a test sets it before
     * tapping sign-in. The sign-in test uses 5000 to be refused and 30 to pass the 100 metre rule.
     */
    private long mDistance;

    @Before
    public void setUp() throws Exception {
        String idcard = FamilyTest.newId("11010119850101");
        FamilyTest.newAccount("钱七", idcard, true);
        // The lookup must follow newAccount, which writes the contact. get(0) fails the setup if
        // no row carries this idcard.
        mMember = server.rows("contacts", r -> idcard.equals(r.getString("idcard"))).get(0);
        // Read after newAccount, so the token, sn, hospital code and title used below belong to
        // the new login.
        LoginUserVo user = LocalData.getLoginUser();
        // a device has an ANDROID_ID, which the module signs with; Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        // The address, user type, single-organization mode and utype are all set before init
        // receives the Application.
        CheckAppointConfig.setBaseUrl("https://oa.hospital.example:9002/api/");
        CheckAppointConfig.setTypeOfUser(TypeOfUser.HWLYY);
        CheckAppointConfig.setIsSingleOrg(true);
        CheckAppointConfig.setUtype("1");
        CheckAppointConfig.init(RuntimeEnvironment.getApplication());
        // each test has a new Application; the module's MyApplication keeps the first one
        ToastUtil.init(RuntimeEnvironment.getApplication());
        CheckAppointConfig.setToken(user.token);
        CheckAppointConfig.setSn(user.sn);
        // The idcard type 1 and the number match what item writes as patientIdentityCardType and
        // patientIdentityCardNumber.
        PatientInfoVo patient = new PatientInfoVo();
        patient.setPatientName("钱七");
        patient.setPatientIdCardType(1);
        patient.setPatientIdCardNumber(idcard);
        CheckAppointConfig.setPatientInfoVo(patient);
        // On each call, the single organization is built from the login user's hospital code and
        // title. The pay and distance listeners hand their work back to the test through
        // mPayCallback and mDistance.
        CheckAppointConfig.getInstance()
                .setOnSelectOrganizationListener(new OnSingleOrganizaitonListenter() {
                    @Override
                    public OrganizationInfoVo onSignleOrganizationTransmit() {
                        OrganizationInfoVo infoVo = new OrganizationInfoVo();
                        infoVo.setOrgCode(user.getHospitalCode());
                        infoVo.setOrgName(user.title);
                        return infoVo;
                    }
                })
                .setOnPayListener(callback -> mPayCallback = callback)
                .setOnLocationDistanceListener((latitude, longitude) -> mDistance);
        // the home screen reads the module's config (EA_*) into Const
        Robolectric.buildActivity(CheckAppointmentHomeActivity.class).setup();
        // Runs pending work. Then next() drops any activity the home screen started, so later
        // next() calls see only starts caused by the test.
        settle();
        next();
    }

    /** A check of the test's patient, as the server keeps them; startMinutes from now, unpaid with payDeadline. */
    private JSONObject item(String name, int patientType, int appointmentSign, long startMinutes, Long paySeconds) {
        JSONObject r = new JSONObject();
        r.put("appointmentRecordId", "T" + System.nanoTime());
        r.put("hospitalCode", "10001");
        r.put("patientType", patientType);
        r.put("appointmentSign", appointmentSign);
        r.put("patientIdentityCardType", "1");
        r.put("patientIdentityCardNumber", mMember.getString("idcard"));
        r.put("checkRequestNumber", "SQ" + System.nanoTime());
        r.put("patientName", "钱七");
        r.put("patientSex", "男");
        r.put("patientAge", "41岁");
        r.put("checkItemName", name);
        // Only booked checks (appointmentSign 1) get a 30-minute slot starting startMinutes from
        // now. For example, 600 puts it 10 hours ahead, inside 24 hours, and 3000 puts it 50 hours
        // ahead.
        if (appointmentSign == 1) {
            long start = System.currentTimeMillis() + startMinutes * 60_000L;
            r.put("checkStartTime", format(start));
            r.put("checkEndTime", format(start + 30 * 60_000L));
        }
        r.put("checkAddress", "医技楼2楼" + name + "室");
        r.put("mattersNeedingAttention", "无");
        r.put("signInSign", 0);
        // A null paySeconds makes the check paid: feeStatus 1 and no deadline. Otherwise the check
        // is unpaid, with payDeadline in epoch milliseconds; for example, 600L gives ten minutes
        // to pay.
        r.put("feeStatus", paySeconds == null ? 1 : 0);
        if (paySeconds != null) {
            r.put("payDeadline", System.currentTimeMillis() + paySeconds * 1000L);
        }
        // The same object stays in the table and is returned. A test can therefore change it as
        // the host would, or read back what the server wrote into it.
        server.table("checkItems").add(r);
        return r;
    }

    /**
     * Formats in the JVM's default time zone, with a new formatter per call.
     */
    private static String format(long ms) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(ms));
    }

    /**
     * getNextStartedActivity takes the most recent start. So this returns the latest intent, or
     * null, and the loop discards every older one left.
     */
    private static Intent next() {
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // older ones
        }
        return last;
    }

    private static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The list row of the check {@code name}. */
    private static View row(View root, String name) {
        View v = findText(root, "检查项目：" + name);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        assertNotNull("no row shows " + name, v);
        return v;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private OutPatientsAppointActivity outpatients() {
        OutPatientsAppointActivity a = Robolectric.buildActivity(OutPatientsAppointActivity.class).setup().get();
        settle();
        return a;
    }

    @Test
    public void homeShowsThePatientAndTheUnbookedCountsAndOpensTheOutpatientChecks() {
        item("胸部CT", 1, 0, 0, null);
        item("腹部彩超", 1, 0, 0, null);
        item("头颅MRI", 2, 0, 0, null);
        item("心电图", 1, 1, 3000, null);
        item("床旁心脏彩超", 2, 1, 1500, null);

        // Started through the route path. Robolectric records the intent without launching it, so
        // next() hands it to buildActivity.
        ARouter.getInstance().build("/checkappointment/HomeActivity").navigation(RuntimeEnvironment.getApplication());
        settle();
        Activity home = Robolectric.buildActivity(CheckAppointmentHomeActivity.class, next()).setup().get();
        settle();
        assertEquals("钱七", ((TextView) home.findViewById(R.id.patient_name_tv)).getText().toString());
        // The two type-1 rows with appointmentSign 0 give "2", and the one type-2 row gives "1".
        // The booked 心电图 and 床旁心脏彩超 are not counted.
        assertEquals("2", ((TextView) home.findViewById(R.id.outpatient_unappoint_num_tv)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.inpatient_unappoint_num_tv)).getText().toString());

        tap(decor(home), "门诊检查预约");
        assertEquals(OutPatientsAppointActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(1, Const.patientType);

        tap(decor(home), "住院检查预约");
        Activity inpatients = Robolectric.buildActivity(InPatientAppointActivity.class, next()).setup().get();
        settle();
        assertEquals(2, Const.patientType);
        assertNotNull(findText(decor(inpatients), "检查项目：床旁心脏彩超"));
        // 心电图 is a type-1 booking, so the inpatient list must leave it out.
        assertNull(findText(decor(inpatients), "检查项目：心电图"));
    }

    @Test
    public void anUnpaidCheckIsPaidThroughTheHostAndThenShownPaid() {
        // Booked 50 hours ahead and unpaid with 600 seconds left, so the row shows a countdown.
        JSONObject unpaid = item("胸部CT", 1, 1, 3000, 600L);
        View root = decor(outpatients());
        View row = row(root, "胸部CT");
        assertTrue(text(row, R.id.appointment_request_no_tv).contains(unpaid.getString("checkRequestNumber")));
        assertTrue(text(row, R.id.pay_state_tv).startsWith("剩余"));

        row.findViewById(R.id.appointment_pay_tv).performClick();
        assertNotNull(mPayCallback);
        // Changed before onPayResult, so the list shown after settle reads the check as paid.
        unpaid.put("feeStatus", 1); // what the host's pay screen settles
        mPayCallback.onPayResult(true);
        settle();
        row = row(root, "胸部CT");
        assertEquals("已支付", text(row, R.id.pay_state_tv));
        assertEquals(View.VISIBLE, row.findViewById(R.id.appointment_change_tv).getVisibility());
    }

    @Test
    public void signInNeedsToBeNearTheHospitalThenShowsTheQueueNumbers() {
        JSONObject soon = item("心电图", 1, 1, 20, null);
        View root = decor(outpatients());
        mDistance = 5000;
        row(root, "心电图").findViewById(R.id.appointment_sign_tv).performClick();
        settle();
        assertEquals("距离医院100米内才可以签到", ShadowToast.getTextOfLatestToast());
        // A refused sign-in leaves the server row's signInSign at 0.
        assertEquals(0, soon.getIntValue("signInSign"));

        mDistance = 30;
        row(root, "心电图").findViewById(R.id.appointment_sign_tv).performClick();
        settle();
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        View row = row(root, "心电图");
        // The only signed-in check gets sequence 1, and 1 is also the number being called.
        assertEquals("我的序号：1", text(row, R.id.sign_sequence_no_tv));
        assertEquals("当前叫号：1", text(row, R.id.sign_current_no_tv));
        assertEquals(View.GONE, row.findViewById(R.id.buttons).getVisibility());
    }

    @Test
    public void aCheckIsCancelledOnlyOutsideTheDeadlineAndLeavesTheList() {
        // 600 minutes is 10 hours ahead, inside the 24-hour limit. 3000 minutes is 50 hours ahead,
        // outside it.
        item("心电图", 1, 1, 600, null);
        JSONObject later = item("腹部彩超", 1, 1, 3000, null);
        View root = decor(outpatients());
        row(root, "心电图").findViewById(R.id.appointment_cancel_tv).performClick();
        assertEquals("距检查时间24小时内的预约不可取消", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        row(root, "腹部彩超").findViewById(R.id.appointment_cancel_tv).performClick();
        Intent cancel = next();
        assertEquals(CancelAppointActivity.class.getName(), cancel.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(CancelAppointActivity.class, cancel).setup().get();
        tap(decor(a), "确认取消");
        settle();
        assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // Confirming resets the booking on the server. The outpatient list then drops that row,
        // while 心电图 remains.
        assertEquals(0, later.getIntValue("appointmentSign"));
        assertNull(findText(root, "检查项目：腹部彩超"));
        row(root, "心电图");
    }

    @Test
    public void aCheckIsMovedToAFreeTime() {
        JSONObject later = item("腹部彩超", 1, 1, 3000, null);
        View root = decor(outpatients());
        row(root, "腹部彩超").findViewById(R.id.appointment_change_tv).performClick();
        Activity a = Robolectric.buildActivity(PrepareReAppointActivity.class, next()).setup().get();
        settle();
        RecyclerView times = a.findViewById(R.id.recyclerView);
        String slot = ((TextView) times.getChildAt(0)).getText().toString();
        times.getChildAt(0).performClick();
        settle();
        assertEquals("变更预约成功", ShadowToast.getTextOfLatestToast());
        // Only the first 16 characters of the slot text, yyyy-MM-dd HH:mm, are compared with the
        // moved checkStartTime.
        assertTrue(later.getString("checkStartTime").startsWith(slot.substring(0, 16)));
        assertEquals(1, later.getIntValue("updateTimes"));
    }

    @Test
    public void theUnpaidCountdownRunsDownToTimeout() throws Exception {
        item("胸部CT", 1, 1, 3000, 3L);
        View root = decor(outpatients());
        String first = text(row(root, "胸部CT"), R.id.pay_state_tv);
        // Either 03 or 02 seconds, depending on the time spent between item and the first draw.
        assertTrue(first, first.matches("剩余00分0[23]秒"));
        // Settling repeatedly for 4.5 wall-clock seconds carries the countdown past its 3-second
        // deadline.
        long end = System.currentTimeMillis() + 4500;
        while (System.currentTimeMillis() < end) {
            settle();
        }
        View row = row(root, "胸部CT");
        assertEquals("支付超时", text(row, R.id.pay_state_tv));
        assertEquals(View.GONE, row.findViewById(R.id.buttons).getVisibility());
    }
    /** POSTs {@code body} as JSON with {@code headers} to the server stand-in; returns the envelope text. */
    private static String post(String path, Map<String, String> headers, String body) throws Exception {
        // Paths are resolved under /api/ of server.base().
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/api/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        for (Map.Entry<String, String> h : headers.entrySet()) {
            c.setRequestProperty(h.getKey(), h.getValue());
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        // getInputStream throws IOException on an error status (400 and up), so only a successful
        // answer comes back as text.
        try (InputStream in = c.getInputStream()) {
            return new String(readAll(in), "UTF-8");
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Reads one byte at a time until read returns -1.
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        return out.toByteArray();
    }

    @Test
    public void theServerTakesTheModulesSignAndRefusesAChangedRequest() throws Exception {
        item("胸部CT", 1, 0, 0, null);
        // A TreeMap keeps the parameters in key order when they are signed.
        Map<String, String> params = new TreeMap<>();
        params.put("hospitalCode", "10001");
        params.put("patientIdentityCardType", "1");
        params.put("patientIdentityCardNumber", mMember.getString("idcard"));
        params.put("appointmentSign", "0");
        Map<String, String> headers = new TreeMap<>();
        headers.put("X-Service-Id", "hcn.checkAppointmentService");
        // intercept is reached by reflection. Given the headers and the parameters, it returns the
        // map sent below as request headers.
        Method intercept = AbsHttpEnginer.class.getDeclaredMethod("intercept", Map.class, Map.class);
        intercept.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> signed = (Map<String, String>) intercept.invoke(HttpEnginer.newInstance(), headers, params);
        String path = "auth/checkAppointment/getItemTotalByAppointmentSign";

        // The empty anonymous subclass keeps UnAppointNumVo as a generic argument readable at run
        // time. With the untouched parameters, the one unbooked outpatient check gives 1.
        UnAppointNumVo counts = new ResultConverter<UnAppointNumVo>() {
        }.convert(post(path, signed, JSON.toJSONString(params)));
        assertEquals(1, counts.getOutpatient());

        // Only the body changes; the headers still carry the sign made for appointmentSign 0. The
        // server's refusal therefore surfaces as a ConvertException with its message.
        params.put("appointmentSign", "1");
        try {
            new ResultConverter<UnAppointNumVo>() {
            }.convert(post(path, signed, JSON.toJSONString(params)));
            fail("a changed request was answered");
        } catch (ConvertException e) {
            assertEquals("校验不通过", e.getMessage());
        }
    }
}
