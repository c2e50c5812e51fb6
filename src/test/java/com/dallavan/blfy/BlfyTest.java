/*
 * Drives the module's screens from start to finish under Robolectric. Each test starts activities,
 * taps views by their text and lets queued work run with settle(). It then checks both what the
 * screens show and the rows the test server stored. setUp creates a fresh account, stores its
 * first contact as the selected family member and runs BlfyHelper.init(), so every test begins
 * with the module set up for that account. The helpers seed applications by cloning row CA0001,
 * find the visible copy of a view among wizard steps that reuse ids, and replay album and
 * stay-picker results into the wizard.
 */
package com.dallavan.blfy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.address.model.AddressVo;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.blfy.activity.ApplyPrintActivity;
import com.dallavan.blfy.activity.ApplyRecordActivity;
import com.dallavan.blfy.activity.ApplyRecordDetailActivity;
import com.dallavan.blfy.activity.ApplySuccessActivity;
import com.dallavan.blfy.activity.BlfyConfirmPayActivity;
import com.dallavan.blfy.activity.BlfyHomeActivity;
import com.dallavan.blfy.activity.BlfyNoticeActivity;
import com.dallavan.blfy.activity.BlfyPayFailedActivity;
import com.dallavan.blfy.activity.BlfyPaySuccessActivity;
import com.dallavan.blfy.activity.BlfyWebActivity;
import com.dallavan.blfy.activity.SelectZyjlActivity;
import com.dallavan.blfy.fragment.UploadPicFragment;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyApplyRecordVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.hlwyy.pub.activity.ZyServiceActivity;
import com.dallavan.hlwyy.pub.helper.BlfyHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import host.AppTestBase;
import server.BlfyApi;
import server.PayApi;

import static com.dallavan.family.activity.FamilyTest.id;
import static com.dallavan.family.activity.FamilyTest.newAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Medical record copies (病历复印) from the app's start: the Application configures the module, each entry runs
 * BlfyHelper.init(), the server stand-in answers. Each test logs in a fresh account.
 */
public class BlfyTest extends AppTestBase {
    /**
     * The account created in setUp. Its id ties seeded applications, contacts and trades to this
     * user.
     */
    private JSONObject mAccount;

    @Before
    public void setUp() throws Exception {
        mAccount = newAccount("周一", id("11010119800101123"), true);
        // Takes the first contacts row whose uid matches the new account. get(0) throws if the
        // account has no contact row.
        JSONObject member = server.rows("contacts", r -> r.getIntValue("uid") == mAccount.getIntValue("id")).get(0);
        // Stored as the selected family member before init() runs, so the wizard's first step
        // starts from this person.
        SPUtil.getInstance().putObject("SelectedFamilyVo", JSON.parseObject(member.toJSONString(), FamilyVo.class));
        // Runs after the account and member are stored, so each test begins with the module
        // already initialised for this account.
        BlfyHelper.getInstance().init();
    }

