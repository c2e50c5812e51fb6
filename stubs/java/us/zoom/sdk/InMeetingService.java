// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a meeting renderer/device host): plain, lets a meeting be joined.
package us.zoom.sdk;

import android.app.Activity;

import com.belrozo.videobox.util.E2EMeetingExternalSessionKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The meeting the user is in, as {@link MeetingService} holds it. The stand-in knows one participant, the user
 * (id {@link #MY_USER_ID}, the name given on joining), who joins as an attendee: host actions are refused, and it
 * has no controllers, chat, Q&A or encryption keys.
 */
public class InMeetingService {
    static final long MY_USER_ID = 16778240L;

    private final MeetingService mMeeting;
    private boolean mPlayChime = true;

    InMeetingService(MeetingService meeting) {
        mMeeting = meeting;
    }

    public void addListener(InMeetingServiceListener listener) {
        mMeeting.addInMeetingListener(listener);
    }

    public void removeListener(InMeetingServiceListener listener) {
        mMeeting.removeInMeetingListener(listener);
    }

    /**
     * This stub returns null from this and every controller getter below; the Zoom SDK returns a
     * controller object during a meeting.
     */
    public InMeetingShareController getInMeetingShareController() {
        return null;
    }

    public InMeetingChatController getInMeetingChatController() {
        return null;
    }

    public InMeetingAnnotationController getInMeetingAnnotationController() {
        return null;
    }

    public InMeetingCloudRecordController getInMeetingCloudRecordController() {
        return null;
    }

    public InMeetingQAController getInMeetingQAController() {
        return null;
    }

    public InMeetingWaitingRoomController getInMeetingWaitingRoomController() {
        return null;
    }

    public InMeetingRemoteController getInMeetingRemoteController() {
        return null;
    }

    public InMeetingLiveStreamController getInMeetingLiveStreamController() {
        return null;
    }

    public InMeetingWebinarController getInMeetingWebinarController() {
        return null;
    }

    public boolean isMeetingConnected() {
        return mMeeting.getMeetingStatus() == MeetingStatus.MEETING_STATUS_INMEETING;
    }

    public boolean isMeetingLocked() {
        return false;
    }

    private MobileRTCSDKError asAttendee(boolean allowed) {
        if (!isMeetingConnected()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        return allowed ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_NO_PERMISSION;
    }

    /**
     * Here every host action answers no-permission in a meeting and wrong-usage outside one; the
     * Zoom SDK carries it out when the user is host.
     */
    public MobileRTCSDKError lockMeeting(boolean lock) {
        return asAttendee(false);
    }

    /**
     * Only the user is counted here, never other participants as the Zoom SDK counts them.
     */
    public int getInMeetingUserCount() {
        return isMeetingConnected() ? 1 : 0;
    }

    public MobileRTCSDKError changeName(String name, long userId) {
        MobileRTCSDKError result = asAttendee(isMyself(userId));
        if (result == MobileRTCSDKError.SDKERR_SUCCESS) {
            mMeeting.mDisplayName = name;
        }
        return result;
    }

    public List<Long> getInMeetingUserList() {
        return isMeetingConnected() ? Collections.singletonList(MY_USER_ID) : new ArrayList<>();
    }

    public long getMyUserID() {
        return isMeetingConnected() ? MY_USER_ID : 0;
    }

    public InMeetingUserInfo getMyUserInfo() {
        return isMeetingConnected() ? new InMeetingUserInfo(MY_USER_ID, mMeeting.mDisplayName) : null;
    }

    public InMeetingUserInfo getUserInfoById(long userId) {
        return isMyself(userId) ? getMyUserInfo() : null;
    }

    public MobileRTCSDKError makeHost(long userId) {
        return asAttendee(false);
    }

    public MobileRTCSDKError assignCohost(long userId) {
        return asAttendee(false);
    }

    public boolean canbeCohost(long userId) {
        return false;
    }

    public MobileRTCSDKError revokeCohost(long userId) {
        return asAttendee(false);
    }

    public MobileRTCSDKError removeUser(long userId) {
        return asAttendee(false);
    }

    public MobileRTCSDKError setPlayChimeOnOff(boolean on) {
        mPlayChime = on;
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public boolean isPlayChimeOn() {
        return mPlayChime;
    }

    public long activeShareUserID() {
        return 0;
    }

    public boolean isHostUser(long userId) {
        return false;
    }

    public boolean isMyself(long userId) {
        return isMeetingConnected() && userId == MY_USER_ID;
    }

    public MobileRTCSDKError raiseMyHand() {
        return asAttendee(true);
    }

    public MobileRTCSDKError lowerHand(long userId) {
        return asAttendee(isMyself(userId));
    }

    public boolean isMeetingHost() {
        return false;
    }

    public void leaveCurrentMeeting(boolean end) {
        mMeeting.leaveCurrentMeeting(end);
    }

    public String getCurrentMeetingID() {
        return mMeeting.getCurrentRtcMeetingID();
    }

    public long getCurrentMeetingNumber() {
        return mMeeting.getCurrentRtcMeetingNumber();
    }

    public String getCurrentMeetingTopic() {
        // Topic and invite texts are fixed empty strings in this stub, unlike the Zoom SDK, which
        // gives the meeting's own.
        return "";
    }

    public String getCurrentMeetingUrl() {
        return mMeeting.getCurrentMeetingUrl();
    }

    public String getCurrentMeetingInviteEmailSubject() {
        return "";
    }

    public String getCurrentMeetingInviteEmailContent() {
        return "";
    }

    public byte[] getE2EMeetingSecureKey() {
        return new byte[0];
    }

    public boolean handleE2EMeetingExternalSessionKeyReady(Map<EnumComponentType, E2EMeetingExternalSessionKey> keys,
                                                           boolean isLeaveMeeting) {
        return false;
    }

    public boolean isExternalMeeting() {
        return false;
    }

    public boolean isInternalMeeting() {
        return isMeetingConnected();
    }

    public boolean isFailoverMeeting() {
        return false;
    }

    /** 0: no network problem known. */
    public int querySessionNetworkStatus(EnumComponentType componentType, boolean isSend) {
        return 0;
    }

    public boolean claimHostWithHostKey(String hostKey) {
        return false;
    }

    public boolean isWebinarMeeting() {
        return false;
    }

    /**
     * Both show methods have empty bodies here and open no screen, while the Zoom SDK shows one.
     */
    public void showZoomParticipantsUI(Activity activity, int requestCode) {
    }

    public void showZoomQAUI(Activity activity, int requestCode) {
    }
}
