/*
 * Drives the app's family-member screens under Robolectric against the test server's tables. The
 * tests cover the member list, adding a member, viewing a certified member, deleting, the chooser,
 * completing the holder's identity, certifying by hospital card, and verifying an insurance card
 * by SMS code. Helpers write account and contacts rows straight into the server's tables and then
 * log in, so each test works on an account only it uses. Screens are opened, settled and tapped by
 * their visible text, then checked both on screen and in the rows the server changed, with
 * EventBus posts collected to see what the screens announce.
 */
package com.dallavan.family.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.HttpEnginerConfig;
import com.dallavan.http.RequestParamMap;
import com.dallavan.http.request.retrofit.RetrofitRequest;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.family.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Family members: the list, adding, the patient chooser, complete info, and the rules the forms
 * check. Each test logs in a fresh account of its own on the server stand-in.
 */
public class FamilyTest extends AppTestBase {
    /**
     * Every event received while registered, in order; tests scan it by action.
     */
    private final List<Event> mEvents = new ArrayList<>();

    @Subscribe
    public void onEvent(Event event) {
        mEvents.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    /**
     * Until the manifest names the Application, does what it does first: context, routes, engine.
     * Does nothing once the Application has run.
     */
    public static void startApp() {
        // ARouter.getInstance throws while ARouter is not initialised, so a normal return means
        // setup has already run and nothing is repeated.
        try {
            ARouter.getInstance();
            return;
        } catch (RuntimeException notYet) {
            // ARouter is started by the Application
        }
        try {
            ContextUtil.init(RuntimeEnvironment.getApplication());
            // Route tables are registered by class name through LogisticsCenter's non-public
            // register method before init, so the app's routes and ARouter's own providers are
            // known.
            java.lang.reflect.Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            // Four generated classes: the root and provider tables for the app and for
            // arouter-api.
            for (String name : new String[]{"Root$$app", "Providers$$app", "Root$$arouterapi", "Providers$$arouterapi"}) {
                register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$" + name);
            }
            ARouter.init(RuntimeEnvironment.getApplication());
            HttpEnginer.init(new HttpEnginerConfig.Builder().httpRequest(new RetrofitRequest())
                    .baseUrl("https://oa.hospital.example:9002/api/").mediaType(HttpEnginerConfig.MediaType.JSON).build());
            // Every engine request gets the token of whoever is logged in at request time, so it
            // follows the account the test last logged in.
            HttpEnginer.setOnInterceptFunction((headers, params) -> {
                headers.put("token", LocalData.getLoginUser().token);
                return new RequestParamMap(headers, params);
            });
        } catch (ReflectiveOperationException e) {
            // Reflection failures become unchecked, so a missing route class fails the test at
            // once.
            throw new IllegalStateException(e);
        }
    }

    /** An 18-digit ID number: the 17 digits given plus their check character. */
    public static String id(String first17) {
        // Needs at least 17 characters; a shorter string throws, and non-digits give a wrong sum
        // without any error.
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * w[i];
        }
        // Each digit times its weight is summed, and sum mod 11 picks the check character:
        // remainder 0 gives 1, 2 gives X, 10 gives 2.
        return first17 + "10X98765432".charAt(sum % 11);
    }

    /**
     * Static, so it keeps rising across all tests in one run.
     */
    private static int sSerial = 500;

    /**
     * An ID number that no earlier account in this run holds (the server stand-in lives as long as the sandbox, and
     * some of its calls look members up by ID number across accounts): 14 digits given plus a fresh serial.
     */
    public static String newId(String first14) {
        // 14 given digits plus a three-digit serial make the 17 digits id() weighs, as long as the
        // serial stays below 1000.
        return id(first14 + sSerial++);
    }

    /** Logs in a new account; with an ID number the holder is also its first member. */
    public static JSONObject newAccount(String name, String idcard, boolean certified) throws Exception {
        // 139 followed by eight zero-padded random digits: a random value of 0.5 gives
        // 13950000000. Accounts made in one run are therefore unlikely to share a mobile.
        String mobile = String.format("139%08d", (int) (Math.random() * 1e8));
        JSONObject a = new JSONObject();
        a.put("id", server.nextId("accounts"));
        a.put("mobile", mobile);
        a.put("password", "e14fcd72fc01736928c70c08a0328de5");
        a.put("realname", name);
        // Without an ID number, idcard and cardtype are empty and no member row is made; the
        // complete-info test starts from such an account.
        a.put("idcard", idcard == null ? "" : idcard);
        a.put("cardtype", idcard == null ? "" : "1");
        a.put("sexcode", 1);
        a.put("birthdate", 0);
        // "1" marks certified and "2" not, the same encoding used for members.
        a.put("certificationValidityPeriod", certified ? "1" : "2");
        a.put("hospitalCode", "10001");
        server.table("accounts").add(a);
        if (idcard != null) {
            // The holder becomes the account's first member with relation 0.
            addMember(a, "0", name, idcard, certified);
        }
        // Logging in comes last, so the account and its first member are already in the tables
        // when the app fetches them.
        login(mobile, "123456");
        return a;
    }

