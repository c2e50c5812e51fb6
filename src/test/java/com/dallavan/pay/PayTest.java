/*
 * Drives the app's pay screens against the test server. setUp points the app at that server,
 * starts it, rebinds ARouter's context, creates an account with one member and moves the device
 * clock on. Helpers add rows the screens then read: appointments, bills with fees, insurance
 * cards, addresses and inpatient stays. payFirstBill takes the to-pay list to the online or cloud
 * confirm screen, settlePayment waits for HPayHelper to leave every thread, and started() pops
 * started Intents. As the payment SDKs do not take money here, most tests check the failure path:
 * toast, failed screen, trade left at WAIT and rows still unpaid. The rest cover zero amounts,
 * re-queries, insurance, delivery, permissions, recharge, prepayment, a WeChat cancel and the
 * instruction page.
 */
package com.dallavan.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.basepay.activity.CommonPayActivity;
import com.dallavan.basepay.activity.PayFailedActivity;
import com.dallavan.basepay.activity.PaySuccessActivity;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.pay.activity.ConfirmPayActivity;
import com.dallavan.pay.activity.PayHomeActivity;
import com.dallavan.pay.activity.PayInstructionActivity;
import com.dallavan.pay.activity.PayOnLineActivity;
import com.dallavan.prepay.activity.PrepayHomeActivity;
import com.dallavan.recharge.activity.AccountQueryActivity;
import com.dallavan.recharge.activity.RechargeActivity;
import com.dallavan.ydhlwyy.pub.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import host.AppTestBase;
import server.PayApi;

import static com.dallavan.family.activity.FamilyTest.id;
import static com.dallavan.family.activity.FamilyTest.newAccount;
import static com.dallavan.family.activity.FamilyTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Payments through the app's pay screens, the real payment SDKs (which can't pay here) and the server stand-in.
 * Each test logs in a fresh account with one member and bills of its own.
 */
public class PayTest extends AppTestBase {
    /**
     * The account logged in for this test; appointments and trades are matched on its id.
     */
    private JSONObject mAccount;
    /**
     * That account's contacts row, from which bills, insurance cards and the inpatient stay are
     * built.
     */
    private JSONObject mMember;

    @Before
    public void setUp() throws Exception {
        // Another test class may have pointed the app at a server of its own.
        System.setProperty("hospital.server", server.base());
        startApp();
        // Runs after startApp, so ARouter ends up holding this test's Application.
        routerInThisTest();
        mAccount = newAccount("钱一", id("11010119850505123"), true);
        // The first contacts row whose uid is the account's id; get(0) throws if newAccount made
        // none.
        mMember = server.rows("contacts", r -> r.getIntValue("uid") == mAccount.getIntValue("id")).get(0);
        deviceClockGoesOn();
    }

