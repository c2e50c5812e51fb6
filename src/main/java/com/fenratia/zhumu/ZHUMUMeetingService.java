package com.fenratia.zhumu;

import android.content.Context;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingStatus;

/**
 * Starting, joining and leaving meetings. Methods returning int give the SDK's result, 0 on success.
 */
public interface ZHUMUMeetingService {

	void addListener(ZHUMUMeetingServiceListener listener);

	void removeListener(ZHUMUMeetingServiceListener listener);

	void addDialOutListener(ZHUMUDialOutStatusListener listener);

	void removeDialOutListener(ZHUMUDialOutStatusListener listener);

	int startMeeting(Context context, String meetingNo);

	int startMeeting(Context context, String meetingNo, ZHUMUStartMeetingOptions opts);

	int startMeeting(Context context, String userId, String zoomToken, int userType, String meetingNo, String displayName);

	int startMeeting(Context context, String userId, String zoomToken, int userType, String meetingNo, String displayName, ZHUMUStartMeetingOptions opts);

	int startInstantMeeting(Context context);

	int startInstantMeeting(Context context, ZHUMUInstantMeetingOptions opts);

	int startInstantMeeting(Context context, String userId, String zoomToken, int userType, String displayName);

	int startInstantMeeting(Context context, String userId, String zoomToken, int userType, String displayName, ZHUMUInstantMeetingOptions opts);

	int startMeetingWithParams(Context context, ZHUMUStartMeetingParams param);

	int startMeetingWithParams(Context context, ZHUMUStartMeetingParams param, ZHUMUStartMeetingOptions opts);

	int joinMeeting(Context context, String meetingNo, String displayName);

	int joinMeeting(Context context, String meetingNo, String displayName, String pwd);

	int joinMeeting(Context context, String meetingNo, String displayName, ZHUMUJoinMeetingOptions opts);

	int joinMeeting(Context context, String meetingNo, String displayName, String pwd, ZHUMUJoinMeetingOptions opts);

	int joinMeetingWithParams(Context context, JoinMeetingParams joinMeetingWithParams);

	int joinMeetingWithParams(Context context, JoinMeetingParams param, JoinMeetingOptions opts);

	MeetingStatus getMeetingStatus();

	void leaveCurrentMeeting(boolean endMeeting);

	void pauseCurrentMeeting();

	void resumeCurrentMeeting();

	void returnToMeeting(Context context);

	String getCurrentRtcMeetingID();

	long getCurrentRtcMeetingNumber();

	String getCurrentMeetingUrl();

	boolean isCurrentMeetingLocked();

	boolean isCurrentMeetingHost();

	boolean dialOutUser(String number, String userName, boolean isCallMe);

	boolean cancelDialOut(boolean isCallMe);

	void configDSCP(int audio, int video, boolean voip);

	boolean isDialOutInProgress();

	boolean isDialoutSupported();

	boolean isInviteRoomSystemSupported();

	ZHUMUInviteRoomSystemHelper getInviteRoomSystemHelper();

	boolean tryRetrieveMicrophone();
}
