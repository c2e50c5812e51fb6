// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a meeting renderer/device host): plain, lets a meeting be joined.
package us.zoom.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One meeting at a time. Joining (or starting) a meeting by its number goes CONNECTING, then INMEETING, tells the
 * listeners each status and opens the meeting screen ({@link MeetingActivity}); leaving goes DISCONNECTING, then
 * IDLE. Results: 0 success, 1 a meeting number that is no number, 99 invalid arguments (no number, or already in a
 * meeting). An instant meeting needs a number the SDK's own servers give out: the stand-in has none to give.
 * The password is not checked: the stand-in's meetings have none. There is no phone line: no dial-out.
 */
public class MeetingService {
    private final List<MeetingServiceListener> mListeners = new ArrayList<>();
    private final List<InMeetingServiceListener> mInMeetingListeners = new ArrayList<>();
    private MeetingStatus mStatus = MeetingStatus.MEETING_STATUS_IDLE;
    private String mMeetingNo;
    String mDisplayName;

    MeetingService() {
    }

    public void addListener(MeetingServiceListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(MeetingServiceListener listener) {
        mListeners.remove(listener);
    }

    void addInMeetingListener(InMeetingServiceListener listener) {
        if (!mInMeetingListeners.contains(listener)) {
            mInMeetingListeners.add(listener);
        }
    }

    void removeInMeetingListener(InMeetingServiceListener listener) {
        mInMeetingListeners.remove(listener);
    }

    /**
     * The listener is dropped in this stub and never called.
     */
    public void addDialOutListener(DialOutStatusListener listener) {
    }

    public void removeDialOutListener(DialOutStatusListener listener) {
    }

    public int startMeeting(Context context, String meetingNo) {
        return enter(context, meetingNo, null);
    }

    /**
     * The options are ignored here, as in every start and join overload of this stub.
     */
    public int startMeeting(Context context, String meetingNo, StartMeetingOptions opts) {
        return enter(context, meetingNo, null);
    }

    public int startMeeting(Context context, String meetingNo, InstantMeetingOptions opts) {
        return enter(context, meetingNo, null);
    }

    public int startMeeting(Context context, String userId, String zoomToken, int userType, String meetingNo,
                            String displayName) {
        return enter(context, meetingNo, displayName);
    }

    public int startMeeting(Context context, String userId, String zoomToken, int userType, String meetingNo,
                            String displayName, StartMeetingOptions opts) {
        return enter(context, meetingNo, displayName);
    }

    public int startInstantMeeting(Context context) {
        return enter(context, null, null);
    }

    public int startInstantMeeting(Context context, InstantMeetingOptions opts) {
        return enter(context, null, null);
    }

    public int startInstantMeeting(Context context, String userId, String zoomToken, int userType,
                                   String displayName) {
        return enter(context, null, displayName);
    }

    public int startInstantMeeting(Context context, String userId, String zoomToken, int userType,
                                   String displayName, InstantMeetingOptions opts) {
        return enter(context, null, displayName);
    }

    public int startMeetingWithParams(Context context, StartMeetingParams4NormalUser params, StartMeetingOptions opts) {
        return enter(context, params.meetingNo, null);
    }

    public int joinMeeting(Context context, String meetingNo, String displayName) {
        return enter(context, meetingNo, displayName);
    }

    public int joinMeeting(Context context, String meetingNo, String displayName, String pwd) {
        return enter(context, meetingNo, displayName);
    }

    public int joinMeeting(Context context, String meetingNo, String displayName, JoinMeetingOptions opts) {
        return enter(context, meetingNo, displayName);
    }

    public int joinMeeting(Context context, String meetingNo, String displayName, String pwd,
                           JoinMeetingOptions opts) {
        return enter(context, meetingNo, displayName);
    }

    public int joinMeetingWithParams(Context context, JoinMeetingParams params) {
        return enter(context, params.meetingNo, params.displayName);
    }

    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions opts) {
        return enter(context, params.meetingNo, params.displayName);
    }

    /**
     * Everything happens before this returns in this stub: listeners hear CONNECTING then
     * INMEETING, each with error codes 0, and the screen opens; the Zoom SDK returns first and
     * reports status later.
     */
    private int enter(Context context, String meetingNo, String displayName) {
        if (TextUtils.isEmpty(meetingNo) || mStatus != MeetingStatus.MEETING_STATUS_IDLE) {
            return 99;
        }
        if (!TextUtils.isDigitsOnly(meetingNo)) {
            return 1;
        }
        mMeetingNo = meetingNo;
        mDisplayName = displayName;
        setStatus(MeetingStatus.MEETING_STATUS_CONNECTING);
        setStatus(MeetingStatus.MEETING_STATUS_INMEETING);
        returnToMeeting(context);
        return 0;
    }

    private void setStatus(MeetingStatus status) {
        mStatus = status;
        for (MeetingServiceListener l : new ArrayList<>(mListeners)) {
            l.onMeetingStatusChanged(status, 0, 0);
        }
    }

    public MeetingStatus getMeetingStatus() {
        return mStatus;
    }

    /**
     * endMeeting is ignored in this stub, and listeners hear DISCONNECTING and IDLE before this
     * returns, rather than in later callbacks as in the Zoom SDK.
     */
    public void leaveCurrentMeeting(boolean endMeeting) {
        if (mStatus != MeetingStatus.MEETING_STATUS_INMEETING) {
            return;
        }
        setStatus(MeetingStatus.MEETING_STATUS_DISCONNECTING);
        mMeetingNo = null;
        mDisplayName = null;
        setStatus(MeetingStatus.MEETING_STATUS_IDLE);
        for (InMeetingServiceListener l : new ArrayList<>(mInMeetingListeners)) {
            l.onMeetingLeaveComplete(0);
        }
    }

    /** The meeting goes on while its screen is away: nothing to pause or resume. */
    public void pauseCurrentMeeting() {
    }

    public void resumeCurrentMeeting() {
    }

    /** Opens the meeting screen again. */
    public void returnToMeeting(Context context) {
        if (mStatus != MeetingStatus.MEETING_STATUS_INMEETING) {
            return;
        }
        Intent intent = new Intent(context, MeetingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public String getCurrentRtcMeetingID() {
        return mMeetingNo == null ? "" : mMeetingNo;
    }

    public long getCurrentRtcMeetingNumber() {
        return mMeetingNo == null ? 0 : Long.parseLong(mMeetingNo);
    }

    /**
     * Always null in this stub, where the Zoom SDK gives the meeting's join link.
     */
    public String getCurrentMeetingUrl() {
        return null;
    }

    public boolean isCurrentMeetingLocked() {
        return false;
    }

    /** The app joins others' meetings: never the host. */
    public boolean isCurrentMeetingHost() {
        return false;
    }

    public boolean dialOutUser(String number, String userName, boolean isCallMe) {
        return false;
    }

    public boolean cancelDialOut(boolean isCallMe) {
        return false;
    }

    public boolean isDialOutInProgress() {
        return false;
    }

    public boolean tryRetrieveMicrophone() {
        return mStatus == MeetingStatus.MEETING_STATUS_INMEETING;
    }
}
