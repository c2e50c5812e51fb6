package com.dallavan.healthrecord;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.archives.activity.ArchivesDetailActivity;
import com.dallavan.archives.activity.ArchivesListActivity;
import com.dallavan.archives.activity.PrescriptionActivity;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.family.activity.FamilyTest;
import com.dallavan.healthrecord.activity.HealthRecordHomeActivity;
import com.dallavan.healthrecord.activity.InPatientDetailActivity;
import com.dallavan.healthrecord.activity.OutPatientDetailActivity;
import com.dallavan.healthrecord.fragment.HealthRecordAllItemFragment;
import com.dallavan.healthrecord.fragment.HealthRecordInPatientFragment;
import com.dallavan.healthrecord.fragment.HealthRecordMedicalFragment;
import com.dallavan.healthrecord.model.HealthRecordVo;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.HttpEnginerConfig;
import com.dallavan.http.RequestParamMap;
import com.dallavan.http.request.retrofit.RetrofitRequest;
import com.dallavan.mzfy.activity.MzfyHomeActivity;
import com.dallavan.order.activity.OrderActivity;
import com.dallavan.order.model.OrderVo;
import com.dallavan.report.activity.ReportHomeActivity;
import com.dallavan.report.fragemnt.CheckReportFragment;
import com.dallavan.report.fragemnt.InspectReportFragment;
import com.dallavan.shell.ShellTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Visit records and their details, cloud archives, report lists, my orders and outpatient fees, through the app's
 * screens against the server stand-in. Each test logs in an account of its own whose member gets a copy of the
 * seeded records of patient P0001 (server/records.json), with its own visit and invoice numbers.
 */
public class RecordsTest extends ShellTestBase {
    private String mCode;
    private FamilyVo mFamilyVo;

    @Before
    public void setUp() throws Exception {
        HttpEnginer.init(new HttpEnginerConfig.Builder().httpRequest(new RetrofitRequest())
                .baseUrl("https://oa.hospital.example:9002/api/").mediaType(HttpEnginerConfig.MediaType.JSON).build());
        HttpEnginer.setOnInterceptFunction((headers, params) -> {
            headers.put("token", LocalData.getLoginUser().token);
            return new RequestParamMap(headers, params);
        });
        JSONObject account = FamilyTest.newAccount("孙八", FamilyTest.newId("11010119850101"), true);
        JSONObject member = server.rows("contacts", r -> r.getIntValue("uid") == account.getIntValue("id")).get(0);
        mCode = member.getString("patientcode");
        for (String table : new String[]{"visits", "inspectionReports", "checkReports", "orders", "outpatientExpenses"}) {
            for (JSONObject row : server.rows(table, r -> "P0001".equals(r.getString("patientCode")))) {
                JSONObject copy = JSON.parseObject(row.toJSONString());
                copy.put("patientCode", mCode);
                for (String key : new String[]{"outpatientNumber", "hospitalizationNumber", "emergencyNumber", "invoiceNumber", "hisOrderNumber"}) {
                    if (copy.containsKey(key)) {
                        copy.put(key, copy.getString(key) + "-" + mCode);
                    }
                }
                server.table(table).add(copy);
            }
        }
        mFamilyVo = JSON.parseObject(member.toJSONString(), FamilyVo.class);
        SPUtil.getInstance().putObject("SelectedFamilyVo", mFamilyVo);
        next();
    }

