/*
 * Drives the queue screens against the in-process server. Each test seeds rows into the server's
 * tables, builds an activity with Robolectric, lets settle() run the main looper and worker
 * threads until quiet, then reads shown text with findText or clicks it with tap. setUp points
 * HttpEnginer at the API base and adds a token header on every request. queue() adds one queue
 * plus the account's entry in it. The tests that skip it rely on the server's own seeded
 * departments and doctors.
 */
package com.dallavan.queue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.common.LocalData;
import com.dallavan.family.activity.FamilyTest;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.HttpEnginerConfig;
import com.dallavan.http.RequestParamMap;
import com.dallavan.http.request.retrofit.RetrofitRequest;
import com.dallavan.queue.activity.CloudQueueActivity;
import com.dallavan.queue.activity.QueueHomeActivity;
import com.dallavan.queue.activity.TwoTabQueueActivity;
import com.dallavan.queue.fragment.HospQueueFragment;
import com.dallavan.queue.fragment.MyQueueFragment;
import com.dallavan.shell.ShellTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import server.AppointApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My queue, the hospital's queues and the online waiting room, through the app's screens. */
public class QueueTest extends ShellTestBase {
    /**
     * Made fresh for each test; its id and idcard are what link queue entries and appointments to
     * this user.
     */
    private JSONObject mAccount;

    @Before
    public void setUp() throws Exception {
        HttpEnginer.init(new HttpEnginerConfig.Builder().httpRequest(new RetrofitRequest())
                .baseUrl("https://oa.hospital.example:9002/api/").mediaType(HttpEnginerConfig.MediaType.JSON).build());
        // The lambda runs per request, so it reads whichever user LocalData holds at that moment,
        // not the one at setup time.
        HttpEnginer.setOnInterceptFunction((headers, params) -> {
            headers.put("token", LocalData.getLoginUser().token);
            return new RequestParamMap(headers, params);
        });
        mAccount = FamilyTest.newAccount("钱七", FamilyTest.newId("11010119750101"), true);
    }

    /** The account holder's place in a new queue of the doctor: number 9 of 9, number 5 called. */
    private JSONObject queue() {
        JSONObject q = new JSONObject();
        // doctorCode is built from this id ("D9" + id, e.g. id 3 gives D93), so each call adds a
        // queue for a distinct doctor.
        q.put("id", server.nextId("queues"));
        q.put("hospitalCode", "10001");
        q.put("departmentCode", "0199");
        q.put("departmentName", "测试门诊");
        q.put("doctorCode", "D9" + q.getIntValue("id"));
        q.put("queueName", "周医生");
        q.put("doctorType", 1);
        // avgTime 6, currentNo 5 and lastNo 9 are the inputs behind the numbers asserted in
        // myQueueShowsMyPlaceAndAdvances.
        q.put("avgTime", 6);
        q.put("currentNo", 5);
        q.put("lastNo", 9);
        // myQueueShowsMyPlaceAndAdvances moves this stamp 13 minutes back and expects the called
        // number to move on.
        q.put("updatedAt", System.currentTimeMillis());
        server.table("queues").add(q);
        // The entry matches the account by both uid and idcard and holds number 9, the queue's
        // last number.
        JSONObject e = new JSONObject();
        e.put("queueId", q.getIntValue("id"));
        e.put("uid", mAccount.getIntValue("id"));
        e.put("patientNo", 9);
        e.put("patientName", "钱七");
        e.put("idcard", mAccount.getString("idcard"));
        server.table("queueEntries").add(e);
        return q;
    }

    @Test
    public void myQueueShowsMyPlaceAndAdvances() {
        JSONObject q = queue();
        QueueHomeActivity a = Robolectric.buildActivity(QueueHomeActivity.class).setup().get();
        settle();
        View root = a.getWindow().getDecorView();
        // The label joins departmentName with the name the server holds for hospitalCode 10001;
        // findText matches the trimmed text exactly and only on shown views.
        assertNotNull(findText(root, "测试门诊(示例医院（本部）)"));
        // 4 people ahead is 9 - 5, and 24 is those 4 times avgTime 6.
        assertNotNull(findText(root, "4"));
        assertNotNull(findText(root, "24"));

        // With the queue stamped 13 minutes ago, refreshData(false) reloads it; the asserted 7 and
        // 2 fit 13 / 6 = 2 whole turns: 5 + 2 = 7 called, 9 - 7 = 2 waiting.
        q.put("updatedAt", System.currentTimeMillis() - 13 * 60_000L);
        ((MyQueueFragment) a.getSupportFragmentManager().getFragments().get(0)).refreshData(false);
        settle();
        assertEquals("7", ((android.widget.TextView) a.findViewById(R.id.current_num_tv)).getText().toString());
        assertEquals("2", ((android.widget.TextView) a.findViewById(R.id.wait_num_tv)).getText().toString());
    }

