/*
 * Drives each inpatient flow end to end against the in-memory server. setUp creates an account and
 * stores its contact as the selected family member. stay and certificate copy seeded rows under
 * numbers suffixed with that member's patient code. Tests open each screen from the intent the
 * previous action started, then check both what the screen shows and what the server's tables hold
 * afterwards. next drains the started-activity record on every call, so the following call sees
 * only what the latest action started. The paying test swaps the pay helper's Alipay task for
 * PayingAlipay by reflection.
 */
package com.dallavan.hospitalization;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dallavan.basepay.activity.BasePayActivity;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.common.activity.common.DictionaryActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.dischargesettlement.activity.DischargeSettlementHomeActivity;
import com.dallavan.dischargesettlement.activity.PayFailedActivity;
import com.dallavan.dischargesettlement.activity.PaySucceedActivity;
import com.dallavan.family.activity.ChangeFamilyActivity;
import com.dallavan.hlwyy.pub.activity.ZyServiceActivity;
import com.dallavan.hospitalization.activity.HospitalizationAppointmentConfirmInfoActivity;
import com.dallavan.hospitalization.activity.HospitalizationAppointmentMainActivity;
import com.dallavan.hospitalization.activity.HospitalizationAppointmentSubmitActivity;
import com.dallavan.inventory.activity.PayListActivity;
import com.dallavan.inventory.activity.ZyfyActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.AppTestBase;
import server.PayApi;

import static com.dallavan.family.activity.FamilyTest.addMember;
import static com.dallavan.family.activity.FamilyTest.newId;
import static com.dallavan.family.activity.FamilyTest.newAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inpatient services from the home page's 住院服务 screen against the server stand-in: appointment for admission,
 * the daily bill, the daily list and discharge settlement. Each test logs in a fresh account whose holder gets
 * copies of the seeded stays (server/inpatient.json) under numbers of its own.
 */
public class InpatientServicesTest extends AppTestBase {
    /**
     * The contacts row created with the account; its name, ID number and mobile are copied into
     * seeded stays and looked up again by the tests.
     */
    private JSONObject mMember;
    /**
     * The member's patient code, used to suffix copied record and certificate numbers so that one
     * test's rows never match the seeded originals.
     */
    private String mCode;

    @Before
    public void setUp() throws Exception {
        JSONObject account = newAccount("吴九", newId("11010119700303"), true);
        // The account's own contact: the first contacts row whose uid equals the new account's id.
        mMember = server.rows("contacts", r -> r.getIntValue("uid") == account.getIntValue("id")).get(0);
        mCode = mMember.getString("patientcode");
        // Saved in SPUtil under SelectedFamilyVo before any screen opens.
        SPUtil.getInstance().putObject("SelectedFamilyVo", familyVo());
        // Empties the started-activity record left by account creation, so a test's first next()
        // sees only that test's own start.
        next();
    }

    /** The member as the patient chooser hands it on. */
    private FamilyVo familyVo() {
        // The parsed value of patientcode is copied into patientCode as well, so both fields hold
        // the member's code.
        FamilyVo vo = JSON.parseObject(mMember.toJSONString(), FamilyVo.class);
        vo.patientCode = vo.patientcode;
        return vo;
    }