    private static Intent started() {
        // Pops the next recorded startActivity intent. Each call uses up one launch, and returns
        // null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The shown view with this id (hidden wizard steps hold the same ids). */
    @SuppressWarnings("unchecked")
    private static <T extends View> T shown(View v, int id) {
        // Searches depth-first. A view matches only if its id matches and it is shown (it and all
        // its ancestors are visible), so a hidden step that reuses the id is skipped.
        if (v.getId() == id && v.isShown()) {
            return (T) v;
        }
        // The loop condition also guards the cast: a view that is not a ViewGroup never enters the
        // loop and falls through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }

    /** An application of this account as the seeded one, in the given review state (2 = approved, unpaid). */
    private JSONObject application(int state) {
        // Clones the seeded row, so the top-level puts below leave CA0001 unchanged. The
        // nanoTime-based id keeps ids distinct when one test calls this many times.
        JSONObject a = (JSONObject) server.row("copyApplies", "copyApplyRecordId", "CA0001").clone();
        a.put("copyApplyRecordId", "CA" + System.nanoTime());
        a.put("uid", mAccount.getIntValue("id"));
        a.put("applyRecordState", state);
        a.put("applicationDate", System.currentTimeMillis());
        // The deadline is one hour (3,600,000 ms) after now, so a list shown during the test still
        // has time left on its pay countdown.
        a.put("payDeadline", System.currentTimeMillis() + 3600_000L);
        // The JSONObject itself goes into the table, so server-side changes show in the returned
        // object. The cancel, modify and pay tests assert on it for that reason.
        server.table("copyApplies").add(a);
        return a;
    }

    private List<JSONObject> mine() {
        // Filters copyApplies by this account's uid and keeps table order, so get(0) is the first
        // row added for this user.
        return server.rows("copyApplies", r -> r.getIntValue("uid") == mAccount.getIntValue("id"));
    }

    @Test
    public void inpatientServicesOpenTheModuleHome() {
        Activity zy = Robolectric.buildActivity(ZyServiceActivity.class).setup().get();
        tap(root(zy), "病历复印");
        settle();
        // The home screen is only checked as the next started intent; it is not built.
        assertEquals(BlfyHomeActivity.class.getName(), started().getComponent().getClassName());
        // Entering through the inpatient-services screen leaves BlfyConfig holding the account's
        // hospital code and a non-empty token.
        assertEquals(mAccount.getString("hospitalCode"), BlfyConfig.getInstance().getHospitalCode());
        assertFalse(BlfyConfig.getInstance().getToken().isEmpty());
    }

    @Test
    public void theNoticeIsReadAndAgreedBeforeTheWizard() {
        Activity home = Robolectric.buildActivity(BlfyHomeActivity.class).setup().get();
        tap(root(home), "复印申请");
        // Builds the notice from the intent the home screen started, so any extras it passed are
        // present.
        Activity notice = Robolectric.buildActivity(BlfyNoticeActivity.class, started()).setup().get();
        settle();
        // The notice is loaded as data, not as a URL, so the shadow's last loaded data is searched
        // for the heading text.
        assertTrue(shadowOf((WebView) notice.findViewById(R.id.web_view)).getLastLoadData().data.contains("病历复印须知"));
        // Ticks the agreement box. The 下一步 tap after it opens the wizard and finishes the notice.
        notice.findViewById(R.id.select_iv).performClick();
        tap(root(notice), "下一步");
        assertEquals(ApplyPrintActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(notice.isFinishing());
    }

    /** Taps again after the click throttle (500 ms) of RxUtil lets a second tap of the same view through. */
    private static void tapAgain(View root, String text) throws InterruptedException {
        // 550 ms is longer than the 500 ms throttle window, so this tap is not dropped as a
        // repeat.
        Thread.sleep(550);
        tap(root, text);
    }

    @Test
    public void theFirstStepAsksForEachRequiredField() throws Exception {
        Activity wizard = Robolectric.buildActivity(ApplyPrintActivity.class).setup().get();
        settle();
        EditText name = shown(root(wizard), R.id.patient_name_edt);
        EditText number = shown(root(wizard), R.id.certificate_num_edt);
        // Clears the name that the selected family member filled in, so the first check fails on
        // the name.
        name.setText("");
        tap(root(wizard), "下一步");
        assertEquals("请输入患者姓名", ShadowToast.getTextOfLatestToast());
        name.setText("周一");
        // The wizard rejects this number as an id, as the next toast shows. The value from id(...)
        // below gets past the check, because the toast then moves on to the inpatient number.
        number.setText("110101198001011230");
        // tapAgain is needed from here on because 下一步 was tapped less than 500 ms earlier.
        tapAgain(root(wizard), "下一步");
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        number.setText(id("11010119800101123"));
        tapAgain(root(wizard), "下一步");
        assertEquals("请输入住院号", ShadowToast.getTextOfLatestToast());
        ((EditText) shown(root(wizard), R.id.in_hosp_num__edt)).setText("ZY1001");
        tapAgain(root(wizard), "下一步");
        // With name, id and inpatient number valid, the last check is the picked stay, which only
        // pickTheStay supplies.
        assertEquals("请选择住院记录", ShadowToast.getTextOfLatestToast());
    }

    /** Picks a file as the album's answer for each picture slot shown and lets it upload. */
    private static void uploadPictures(Activity wizard) throws Exception {
        // Writes a small file in the app cache to serve as every picture. Its first byte, 0x89, is
        // what the full-flow test reads back from the uploaded URL.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0});
        }
        // Storage permissions are granted before any slot is tapped, so the album choice can go
        // ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Each child of the shown picture layout is one slot. The full-flow test expects 3 saved
        // pictures after this loop.
        ViewGroup pictures = shown(root(wizard), R.id.self_pic_layout);
        for (int i = 0; i < pictures.getChildCount(); i++) {
            pictures.getChildAt(i).findViewById(R.id.pic_iv).performClick();
            settle();
            // The slot tap opens a popup of sources. Choosing the album starts an activity for
            // result on the wizard.
            tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择");
            Intent album = shadowOf(wizard).getNextStartedActivityForResult().intent;
            // Replays the album's answer with the file URI, the way a picker returning RESULT_OK
            // would.
            shadowOf(wizard).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            // settle lets this upload run before the next slot is tapped.
            settle();
        }
    }

    @Test
    public void anApplicationMadeInFiveStepsIsSavedWithItsPictures() throws Exception {
        AddressVo address = new AddressVo();
        address.consigneeName = "周一";
        address.consigneePhone = "13912345678";
        address.province = "湖北省";
        address.city = "武汉市";
        address.county = "洪山区";
        address.detailedAddress = "珞喻路1号";
        // Set before the wizard starts so step 5 has a consignee. The saved
        // consigneeDetailedAddress is province, city, county and detailed address joined with
        // nothing between them.
        BlfyHelper.setDefaultAddressVo(address);
        ApplyPrintActivity wizard = Robolectric.buildActivity(ApplyPrintActivity.class).setup().get();
        settle();
        // 1 填写信息: the chosen patient is filled in; the stay is picked by its number
        pickTheStay(wizard);
        tap(root(wizard), "下一步");
        settle();
        // 2 上传证件: not without the pictures
        tap(root(wizard), "下一步");
        // Without pictures the step does not advance. Only the toast's prefix is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请上传"));
        uploadPictures(wizard);
        tap(root(wizard), "下一步");
        settle();
        // 3 选择病历, 4 病历用途
        shown(root(wizard), R.id.select_all_iv).performClick();
        // Before this tap, select_all_iv on step 3 was clicked to select every record. The saved
        // row later holds 3 copyContentList entries.
        tap(root(wizard), "下一步");
        settle();
        ((View) findText(root(wizard), "医保报销").getParent().getParent()).findViewById(R.id.select_iv).performClick();
        // Before this tap, the 医保报销 purpose was ticked: two getParent calls climb from its label
        // to the row that holds its check box.
        tap(root(wizard), "下一步");
        settle();
        // 5 提交申请
        tap(root(wizard), "配送方式");
        settle();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "邮政EMS");
        tap(root(wizard), "支付方式");
        settle();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "在线支付");
        tap(root(wizard), "提交");
        settle();

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(ApplySuccessActivity.class.getName(), started().getComponent().getClassName());
        // get(0) is this submission, since the test seeded no other application for the account.
        JSONObject saved = mine().get(0);
        assertEquals("ZY1001", saved.getString("hospitalizationNumber"));
        assertEquals("普通外科", saved.getString("visitingDepartmentName"));
        assertEquals(3, saved.getJSONArray("copyContentList").size());
        assertEquals(3, saved.getJSONArray("copyApplyPictureInfoList").size());
        String picture = saved.getJSONArray("copyApplyPictureInfoList").getJSONObject(0).getString("identityCardPictureAddress");
        // Opens the stored picture URL and reads one byte. It must be the 0x89 that uploadPictures
        // wrote, so the upload reached the server with its content.
        try (java.io.InputStream served = new java.net.URL(picture).openStream()) {
            assertEquals(0x89, served.read());
        }
        assertEquals("湖北省武汉市洪山区珞喻路1号", saved.getString("consigneeDetailedAddress"));
        // A new submission is stored in state 1, the same state application(1) seeds as
        // unreviewed.
        assertEquals(1, saved.getIntValue("applyRecordState"));
    }