    @Test
    public void aRecreatedQueueScreenShowsOnePage() {
        ActivityController<QueueHomeActivity> c = Robolectric.buildActivity(QueueHomeActivity.class).setup();
        settle();
        QueueHomeActivity a = c.recreate().get();
        settle();
        // Exactly one child in frame_layout after recreate() catches a second page stacked on top
        // of the restored one.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.frame_layout)).getChildCount());
    }

    @Test
    public void twoTabsShowMyQueueAndTheHospitalsDepartments() {
        queue();
        TwoTabQueueActivity a = Robolectric.buildActivity(TwoTabQueueActivity.class).setup().get();
        settle();
        assertNotNull(findText(a.getWindow().getDecorView(), "测试门诊(示例医院（本部）)"));

        // The second tab has to be opened before its fragment's view exists to search.
        tap(a.getWindow().getDecorView(), "全院");
        settle();
        View hosp = null;
        // Keeps the view of the last HospQueueFragment found; if none is attached, hosp stays
        // null, findText returns null and the assertion below fails.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            hosp = f instanceof HospQueueFragment ? f.getView() : hosp;
        }
        // The department and doctor checked here come from the server's seeded data, not from
        // queue().
        assertNotNull(findText(hosp, "儿科"));
        assertNotNull(findText(hosp, "陈静"));
    }

    @Test
    public void searchingTheHospitalsQueuesKeepsTheDepartmentsThatMatch() {
        TwoTabQueueActivity a = Robolectric.buildActivity(TwoTabQueueActivity.class).setup().get();
        settle();
        tap(a.getWindow().getDecorView(), "全院");
        settle();
        EditText edt = a.findViewById(R.id.edt);
        edt.setText("儿科");
        // Fires the search the way the keyboard's search key would, after setText has filled the
        // box.
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // The matching department's doctor stays listed while a department that doesn't match the
        // query is dropped.
        assertNotNull(findText(a.getWindow().getDecorView(), "陈静"));
        assertNull(findText(a.getWindow().getDecorView(), "心血管内科"));
    }

    @Test
    public void waitingRoomWithNothingTodayShowsTheNearestAppointment() {
        // A paid cloud appointment (outpatientType 2) two days ahead, so there is none today and
        // the room shows this nearest one instead.
        JSONObject a = new JSONObject();
        a.put("id", server.nextId("appointments"));
        a.put("uid", mAccount.getIntValue("id"));
        a.put("outpatientType", 2);
        a.put("departmentName", "云门诊全科");
        a.put("doctorName", "李明");
        a.put("patientName", "钱七");
        a.put("scheduleDate", AppointApi.day(2));
        a.put("beginTime", "09:00");
        a.put("endTime", "09:20");
        a.put("hisOrderNumber", "T" + a.getIntValue("id"));
        a.put("orderStatus", 1);
        a.put("payStatus", 1);
        server.table("appointments").add(a);

        CloudQueueActivity room = Robolectric.buildActivity(CloudQueueActivity.class).setup().get();
        settle();
        assertNotNull(findText(room.getWindow().getDecorView(), "您今天没有预约记录哦"));
        String time = ((TextView) room.findViewById(R.id.time_tv)).getText().toString();
        // The time line must start with that date and end with the booked range, whatever sits
        // between them.
        assertTrue(time, time.startsWith(AppointApi.day(2)) && time.endsWith("09:00-09:20"));

        tap(room.getWindow().getDecorView(), "查看预约记录");
        settle();
        // The records screen is read from the application's started activities and checked by its
        // class name as a string, with isCloud set to true.
        Intent records = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.dallavan.appoint.activity.AppointRecordActivity", records.getComponent().getClassName());
        assertTrue(records.getBooleanExtra("isCloud", false));
    }
}