    /** ARouter keeps the Application of the test that started it; it starts screens in the current test's. */
    static void routerInThisTest() throws ReflectiveOperationException {
        // _ARouter's mContext is static, hence the null target; the class is loaded by name
        // because it is not imported.
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /**
     * Static, so it keeps counting across all tests in the JVM while Robolectric resets the clock
     * for each test.
     */
    private static long sUptimeHours;

    /**
     * Robolectric starts each test's device clock anew, while the Alipay SDK remembers the time of its last request
     * and refuses one that seems to come soon after it as a repeat: keeps the clock going on as a device's does.
     */
    public static void deviceClockGoesOn() {
        // The pre-increment makes successive tests jump 1, 2, 3 … hours, so each test's clock
        // starts further on than the last one's did: the third call puts the clock 3 hours past
        // the reset, the second only 2.
        ShadowSystemClock.advanceBy(Duration.ofHours(++sUptimeHours));
    }

    /** An unpaid appointment of the member, as confirming one leaves it. */
    private JSONObject appointment(String regFee) {
        JSONObject a = new JSONObject();
        // nextId gives the row a fresh appointments id, which also builds the order number; id 7
        // gives YYT7.
        a.put("id", server.nextId("appointments"));
        a.put("uid", mAccount.getIntValue("id"));
        a.put("hisOrderNumber", "YYT" + a.getIntValue("id"));
        a.put("patientCode", mMember.getString("patientcode"));
        a.put("outpatientType", 1);
        a.put("orderStatus", 1);
        // payStatus 2 is the unpaid value that the tests expect to survive a failed payment; a
        // paid row reads 1.
        a.put("payStatus", 2);
        a.put("regFee", regFee);
        // The deadline is 15 minutes after now, in milliseconds; the L keeps the product a long.
        a.put("payDeadline", System.currentTimeMillis() + 15 * 60_000L);
        server.table("appointments").add(a);
        return a;
    }

    /** A visit's bill for the member with one fee of each amount, still to pay; returns the bill. */
    static JSONObject bill(JSONObject member, int outpatientType, String dept, String... amounts) {
        JSONObject b = new JSONObject();
        b.put("id", server.nextId("bills"));
        // uid is the account, fid the member row's own id.
        b.put("uid", member.getIntValue("uid"));
        b.put("fid", member.getIntValue("id"));
        b.put("patientCode", member.getString("patientcode"));
        b.put("hospitalCode", "10001");
        b.put("outpatientType", outpatientType);
        b.put("payStatus", 2);
        b.put("diagnosisRecordId", "R" + b.getString("id"));
        // id % 9 + 1 keeps the day between 1 and 9, so the single digit after "0" makes a valid
        // day: id 9 gives 1, id 17 gives 9.
        b.put("medicalDate", "2026-01-0" + (b.getIntValue("id") % 9 + 1));
        b.put("departmentName", dept);
        b.put("doctorName", "李明");
        server.table("bills").add(b);
        // One fee per amount; with no amounts the bill has no fees.
        for (String amount : amounts) {
            JSONObject f = new JSONObject();
            // The suffix counts every fee row stored before this one, so fee numbers stay
            // distinct: with 3 fees already stored, bill 4 with two amounts gets FT4-3 and FT4-4.
            f.put("feeNo", "FT" + b.getString("id") + "-" + server.rows("fees", r -> true).size());
            f.put("billId", b.getIntValue("id"));
            f.put("feeType", "检查费");
            f.put("feeTypeCode", "03");
            f.put("feeTypeName", "检查费");
            f.put("totalFee", amount);
            f.put("payStatus", 2);
            JSONObject item = new JSONObject();
            // The item name is the department plus 检查, the text PaidBillTest looks for in the paid
            // list.
            item.put("itemName", dept + "检查");
            item.put("itemNumber", "1");
            item.put("unit", "次");
            item.put("fee", amount);
            item.put("execute", dept);
            JSONArray details = new JSONArray();
            details.add(item);
            f.put("details", details);
            server.table("fees").add(f);
        }
        return b;
    }

    static FamilyVo familyVo(JSONObject member) {
        // Goes through JSON text, so the row's keys fill the FamilyVo fields of the same names.
        return JSON.parseObject(member.toJSONString(), FamilyVo.class);
    }

    static List<JSONObject> fees(JSONObject bill) {
        return server.rows("fees", r -> r.getIntValue("billId") == bill.getIntValue("id"));
    }

    /** The to-pay list of the pay home screen, the first bill ticked and confirmed: the online payment screen. */
    static Activity payFirstBill(FamilyVo patient, boolean cloud) {
        Activity home = Robolectric.buildActivity(PayHomeActivity.class, new Intent()
                .putExtra("familyVo", patient).putExtra("isCloud", cloud)).setup().get();
        settle();
        // findViewById returns the first select_iv in the hierarchy, so this ticks the first bill
        // listed.
        home.findViewById(R.id.select_iv).performClick();
        tap(home.getWindow().getDecorView(), "确认支付");
        settle();
        Intent next = started();
        // The cloud flag sets both the extra given to the home screen and the screen expected
        // next: ConfirmPayActivity for cloud bills, PayOnLineActivity otherwise.
        Class<? extends Activity> screen = cloud ? ConfirmPayActivity.class : PayOnLineActivity.class;
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Lets the app settle until the payment SDK's worker thread has answered. */
    static void settlePayment() {
        // The condition reads every live thread's stack each time it is asked and holds while any
        // frame belongs to HPayHelper or a nested class of it, which startsWith also matches.
        settle(() -> Thread.getAllStackTraces().values().stream().anyMatch(stack -> java.util.Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().startsWith("com.dallavan.basepay.helper.HPayHelper"))));
    }

    static Intent started() {
        // Each call removes and returns the next started Intent not yet taken, or null when none
        // is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private List<JSONObject> trades() {
        return server.rows("trades", r -> r.getIntValue("uid") == mAccount.getIntValue("id"));
    }

    @Test
    public void anAppointmentFeeThatAlipayDoesNotTakeStaysUnpaid() {
        JSONObject a = appointment("20.00");
        Activity pay = Robolectric.buildActivity(CommonPayActivity.class, new Intent()
                .putExtra("hisOrderNumber", a.getString("hisOrderNumber"))
                .putExtra("patientCode", a.getString("patientCode"))).setup().get();
        settle();
        tap(pay.getWindow().getDecorView(), "确认支付");
        settlePayment();

        assertEquals("支付错误", ShadowToast.getTextOfLatestToast());
        Intent failed = started();
        assertEquals(PayFailedActivity.class.getName(), failed.getComponent().getClassName());
        // The failed screen gets no trade number, yet the server holds a trade left at WAIT for
        // the fee's amount, and the appointment keeps payStatus 2.
        assertNull(failed.getStringExtra("outTradeNo"));
        assertEquals("WAIT", trades().get(0).getString("status"));
        assertEquals("20.00", trades().get(0).getString("amount"));
        assertEquals(2, a.getIntValue("payStatus"));
    }

    @Test
    public void theFailedScreenAsksAgainAndSucceedsOnlyOncePaid() {
        JSONObject a = appointment("20.00");
        // Unlike the test above, no patientCode extra is given.
        Activity pay = Robolectric.buildActivity(CommonPayActivity.class, new Intent()
                .putExtra("hisOrderNumber", a.getString("hisOrderNumber"))).setup().get();
        settle();
        tap(pay.getWindow().getDecorView(), "确认支付");
        settlePayment();
        String tradeNo = trades().get(0).getString("outTradeNo");

        // A missing trade number and one the server does not know both end in the same not-found
        // toast.
        for (String unknown : new String[]{null, "-99"}) {
            Activity failed = Robolectric.buildActivity(PayFailedActivity.class, new Intent()
                    .putExtra("outTradeNo", unknown)).setup().get();
            tap(failed.getWindow().getDecorView(), "重新查询");
            settle();
            assertEquals("未查询到该笔交易", ShadowToast.getTextOfLatestToast());
        }
        // Each started() removes one Intent, so looping until null empties the queue and the later
        // assertNull only sees screens started after this point.
        while (started() != null) {
            // drops the screens opened so far
        }
        Activity failed = Robolectric.buildActivity(PayFailedActivity.class, new Intent()
                .putExtra("outTradeNo", tradeNo)).setup().get();
        tap(failed.getWindow().getDecorView(), "重新查询");
        settle();
        // The real trade, still unpaid, gives a different toast and opens no screen.
        assertEquals("该笔交易尚未支付", ShadowToast.getTextOfLatestToast());
        assertNull(started());

        // Marks the trade paid on the server only; the failed screen learns of it through its next
        // query.
        PayApi.servicePaid(server, tradeNo);
        failed = Robolectric.buildActivity(PayFailedActivity.class, new Intent()
                .putExtra("outTradeNo", tradeNo)).setup().get();
        tap(failed.getWindow().getDecorView(), "重新查询");
        settle();
        assertEquals(PaySuccessActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(failed.isFinishing());
        // The appointment row reads 1 once its trade is paid and queried.
        assertEquals(1, a.getIntValue("payStatus"));
    }

    @Test
    public void billsToPayAreListedAndAnOnlinePaymentAlipayDoesNotTakeLeavesThemUnpaid() {
        JSONObject first = bill(mMember, 1, "呼吸内科", "25.00", "5.50");
        bill(mMember, 1, "皮肤科", "40.00");
        // This outpatientType 2 bill is the one the plain to-pay list must leave out; the cloud
        // tests below use the same type.
        bill(mMember, 2, "云门诊全科", "9.00");
        Activity home = Robolectric.buildActivity(PayHomeActivity.class, new Intent()
                .putExtra("familyVo", familyVo(mMember))).setup().get();
        settle();
        assertNotNull(findText(home.getWindow().getDecorView(), "呼吸内科"));
        assertNotNull(findText(home.getWindow().getDecorView(), "皮肤科"));
        assertNull(findText(home.getWindow().getDecorView(), "云门诊全科"));

        Activity pay = payFirstBill(familyVo(mMember), false);
        settle();
        tap(pay.getWindow().getDecorView(), "确认支付");
        settlePayment();

        assertEquals("支付错误", ShadowToast.getTextOfLatestToast());
        assertEquals(PayFailedActivity.class.getName(), started().getComponent().getClassName());
        JSONObject trade = trades().get(0);
        // The trade covers both fees of the first bill: 25.00 + 5.50 = 30.50.
        assertEquals("30.50", trade.getString("amount"));
        assertEquals(2, trade.getIntValue("payType"));
        assertEquals("WAIT", trade.getString("status"));
        assertTrue(fees(first).stream().allMatch(f -> f.getIntValue("payStatus") == 2));
    }

    @Test
    public void choosingWechatSendsAWechatPaymentThatCannotStartHere() {
        bill(mMember, 1, "皮肤科", "40.00");
        Activity pay = payFirstBill(familyVo(mMember), false);
        settle();
        // 微信支付 is chosen before confirming; the trade is still written with payType 3 and left at
        // WAIT, and no screen starts after the 没有安装微信 toast.
        tap(pay.getWindow().getDecorView(), "微信支付");
        tap(pay.getWindow().getDecorView(), "确认支付");
        settlePayment();

        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(3, trades().get(0).getIntValue("payType"));
        assertEquals("WAIT", trades().get(0).getString("status"));
        assertNull(started());
    }

    @Test
    public void aZeroAmountBillIsSettledAtOnce() {
        JSONObject free = bill(mMember, 1, "预防保健科", "0.00");
        Activity pay = payFirstBill(familyVo(mMember), false);
        settle();
        tap(pay.getWindow().getDecorView(), "确认支付");
        settlePayment();

        // A 0.00 total is recorded with payType 99, goes straight to the success screen and marks
        // the bill paid.
        assertEquals(99, trades().get(0).getIntValue("payType"));
        assertEquals(PaySuccessActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(1, free.getIntValue("payStatus"));
    }

    /** Gives the member a medical insurance card, its e-insurance open ("1") or not ("0"). */
    private void insure(String ybVerify) {
        JSONObject card = new JSONObject();
        card.put("patientCode", mMember.getString("patientcode"));
        card.put("patientMedicalCardNumber", "YB" + mMember.getString("id"));
        card.put("patientMedicalCardType", 3);
        card.put("patientMedicalCardName", "医保卡");
        card.put("ybVerify", ybVerify);
        // The card is appended to the member row's hisBusCardList, and both tests call this before
        // building the pay screen; ybVerify is stored as given.
        mMember.getJSONArray("hisBusCardList").add(card);
    }

    @Test
    public void anInsuredAppointmentFeeWithoutThePatientCodeGetsItsSmsCode() {
        insure("1");
        JSONObject a = appointment("20.00");
        Activity pay = Robolectric.buildActivity(CommonPayActivity.class, new Intent()
                .putExtra("hisOrderNumber", a.getString("hisOrderNumber"))).setup().get();
        settle();
        // With no patientCode extra, an SMS code has been sent to the member's mobile by the time
        // the screen has first settled, and confirming stays enabled.
        assertNotNull(server.lastSmsCode(mMember.getString("mobile")));
        assertTrue(pay.findViewById(R.id.confirm_tv).isEnabled());
    }

    @Test
    public void aPatientWithoutElectronicInsuranceGetsTheSettlementFailedDialog() {
        insure("0");
        bill(mMember, 1, "皮肤科", "40.00");
        Activity pay = payFirstBill(familyVo(mMember), false);
        settle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("医保结算失败", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("该就诊人未开通电子医保"));
        // Pressing the positive button closes the pay screen itself.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aCloudPrescriptionSentByExpressIsChargedTheCarriersFee() {
        JSONObject address = new JSONObject();
        address.put("id", server.nextId("shippingAddresses"));
        address.put("uid", mAccount.getIntValue("id"));
        address.put("consigneeName", "钱一");
        address.put("consigneePhone", "13912345678");
        address.put("province", "湖北省");
        address.put("provinceId", "3");
        address.put("city", "武汉市");
        address.put("cityId", "31");
        address.put("county", "洪山区");
        address.put("countyId", "313");
        address.put("detailedAddress", "珞喻路1号");
        // The account's only address, marked as default.
        address.put("isDefault", 1);
        server.table("shippingAddresses").add(address);
        bill(mMember, 2, "云门诊全科", "9.00");
        Activity confirm = payFirstBill(familyVo(mMember), true);
        settle();
        // A contains check, so any text around 9.00 in the label passes.
        assertTrue(((TextView) confirm.findViewById(R.id.total_cost_tv)).getText().toString().contains("9.00"));
        sendBy(confirm, "快递配送");

        assertEquals("顺丰速运", ((TextView) confirm.findViewById(R.id.express_company_tv)).getText().toString());
        // Also a contains check, so any cost text holding "10" passes.
        assertTrue(((TextView) confirm.findViewById(R.id.express_cost_tv)).getText().toString().contains("10"));
    }

    @Test
    public void aCloudPrescriptionTakenAtTheHospitalShowsItsPharmacies() {
        List<JSONObject> fees = fees(bill(mMember, 2, "云门诊全科", "9.00", "12.00"));
        // Each fee carries its own pharmacy id, and one pharmacy is expected per id.
        fees.get(0).put("pharmacyId", "PH01");
        fees.get(1).put("pharmacyId", "PH02");
        Activity confirm = payFirstBill(familyVo(mMember), true);
        settle();
        sendBy(confirm, "到院自取");

        assertNotNull(findText(confirm.getWindow().getDecorView(), "示例市中山路100号门诊楼1楼 门诊西药房"));
        assertNotNull(findText(confirm.getWindow().getDecorView(), "示例市中山路100号门诊楼1楼 门诊中药房"));
    }

    /** Opens the confirm page's delivery pop-up and picks {@code type}. */
    private static void sendBy(Activity confirm, String type) {
        confirm.findViewById(R.id.send_type_layout).performClick();
        settle();
        // The delivery choices sit in a PopupWindow, taken from the Application's shadow as the
        // latest one, and the choice is tapped by its text inside it.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), type);
        settle();
    }

    /** The user denies location, takes the medicine at the hospital and taps 导航 on a pharmacy: told to wait for the fix. */
    @Test
    public void navigatingToAPharmacyWithLocationDeniedAsksToWaitForTheFix() {
        fees(bill(mMember, 2, "云门诊全科", "9.00")).get(0).put("pharmacyId", "PH01");
        Activity confirm = payFirstBill(familyVo(mMember), true);
        settle();
        sendBy(confirm, "到院自取");
        // The location permission request is popped with started() and answered with a denial
        // before 导航 is tapped.
        answerPermissions(confirm, started(), false);
        settle();
        tap(confirm.getWindow().getDecorView(), "导航");

        assertEquals("请等待定位完成", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void aRechargeRaisesTheBalanceOnlyOncePaid() {
        FamilyVo patient = familyVo(mMember);
        // The row's lowercase patientcode key is copied into patientCode by hand before the
        // patient is stored and passed on.
        patient.patientCode = mMember.getString("patientcode");
        // AccountQueryActivity is built without extras; the patient is stored here beforehand.
        SPUtil.getInstance().putObject("SelectedFamilyVo", patient);
        Activity query = Robolectric.buildActivity(AccountQueryActivity.class).setup().get();
        settle();
        assertEquals("0.00", ((TextView) query.findViewById(R.id.balance_tv)).getText().toString());

        recharge(patient, "100");
        assertEquals("支付错误", ShadowToast.getTextOfLatestToast());
        // A new query screen is built each time so the balance is read from the server again.
        query = Robolectric.buildActivity(AccountQueryActivity.class).setup().get();
        settle();
        assertEquals("0.00", ((TextView) query.findViewById(R.id.balance_tv)).getText().toString());

        PayApi.servicePaid(server, trades().get(0).getString("outTradeNo"));
        query = Robolectric.buildActivity(AccountQueryActivity.class).setup().get();
        settle();
        // Once the trade is paid, the balance shows the recharged 100 with two decimals, and a
        // 账户充值 entry appears.
        assertEquals("100.00", ((TextView) query.findViewById(R.id.balance_tv)).getText().toString());
        assertNotNull(findText(query.getWindow().getDecorView(), "账户充值"));
    }

    /** On the recharge screen for the patient, the amount is typed and 确认支付 tapped. */
    private void recharge(FamilyVo patient, String amount) {
        Activity recharge = Robolectric.buildActivity(RechargeActivity.class, new Intent().putExtra("familyVo", patient))
                .setup().get();
        settle();
        ((EditText) recharge.findViewById(R.id.amount_edt)).setText(amount);
        tap(recharge.getWindow().getDecorView(), "确认支付");
        // Waits for the payment worker before the caller checks the toast.
        settlePayment();
    }

    /** The user types 0.001 as the recharge amount and confirms: told to enter an amount, no payment starts. */
    @Test
    public void aRechargeBelowOneCentIsRefused() {
        FamilyVo patient = familyVo(mMember);
        patient.patientCode = mMember.getString("patientcode");
        recharge(patient, "0.001");

        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        // No trade row exists, so the amount is refused before any order reaches the server.
        assertTrue(trades().isEmpty());
    }

    @Test
    public void theInpatientPrepaymentShowsTheStayAndStaysUnpaidWhenAlipayDoesNotTakeIt() {
        JSONObject stay = new JSONObject();
        stay.put("patientCode", mMember.getString("patientcode"));
        stay.put("patientName", mMember.getString("realname"));
        stay.put("idcard", mMember.getString("idcard"));
        stay.put("hospitalCode", "10001");
        stay.put("inHospitalRecordNumber", "ZYT" + mMember.getString("id"));
        stay.put("inHospitalRecordCode", "2026T" + mMember.getString("id"));
        // payedAmount 300 against a prepayAmount of 1000.00 is expected to show 700 left, 1000 -
        // 300.
        stay.put("payedAmount", 300.00);
        stay.put("prepayAmount", "1000.00");
        server.table("inpatients").add(stay);
        SPUtil.getInstance().putObject("SelectedFamilyVo", familyVo(mMember));
        Activity prepay = Robolectric.buildActivity(PrepayHomeActivity.class).setup().get();
        settle();
        // The number shown is inHospitalRecordCode, not inHospitalRecordNumber.
        assertEquals("2026T" + mMember.getString("id"), ((TextView) prepay.findViewById(R.id.zyh_02_tv)).getText().toString());
        assertTrue(((TextView) prepay.findViewById(R.id.left_amount_tv)).getText().toString().contains("700"));

        ((EditText) prepay.findViewById(R.id.amount_edt)).setText("500");
        tap(prepay.getWindow().getDecorView(), "确认支付");
        settlePayment();
        assertEquals("支付错误", ShadowToast.getTextOfLatestToast());
        assertEquals("500.00", trades().get(0).getString("amount"));
        // The stay's prepayAmount is unchanged while the 500.00 trade stays unpaid.
        assertEquals("1000.00", stay.getString("prepayAmount"));
    }

    @Test
    public void aCancelledWechatPaymentIsRelayedToTheOpenPayScreen() {
        FamilyVo patient = familyVo(mMember);
        patient.patientCode = mMember.getString("patientcode");
        // Left open so that the WeChat entry screen built next has a pay screen to relay the
        // response to; that screen's failure toast is checked at the end.
        Robolectric.buildActivity(RechargeActivity.class, new Intent().putExtra("familyVo", patient)).setup();
        settle();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = -2;
        // The response is handed in directly, as the WeChat SDK would deliver it; the test expects
        // error code -2 to show as 支付取消.
        entry.onResp(resp);
        settle();

        assertTrue(entry.isFinishing());
        // showedToast checks every toast shown so far, not just the latest, so the entry screen's
        // toast and the recharge screen's toast can both be checked.
        assertTrue(ShadowToast.showedToast("支付取消"));
        // the recharge screen's failure
        assertTrue(ShadowToast.showedToast("支付失败"));
    }

    @Test
    public void theInstructionPageOffersNavigationForAMapLink() {
        Activity page = Robolectric.buildActivity(PayInstructionActivity.class, new Intent()
                .putExtra("url", server.base() + "/files/none.html").putExtra("title", "缴费说明")).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        // The map link must be taken over by the page's WebViewClient, which returns true, and
        // answered with a dialog asking whether to navigate to the hospital.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "app://map?latitude=30.59&longitude=114.30&hosName=示例医院"));
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否打开百度地图导航到医院？"));
    }
}
