/*
 * Adapts the SDK's in-meeting service, fetched from the ZoomSDK singleton, to the ZHUMU service
 * interface. Each query or action looks the service up again, delegates to it, and returns a
 * fallback when the service is absent: null, false, 0, "" or an empty array, depending on the
 * return type. The class also registers itself as the SDK's InMeetingServiceListener and forwards
 * a subset of events to one stored wrapper listener. Audio and video controllers are created
 * lazily and cached, and user info is copied into ZHUMU objects. onMeetingFail and
 * onMeetingLeaveComplete use the stored listener directly, so addListener must be called before
 * those events can arrive.
 */
package com.fenratia.zhumu;

import android.app.Activity;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.util.E2EMeetingExternalSessionKey;

import java.util.List;
import java.util.Map;

import us.zoom.sdk.EnumComponentType;
import us.zoom.sdk.InMeetingAnnotationController;
import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingChatController;
import us.zoom.sdk.InMeetingChatMessage;
import us.zoom.sdk.InMeetingCloudRecordController;
import us.zoom.sdk.InMeetingEventHandler;
import us.zoom.sdk.InMeetingLiveStreamController;
import us.zoom.sdk.InMeetingQAController;
import us.zoom.sdk.InMeetingRemoteController;
import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.InMeetingShareController;
import us.zoom.sdk.InMeetingUserInfo;
import us.zoom.sdk.InMeetingWaitingRoomController;
import us.zoom.sdk.InMeetingWebinarController;
import us.zoom.sdk.MobileRTCSDKError;
import us.zoom.sdk.ZoomSDK;