    /** A copy of a seeded stay and its charges for the member: ZY0001 in hospital, ZY0002 discharged. */
    private JSONObject stay(String seedNo) {
        // Seed ZY0001 with member code 123 gives ZY0001-123, and the tests look up rows by that
        // number.
        String no = seedNo + "-" + mCode;
        // Round-tripping through JSON text makes a separate object, so the seeded row itself stays
        // unchanged.
        JSONObject s = JSON.parseObject(server.row("inpatients", "inHospitalRecordNumber", seedNo).toJSONString());
        s.put("inHospitalRecordNumber", no);
        s.put("patientCode", mCode);
        s.put("patientName", mMember.getString("realname"));
        s.put("idcard", mMember.getString("idcard"));
        // Every copy starts unsettled; the discharge tests read 1 back only after a payment.
        s.put("settleStatus", 0);
        // Fixed prepayments per seed, 3000.00 for the stay in hospital and 2000.00 otherwise; the
        // balance and amount-due figures the tests check depend on them.
        s.put("prepayAmount", "ZY0001".equals(seedNo) ? "3000.00" : "2000.00");
        server.table("inpatients").add(s);
        // Copies every charge of the seed stay under the new number, so the bill screens find
        // charges for this member's stay.
        for (JSONObject c : server.rows("inpatientCharges", c -> seedNo.equals(c.getString("inHospitalRecordNumber")))) {
            JSONObject copy = JSON.parseObject(c.toJSONString());
            copy.put("inHospitalRecordNumber", no);
            server.table("inpatientCharges").add(copy);
        }
        return s;
    }