    /** Step 1: the stay ZY1001 is typed and picked from 住院记录. */
    private static void pickTheStay(ApplyPrintActivity wizard) {
        ((EditText) shown(root(wizard), R.id.in_hosp_num__edt)).setText("ZY1001");
        tap(root(wizard), "住院记录");
        settle();
        // The 住院记录 tap started the picker for result. Its intent is used both to build the picker
        // screen and to route the result back.
        Intent pick = shadowOf(wizard).getNextStartedActivityForResult().intent;
        SelectZyjlActivity stays = Robolectric.buildActivity(SelectZyjlActivity.class, pick).setup().get();
        tap(root(stays), "普通外科");
        // Hands the picker's own result code and data to the wizard, as the framework does when a
        // picker finishes.
        shadowOf(wizard).receiveResult(pick, shadowOf(stays).getResultCode(), shadowOf(stays).getResultIntent());
    }

    /** The user fills step 1, taps 下一步 and leaves the app during the step slide: no crash, step 2 is there. */
    @Test
    public void leavingTheAppDuringTheStepSlideKeepsTheNextStep() {
        ActivityController<ApplyPrintActivity> controller = Robolectric.buildActivity(ApplyPrintActivity.class).setup();
        ApplyPrintActivity wizard = controller.get();
        settle();
        pickTheStay(wizard);
        tap(root(wizard), "下一步");
        // Pauses, stops and saves state right after the tap, while the step change is still
        // queued. settle then runs it with the activity stopped.
        controller.pause().stop().saveInstanceState(new Bundle());
        settle();
        // Step 2 is detected by an UploadPicFragment being in the fragment manager.
        assertTrue(wizard.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UploadPicFragment));
    }

    @Test
    public void aRecreatedWizardShowsOnePage() {
        ActivityController<ApplyPrintActivity> controller = Robolectric.buildActivity(ApplyPrintActivity.class).setup();
        settle();
        // recreate destroys and rebuilds the activity. The container must then hold exactly one
        // child.
        ApplyPrintActivity wizard = controller.recreate().get();
        settle();
        assertEquals(1, ((ViewGroup) wizard.findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void myApplicationsListsThemWithTheirPayCountdown() {
        // One unreviewed (1) and one approved, unpaid (2) application. The list shows both, labels
        // one 未审核 and gives the other a countdown ending in 后关闭.
        application(1);
        application(2);
        Activity list = Robolectric.buildActivity(ApplyRecordActivity.class).setup().get();
        settle();
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertNotNull(findText(root(list), "未审核"));
        assertTrue(((TextView) shown(root(list), R.id.timer_tv)).getText().toString().contains("后关闭"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aSecondPageLeavesTheCountdownOfTheFirstAlone() throws Exception {
        // Seeds 21 applications so that all of them are listed only after a second load.
        for (int i = 0; i < 21; i++) {
            application(2);
        }
        ActivityController<ApplyRecordActivity> controller = Robolectric.buildActivity(ApplyRecordActivity.class).setup();
        ApplyRecordActivity list = controller.get();
        settle();
        // mList is read by reflection. The same list object is checked again after loading more.
        Field f = ApplyRecordActivity.class.getDeclaredField("mList");
        f.setAccessible(true);
        List<BlfyApplyRecordVo> rows = (List<BlfyApplyRecordVo>) f.get(list);
        // Records the first row's localCurrentTime from the first load. The 20 ms sleep ensures
        // that a re-stamp during the second load would change the value.
        long firstLoad = rows.get(0).localCurrentTime;
        Thread.sleep(20);
        list.onLoadMoreRequested();
        settle();
        assertEquals(21, rows.size());
        assertEquals(firstLoad, rows.get(0).localCurrentTime);
        // closed, so its list can't load on in a later test
        controller.destroy();
    }

    private Activity detail(JSONObject a) {
        // The detail screen takes the application id under the extra "key".
        Activity d = Robolectric.buildActivity(ApplyRecordDetailActivity.class, new Intent()
                .putExtra("key", a.getString("copyApplyRecordId"))).setup().get();
        settle();
        return d;
    }

    @Test
    public void theDetailShowsTheApplicationAndItsFee() {
        // State 2 shows the pay button and hides cancel. The name, fee and inpatient number shown
        // come from the cloned seed row.
        Activity d = detail(application(2));
        assertEquals("张三", ((TextView) d.findViewById(R.id.patient_name_tv)).getText().toString());
        assertEquals("¥20.00", ((TextView) d.findViewById(R.id.total_cost_tv)).getText().toString());
        assertEquals("ZY1001", ((TextView) d.findViewById(R.id.in_hosp_num_tv)).getText().toString());
        assertTrue(d.findViewById(R.id.pay_tv).isShown());
        assertFalse(d.findViewById(R.id.cancel_tv).isShown());
    }

    @Test
    public void anUnreviewedApplicationIsCancelled() {
        JSONObject a = application(1);
        Activity d = detail(a);
        tap(root(d), "取消申请");
        // Confirms in the dialog that the 取消申请 tap raised.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        settle();
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // The local JSONObject is the stored row, so the server's change to state 4 is visible
        // here.
        assertEquals(4, a.getIntValue("applyRecordState"));
        assertTrue(d.isFinishing());
    }

    private ApplyPrintActivity modify(BlfyApplyRecordDetailVo detailVo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key1", detailVo);
        // The record goes under key1 of a bundle stored as the extra "key", matching how detailVo
        // reads the detail screen's intent. key2 is set to true.
        bundle.putBoolean("key2", true);
        ApplyPrintActivity wizard = Robolectric.buildActivity(ApplyPrintActivity.class,
                new Intent().putExtra("key", bundle)).setup().get();
        settle();
        return wizard;
    }

    private BlfyApplyRecordDetailVo detailVo(JSONObject a) {
        Activity d = detail(a);
        tap(root(d), "修改申请");
        // Takes the record from the intent the 修改申请 tap started, so it carries what the detail
        // screen loaded.
        return started().getBundleExtra("key").getParcelable("key1");
    }

    @Test
    public void aRejectedApplicationIsModifiedAndSentForReviewAgain() {
        // A state 3 application is the one this test modifies and resubmits.
        JSONObject a = application(3);
        ApplyPrintActivity wizard = modify(detailVo(a));
        // Steps 1 to 4 are accepted as prefilled. On step 3 (loop index 2), add_tv is tapped once,
        // and the saved copyNumber is then 2.
        for (int step = 0; step < 4; step++) {
            if (step == 2) {
                shown(root(wizard), R.id.add_tv).performClick();
            }
            tap(root(wizard), "下一步");
            settle();
        }
        tap(root(wizard), "提交");
        settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Resubmitting puts the application back in state 1.
        assertEquals(1, a.getIntValue("applyRecordState"));
        assertEquals(2, a.getIntValue("copyNumber"));
    }

    @Test
    public void modifyingOneWithoutPictureListAsksForThePictures() {
        BlfyApplyRecordDetailVo vo = detailVo(application(1));
        // Clearing the record's picture list makes step 2 act as if nothing was uploaded, so it
        // refuses to advance.
        vo.copyApplyPictureInfoList = null;
        ApplyPrintActivity wizard = modify(vo);
        tap(root(wizard), "下一步");
        settle();
        tap(root(wizard), "下一步");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请上传"));
    }

    @Test
    public void aFeeTheAlipayStandInDoesNotTakeStaysUnpaid() {
        JSONObject a = application(1);
        // Reviews the application on the server before the list loads, so the list offers 去支付 for
        // it.
        BlfyApi.review(server, a.getString("copyApplyRecordId"), 16);
        Activity list = Robolectric.buildActivity(ApplyRecordActivity.class).setup().get();
        settle();
        tap(root(list), "去支付");
        Activity pay = Robolectric.buildActivity(BlfyConfirmPayActivity.class, started()).setup().get();
        settle();
        tap(root(pay), "确认支付");
        // settle is given a condition: whether any live thread's stack is inside HPayHelper.
        settle(() -> Thread.getAllStackTraces().values().stream().anyMatch(stack -> java.util.Arrays.stream(stack)
                .anyMatch(e -> e.getClassName().startsWith("com.dallavan.basepay.helper.HPayHelper"))));
        JSONObject trade = server.rows("trades", r -> r.getIntValue("uid") == mAccount.getIntValue("id")).get(0);
        // The trade is still WAIT and the confirm screen stays open with its fee, so nothing was
        // paid.
        assertEquals("WAIT", trade.getString("status"));
        assertEquals(a.getString("copyApplyRecordId"), trade.getJSONObject("body").getString("copyApplyRecordId"));
        assertEquals("¥20.00", ((TextView) pay.findViewById(R.id.total_cost_tv)).getText().toString());
        // The application's payState is 1 while its trade is unpaid.
        assertEquals(1, a.getIntValue("payState"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void theFailedScreenAsksAgainAndReportsToItself() {
        JSONObject a = application(2);
        // Adds a waiting trade for this application straight to the table, so the failed screen
        // has a trade to query.
        JSONObject trade = new JSONObject();
        trade.put("outTradeNo", "TBL" + System.nanoTime());
        trade.put("uid", mAccount.getIntValue("id"));
        trade.put("status", "WAIT");
        trade.put("amount", "0.01");
        JSONObject body = new JSONObject();
        body.put("busType", 10);
        body.put("copyApplyRecordId", a.getString("copyApplyRecordId"));
        trade.put("body", body);
        server.table("trades").add(trade);
        // Both failed screens are built from this one intent, keyed by the trade number.
        Intent failed = new Intent().putExtra("key", trade.getString("outTradeNo"));
        Activity first = Robolectric.buildActivity(BlfyPayFailedActivity.class, failed).setup().get();
        tap(root(first), "重新查询");
        settle();
        assertEquals("该笔交易尚未支付", ShadowToast.getTextOfLatestToast());

        // Marks the trade paid on the server. Only a query made after this sees it.
        PayApi.servicePaid(server, trade.getString("outTradeNo"));
        Activity second = Robolectric.buildActivity(BlfyPayFailedActivity.class, failed).setup().get();
        tap(root(second), "重新查询");
        settle();
        // The second screen finishes and opens the success screen. The first, which queried while
        // the trade was unpaid, stays open.
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
        assertEquals(BlfyPaySuccessActivity.class.getName(), started().getComponent().getClassName());
        // After the paid query, the application's payState is 2.
        assertEquals(2, a.getIntValue("payState"));
    }

    @Test
    public void frequentQuestionsOpenTheirWebPage() {
        Activity home = Robolectric.buildActivity(BlfyHomeActivity.class).setup().get();
        tap(root(home), "常见问题");
        Activity web = Robolectric.buildActivity(BlfyWebActivity.class, started()).setup().get();
        assertEquals("常见问题", ((TextView) web.findViewById(R.id.title_tv)).getText().toString());
        // The web screen loads the configured common-questions path as its URL.
        assertEquals(BlfyConfig.getInstance().getCommonQuestionPath(),
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void anAccountSignedInElsewhereIsLoggedOut() throws Exception {
        String oldToken = BlfyConfig.getInstance().getToken();
        login(mAccount.getString("mobile"), "123456");
        // Logging in again changes the current token on the server. Restoring the old one makes
        // the module's next request use a token that is no longer current.
        BlfyConfig.getInstance().setToken(oldToken);
        Activity list = Robolectric.buildActivity(ApplyRecordActivity.class).setup().get();
        settle();
        // Loading the list raises a dialog. Tapping 退出 clears the token, opens the login screen
        // and finishes the list.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出");
        settle();
        assertEquals("", BlfyConfig.getInstance().getToken());
        assertEquals("com.dallavan.account.activity.LoginActivity", started().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }
}