public class ZHUMUInMeetingServiceImpl implements ZHUMUInMeetingService, InMeetingServiceListener {
    /**
     * Only one wrapper listener is held. A second addListener call replaces the first, and
     * removeListener sets this field to null whatever argument it is given; forwarding callbacks
     * then drop events unless they skip the null check.
     */
    ZHUMUInMeetingServiceListener zmInMeetingServiceListener;
    /**
     * Built on the first call to getInMeetingAudioController and returned on every later call.
     * Nothing here ever resets it to null.
     */
    ZHUMUInMeetingAudioController zhumuInMeetingAudioController;
    /**
     * Created lazily and cached in the same way as the audio controller, by
     * getInMeetingVideoController.
     */
    ZHUMUInMeetingVideoController zhumuInMeetingVideoController;
    /**
     * The listener is stored before this adapter registers with the SDK, so it is already in place
     * for the first event. If the SDK service is null at this moment, the listener is kept but
     * this object is not registered, and no events are forwarded until a later addListener call
     * finds the service.
     */
    @Override
    public void addListener(ZHUMUInMeetingServiceListener listener) {
        this.zmInMeetingServiceListener = listener;
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            inMeetingService.addListener(this);
        }
    }

    /**
     * Fetched again on every call instead of being cached, so each method sees the SDK's current
     * service. Every caller in this class null-checks the result before use.
     */
    private InMeetingService getInMeetingService() {
        return ZoomSDK.getInstance().getInMeetingService();
    }

    /**
     * The parameter is not consulted: the stored listener is cleared regardless of which listener
     * is passed. This adapter is unregistered from the SDK service only if that service is
     * currently available.
     */
    @Override
    public void removeListener(ZHUMUInMeetingServiceListener zoomInMeetingServiceListener) {
        this.zmInMeetingServiceListener = null;
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            inMeetingService.removeListener(this);
        }
    }

    /**
     * Returns the ZHUMU wrapper, not the SDK's audio controller. Because it is cached, every call
     * returns the same instance.
     */
    @Override
    public ZHUMUInMeetingAudioController getInMeetingAudioController() {
        if(zhumuInMeetingAudioController == null) {
            zhumuInMeetingAudioController = new ZHUMUInMeetingAudioControllerImpl();
        }
        return zhumuInMeetingAudioController;
    }

    @Override
    public ZHUMUInMeetingVideoController getInMeetingVideoController() {
        if(zhumuInMeetingVideoController == null) {
            zhumuInMeetingVideoController = new ZHUMUInMeetingVideoControllerImpl();
        }
        return zhumuInMeetingVideoController;
    }

    /**
     * This getter and the ones that follow up to the webinar controller return the SDK controller
     * types themselves, without wrapping. Each returns null when the SDK service is unavailable,
     * so callers must null-check the result.
     */
    @Override
    public InMeetingShareController getInMeetingShareController() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.getInMeetingShareController();
        }
        return null;
    }

    @Override
    public InMeetingChatController getInMeetingChatController() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.getInMeetingChatController();
        }
        return null;
    }

    @Override
    public InMeetingAnnotationController getInMeetingAnnotationController() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.getInMeetingAnnotationController();
        }
        return null;
    }

    @Override
    public InMeetingCloudRecordController getInMeetingCloudRecordController() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.getInMeetingCloudRecordController();
        }
        return null;
    }

    @Override
    public InMeetingQAController getInMeetingQAController() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.getInMeetingQAController();
        }
        return null;
    }

    @Override
    public InMeetingWaitingRoomController getInMeetingWaitingRoomController() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.getInMeetingWaitingRoomController();
        }
        return null;
    }

    @Override
    public InMeetingRemoteController getInMeetingRemoteController() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.getInMeetingRemoteController();
        }
        return null;
    }

    @Override
    public InMeetingLiveStreamController getInMeetingLiveStreamController() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.getInMeetingLiveStreamController();
        }
        return null;
    }

    @Override
    public InMeetingWebinarController getInMeetingWebinarController() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.getInMeetingWebinarController();
        }
        return null;
    }

    /**
     * Boolean queries fall back to false. A missing service therefore looks the same to the caller
     * as a real false, such as "not connected".
     */
    @Override
    public boolean isMeetingConnected() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.isMeetingConnected();
        }
        return false;
    }

    @Override
    public boolean isMeetingLocked() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.isMeetingLocked();
        }
        return false;
    }

    /**
     * Actions that return MobileRTCSDKError return null, not an error constant, when the service
     * is missing. Callers must treat null as a separate outcome from any SDK error value.
     */
    @Override
    public MobileRTCSDKError lockMeeting(boolean lock) {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.lockMeeting(lock);
        }
        return null;
    }

    /**
     * Returns 0 when there is no service, the same value as an empty meeting.
     */
    @Override
    public int getInMeetingUserCount() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.getInMeetingUserCount();
        }
        return 0;
    }

    @Override
    public MobileRTCSDKError changeName(String name, long userId) {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.changeName(name, userId);
        }

        return null;
    }

    /**
     * Returns null rather than an empty list when there is no service. When the service exists,
     * the SDK's list is passed back unchanged.
     */
    @Override
    public List<Long> getInMeetingUserList() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.getInMeetingUserList();
        }
        return null;
    }

    /**
     * Falls back to 0 as the user id when the service is unavailable.
     */
    @Override
    public long getMyUserID() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.getMyUserID();
        }
        return 0;
    }

    /**
     * Returns a new ZHUMU copy on each call, so changes to the returned object do not reach the
     * SDK. The result is null if either the service or the SDK's own user info is null.
     */
    @Override
    public ZHUMUInMeetingUserInfo getMyUserInfo() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            InMeetingUserInfo inMeetingUserInfo = inMeetingService.getMyUserInfo();
            if(inMeetingUserInfo != null) {
                return CmmUserToInMeetingUserInfo(inMeetingUserInfo);
            }
        }
        return null;
    }

    /**
     * Follows the same conversion path as getMyUserInfo, but for any user id. An id the SDK does
     * not know yields null whenever the SDK returns null for it.
     */
    @Override
    public ZHUMUInMeetingUserInfo getUserInfoById(long userId) {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            InMeetingUserInfo inMeetingUserInfo = inMeetingService.getUserInfoById(userId);
            if(inMeetingUserInfo != null) {
                return CmmUserToInMeetingUserInfo(inMeetingUserInfo);
            }
        }
        return null;
    }

    @Override
    public MobileRTCSDKError makeHost(long userId) {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.makeHost(userId);
        }
        return null;
    }

    @Override
    public MobileRTCSDKError assignCohost(long userId) {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.assignCohost(userId);
        }
        return null;
    }

    @Override
    public boolean canbeCohost(long userId) {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.canbeCohost(userId);
        }
        return false;
    }

    @Override
    public MobileRTCSDKError revokeCohost(long userId) {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.revokeCohost(userId);
        }
        return null;
    }

    @Override
    public MobileRTCSDKError removeUser(long userId) {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.removeUser(userId);
        }
        return null;
    }

    @Override
    public MobileRTCSDKError setPlayChimeOnOff(boolean on) {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.setPlayChimeOnOff(on);
        }
        return null;
    }

    @Override
    public boolean isPlayChimeOn() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.isPlayChimeOn();
        }
        return false;
    }

    @Override
    public long activeShareUserID() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.activeShareUserID();
        }
        return 0;
    }

    @Override
    public boolean isHostUser(long userId) {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.isHostUser(userId);
        }
        return false;
    }

    /**
     * This check reads the conference context from ConfMgr rather than from InMeetingService,
     * unlike isWebinarMeeting further down. The two checks can therefore answer from different
     * sources, and this one returns false when no conference context exists.
     */
    @Override
    public boolean isWebinar() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        return confContext != null ? confContext.isWebinar() : false;
    }

    @Override
    public boolean isMyself(long userId) {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.isMyself(userId);
        }
        return false;
    }

    @Override
    public MobileRTCSDKError raiseMyHand() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.raiseMyHand();
        }
        return null;
    }

    @Override
    public MobileRTCSDKError lowerHand(long userId) {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.lowerHand(userId);
        }
        return null;
    }

    @Override
    public boolean isMeetingHost() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.isMeetingHost();
        }
        return false;
    }

    /**
     * Does nothing without a service. The end flag is passed through unchanged to the SDK.
     */
    @Override
    public void leaveCurrentMeeting(boolean end) {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            inMeetingService.leaveCurrentMeeting(end);
        }
    }

    /**
     * Returns null when the service is missing, whereas the topic, URL and invite-email getters
     * below return "". Callers must handle both kinds of fallback.
     */
    @Override
    public String getCurrentMeetingID() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.getCurrentMeetingID();
        }
        return null;
    }

    /**
     * Returns 0 as the meeting number when there is no service.
     */
    @Override
    public long getCurrentMeetingNumber() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.getCurrentMeetingNumber();
        }
        return 0;
    }

    @Override
    public String getCurrentMeetingTopic() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.getCurrentMeetingTopic();
        }
        return "";
    }

    @Override
    public String getCurrentMeetingUrl() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.getCurrentMeetingUrl();
        }
        return "";
    }

    @Override
    public String getCurrentMeetingInviteEmailSubject() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.getCurrentMeetingInviteEmailSubject();
        }
        return "";
    }

    @Override
    public String getCurrentMeetingInviteEmailContent() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.getCurrentMeetingInviteEmailContent();
        }
        return "";
    }

    /**
     * Returns a zero-length array instead of null when the service is missing, so callers can
     * check the length without a null check.
     */
    @Override
    public byte[] getE2EMeetingSecureKey() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.getE2EMeetingSecureKey();
        }
        return new byte[0];
    }

    /**
     * The key map and the leave flag are handed to the SDK as they are. Without a service, the
     * method returns false without reading the map.
     */
    @Override
    public boolean handleE2EMeetingExternalSessionKeyReady(Map<EnumComponentType, E2EMeetingExternalSessionKey> keys, boolean isLeaveMeeting) {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.handleE2EMeetingExternalSessionKeyReady(keys, isLeaveMeeting);
        }
        return false;
    }

    @Override
    public boolean isExternalMeeting() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.isExternalMeeting();
        }
        return false;
    }

    @Override
    public boolean isInternalMeeting() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.isInternalMeeting();
        }
        return false;
    }

    @Override
    public boolean isFailoverMeeting() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.isFailoverMeeting();
        }
        return false;
    }

    /**
     * Returns 0 when there is no service; otherwise the SDK's status value for the given component
     * and direction is returned unchanged.
     */
    @Override
    public int querySessionNetworkStatus(EnumComponentType componentType, boolean isSend) {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.querySessionNetworkStatus(componentType, isSend);
        }
        return 0;
    }

    /**
     * The host key is passed through unchanged, and the method reports false when no service is
     * available.
     */
    @Override
    public boolean claimHostWithHostKey(String hostKey) {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.claimHostWithHostKey(hostKey);
        }
        return false;
    }

    @Override
    public boolean isWebinarMeeting() {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            return inMeetingService.isWebinarMeeting();
        }
        return false;
    }

    /**
     * The ZhuMu-named methods map onto the SDK's showZoom* screens with the same activity and
     * request code. Without a service, no screen is shown and no result is delivered for that
     * request code.
     */
    @Override
    public void showZhuMuParticipantsUI(Activity activity, int requestCode) {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            inMeetingService.showZoomParticipantsUI(activity, requestCode);
        }
    }

    @Override
    public void showZhuMuQAUI(Activity activity, int requestCode) {
        InMeetingService inMeetingService = getInMeetingService();
        if (inMeetingService != null) {
            inMeetingService.showZoomQAUI(activity, requestCode);
        }
    }


    /**
     * Callbacks with empty bodies, here and below, receive the SDK event without passing it on to
     * the wrapper listener.
     */
    @Override
    public void onMeetingNeedPasswordOrDisplayName(boolean needPassword, boolean needDisplayName, InMeetingEventHandler handler) {

    }

    @Override
    public void onWebinarNeedRegister() {

    }

    @Override
    public void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler handler) {

    }

    @Override
    public void onMeetingNeedColseOtherMeeting(InMeetingEventHandler handler) {

    }

    /**
     * The stored listener is called without a null check. This relies on a listener being set
     * whenever this adapter is registered with the SDK, which is the order addListener
     * establishes.
     */
    @Override
    public void onMeetingFail(int errorCode, int internalErrorCode) {
        zmInMeetingServiceListener.onMeetingFail(errorCode,internalErrorCode);

    }

    /**
     * Like onMeetingFail, this forwards the leave reason directly to the stored listener without a
     * null check, so a listener must already be set.
     */
    @Override
    public void onMeetingLeaveComplete(long l) {
        zmInMeetingServiceListener.onMeetingLeaveComplete(l);
    }

    @Override
    public void onMeetingUserJoin(List<Long> list) {

    }

    @Override
    public void onMeetingUserLeave(List<Long> list) {

    }

    /**
     * This and the later forwarding callbacks check for a null listener, so events that arrive
     * after removeListener has cleared it are dropped quietly.
     */
    @Override
    public void onMeetingUserUpdated(long l) {
        if(zmInMeetingServiceListener != null) {
            zmInMeetingServiceListener.onMeetingUserUpdated(l);
        }
    }

    @Override
    public void onMeetingHostChanged(long l) {
        if(zmInMeetingServiceListener != null) {
            zmInMeetingServiceListener.onMeetingHostChanged(l);
        }
    }

    @Override
    public void onMeetingCoHostChanged(long l) {
    }

    @Override
    public void onActiveVideoUserChanged(long l) {

    }

    @Override
    public void onActiveSpeakerVideoUserChanged(long l) {

    }

    @Override
    public void onSpotlightVideoChanged(boolean b) {
        if(zmInMeetingServiceListener != null) {
            zmInMeetingServiceListener.onSpotlightVideoChanged(b);
        }
    }

    @Override
    public void onUserVideoStatusChanged(long l) {
        if(zmInMeetingServiceListener != null) {
            zmInMeetingServiceListener.onUserVideoStatusChanged(l);
        }
    }

    @Override
    public void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError mobileRTCMicrophoneError) {
        if(zmInMeetingServiceListener != null) {
            zmInMeetingServiceListener.onMicrophoneStatusError(mobileRTCMicrophoneError);
        }
    }

    @Override
    public void onUserAudioStatusChanged(long l) {
        if(zmInMeetingServiceListener != null) {
            zmInMeetingServiceListener.onUserAudioStatusChanged(l);
        }
    }

    @Override
    public void onUserAudioTypeChanged(long l) {
        if(zmInMeetingServiceListener != null) {
            zmInMeetingServiceListener.onUserAudioTypeChanged(l);
        }
    }

    @Override
    public void onMyAudioSourceTypeChanged(int i) {
        if(zmInMeetingServiceListener != null) {
            zmInMeetingServiceListener.onMyAudioSourceTypeChanged(i);
        }
    }

    @Override
    public void onLowOrRaiseHandStatusChanged(long l, boolean b) {
        if(zmInMeetingServiceListener != null) {
            zmInMeetingServiceListener.onLowOrRaiseHandStatusChanged(l,b);
        }
    }

    /**
     * Forwards the very array the SDK delivered, not a copy, so the listener and the SDK share the
     * same bytes.
     */
    @Override
    public void onMeetingSecureKeyNotification(byte[] bytes) {
        if(zmInMeetingServiceListener != null) {
            zmInMeetingServiceListener.onMeetingSecureKeyNotification(bytes);
        }
    }

    /**
     * The SDK's chat message object is passed through as is, not converted into a ZHUMU type.
     */
    @Override
    public void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage) {
        if(zmInMeetingServiceListener != null) {
            zmInMeetingServiceListener.onChatMessageReceived(inMeetingChatMessage);
        }
    }
    /**
     * Copies the id, name, email and avatar path, then the video and audio state, into a new ZHUMU
     * object; no other fields are copied. It writes through the status objects returned by the new
     * ZHUMU instance, so those objects must be non-null on a freshly constructed
     * ZHUMUInMeetingUserInfo.
     */
    private ZHUMUInMeetingUserInfo CmmUserToInMeetingUserInfo(InMeetingUserInfo inMeetingUserInfo){

        ZHUMUInMeetingUserInfo zhumuInMeetingUserInfo = new ZHUMUInMeetingUserInfo();
        zhumuInMeetingUserInfo.setUserId(inMeetingUserInfo.getUserId());
        zhumuInMeetingUserInfo.setUserName(inMeetingUserInfo.getUserName());
        zhumuInMeetingUserInfo.setEmail(inMeetingUserInfo.getEmail());
        zhumuInMeetingUserInfo.setAvatarPath(inMeetingUserInfo.getAvatarPath());

        // When the SDK reports no video status, the ZHUMU video status keeps the value it had on
        // construction.
        InMeetingUserInfo.VideoStatus videoStatus = inMeetingUserInfo.getVideoStatus();
        if(videoStatus != null) {
            zhumuInMeetingUserInfo.getVideoStatus().setSending(videoStatus.isSending());
        }

        // Mute, talking and audio type are copied only when the SDK supplies an audio status;
        // otherwise all three keep their constructed values.
        InMeetingUserInfo.AudioStatus audioStatus = inMeetingUserInfo.getAudioStatus();
        if(audioStatus != null) {
            zhumuInMeetingUserInfo.getAudioStatus().setMuted(audioStatus.isMuted());
            zhumuInMeetingUserInfo.getAudioStatus().setTalking(audioStatus.isTalking());
            zhumuInMeetingUserInfo.getAudioStatus().setAudioType(audioStatus.getAudioType());
        }
        return zhumuInMeetingUserInfo;
    }
}