    /**
     * Returns the most recent start and discards the older ones still recorded; it returns null
     * when nothing was started.
     */
    private static Intent next() {
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // older ones
        }
        return last;
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        // Fails here if the last action started some other screen, before an activity is built
        // from a wrong intent.
        assertEquals(c.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(c, intent).setup().get();
        settle();
        return a;
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Today shifted by offset days in the screens' yyyy-MM-dd form; for example day(-1) is
     * yesterday and day(0) is today.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Opens 住院服务 and taps a row: the screen it starts. */
    private static Intent fromInpatientServices(String row) {
        Activity zy = Robolectric.buildActivity(ZyServiceActivity.class).setup().get();
        tap(root(zy), row);
        settle();
        return next();
    }

    // ---------------------------------------------------------------- appointment for admission

    /** A doctor's admission certificate for the member. */
    private JSONObject certificate() {
        // Copies certificate ZYZ0001 as ZYZ-<code> for the member; confirmScreen expects the
        // appointment screen to show that number.
        JSONObject c = JSON.parseObject(server.row("hospitalCertificates", "hospitalProveCode", "ZYZ0001").toJSONString());
        c.put("hospitalProveCode", "ZYZ-" + mCode);
        c.put("patientCode", mCode);
        server.table("hospitalCertificates").add(c);
        return c;
    }

    /** Fills the admission form as the user does: address screens' replies, dictionary picks and typed fields. */
    private static void fillForm(Activity confirm, String liaisonMobile) {
        // Each address field starts an address screen, whose result is fed back through
        // receiveResult; the saved booking joins the two parts into 浙江省杭州市西湖区文三路1号.
        for (int id : new int[]{R.id.tv_address, R.id.tv_native_place, R.id.tv_birth_place, R.id.tv_household}) {
            confirm.findViewById(id).performClick();
            shadowOf(confirm).receiveResult(next(), Activity.RESULT_OK, new Intent()
                    .putExtra("address", "浙江省杭州市西湖区").putExtra("detailAddress", "文三路1号"));
        }
        // The marital status and occupation fields open DictionaryActivity, and tapping an entry
        // there picks it. The saved booking stores the picks as codes, "20" and "13", rather than
        // as labels.
        confirm.findViewById(R.id.tv_matrimony).performClick();
        settle();
        tap(root(open(DictionaryActivity.class, next())), "已婚");
        confirm.findViewById(R.id.tv_occupation).performClick();
        settle();
        tap(root(open(DictionaryActivity.class, next())), "专业技术人员");
        ((EditText) confirm.findViewById(R.id.tv_company)).setText("示例公司");
        ((EditText) confirm.findViewById(R.id.tv_liaison)).setText("吴十");
        ((EditText) confirm.findViewById(R.id.tv_relationship)).setText("兄弟");
        ((EditText) confirm.findViewById(R.id.tv_liaison_mobile)).setText(liaisonMobile);
    }

    /**
     * Seeds the certificate, opens 住院预约 from 住院服务, checks the certificate number and moves on to
     * the info form.
     */
    private Activity confirmScreen() {
        certificate();
        Activity main = open(HospitalizationAppointmentMainActivity.class, fromInpatientServices("住院预约"));
        assertEquals("ZYZ-" + mCode, text(main, R.id.hospitalization_appointment_certificate_num));
        tap(root(main), "下一步");
        return open(HospitalizationAppointmentConfirmInfoActivity.class, next());
    }

    @Test
    public void anAdmissionIsBookedForARoomAndDateAndThenShowsItsStatus() {
        Activity confirm = confirmScreen();
        fillForm(confirm, "13900000000");
        tap(root(confirm), "下一步");
        Activity submit = open(HospitalizationAppointmentSubmitActivity.class, next());
        assertEquals("骨科", text(submit, R.id.dept_name));
        tap(root(submit), "普通间");
        tap(root(submit), "提交预约");
        // Settles until the first toast appears, so the success message is there to check.
        settle(() -> ShadowToast.shownToastCount() == 0);
        assertTrue(ShadowToast.showedToast("预约成功，请等待医院确认"));

        // A successful booking starts the main appointment screen again, which now shows the
        // booking's status.
        Activity status = open(HospitalizationAppointmentMainActivity.class, next());
        assertEquals("已预约", text(status, R.id.appointment_status));
        assertEquals("普通间", text(status, R.id.room_type));
        // No day was picked, and the booking is for today.
        assertEquals(day(0), text(status, R.id.appointment_date));
        JSONObject booked = server.row("hospitalReservations", "hospitalProveCode", "ZYZ-" + mCode);
        assertEquals("浙江省杭州市西湖区文三路1号", booked.getJSONObject("person").getString("presentAddress"));
        assertEquals("20", booked.getJSONObject("person").getString("maritalStatus"));
        assertEquals("13", booked.getJSONObject("person").getString("profession"));
    }

    @Test
    public void theAdmissionFormRefusesMissingFieldsABadPhoneAndNoRoom() {
        Activity confirm = confirmScreen();
        // With the form empty, the first complaint is about the present address.
        tap(root(confirm), "下一步");
        assertEquals("现居住地址不能为空", ShadowToast.getTextOfLatestToast());
        // A seven-digit phone number fails the phone check, and no next screen starts.
        fillForm(confirm, "1390000");
        tap(root(confirm), "下一步");
        assertEquals("请填写正确的联系电话", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        ((EditText) confirm.findViewById(R.id.tv_liaison_mobile)).setText("13900000000");
        tap(root(confirm), "下一步");
        Activity submit = open(HospitalizationAppointmentSubmitActivity.class, next());
        // Submitting without a room type shows a toast, and no reservation row is written.
        tap(root(submit), "提交预约");
        settle();
        assertEquals("房间类型必须选择", ShadowToast.getTextOfLatestToast());
        assertNull(server.row("hospitalReservations", "hospitalProveCode", "ZYZ-" + mCode));
    }

    @Test
    public void theDatePickersOfferOnlyTheDaysTheyAllow() throws Exception {
        Activity confirm = confirmScreen();
        fillForm(confirm, "13900000000");
        tap(root(confirm), "下一步");
        Activity submit = open(HospitalizationAppointmentSubmitActivity.class, next());
        // Read just before the click, so the picker's bounds can be compared to within a minute.
        long now = System.currentTimeMillis();
        submit.findViewById(R.id.appointment_date).performClick();
        DatePickerDialog booking = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // from about now (an hour back) to 30 days ahead
        assertTrue(Math.abs(booking.getDatePicker().getMinDate() - (now - 3600_000L)) < 60_000L);
        // The upper bound is 30 × 86,400,000 ms, 2,592,000,000 ms ahead of now.
        assertTrue(Math.abs(booking.getDatePicker().getMaxDate() - (now + 30L * 86_400_000L)) < 60_000L);

        // A stay in hospital gives the daily bill data, and with it the cost-day picker.
        stay("ZY0001");
        ZyfyActivity bill = Robolectric.buildActivity(ZyfyActivity.class).setup().get();
        settle();
        bill.findViewById(R.id.date_tv).performClick();
        DatePickerDialog costDay = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // yesterday at the latest
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse(day(-1)).getTime(), costDay.getDatePicker().getMaxDate());
    }

    // ---------------------------------------------------------------- daily bill and daily list

    @Test
    public void theDailyBillShowsYesterdaysChargesByKindAndGoesBackADay() {
        stay("ZY0001");
        ZyfyActivity bill = Robolectric.buildActivity(ZyfyActivity.class).setup().get();
        settle();
        // The bill opens on yesterday; 236.00 is that day's total from the copied charges.
        assertEquals(day(-1), text(bill, R.id.date_tv));
        assertEquals("¥236.00", text(bill, R.id.day_cost_tv));
        assertEquals("¥1739.50", text(bill, R.id.balance_tv));
        RecyclerView rv = bill.findViewById(R.id.recyclerview);
        // 4 kinds, the first (床位费, one item) open
        assertEquals(5, rv.getAdapter().getItemCount());

        // Going back one day reloads the bill, and the day before has a total of 176.00.
        bill.findViewById(R.id.before_iv).performClick();
        settle();
        assertEquals(day(-2), text(bill, R.id.date_tv));
        assertEquals("¥176.00", text(bill, R.id.day_cost_tv));
    }

    @Test
    public void theDailyListShowsTodaysItemsOnceAPatientIsChosen() {
        stay("ZY0001");
        PayListActivity list = open(PayListActivity.class, fromInpatientServices("日结清单"));
        // The list stays hidden until a patient is picked on the chooser, even though a member is
        // already stored.
        assertEquals(View.GONE, list.findViewById(R.id.list_layout).getVisibility());
        list.findViewById(R.id.change_family_layout).performClick();
        settle();
        // The chooser is opened from the intent the click started, and tapping 吴九 brings the
        // choice back.
        Activity chooser = open(ChangeFamilyActivity.class, next());
        tap(root(chooser), "吴九");
        settle();

        assertEquals(View.VISIBLE, list.findViewById(R.id.list_layout).getVisibility());
        // Today's total is 221.00 over 4 items, and the member's name carries the bed number, 12.
        assertEquals("221.00", text(list, R.id.tv_money_value));
        assertEquals("吴九(12床)", text(list, R.id.tv_hos_value));
        assertEquals(4, ((ListView) list.findViewById(R.id.pay_list)).getAdapter().getCount());
    }

    // ---------------------------------------------------------------- discharge settlement

    /** Test only: Alipay as if the user paid, with the payment service's notice of the trade to the server. */
    static class PayingAlipay extends PayTask {
        PayingAlipay(Activity activity) {
            super(activity);
        }

        @Override
        public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
            // Looks through the &-separated order string for biz_content, whose URL-decoded value
            // is JSON. Its out_trade_no names the trade that PayApi.servicePaid marks as paid, as
            // the payment service's notice would.
            for (String pair : orderInfo.split("&")) {
                if (pair.startsWith("biz_content=")) {
                    try {
                        // 12 is the length of "biz_content=", so the substring is just the encoded
                        // value.
                        PayApi.servicePaid(server, JSON.parseObject(URLDecoder.decode(pair.substring(12), "UTF-8"))
                                .getString("out_trade_no"));
                    } catch (java.io.UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            Map<String, String> result = new HashMap<>();
            // 9000 is Alipay's resultStatus for a completed payment.
            result.put("resultStatus", "9000");
            return result;
        }
    }

    /** The discharge to settle, opened from 住院服务, with its 待缴 amount; then 立即支付. */
    private void payDischarge(boolean paying) throws Exception {
        stay("ZY0002");
        Activity home = open(DischargeSettlementHomeActivity.class, fromInpatientServices("出院结算"));
        assertEquals("ZY0002-" + mCode, text(home, R.id.zyhm_tv));
        assertEquals("待缴金额", text(home, R.id.give_or_back_title_tv));
        // 1368.00 is the amount still due on the discharged stay.
        assertEquals("¥1368.00", text(home, R.id.give_or_back_cost_tv));
        com.dallavan.pay.PayTest.deviceClockGoesOn();
        tap(root(home), "立即支付");
        if (paying) {
            // The swap happens after 立即支付 is tapped and before settle lets the payment run. When
            // paying is false, the helper keeps its own task and the trade stays unpaid.
            Field helper = BasePayActivity.class.getDeclaredField("mHPayHelper");
            helper.setAccessible(true);
            Object h = helper.get(home);
            Field task = h.getClass().getDeclaredField("mPayTask");
            task.setAccessible(true);
            task.set(h, new PayingAlipay(home));
        }
        // until the payment's outcome opens its screen
        settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
    }

    private List<JSONObject> trades() {
        // Trades without a body are skipped; the others must name this member's ZY0002 copy.
        return server.rows("trades", t -> t.getJSONObject("body") != null
                && ("ZY0002-" + mCode).equals(t.getJSONObject("body").getString("inHospitalRecordNumber")));
    }

    @Test
    public void aDischargeIsSettledOncePaidAndThenHasNothingLeftToSettle() throws Exception {
        payDischarge(true);
        assertEquals(PaySucceedActivity.class.getName(), next().getComponent().getClassName());
        // The single trade is for exactly the amount due, and paying it turns the stay's
        // settleStatus to 1.
        assertEquals("1368.00", trades().get(0).getString("amount"));
        assertEquals(1, server.row("inpatients", "inHospitalRecordNumber", "ZY0002-" + mCode).getIntValue("settleStatus"));

        // A fresh settlement screen then finds nothing left to settle and shows its empty layout.
        DischargeSettlementHomeActivity again = Robolectric.buildActivity(DischargeSettlementHomeActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, again.findViewById(R.id.null_data_layout).getVisibility());
    }

    @Test
    public void aDischargeStaysUnsettledWhileThePaymentIsUnpaid() throws Exception {
        payDischarge(false);
        assertEquals(PayFailedActivity.class.getName(), next().getComponent().getClassName());
        // The trade stays WAIT and the stay stays unsettled, so a reopened screen still asks for
        // 1368.00.
        assertEquals("WAIT", trades().get(0).getString("status"));
        assertEquals(0, server.row("inpatients", "inHospitalRecordNumber", "ZY0002-" + mCode).getIntValue("settleStatus"));

        DischargeSettlementHomeActivity again = Robolectric.buildActivity(DischargeSettlementHomeActivity.class).setup().get();
        settle();
        assertEquals("¥1368.00", text(again, R.id.pay_cost_tv));
    }

    /** The user switches from a member with a discharge to settle to one with none: the pay section goes away. */
    @Test
    public void switchingToAMemberWithNothingToSettleHidesThePaySection() {
        stay("ZY0002");
        Activity home = open(DischargeSettlementHomeActivity.class, fromInpatientServices("出院结算"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.pay_layout).getVisibility());
        // Adds 吴十, with no stay at all, to the same account, so the chooser offers a member with
        // nothing to settle.
        addMember(server.row("accounts", "mobile", mMember.getString("mobile")),
                "1", "吴十", newId("11010119720404"), true);
        home.findViewById(R.id.change_family_layout).performClick();
        settle();
        tap(root(open(ChangeFamilyActivity.class, next())), "吴十");
        settle();

        assertEquals(View.VISIBLE, home.findViewById(R.id.null_data_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.pay_layout).getVisibility());
    }

    @Test
    public void aPatientStillInHospitalCannotSettleYet() {
        stay("ZY0001");
        Activity home = open(DischargeSettlementHomeActivity.class, fromInpatientServices("出院结算"));
        // A stay still in hospital gets a toast and the load-failure text, and no trade is
        // created.
        assertEquals("尚未办理出院，暂不能进行出院结算", ShadowToast.getTextOfLatestToast());
        assertNotNull(findText(root(home), "加载失败，请稍后重试"));
        assertTrue(trades().isEmpty());
    }
}
