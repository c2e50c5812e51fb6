/*
 * Declares the in-meeting service of the ZHUMU wrapper. It covers listener registration,
 * per-feature controllers, meeting state queries, participant and host management, meeting
 * identity, end-to-end key handling, and screens for participants and Q&A. The audio and video
 * controllers are the wrapper's own types; all the other controllers are us.zoom.sdk types.
 * Actions that can fail return MobileRTCSDKError, while queries return plain values. Participants
 * are addressed by long user ids.
 */
package com.fenratia.zhumu;

import android.app.Activity;

import com.belrozo.videobox.util.E2EMeetingExternalSessionKey;

import java.util.List;
import java.util.Map;

import us.zoom.sdk.EnumComponentType;
import us.zoom.sdk.InMeetingAnnotationController;
import us.zoom.sdk.InMeetingChatController;
import us.zoom.sdk.InMeetingCloudRecordController;
import us.zoom.sdk.InMeetingLiveStreamController;
import us.zoom.sdk.InMeetingQAController;
import us.zoom.sdk.InMeetingRemoteController;
import us.zoom.sdk.InMeetingShareController;
import us.zoom.sdk.InMeetingWaitingRoomController;
import us.zoom.sdk.InMeetingWebinarController;
import us.zoom.sdk.MobileRTCSDKError;

/**
 * The meeting the user is in: its participants, host rights and controllers.
 */
public interface ZHUMUInMeetingService {

	void addListener(ZHUMUInMeetingServiceListener listener);

	/**
	 * Takes a listener of the same type that addListener accepts.
	 */
	void removeListener(ZHUMUInMeetingServiceListener zoomInMeetingServiceListener);

	ZHUMUInMeetingAudioController getInMeetingAudioController();

	ZHUMUInMeetingVideoController getInMeetingVideoController();

	InMeetingShareController getInMeetingShareController();

	InMeetingChatController getInMeetingChatController();

	InMeetingAnnotationController getInMeetingAnnotationController();

	InMeetingCloudRecordController getInMeetingCloudRecordController();

	InMeetingQAController getInMeetingQAController();

	InMeetingWaitingRoomController getInMeetingWaitingRoomController();

	InMeetingRemoteController getInMeetingRemoteController();

	InMeetingLiveStreamController getInMeetingLiveStreamController();

	InMeetingWebinarController getInMeetingWebinarController();

	boolean isMeetingConnected();

	boolean isMeetingLocked();

	/**
	 * One call covers both directions: true locks the meeting and false unlocks it.
	 */
	MobileRTCSDKError lockMeeting(boolean lock);

	int getInMeetingUserCount();

	MobileRTCSDKError changeName(String name, long userId);

	/**
	 * The userId parameters of the methods below take these long ids, the same type that
	 * getMyUserID returns.
	 */
	List<Long> getInMeetingUserList();

	long getMyUserID();

	ZHUMUInMeetingUserInfo getMyUserInfo();

	ZHUMUInMeetingUserInfo getUserInfoById(long userId);

	MobileRTCSDKError makeHost(long userId);

	MobileRTCSDKError assignCohost(long userId);

	/**
	 * A boolean check that can be made before calling assignCohost for the same id.
	 */
	boolean canbeCohost(long userId);

	MobileRTCSDKError revokeCohost(long userId);

	MobileRTCSDKError removeUser(long userId);

	MobileRTCSDKError setPlayChimeOnOff(boolean on);

	boolean isPlayChimeOn();

	long activeShareUserID();

	boolean isHostUser(long userId);

	boolean isWebinar();

	boolean isMyself(long userId);

	MobileRTCSDKError raiseMyHand();

	MobileRTCSDKError lowerHand(long userId);

	boolean isMeetingHost();

	void leaveCurrentMeeting(boolean end);

	String getCurrentMeetingID();

	long getCurrentMeetingNumber();

	String getCurrentMeetingTopic();

	String getCurrentMeetingUrl();

	String getCurrentMeetingInviteEmailSubject();

	String getCurrentMeetingInviteEmailContent();

	byte[] getE2EMeetingSecureKey();

	/**
	 * Takes a map from component type to external session key, plus the isLeaveMeeting flag, and
	 * reports the outcome as a boolean.
	 */
	boolean handleE2EMeetingExternalSessionKeyReady(Map<EnumComponentType, E2EMeetingExternalSessionKey> keys, boolean isLeaveMeeting);

	boolean isExternalMeeting();

	boolean isInternalMeeting();

	boolean isFailoverMeeting();

	/**
	 * Status of one component, asked for either the sending or the receiving direction, returned
	 * as an int.
	 */
	int querySessionNetworkStatus(EnumComponentType componentType, boolean isSend);

	boolean claimHostWithHostKey(String hostKey);

	boolean isWebinarMeeting();

	/**
	 * Both UI methods take the calling Activity and a request code, as startActivityForResult
	 * does.
	 */
	void showZhuMuParticipantsUI(Activity activity, int requestCode);

	void showZhuMuQAUI(Activity activity, int requestCode);
}
