/*
 * Tests joining the doctor's video meeting through the meeting SDK, as the app drives it. setUp
 * resets the SDK singleton, points HttpEnginer at the API with a token header, makes an account
 * and gives it a paid cloud appointment for today with D1002. The tests either click the video
 * bubble in CloudQueueActivity, built by waitingRoom(), or send a JPush custom-message broadcast
 * through pushVideoInvite and check the screen it starts. Tests that join leave the meeting at the
 * end. tearDown clears the main-tab flag that the push tests set.
 */
package com.dallavan.video_common;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.family.activity.FamilyTest;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.HttpEnginerConfig;
import com.dallavan.http.RequestParamMap;
import com.dallavan.http.request.retrofit.RetrofitRequest;
import com.dallavan.queue.activity.CloudQueueActivity;
import com.dallavan.shell.ShellTestBase;
import com.dallavan.video_common.activity.VideoInviteActivity;
import com.fenratia.zhumu.ZHUMUSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import server.AppointApi;
import us.zoom.sdk.MeetingActivity;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Joining the doctor's video call from the cloud waiting room and from a pushed invite. */
public class VideoTest extends ShellTestBase {
    /** D1002's meeting (server/video.json). */
    private static final long DOC_MEETING = 8624681357L;
    /**
     * Robolectric's application for this test, used for broadcasts, system services and checks on
     * started activities.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HttpEnginer.init(new HttpEnginerConfig.Builder().httpRequest(new RetrofitRequest())
                .baseUrl("https://oa.hospital.example:9002/api/").mediaType(HttpEnginerConfig.MediaType.JSON).build());
        HttpEnginer.setOnInterceptFunction((headers, params) -> {
            headers.put("token", LocalData.getLoginUser().token);
            return new RequestParamMap(headers, params);
        });
        // the SDK is a process-wide singleton: each test starts with it uninitialised
        Field f = ZoomSDK.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        JSONObject account = FamilyTest.newAccount("孙八", FamilyTest.newId("11010119800101"), true);
        // Seeded before any test builds a screen, so every screen in this class loads with the
        // called appointment already on the server.
        calledCloudAppointment(account);
    }

    @After
    public void tearDown() {
        // The push tests set this static flag to true; resetting it here keeps it from carrying
        // into later tests.
        BaseVariable.mIsMainTabActivityShowed = false;
    }

    /** A paid cloud appointment of today with D1002 whose number is being called. */
    private static void calledCloudAppointment(JSONObject account) {
        // workId also draws from the appointments counter, so it differs from the appointment id
        // drawn next; the schedule and the booking share it.
        String workId = "WT" + server.nextId("appointments");
        JSONObject sc = new JSONObject();
        sc.put("workId", workId);
        sc.put("hospitalCode", "10001");
        sc.put("departmentCode", "0909");
        sc.put("doctorCode", "D1002");
        sc.put("scheduleDate", AppointApi.today());
        sc.put("timeFlag", 1);
        // The schedule and the booking span 00:00 to 23:59, so they cover whatever hour the test
        // runs at.
        sc.put("beginTime", "00:00");
        sc.put("endTime", "23:59");
        sc.put("totalNumber", 1);
        server.table("schedules").add(sc);
        JSONObject a = new JSONObject();
        a.put("id", server.nextId("appointments"));
        a.put("uid", account.getIntValue("id"));
        a.put("outpatientType", 2);
        a.put("departmentName", "云门诊全科");
        a.put("doctorCode", "D1002");
        a.put("doctorName", "王芳");
        a.put("scheduleDate", AppointApi.today());
        a.put("beginTime", "00:00");
        a.put("endTime", "23:59");
        a.put("workId", workId);
        // serialNumber 1 is the only place, matching totalNumber 1 in the schedule.
        a.put("serialNumber", 1);
        a.put("hisOrderNumber", "VT" + a.getIntValue("id"));
        a.put("orderStatus", 4);
        a.put("payStatus", 1);
        a.put("patientName", "孙八");
        server.table("appointments").add(a);
    }

    private MeetingService meeting() {
        // Read through getInstance() on each call, since setUp clears the singleton before every
        // test.
        return ZoomSDK.getInstance().getMeetingService();
    }

    private CloudQueueActivity waitingRoom() {
        CloudQueueActivity a = Robolectric.buildActivity(CloudQueueActivity.class).setup().get();
        settle();
        // Every test that uses the waiting room clicks this bubble, so it must be visible first.
        assertEquals(View.VISIBLE, a.findViewById(com.dallavan.queue.R.id.video_layout).getVisibility());
        return a;
    }