    /**
     * Writes a contacts row directly, without the app. The returned object is the stored row,
     * which is why the certify test can see the server's changes in it.
     */
    public static JSONObject addMember(JSONObject account, String relation, String name, String idcard, boolean certified) {
        JSONObject m = new JSONObject();
        m.put("id", server.nextId("contacts"));
        m.put("uid", account.getIntValue("id"));
        m.put("relation", relation);
        m.put("realname", name);
        m.put("mobile", account.getString("mobile"));
        m.put("sexcode", 1);
        m.put("birthdate", 0);
        m.put("cardtype", "1");
        m.put("idcard", idcard);
        m.put("address", "示例市中山路1号");
        m.put("certificationValidityPeriod", certified ? "1" : "2");
        JSONArray cards = new JSONArray();
        // Only a certified member gets a hospital card and a patient code, both taken from the row
        // id: id 12 gives P12 and JZK12. An uncertified member gets an empty card list and an
        // empty patientcode.
        if (certified) {
            JSONObject card = new JSONObject();
            card.put("patientCode", "P" + m.getString("id"));
            card.put("patientMedicalCardNumber", "JZK" + m.getString("id"));
            card.put("patientMedicalCardType", 1);
            card.put("patientMedicalCardName", "就诊卡");
            card.put("ybVerify", "0");
            cards.add(card);
        }
        m.put("patientcode", certified ? "P" + m.getString("id") : "");
        m.put("hisBusCardList", cards);
        server.table("contacts").add(m);
        return m;
    }

    /**
     * Read from the server's contacts table by uid at call time, so it reflects members the app
     * has added or deleted.
     */
    private static List<JSONObject> members(JSONObject account) {
        return server.rows("contacts", r -> r.getIntValue("uid") == account.getIntValue("id"));
    }

