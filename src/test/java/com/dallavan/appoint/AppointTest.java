/*
 * Drives booking, rating and sign-in end to end through the app's activities and checks what the
 * server tables hold afterwards. setUp creates a fresh account for each test and stores its first
 * contact as the selected family member. Appointments are inserted straight into the server table
 * where a test needs existing bookings. Started activities are read with next(), which returns the
 * latest intent and drains the rest, so each check sees only what the last action started.
 * Location is passed to the sign-in screen through system properties, which tearDown clears.
 */
package com.dallavan.appoint;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.appoint.activity.AppointConfirmActivity;
import com.dallavan.appoint.activity.AppointRecordActivity;
import com.dallavan.appoint.activity.AppointSuccessActivity;
import com.dallavan.appoint.activity.DiseaseDescribeActivity;
import com.dallavan.appoint.activity.DocHomeActivity;
import com.dallavan.appoint.fragment.DjzFragment;
import com.dallavan.appoint.model.NumberVo;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.common.model.DocVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.evaluate.activity.EvaluateEditActivity;
import com.dallavan.family.activity.FamilyTest;
import com.dallavan.sign.activity.SignHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dallavan.shell.ShellTestBase;
import server.AppointApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Booking (doctor's week, disease description, confirm, success page, record tabs), rating a doctor and sign-in,
 * through the app's screens against the server stand-in. Each test logs in an account of its own.
 */
public class AppointTest extends ShellTestBase {
    /**
     * The account created for the current test; appointments and result rows are matched against
     * its id.
     */
    private JSONObject mAccount;
    /**
     * The account's first contact row, used as the patient of appointments built here.
     */
    private JSONObject mMember;

    @Before
    public void setUp() throws Exception {
        // The id prefix passed in is completed by FamilyTest.newId, so each test gets an account
        // of its own.
        mAccount = FamilyTest.newAccount("赵六", FamilyTest.newId("11010119800101"), true);
        // The first contacts row of the new account; it fails with an index error if the account
        // has none.
        mMember = server.rows("contacts", r -> r.getIntValue("uid") == mAccount.getIntValue("id")).get(0);
        // The contact is copied into a FamilyVo through its JSON text and saved under
        // SelectedFamilyVo for the screens to read.
        SPUtil.getInstance().putObject("SelectedFamilyVo", JSON.parseObject(mMember.toJSONString(), FamilyVo.class));
        // Drains any activities started during account setup, so the first next() in a test sees
        // only that test's own navigation.
        next();
    }

    @After
    public void tearDown() {
        // signHome sets these properties; clearing them stops one test's location from leaking
        // into the next.
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    /** The activity the app started last (null if none); clears the rest. */
    private static Intent next() {
        // Robolectric returns the most recently started intent first, so this call keeps the
        // newest one.
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Discards the older intents still queued, so a later next() cannot return a stale one;
        // the loop body is empty on purpose.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // older ones
        }
        return last;
    }

    private static String started() {
        Intent i = next();
        // Null both when nothing was started and when the intent names no component.
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    private static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static View dialog() {
        // Always the most recent dialog, so it must be called after the action that shows it.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The row of a list that shows {@code text}. */
    private static View row(View root, String text) {
        View v = findText(root, text);
        // Climbs from the matched view to the ancestor that is a direct child of a RecyclerView,
        // which is the whole list item.
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        // Fails with the text in the message when nothing on screen shows it.
        assertNotNull("no row shows " + text, v);
        return v;
    }

    /** An appointment of the test's account, as the server keeps them. */
    private JSONObject appointment(String patient, int type, String date, int orderStatus, int payStatus) {
        JSONObject a = new JSONObject();
        // Takes the table's next id, so each row's hisOrderNumber is unique: id 5 gives T5.
        int id = server.nextId("appointments");
        a.put("id", id);
        a.put("uid", mAccount.getIntValue("id"));
        a.put("fid", mMember.getIntValue("id"));
        a.put("outpatientType", type);
        a.put("hospitalCode", "10001");
        a.put("hospitalName", "示例医院（本部）");
        // Type 2 selects the cloud-clinic department, doctor and code; every other type gets the
        // other set, which the rebook test expects to open D1002 in 0101.
        a.put("departmentCode", type == 2 ? "0901" : "0101");
        a.put("departmentName", type == 2 ? "云门诊全科" : "心血管内科");
        a.put("doctorCode", type == 2 ? "D1001" : "D1002");
        a.put("doctorName", type == 2 ? "李明" : "王芳");
        a.put("scheduleDate", date);
        a.put("beginTime", "09:00");
        a.put("endTime", "09:20");
        a.put("serialNumber", 1);
        a.put("hisOrderNumber", "T" + id);
        // In these tests, payStatus 2 is an unpaid order that shows a pay button and 1 is a paid
        // one; sign-in moves orderStatus from 1 to 4.
        a.put("orderStatus", orderStatus);
        a.put("payStatus", payStatus);
        // Payment deadline ten minutes ahead: 600_000 ms is 600 s.
        a.put("payDeadline", System.currentTimeMillis() + 600_000L);
        a.put("commitTime", AppointApi.today() + " 07:00:00");
        a.put("patientName", patient);
        a.put("patientIdentityCardNumber", mMember.getString("idcard"));
        a.put("regFee", "15.00");
        // The returned object is the one put in the table, so tests read the server's later
        // changes, such as orderStatus after sign-in, straight from it.
        server.table("appointments").add(a);
        return a;
    }

    /**
     * Builds the extras a booking screen is opened with: today, 10:45 to 11:00, serial number 12.
     * Cloud gives department 0901, workId W6002-12, fee 30 and timeFlag 2; otherwise it gives
     * 0101, W6001-12, fee 20 and timeFlag 1.
     */
    private static Intent slotIntent(boolean cloud) {
        DocVo doc = new DocVo();
        doc.doctorCode = "D1001";
        doc.doctorName = "李明";
        doc.departmentCode = cloud ? "0901" : "0101";
        doc.departmentName = cloud ? "云门诊全科" : "心血管内科";
        NumberVo number = new NumberVo();
        number.serialNumber = "12";
        number.workId = (cloud ? "W6002" : "W6001") + "-12";
        number.regFee = cloud ? 30 : 20;
        number.beginTime = AppointApi.today() + " 10:45:00";
        number.endTime = AppointApi.today() + " 11:00:00";
        HospAreaVo area = new HospAreaVo();
        area.code = "10001";
        area.title = "示例医院（本部）";
        return new Intent().putExtra("isCloud", cloud).putExtra("docVo", doc).putExtra("numberVo", number)
                .putExtra("hospAreaVo", area).putExtra("selectDate", AppointApi.today()).putExtra("timeFlag", cloud ? 2 : 1);
    }

    @Test
    public void docWeekShowsScheduleAndASlotOpensConfirm() {
        HospAreaVo area = new HospAreaVo();
        area.code = "10001";
        DocHomeActivity a = Robolectric.buildActivity(DocHomeActivity.class, new Intent().putExtra("docCode", "D1002")
                .putExtra("depCode", "0101").putExtra("hospAreaVo", area)).setup().get();
        settle();
        assertEquals("王芳", ((TextView) a.findViewById(R.id.doc_tv)).getText().toString());
        // The doctor's week is expected to show at least one cell with this suspended label.
        assertNotNull(findText(decor(a), "停诊"));

        tap(decor(a), "有号");
        settle();
        // The expected time label is the first element that AppointApi.numberTime gives for number
        // 8 of schedule W1003, which matches the workId W1003-8 checked below.
        String time = AppointApi.numberTime(server.row("schedules", "workId", "W1003"), 8)[0];
        tap(dialog(), time);
        settle();

        Intent confirm = next();
        assertEquals(AppointConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("W1003-8", ((NumberVo) confirm.getParcelableExtra("numberVo")).workId);
    }

    @Test
    public void describeNeedsFifteenCharactersThenGoesToConfirm() throws Exception {
        DiseaseDescribeActivity a = Robolectric.buildActivity(DiseaseDescribeActivity.class, slotIntent(true)).setup().get();
        settle();
        ((EditText) a.findViewById(R.id.disease_edt)).setText("高血压");
        ((EditText) a.findViewById(R.id.describe_edt)).setText("头晕三天");
        tap(decor(a), "下一步");
        settle();
        // The first description has 4 characters, below the 15 required, so only a toast appears
        // and next() confirms that nothing was started.
        assertEquals("请输入更多详情（最少15个字）", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        // Waits 600 ms of real time between the two taps on the same button.
        Thread.sleep(600);
        ((EditText) a.findViewById(R.id.describe_edt)).setText("头晕三天，晨起血压偏高，服药后仍不稳定。");
        tap(decor(a), "下一步");
        settle();
        Intent confirm = next();
        assertEquals(AppointConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertTrue(confirm.getBooleanExtra("isCloud", false));
        assertEquals("高血压", confirm.getStringExtra("diseaseStr"));
    }

    @Test
    public void confirmTakesTheNumberAsAnUnpaidOrderAndATakenOneIsRefused() {
        AppointConfirmActivity a = Robolectric.buildActivity(AppointConfirmActivity.class, slotIntent(false)).setup().get();
        settle();
        a.findViewById(R.id.submit_tv).performClick();
        settle();

        // The latest toast is used as the failure message, so a refused booking shows the app's
        // reason.
        assertEquals(ShadowToast.getTextOfLatestToast(), 1, server.rows("appointments", r -> r.getIntValue("uid") == mAccount.getIntValue("id")).size());
        JSONObject made = server.rows("appointments", r -> r.getIntValue("uid") == mAccount.getIntValue("id")).get(0);
        // A new booking is stored unpaid (payStatus 2) under the slot's serial number 12.
        assertEquals(2, made.getIntValue("payStatus"));
        assertEquals(12, made.getIntValue("serialNumber"));
        Intent pay = next();
        // Payment is opened by class name, and the same hisOrderNumber links it to the stored
        // order.
        assertEquals("com.dallavan.basepay.activity.CommonPayActivity", pay.getComponent().getClassName());
        assertEquals(made.getString("hisOrderNumber"), pay.getStringExtra("hisOrderNumber"));
        assertTrue(a.isFinishing());

        // The same slot is booked a second time; the server refuses it and no second row is
        // stored.
        AppointConfirmActivity again = Robolectric.buildActivity(AppointConfirmActivity.class, slotIntent(false)).setup().get();
        settle();
        again.findViewById(R.id.submit_tv).performClick();
        settle();
        assertEquals("该号源已被预约，请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.rows("appointments", r -> r.getIntValue("uid") == mAccount.getIntValue("id")).size());
    }

    @Test
    public void successPageOpensTheRecords() {
        AppointSuccessActivity a = Robolectric.buildActivity(AppointSuccessActivity.class).setup().get();
        tap(decor(a), "查看预约记录");
        settle();
        assertEquals(AppointRecordActivity.class.getName(), started());
    }

    @Test
    public void recordTabsListByVisitStatusAndRebookOpensTheDoctor() {
        // A visit tomorrow, waiting and unpaid (orderStatus 1, payStatus 2), next to one three
        // days ago that is finished and paid (4, 1).
        appointment("甲患者", 1, AppointApi.day(1), 1, 2);
        appointment("乙患者", 1, AppointApi.day(-3), 4, 1);
        AppointRecordActivity a = Robolectric.buildActivity(AppointRecordActivity.class).setup().get();
        settle();
        View waiting = null;
        // Keeps the view of the last DjzFragment found; if none is found it stays null and row()
        // fails.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            waiting = f instanceof DjzFragment ? f.getView() : waiting;
        }
        View unpaid = row(waiting, "甲患者");
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.pay_tv).getVisibility());
        // The finished visit is absent from the waiting tab and appears only under the all tab.
        assertNull(findText(waiting, "乙患者"));

        tap(decor(a), "全部");
        settle();
        row(decor(a), "乙患者").findViewById(R.id.appoint_again_tv).performClick();
        settle();
        Intent doc = next();
        assertEquals(DocHomeActivity.class.getName(), doc.getComponent().getClassName());
        // Rebooking reopens the type-1 doctor and department that appointment() stored.
        assertEquals("D1002", doc.getStringExtra("docCode"));
        assertEquals("0101", doc.getStringExtra("depCode"));
    }

    @Test
    public void ratingNeedsATagAndTheDoctorsPageShowsIt() throws Exception {
        // A cloud visit yesterday, finished and paid, which the record list offers for rating.
        appointment("丙患者", 2, AppointApi.day(-1), 4, 1);
        AppointRecordActivity records = Robolectric.buildActivity(AppointRecordActivity.class,
                new Intent().putExtra("isCloud", true)).setup().get();
        settle();
        tap(decor(records), "全部");
        settle();
        row(decor(records), "丙患者").findViewById(R.id.evaluate_rtv).performClick();
        settle();
        Intent edit = next();
        assertEquals(EvaluateEditActivity.class.getName(), edit.getComponent().getClassName());

        EvaluateEditActivity a = Robolectric.buildActivity(EvaluateEditActivity.class, edit).setup().get();
        settle();
        RecyclerView scores = a.findViewById(com.dallavan.evaluate.R.id.score_rv);
        for (int i = 0; i < scores.getChildCount(); i++) {
            ViewGroup stars = scores.getChildAt(i).findViewById(com.dallavan.evaluate.R.id.star_bar);
            // Child index 3 is the fourth star, so every score row gets the same rating.
            stars.getChildAt(3).performClick();
        }
        ((EditText) a.findViewById(com.dallavan.evaluate.R.id.evaluate_edt)).setText("线上复诊很方便");
        tap(decor(a), "提交");
        settle();
        // A rating with scores and text but no tag is refused.
        assertEquals("至少选择一个标签", ShadowToast.getTextOfLatestToast());

        Thread.sleep(600);
        tap(decor(a), "医术精湛");
        tap(decor(a), "提交");
        settle();
        assertTrue(ShadowToast.showedToast("评价成功"));

        HospAreaVo area = new HospAreaVo();
        area.code = "10001";
        DocHomeActivity doc = Robolectric.buildActivity(DocHomeActivity.class, new Intent().putExtra("docCode", "D1001")
                .putExtra("depCode", "0901").putExtra("hospAreaVo", area).putExtra("isCloud", true)).setup().get();
        settle();
        assertNotNull(findText(decor(doc), "线上复诊很方便"));
        // Trailing ".0" is dropped to match the label, so a score of 4.0 is expected as "4" while
        // 4.5 stays "4.5".
        assertEquals(String.valueOf(AppointApi.doctorScore(server, "D1001")).replace(".0", ""),
                ((TextView) doc.findViewById(R.id.score_tv)).getText().toString());
    }

    /** The user backs out of 排班信息查询中... and taps 查看更多评价 under the doctor's reviews: the page stays. */
    @Test
    public void moreReviewsAfterLeavingTheDoctorsLoadingKeepThePage() {
        HospAreaVo area = new HospAreaVo();
        area.code = "10001";
        // The lifecycle is stepped by hand without visible(), so the loading dialog is showing and
        // nothing has settled yet.
        ActivityController<DocHomeActivity> page = Robolectric.buildActivity(DocHomeActivity.class, new Intent()
                .putExtra("docCode", "D1001").putExtra("depCode", "0901").putExtra("hospAreaVo", area)
                .putExtra("isCloud", true)).create().start().postCreate(null).resume();
        // back while the schedule and the doctor are still on their way
        assertNotNull(findText(dialog(), "排班信息查询中..."));
        // Back goes to the dialog, not the activity, which stays open.
        dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        DocHomeActivity doc = page.visible().get();
        settle();
        tap(decor(doc), "查看更多评价");
        settle();
        // The doctor's name stays empty because the page was left before its data was shown.
        assertEquals("", ((TextView) doc.findViewById(R.id.doc_tv)).getText().toString());
        assertFalse(doc.isFinishing());
    }

    private SignHomeActivity signHome(double latitude, double longitude) {
        // Both properties are set before the screen is built; tearDown removes them.
        System.setProperty("location.latitude", String.valueOf(latitude));
        System.setProperty("location.longitude", String.valueOf(longitude));
        SignHomeActivity a = Robolectric.buildActivity(SignHomeActivity.class).setup().get();
        settle();
        return a;
    }

    @Test
    public void signInNearTheHospitalTakesANumberInTheDoctorsQueue() {
        JSONObject paid = appointment("丁患者", 1, AppointApi.today(), 1, 1);
        // These coordinates are expected to fall within 1 km of the hospital.
        SignHomeActivity a = signHome(30.5935, 114.3050);
        row(decor(a), "丁患者").findViewById(com.dallavan.sign.R.id.sign_tv).performClick();
        settle();

        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // Signing in moves the stored order from 1 to 4 and adds exactly one queue entry under its
        // hisOrderNumber.
        assertEquals(4, paid.getIntValue("orderStatus"));
        assertEquals(1, server.rows("queueEntries", r -> paid.getString("hisOrderNumber").equals(r.getString("hisOrderNumber"))).size());
    }

    @Test
    public void signInIsRefusedUnpaidOrFarFromTheHospital() {
        JSONObject unpaid = appointment("戊患者", 1, AppointApi.today(), 1, 2);
        JSONObject paid = appointment("己患者", 1, AppointApi.today(), 1, 1);
        // A location farther away; the tip below gives the distance the app works out for it.
        SignHomeActivity a = signHome(30.70, 114.30);

        row(decor(a), "戊患者").findViewById(com.dallavan.sign.R.id.sign_tv).performClick();
        settle();
        assertNotNull(findText(dialog(), "您预约完成未支付，请先完成支付再来取号"));
        // Cancelling closes the unpaid dialog, so dialog() below returns the distance one.
        tap(dialog(), "取消");

        row(decor(a), "己患者").findViewById(com.dallavan.sign.R.id.sign_tv).performClick();
        settle();
        TextView tip = (TextView) findText(dialog(), "您距离医院11.9公里，1.0公里以内才能签到取号");
        assertNotNull(tip);
        // Neither refusal changes the stored orders.
        assertEquals(1, unpaid.getIntValue("orderStatus"));
        assertEquals(1, paid.getIntValue("orderStatus"));
    }
}