    @Test
    public void waitingRoomBubbleJoinsTheDoctorsMeeting() {
        CloudQueueActivity a = waitingRoom();
        a.findViewById(com.dallavan.queue.R.id.video_layout).performClick();
        settle();

        // The meeting joined is D1002's, and the user name shown in the meeting is the patient's.
        assertEquals(DOC_MEETING, meeting().getCurrentRtcMeetingNumber());
        assertEquals("孙八", ZoomSDK.getInstance().getInMeetingService().getMyUserInfo().getUserName());
        assertEquals(MeetingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Leaving ends the joined meeting before the test returns.
        meeting().leaveCurrentMeeting(false);
    }

    @Test
    public void videoInviteRingsAndJoins() {
        // a phone has an alarm sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mApp, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // The push path in this test runs with the main-tab flag set; tearDown turns it off again.
        BaseVariable.mIsMainTabActivityShowed = true;
        // parameters is JSON text nested inside the push, naming the meeting, the doctor and the
        // patient.
        Intent invite = pushVideoInvite("{\"meetingId\":\"" + DOC_MEETING + "\",\"connectStatus\":5,\"businessType\":0,"
                + "\"doctor\":{\"doctorName\":\"王芳\",\"header\":\"\"},\"patient\":{\"uid\":1,\"patientName\":\"孙八\"}}");
        assertEquals(VideoInviteActivity.class.getName(), invite.getComponent().getClassName());

        // The screen is built from the pushed intent itself, so it reads the same extras the
        // broadcast produced.
        ActivityController<VideoInviteActivity> c = Robolectric.buildActivity(VideoInviteActivity.class, invite).setup();
        VideoInviteActivity a = c.get();
        Vibrator vibrator = (Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE);
        // Ringing shows up as the system vibrator running; answering must stop it.
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(findText(a.getWindow().getDecorView(), "王芳") != null);

        a.findViewById(R.id.answer_tv).performClick();
        settle();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(DOC_MEETING, meeting().getCurrentRtcMeetingNumber());

        c.pause().stop().restart().start().resume(); // back from the meeting, which goes on
        // On coming back to the invite screen while the meeting goes on, the screen finishes
        // instead of staying open.
        assertTrue(a.isFinishing());
        meeting().leaveCurrentMeeting(false);
    }

    /** A video invite pushed with the doctor but no patient: the invite screen still opens. */
    @Test
    public void videoInviteWithoutAPatientStillOpens() {
        BaseVariable.mIsMainTabActivityShowed = true;
        // The same push as in videoInviteRingsAndJoins, with the patient object left out.
        Intent invite = pushVideoInvite("{\"meetingId\":\"" + DOC_MEETING + "\",\"connectStatus\":5,\"businessType\":0,"
                + "\"doctor\":{\"doctorName\":\"王芳\",\"header\":\"\"}}");
        assertEquals(VideoInviteActivity.class.getName(), invite.getComponent().getClassName());
    }

    /** Sends a kinds-2 push with these parameters, as JPush hands a custom message to the app (and as the start
     *  command's push does), and returns the screen it starts. */
    private Intent pushVideoInvite(String params) {
        JSONObject push = new JSONObject();
        push.put("kinds", 2);
        push.put("parameters", params);
        // The broadcast is limited to the app's own package and carries the push as JSON text in
        // the JPush extra.
        mApp.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(mApp.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", push.toJSONString()));
        settle();
        // Returns null if nothing was started; callers then fail on getComponent().
        return shadowOf(mApp).getNextStartedActivity();
    }

    /** Already in a meeting: the same one is shown again; another one asks before leaving and joins nothing. */
    @Test
    public void beingInAMeetingReturnsToItOrAsksToLeaveIt() {
        CloudQueueActivity a = waitingRoom();
        // The SDK is set up before joining; the callback ignores the result, and settle() lets
        // initialisation finish.
        ZHUMUSdk.getInstance().initSDK(a, "k", "s", "meeting.example", (errorCode, internalErrorCode) -> { });
        settle();
        ZHUMUSdk.getInstance().getMeetingService().joinMeeting(a, "123456", "孙八");
        // The meeting screen started by this join is taken off the list, so later checks see only
        // new starts.
        shadowOf(a).getNextStartedActivity();

        a.findViewById(com.dallavan.queue.R.id.video_layout).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定要离开当前视频并接受新的视频邀请?", shadowOf(dialog).getMessage().toString());
        // Confirming leaves the current meeting and, as the next lines assert, starts nothing
        // else.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, meeting().getMeetingStatus());
        assertNull(shadowOf(a).getNextStartedActivity());

        // the doctor calls again while the patient is in the doctor's meeting
        ZHUMUSdk.getInstance().getMeetingService().joinMeeting(a, String.valueOf(DOC_MEETING), "孙八");
        shadowOf(a).getNextStartedActivity();
        // Sets connectStatus 5, the value the pushed invites also carry, on the logged-in user's
        // cloud meeting row; get(0) throws if that user has no row.
        server.rows("cloudMeetings", r -> r.getIntValue("userId") == LocalData.getLoginUser().id).get(0).put("connectStatus", 5);
        a.findViewById(com.dallavan.queue.R.id.video_layout).performClick();
        settle();
        // The patient is already in this same meeting, so the click starts the meeting screen
        // again for DOC_MEETING.
        assertEquals(MeetingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DOC_MEETING, meeting().getCurrentRtcMeetingNumber());
        meeting().leaveCurrentMeeting(false);
    }
}