    /** The activity the app started last (null if none); clears the rest. */
    private static Intent next() {
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // older ones
        }
        return last;
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        settle();
        return a;
    }

    /** The view of the activity's fragment of class {@code c}. */
    private static View page(FragmentActivity a, Class<? extends Fragment> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + c.getSimpleName());
    }

    private static int rows(View page) {
        RecyclerView rv = page.findViewById(com.dallavan.common.R.id.recyclerview);
        return rv.getAdapter().getItemCount();
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private JSONObject visit(String number) {
        return server.row("visits", "outpatientNumber", number + "-" + mCode) != null
                ? server.row("visits", "outpatientNumber", number + "-" + mCode)
                : server.row("visits", "hospitalizationNumber", number + "-" + mCode);
    }

    private static Intent recordIntent(JSONObject visit) {
        return new Intent().putExtra("healthRecordVo", JSON.parseObject(visit.toJSONString(), HealthRecordVo.class));
    }

    /** 就诊记录: each tab lists the member's visits of its type only; a hospital stay opens the inpatient detail. */
    @Test
    public void visitTabsListTheirTypeAndOpenTheDetail() {
        HealthRecordHomeActivity a = open(HealthRecordHomeActivity.class, new Intent());
        assertNotNull(findText(a.getWindow().getDecorView(), "孙八"));
        assertEquals(4, rows(page(a, HealthRecordAllItemFragment.class)));

        tap(a.getWindow().getDecorView(), "配药");
        settle();
        View medical = page(a, HealthRecordMedicalFragment.class);
        assertEquals(1, rows(medical));
        assertNotNull(findText(medical, "原发性高血压（复诊配药）"));

        tap(a.getWindow().getDecorView(), "住院");
        settle();
        View inpatient = page(a, HealthRecordInPatientFragment.class);
        assertEquals(1, rows(inpatient));
        tap(inpatient, "急性阑尾炎");
        settle(); // ARouter runs its interceptors off the main thread
        Intent started = next();
        assertEquals(InPatientDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ZY20001-" + mCode, started.<HealthRecordVo>getParcelableExtra("healthRecordVo").getHospitalizationNumber());
    }

    /** 门诊详情: medical record, prescriptions and disposals of the visit. */
    @Test
    public void outpatientDetailShowsRecordPrescriptionsAndDisposals() {
        OutPatientDetailActivity a = open(OutPatientDetailActivity.class, recordIntent(visit("MZ10001")));
        View root = a.getWindow().getDecorView();
        assertNotNull(findText(root, "低盐饮食，规律服药，2周后复诊。"));
        tap(root, "处方");
        settle();
        assertNotNull(findText(root, "苯磺酸氨氯地平片 5mg*28片"));
        tap(root, "处置");
        settle();
        assertNotNull(findText(root, "1次"));
        assertNotNull(findText(root, "静脉采血"));
    }

    /** 住院详情: admission note, discharge drugs, and a day of the costs expands to its fees. */
    @Test
    public void inpatientDetailShowsNotesAndExpandsACostDay() {
        InPatientDetailActivity a = open(InPatientDetailActivity.class, recordIntent(visit("ZY20001")));
        View root = a.getWindow().getDecorView();
        assertNotNull(findText(root, "转移性右下腹痛1天"));
        tap(root, "出院小结");
        settle();
        assertNotNull(findText(root, "头孢克肟分散片 0.1g*6片"));
        tap(root, "住院费用");
        settle();
        assertNull(findText(root, "腹腔镜阑尾切除术"));
        tap(root, day(-24));
        settle();
        assertNotNull(findText(root, "腹腔镜阑尾切除术"));
    }

    /** 云档案: the list holds the cloud visits only; a row opens the detail, whose tabs open in any order. */
    @Test
    public void archiveListOpensTheDetail() {
        ArchivesListActivity list = open(ArchivesListActivity.class, new Intent());
        assertNull(findText(list.getWindow().getDecorView(), "原发性高血压"));
        tap(list.getWindow().getDecorView(), "上呼吸道感染");
        settle();
        Intent started = next();
        assertEquals(ArchivesDetailActivity.class.getName(), started.getComponent().getClassName());

        ArchivesDetailActivity a = open(ArchivesDetailActivity.class, started);
        View root = a.getWindow().getDecorView();
        tap(root, "处方单");
        settle();
        assertNotNull(findText(root, "NO.CF10003"));
        tap(root, "电子病例");
        settle();
        assertNotNull(findText(root, "咽痛、咳嗽3天"));
        tap(root, "病情描述");
        settle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(findText(popup, "受凉后咽痛3天，夜间干咳，无发热。"));
    }

    /**
     * A finger pulls the list down from its top by a third of its height and lets go. Robolectric moves the spinner
     * but never tells the spinner its move ended (drawing does), so that end is passed on as the spinner would.
     */
    private static void pullToRefresh(SwipeRefreshLayout pull) throws Exception {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, pull.getWidth() / 2f,
                    pull.getHeight() * (0.1f + 0.035f * Math.min(i, 10)), 0);
            pull.dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
        Field moved = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        moved.setAccessible(true);
        ((Animation.AnimationListener) moved.get(pull)).onAnimationEnd(null);
    }

    /** 云档案 before any member is chosen: the user pulls the list to refresh; the spinner stops, the list stays empty. */
    @Test
    public void archiveListPulledWithoutAMemberStaysEmpty() throws Exception {
        SPUtil.getInstance().putObject("SelectedFamilyVo", null);
        ArchivesListActivity list = open(ArchivesListActivity.class, new Intent());
        SwipeRefreshLayout pull = list.findViewById(com.dallavan.archives.R.id.swipeRefreshLayout);
        pullToRefresh(pull);
        settle();
        assertFalse(pull.isRefreshing());
        assertEquals(0, rows(list.getWindow().getDecorView()));
    }

    /** An order's visit opens the archive detail at the tab it names (it read "orderVo"). */
    @Test
    public void archiveDetailOpensFromAnOrder() {
        OrderVo order = JSON.parseObject(server.row("orders", "invoiceNumber", "FP30002-" + mCode).toJSONString(), OrderVo.class);
        ArchivesDetailActivity a = open(ArchivesDetailActivity.class, new Intent().putExtra("source", 3)
                .putExtra("familyVo", mFamilyVo).putExtra("orderVo", order).putExtra("archivesVo", order.getArchivesVo()));
        assertNotNull(findText(page(a, CheckReportFragment.class), "胸部X线"));
    }

    /** 原始处方 (pay mode): one page per recipe, titled by its type, with the recipe number and the patient's header. */
    @Test
    public void originalPrescriptionInPayMode() {
        PrescriptionActivity a = open(PrescriptionActivity.class, new Intent().putExtra("isFromPay", true)
                .putExtra("emergencyNumber", "MZ10001-" + mCode).putExtra("familyVo", mFamilyVo));
        View root = a.getWindow().getDecorView();
        assertNotNull(findText(root, "西药方"));
        assertNotNull(findText(root, "NO.CF10001"));
        assertNotNull(findText(root, "JZK0001"));
    }

    @Test
    public void aRecreatedPrescriptionScreenShowsOnePage() {
        ActivityController<PrescriptionActivity> c = Robolectric.buildActivity(PrescriptionActivity.class, new Intent()
                .putExtra("isFromPay", true).putExtra("emergencyNumber", "MZ10001-" + mCode).putExtra("familyVo", mFamilyVo)).setup();
        settle();
        PrescriptionActivity a = c.recreate().get();
        settle();
        assertEquals(1, ((ViewGroup) a.findViewById(com.dallavan.archives.R.id.frame_layout)).getChildCount());
    }

    /** 报告: with source 2 (住院) both lists hold the inpatient reports only. */
    @Test
    public void reportListsFollowTheSource() {
        ReportHomeActivity a = open(ReportHomeActivity.class, new Intent().putExtra("source", 2));
        View inspect = page(a, InspectReportFragment.class);
        assertNotNull(findText(inspect, "术前凝血功能"));
        assertEquals(1, rows(inspect));
        tap(a.getWindow().getDecorView(), "检查报告");
        settle();
        assertNotNull(findText(page(a, CheckReportFragment.class), "腹部CT平扫"));
    }

    /** 报告 paging: pages of 10, newest first; a short page ends loading with 已加载全部. */
    @Test
    public void reportListLoadsPagesUntilAShortOne() {
        for (int i = 10; i < 22; i++) {
            JSONObject r = JSON.parseObject(server.row("inspectionReports", "emergencyNumber", "ZY20001-" + mCode).toJSONString());
            r.put("inspectName", "复查" + i);
            r.put("reportTime", day(-20) + " 08:" + i + ":00");
            server.table("inspectionReports").add(r);
        }
        ReportHomeActivity a = open(ReportHomeActivity.class, new Intent().putExtra("source", 2));
        View inspect = page(a, InspectReportFragment.class);
        assertNotNull(findText(inspect, "复查21"));
        RecyclerView rv = inspect.findViewById(com.dallavan.common.R.id.recyclerview);
        assertEquals(10 + 1, rv.getAdapter().getItemCount()); // a page and the load-more footer
        rv.scrollToPosition(10);
        settle();
        assertEquals(13, rv.getAdapter().getItemCount());
        assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());
    }

    /** 我的订单: 待执行 keeps the orders with unexecuted items; 已收到货 marks the delivery received. */
    @Test
    public void ordersFilterAndConfirmTheDelivery() {
        OrderActivity a = open(OrderActivity.class, new Intent().putExtra("familyVo", mFamilyVo));
        View root = a.getWindow().getDecorView();
        assertNotNull(findText(root, "1项待执行"));
        tap(root, "药品");
        settle();
        assertNotNull(findText(root, "1项配送中"));
        tap(root, "已收到货");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已收到货");
        settle();
        JSONObject item = server.row("orders", "invoiceNumber", "FP30003-" + mCode).getJSONArray("costList").getJSONObject(0);
        assertEquals("2", item.getString("executionStatus"));
        assertNotNull(findText(root, "已收货"));
    }

    /** 门诊费用: the member's fees with their invoice state and amount. */
    @Test
    public void outpatientFeesList() {
        MzfyHomeActivity a = open(MzfyHomeActivity.class, new Intent());
        View root = a.getWindow().getDecorView();
        assertNotNull(findText(root, day(-40)));
        assertNotNull(findText(root, "已打印"));
        assertNotNull(findText(root, "¥156.80"));
    }
}