    private static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Picks the first row of the picker a layout opens. */
    private static void pickFirst(View layout) {
        // Opens the picker and confirms its current selection, which is expected to be its first
        // row.
        layout.performClick();
        settle();
        // The latest dialog is the picker just opened.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    /**
     * Opens the add screen in add mode and fills every field the save checks, leaving the save tap
     * to the caller.
     */
    private static AddFamilyActivity fillNewMember(String name, String idcard) {
        AddFamilyActivity a = Robolectric.buildActivity(AddFamilyActivity.class,
                new Intent().putExtra("isAddFamily", true)).setup().get();
        settle();
        a.mNameEdt.setText(name);
        a.mCertificateNumEdt.setText(idcard);
        // Birthday and sex are filled when the ID field loses focus, so the listener is invoked by
        // hand after setText.
        a.mCertificateNumEdt.getOnFocusChangeListener().onFocusChange(a.mCertificateNumEdt, false);
        pickFirst(a.mRelationLayout);
        a.mMobileEdt.setText("13912345678");
        a.mAddress.setText("示例市东湖路8号");
        return a;
    }

    @Test
    public void listShowsTheMembersAndHowManyMoreFit() throws Exception {
        JSONObject account = newAccount("李四", id("11010119850315123"), true);
        addMember(account, "1", "李建华", id("11010119600101201"), false);

        MyFamilyListActivity a = Robolectric.buildActivity(MyFamilyListActivity.class).setup().get();
        settle();

        // Two members against a limit of six: the tip reports 2 added and 4 left, and the
        // uncertified member offers a certification link.
        assertEquals("已经添加2人，还能添加4人", ((TextView) a.findViewById(R.id.tips_tv)).getText().toString());
        assertNotNull(findText(decor(a), "李四"));
        assertNotNull(findText(decor(a), "李建华"));
        assertNotNull(findText(decor(a), "去认证"));
    }

    @Test
    public void addingAMemberSavesItWithBirthdayAndSexFromTheIdNumber() throws Exception {
        JSONObject account = newAccount("王五", id("11010119870520123"), true);
        // The 17th digit of this ID, 2, is even, which under the national ID format means female.
        String idcard = id("11010119620304202");

        AddFamilyActivity a = fillNewMember("王母", idcard);
        // Birthday and sex were filled from the ID number alone, before saving.
        assertEquals("1962-03-04", a.mBirthdayTv.getText().toString());
        assertEquals("女", a.mSexTv.getText().toString());
        tap(decor(a), "保存");
        settle();

        // The new row is found by ID number. It belongs to this account, with relation 1 from the
        // picker's first row and sexcode 2 for female.
        JSONObject added = server.row("contacts", "idcard", idcard);
        assertEquals(account.getIntValue("id"), added.getIntValue("uid"));
        assertEquals("1", added.getString("relation"));
        assertEquals(2, added.getIntValue("sexcode"));
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存成功"));
    }

    @Test
    public void aWrongIdNumberAndASeventhMemberAreRefused() throws Exception {
        JSONObject account = newAccount("赵六", id("11010119800101123"), true);
        // Five more members plus the holder reach six.
        for (int i = 1; i <= 5; i++) {
            addMember(account, "7", "亲属" + i, id("1101011990010100" + i), false);
        }
        MyFamilyListActivity list = Robolectric.buildActivity(MyFamilyListActivity.class).setup().get();
        settle();
        // At the limit, the list hides its add button.
        assertEquals("已经添加6人，还能添加0人", ((TextView) list.findViewById(R.id.tips_tv)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.bottom_layout).getVisibility());

        String idcard = id("11010119700707303");
        // Swaps the check character so it is wrong: any other ending becomes 0, and an ending of 0
        // becomes 1.
        AddFamilyActivity a = fillNewMember("第七人", idcard.substring(0, 17) + (idcard.endsWith("0") ? "1" : "0"));
        tap(decor(a), "保存");
        settle();
        // The wrong ID number is reported first, even though the account is already full.
        assertEquals("请输入正确的证件号码", ShadowToast.getTextOfLatestToast());

        a.mCertificateNumEdt.setText(idcard);
        a.mCertificateNumEdt.getOnFocusChangeListener().onFocusChange(a.mCertificateNumEdt, false);
        Thread.sleep(500); // the save button takes one click per half second
        tap(decor(a), "保存");
        settle();
        // With a valid ID the save is refused for the limit, and the server still holds six
        // members.
        assertEquals("最多只能添加6人", ShadowToast.getTextOfLatestToast());
        assertEquals(6, members(account).size());
    }

    @Test
    public void aCertifiedMemberIsReadOnly() throws Exception {
        JSONObject account = newAccount("钱七", id("11010119820202123"), true);
        JSONObject m = addMember(account, "2", "孙八", id("11010119830303202"), true);
        // The stored row is parsed into the model the screen takes, matching the data the app
        // would pass.
        FamilyVo familyVo = JSON.parseObject(m.toJSONString(), FamilyVo.class);

        // For a certified member isCanModify is false; name, ID and sex then cannot be changed and
        // no save button appears.
        FamilyInfoActivity a = Robolectric.buildActivity(FamilyInfoActivity.class, new Intent()
                .putExtra("familyVo", familyVo)
                .putExtra("isModifyFamily", true)
                .putExtra("isCanModify", !familyVo.hasCertificated())).setup().get();
        settle();

        assertEquals("孙八", a.mNameEdt.getText().toString());
        assertFalse(a.mNameEdt.isFocusable());
        assertFalse(a.mCertificateNumEdt.isFocusable());
        assertFalse(a.mSexLayout.isClickable());
        assertNull(findText(decor(a), "保存"));
    }

    @Test
    public void deletingTheSelectedMemberAlsoForgetsTheSelection() throws Exception {
        JSONObject account = newAccount("卫四", id("11010119770707123"), true);
        JSONObject m = addMember(account, "6", "卫五", id("11010119790909202"), false);
        FamilyVo familyVo = JSON.parseObject(m.toJSONString(), FamilyVo.class);
        // Stored as the selected member beforehand, so the test can see that deleting clears the
        // selection.
        SPUtil.getInstance().putObject("SelectedFamilyVo", familyVo);

        FamilyInfoActivity a = Robolectric.buildActivity(FamilyInfoActivity.class, new Intent()
                .putExtra("familyVo", familyVo)
                .putExtra("isModifyFamily", true)
                .putExtra("isCanModify", true)).setup().get();
        settle();
        tap(decor(a), "删除就诊人");
        settle();
        // Deleting asks for confirmation in a dialog.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        settle();

        // Only the holder remains, the stored selection is gone, and the screen closes.
        assertEquals(1, members(account).size());
        assertNull(SPUtil.getInstance().getObject("SelectedFamilyVo", FamilyVo.class));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theChooserStoresAndPostsTheTappedMember() throws Exception {
        JSONObject account = newAccount("周九", id("11010119790909123"), true);
        JSONObject m = addMember(account, "3", "周小九", id("11010120100101202"), true);

        // With isNeedToSelectCard false, tapping a member is expected to end the choice at once,
        // as the asserts below check.
        Activity a = Robolectric.buildActivity(ChangeFamilyActivity.class,
                new Intent().putExtra("isNeedToSelectCard", false)).setup().get();
        settle();
        tap(decor(a), "周小九");
        settle();

        Event chosen = null;
        // Keeps the last ChangeFamilyEvent in case other events were posted as well.
        for (Event e : mEvents) {
            if ("ChangeFamilyEvent".equals(e.action)) {
                chosen = e;
            }
        }
        assertNotNull(chosen);
        assertEquals("周小九", ((FamilyVo) chosen.data).realname);
        // The event's FamilyVo carries the row's patientcode, and the same member is saved as the
        // selection.
        assertEquals(m.getString("patientcode"), ((FamilyVo) chosen.data).patientCode);
        assertEquals("周小九", SPUtil.getInstance().getObject("SelectedFamilyVo", FamilyVo.class).realname);
        assertTrue(a.isFinishing());
    }

    @Test
    public void completeInfoSavesTheHoldersIdentity() throws Exception {
        // The account starts with no ID number and no member row.
        JSONObject account = newAccount("吴十", null, false);
        String idcard = id("11010119930612123");

        CompleteInfoActivity a = Robolectric.buildActivity(CompleteInfoActivity.class,
                new Intent().putExtra("isCanModify", true)).setup().get();
        settle();
        assertEquals("吴十", a.mNameEdt.getText().toString());
        a.mCertificateNumEdt.setText(idcard);
        a.mCertificateNumEdt.getOnFocusChangeListener().onFocusChange(a.mCertificateNumEdt, false);
        a.mAddress.setText("示例市中山路9号");
        tap(decor(a), "保存");
        settle();

        assertEquals(idcard, LocalData.getLoginUser().idcard);
        // account is the object held in the server's table, so the server's update shows in it;
        // the holder's row now exists with relation 0.
        assertEquals(idcard, account.getString("idcard"));
        assertEquals("0", members(account).get(0).getString("relation"));
        boolean posted = false;
        for (Event e : mEvents) {
            // |= keeps posted true once any CompleteInfoSuccessEvent has been seen.
            posted |= "CompleteInfoSuccessEvent".equals(e.action);
        }
        assertTrue(posted);
        assertTrue(a.isFinishing());
    }

    @Test
    public void certifyingByCardNumberBindsTheHospitalCard() throws Exception {
        JSONObject account = newAccount("陈一", id("11010119780404123"), true);
        String idcard = id("11010120120202202");
        JSONObject m = addMember(account, "3", "陈小二", idcard, false);
        // A hospital patient record with one medical card, keyed to the member's ID number, is
        // what certification by card number looks up.
        JSONObject patient = JSON.parseObject("{\"patientCode\":\"P7001\",\"name\":\"陈小二\",\"phone\":\"13900000001\","
                + "\"cards\":[{\"patientMedicalCardNumber\":\"JZK7001\",\"patientMedicalCardType\":\"1\","
                + "\"patientMedicalCardName\":\"就诊卡\",\"patientNature\":\"自费\"}]}");
        patient.put("idcard", idcard);
        server.table("hisPatients").add(patient);

        Activity a = Robolectric.buildActivity(CertificateActivity.class, new Intent()
                .putExtra("familyVo", JSON.parseObject(m.toJSONString(), FamilyVo.class))).setup().get();
        settle();
        // The card-type picker is confirmed on its first row before the card number is typed.
        pickFirst(a.findViewById(R.id.card_type_layout));
        ((EditText) a.findViewById(R.id.card_num_edt)).setText("JZK7001");
        tap(decor(a), "提交认证");
        settle();

        // Certifying marks the member certified and stores the hospital card on its row.
        assertEquals("1", m.getString("certificationValidityPeriod"));
        assertEquals("JZK7001", m.getJSONArray("hisBusCardList").getJSONObject(0).getString("patientMedicalCardNumber"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void anInsuranceCardIsVerifiedWithTheSmsCode() throws Exception {
        JSONObject account = newAccount("褚三", id("11010119760606123"), true);
        JSONObject card = JSON.parseObject("{\"patientCode\":\"P7002\",\"patientMedicalCardNumber\":\"YB7002\","
                + "\"patientMedicalCardType\":3,\"patientMedicalCardName\":\"医保卡\",\"ybVerify\":\"0\"}");
        // An unverified insurance card (type 3, ybVerify 0) is attached to the holder's row, the
        // account's first member.
        members(account).get(0).getJSONArray("hisBusCardList").add(card);

        Activity a = Robolectric.buildActivity(MyFamilyListActivity.class).setup().get();
        settle();
        assertNotNull(findText(decor(a), "医保未认证"));
        tap(decor(a), "点击验证医保卡");
        settle();
        // The SMS pad opens as a popup window whose second child is the code field. Filling it
        // with the last code sent to the account's mobile completes verification without any
        // further tap.
        ViewGroup pad = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pad.getChildAt(1)).setText(server.lastSmsCode(account.getString("mobile")));
        settle();

        // The server marks the card verified, and the list's label switches to verified.
        assertEquals("1", card.getString("ybVerify"));
        assertNotNull(findText(decor(a), "医保已认证"));
    }
}
