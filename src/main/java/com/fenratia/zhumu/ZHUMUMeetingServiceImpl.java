/*
 * Adapts the ZHUMU meeting interface onto the Zoom SDK MeetingService. Most public methods fetch
 * the SDK's meeting service afresh, forward their arguments, and return the SDK result. When the
 * SDK is not initialized they return a fixed fallback instead, such as -1, 0, false, null, an
 * empty string or MEETING_STATUS_UNKNOWN. Private converters copy ZHUMU option objects field by
 * field into new SDK option objects before start and join calls. The instance also registers
 * itself with the SDK as meeting and dial-out listener and relays those callbacks to one stored
 * ZHUMU listener of each kind, so a second add replaces the first rather than adding to it.
 */
package com.fenratia.zhumu;

import android.content.Context;

import us.zoom.sdk.DialOutStatusListener;
import us.zoom.sdk.InstantMeetingOptions;
import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.StartMeetingParams4NormalUser;
import us.zoom.sdk.ZoomSDK;

public class ZHUMUMeetingServiceImpl implements ZHUMUMeetingService, MeetingServiceListener,
		DialOutStatusListener {

	private static final String TAG = ZHUMUMeetingServiceImpl.class.getName();
	ZHUMUSdk zhumuSdk = null;
	
	/**
	 * Target of onMeetingStatusChanged; addListener overwrites it and removeListener sets it to
	 * null, so only one app listener is served at a time.
	 */
	ZHUMUMeetingServiceListener zhumuMeetingServiceListener;
	/**
	 * Target of onDialOutStatusChanged, written by both addDialOutListener and
	 * removeDialOutListener.
	 */
	ZHUMUDialOutStatusListener zmDialOutStatusListener;
	
	/**
	 * Filled on first use by getInviteRoomSystemHelper and kept for the object's lifetime.
	 */
	ZHUMUInviteRoomSystemHelper zmInviteRoomSystemHelper = null;
	
	/**
	 * Keeps the SDK wrapper reference; the SDK's meeting service itself is not captured here but
	 * looked up on each call.
	 */
	public ZHUMUMeetingServiceImpl(ZHUMUSdk sdk) {
		zhumuSdk = sdk;
	}

	/**
	 * Returns null until ZoomSDK reports it is initialized; every caller null-checks the result
	 * and falls back instead of throwing. The lookup is repeated on each call, so no service
	 * object is cached between calls.
	 */
	private MeetingService getMeetingService() {
		MeetingService meetingService = null;
		ZoomSDK zoomSDK = ZoomSDK.getInstance();
		if (zoomSDK.isInitialized()) {
			meetingService = zoomSDK.getMeetingService();
		}
		return meetingService;
	}
	
	/**
	 * Returns a new StartMeetingOptions; a null opts is accepted and yields the SDK's default
	 * options. Of the start and instant converters, only this one copies no_audio.
	 */
	private StartMeetingOptions getStartMeetingOpts(ZHUMUStartMeetingOptions opts)
	{
		StartMeetingOptions ret = new StartMeetingOptions();
		
		if(opts != null)
		{
			// driving mode and phone dial options are always left enabled
			ret.no_driving_mode = false;
			ret.no_invite = opts.no_invite;
			ret.no_meeting_end_message = opts.no_meeting_end_message;
			ret.no_meeting_error_message = opts.no_meeting_error_message;
			ret.no_titlebar = opts.no_titlebar;
			ret.no_bottom_toolbar = opts.no_bottom_toolbar;
			ret.no_dial_in_via_phone = false;
			ret.no_dial_out_to_phone = false;
			ret.no_disconnect_audio = opts.no_disconnect_audio;
			ret.no_share = opts.no_share;
			ret.no_video = opts.no_video;
			
			ret.invite_options = opts.invite_options;
			ret.meeting_views_options = opts.meeting_views_options;
			ret.participant_id = opts.participant_id;
			ret.custom_meeting_id = opts.custom_meeting_id;
			ret.no_audio = opts.no_audio;
		}
		
		return ret;
	}
	/**
	 * Unlike the other converters, copies the caller's no_driving_mode and both phone dial flags
	 * as given instead of forcing them to false; no_audio is not carried over.
	 */
	private InstantMeetingOptions getInstantMeetingOpts(ZHUMUInstantMeetingOptions opts)
	{
		InstantMeetingOptions ret = new InstantMeetingOptions();
		
		if(opts != null)
		{
			ret.no_driving_mode = opts.no_driving_mode;
			ret.no_invite = opts.no_invite;
			ret.no_meeting_end_message = opts.no_meeting_end_message;
			ret.no_meeting_error_message = opts.no_meeting_error_message;
			ret.no_titlebar = opts.no_titlebar;
			ret.no_bottom_toolbar = opts.no_bottom_toolbar;
			ret.no_dial_in_via_phone = opts.no_dial_in_via_phone;
			ret.no_dial_out_to_phone = opts.no_dial_out_to_phone;
			ret.no_disconnect_audio = opts.no_disconnect_audio;
			ret.no_share = opts.no_share;
			ret.no_video = opts.no_video;
			
			ret.invite_options = opts.invite_options;
			ret.meeting_views_options = opts.meeting_views_options;
			ret.participant_id = opts.participant_id;
			ret.custom_meeting_id = opts.custom_meeting_id;
		}
		
		return ret;
	}
	
	/**
	 * Used by startMeeting when no meeting number is given, so start options can drive an instant
	 * meeting. It forces the same three flags to false as getStartMeetingOpts, but no_audio is not
	 * copied here, so a caller's no_audio=true does not reach the instant meeting.
	 */
	private InstantMeetingOptions getInstantMeetingOptsFromStartOptions(ZHUMUStartMeetingOptions opts)
	{
		InstantMeetingOptions ret = new InstantMeetingOptions();
		
		if(opts != null)
		{
			ret.no_driving_mode = false;
			ret.no_invite = opts.no_invite;
			ret.no_meeting_end_message = opts.no_meeting_end_message;
			ret.no_meeting_error_message = opts.no_meeting_error_message;
			ret.no_titlebar = opts.no_titlebar;
			ret.no_bottom_toolbar = opts.no_bottom_toolbar;
			ret.no_dial_in_via_phone = false;
			ret.no_dial_out_to_phone = false;
			ret.no_disconnect_audio = opts.no_disconnect_audio;
			ret.no_share = opts.no_share;
			ret.no_video = opts.no_video;
			
			ret.invite_options = opts.invite_options;
			ret.meeting_views_options = opts.meeting_views_options;
			ret.participant_id = opts.participant_id;
			ret.custom_meeting_id = opts.custom_meeting_id;
		}
		
		return ret;
	}

	/**
	 * Applies the same forced-false flags as the start converter and additionally copies no_audio
	 * and webinar_token; a null opts yields SDK defaults.
	 */
	private JoinMeetingOptions getJoinMeetingOptions(ZHUMUJoinMeetingOptions opts) {
		JoinMeetingOptions ret = new JoinMeetingOptions();
		
		if(opts != null)
		{
			ret.no_driving_mode = false;
			ret.no_invite = opts.no_invite;
			ret.no_meeting_end_message = opts.no_meeting_end_message;
			ret.no_meeting_error_message = opts.no_meeting_error_message;
			ret.no_titlebar = opts.no_titlebar;
			ret.no_bottom_toolbar = opts.no_bottom_toolbar;
			ret.no_dial_in_via_phone = false;
			ret.no_dial_out_to_phone = false;
			ret.no_disconnect_audio = opts.no_disconnect_audio;
			ret.no_share = opts.no_share;
			ret.no_video = opts.no_video;
			
			ret.invite_options = opts.invite_options;
			ret.meeting_views_options = opts.meeting_views_options;
			ret.participant_id = opts.participant_id;
			ret.custom_meeting_id = opts.custom_meeting_id;
			
			ret.no_audio = opts.no_audio;
			
			ret.webinar_token = opts.webinar_token;
		}
		
		return ret;
	}
	
	/**
	 * Carries only meetingNo and vanityID into the SDK parameters; the argument is dereferenced
	 * without a null check, so it must be non-null.
	 */
	private StartMeetingParams4NormalUser getStartMeetingParams(ZHUMUStartMeetingParams zhumuStartMeetingParams) {
		StartMeetingParams4NormalUser params = new StartMeetingParams4NormalUser();
		params.meetingNo = zhumuStartMeetingParams.meetingNo;
		params.vanityID = zhumuStartMeetingParams.vanityID;
		return params;
	}

	/**
	 * Stores the listener first, then registers this object with the SDK, so a callback fired
	 * right after registration already has a target. If the SDK is not yet initialized, the
	 * listener is stored but nothing is registered, and no status changes are relayed until
	 * addListener runs again after initialization.
	 */
	@Override
	public void addListener(ZHUMUMeetingServiceListener listener) {
		zhumuMeetingServiceListener=listener;
		MeetingService meetingService = getMeetingService();
		if (meetingService != null)
        {
			meetingService.addListener(this);
        }
	}

	/**
	 * Ignores its argument: clears whichever listener is stored, then unregisters this object if
	 * the SDK is initialized.
	 */
	@Override
	public void removeListener(ZHUMUMeetingServiceListener listener) {
		zhumuMeetingServiceListener=null;
		MeetingService meetingService = getMeetingService();
		if (meetingService != null)
        {
			meetingService.removeListener(this);
        }
	}

	/**
	 * Same order as addListener: store first, then register this object for dial-out events,
	 * skipped if the SDK is not initialized.
	 */
	@Override
	public void addDialOutListener(ZHUMUDialOutStatusListener listener) {
		zmDialOutStatusListener=listener;
		MeetingService meetingService = getMeetingService();
		if (meetingService != null)
        {
			meetingService.addDialOutListener(this);
        }
	}

	/**
	 * Unregisters this object from the SDK's dial-out events when the SDK is initialized.
	 */
	@Override
	public void removeDialOutListener(ZHUMUDialOutStatusListener listener) {
		zmDialOutStatusListener=listener;
		MeetingService meetingService = getMeetingService();
		if (meetingService != null)
        {
			meetingService.removeDialOutListener(this);
        }
	}

	/**
	 * Forwards with no options; returns the SDK's code, or -1 when the SDK is not initialized.
	 */
	@Override
	public int startMeeting(Context context, String meetingNo) {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.startMeeting(context, meetingNo);
		}
		return -1;
	}

	@Override
	public int startMeeting(Context context, String meetingNo,
			ZHUMUStartMeetingOptions opts) {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			// A null or empty meetingNo takes the instant-options branch and starts an instant meeting.
			if(meetingNo != null && meetingNo.length() > 0)
			{
				// Example: meetingNo "123" has length 3, so the SDK start call receives options
				// built by getStartMeetingOpts, including no_audio.
				StartMeetingOptions o = getStartMeetingOpts(opts);
				return meetingService.startMeeting(context, meetingNo,o);
			} else {
				// no meeting number: start with instant meeting options
				InstantMeetingOptions io = getInstantMeetingOptsFromStartOptions(opts); 
				return meetingService.startInstantMeeting(context, io);
			}
			
			
		}
		return -1;
	}

	/**
	 * Passes user id, token, user type and display name straight through, with no option object.
	 */
	@Override
	public int startMeeting(Context context, String userId, String zoomToken,
			int userType, String meetingNo, String displayName) {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.startMeeting(context, userId,
					zoomToken, userType,meetingNo,
					displayName);
		}
		return -1;
	}

	/**
	 * Same as the previous overload apart from converting opts through getStartMeetingOpts first.
	 */
	@Override
	public int startMeeting(Context context, String userId, String zoomToken,
			int userType, String meetingNo, String displayName,
			ZHUMUStartMeetingOptions opts) {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.startMeeting(context, userId,
					zoomToken, userType,meetingNo,
					displayName, getStartMeetingOpts(opts));
		}
		return -1;
	}

	@Override
	public int startInstantMeeting(Context context) {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.startInstantMeeting(context);
		}
		return -1;
	}

	/**
	 * Converts through getInstantMeetingOpts, the path where the caller's driving-mode and dial
	 * flags are copied as given.
	 */
	@Override
	public int startInstantMeeting(Context context,
			ZHUMUInstantMeetingOptions opts) {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.startInstantMeeting(context, getInstantMeetingOpts(opts));
		}
		return -1;
	}

	@Override
	public int startInstantMeeting(Context context, String userId,
			String zoomToken, int userType, String displayName) {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.startInstantMeeting(context, userId,
					zoomToken, userType, displayName);
		}
		return -1;
	}

	@Override
	public int startInstantMeeting(Context context, String userId,
			String zoomToken, int userType, String displayName,
			ZHUMUInstantMeetingOptions opts) {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.startInstantMeeting(context, userId,
					zoomToken, userType, displayName, opts);
		}
		return -1;
	}

	/**
	 * Casting null to ZHUMUStartMeetingOptions fixes the overload chosen, so this delegates to the
	 * three-argument method below with no options.
	 */
	@Override
	public int startMeetingWithParams(Context context, ZHUMUStartMeetingParams param ) {
		return startMeetingWithParams(context,param,(ZHUMUStartMeetingOptions)null);
	}
	
	@Override
	public int startMeetingWithParams(Context context, ZHUMUStartMeetingParams param, ZHUMUStartMeetingOptions opts) {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.startMeetingWithParams(context, getStartMeetingParams(param), opts);
		}
		// Returns -1 when the SDK is not initialized.
		return -1;
	}

	@Override
	public int joinMeeting(Context context, String meetingNo, String displayName) {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.joinMeeting(context, meetingNo, displayName);
		}
		return -1;
	}

	@Override
	public int joinMeeting(Context context, String meetingNo,
			String displayName, String pwd) {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.joinMeeting(context, meetingNo, displayName,
					pwd);
		}
		return -1;
	}

	/**
	 * Converts opts with getJoinMeetingOptions; this overload sends no password.
	 */
	@Override
	public int joinMeeting(Context context, String meetingNo,
			String displayName, ZHUMUJoinMeetingOptions opts) {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.joinMeeting(context, meetingNo, displayName,
					getJoinMeetingOptions(opts));
		}
		return -1;
	}

	/**
	 * Sends the password and the converted join options in one SDK call.
	 */
	@Override
	public int joinMeeting(Context context, String meetingNo,
			String displayName, String pwd, ZHUMUJoinMeetingOptions opts) {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.joinMeeting(context, meetingNo, displayName,
					pwd, getJoinMeetingOptions(opts));
		}
		return -1;
	}

	/**
	 * Takes the SDK's own JoinMeetingParams, so no conversion happens; returns 0 when the SDK is
	 * not initialized.
	 */
	@Override
	public int joinMeetingWithParams(Context context,
			JoinMeetingParams joinMeetingWithParams) {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.joinMeetingWithParams(context, joinMeetingWithParams);
		}
		return 0;
	}

	@Override
	public int joinMeetingWithParams(Context context,
			JoinMeetingParams param, JoinMeetingOptions opts) {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.joinMeetingWithParams(context, param, opts);
		}
		return 0;
	}
	
	/**
	 * Falls back to MEETING_STATUS_UNKNOWN when the SDK is not initialized.
	 */
	@Override
	public MeetingStatus getMeetingStatus() {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null)
        {
        	return meetingService.getMeetingStatus();
        }
		return MeetingStatus.MEETING_STATUS_UNKNOWN;
	}

	/**
	 * This method and the next three void methods do nothing when the SDK is not initialized, and
	 * report no error to the caller.
	 */
	@Override
	public void leaveCurrentMeeting(boolean endMeeting) {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			meetingService.leaveCurrentMeeting(endMeeting);
		}
	}

	@Override
	public void pauseCurrentMeeting() {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			meetingService.pauseCurrentMeeting();
		}
	}

	@Override
	public void resumeCurrentMeeting() {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			meetingService.resumeCurrentMeeting();
		}
	}

	@Override
	public void returnToMeeting(Context context) {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			meetingService.returnToMeeting(context);
		}
	}

	/**
	 * Falls back to an empty string, whereas getCurrentMeetingUrl below falls back to null, so the
	 * two need different checks for the uninitialized case.
	 */
	@Override
	public String getCurrentRtcMeetingID() {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.getCurrentRtcMeetingID();
		}
		return "";
	}

	/**
	 * Falls back to 0 when the SDK is not initialized.
	 */
	@Override
	public long getCurrentRtcMeetingNumber() {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.getCurrentRtcMeetingNumber();
		}
		return 0;
	}

	@Override
	public String getCurrentMeetingUrl() {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.getCurrentMeetingUrl();
		}
		return null;
	}
	
	/**
	 * Falls back to false when the SDK is not initialized, as isCurrentMeetingHost does below.
	 */
	@Override
	public boolean isCurrentMeetingLocked() {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.isCurrentMeetingLocked();
		}
		return false;
	}

	@Override
	public boolean isCurrentMeetingHost() {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.isCurrentMeetingHost();
		}
		return false;
	}

	/**
	 * Called by the SDK after addDialOutListener has registered this object; forwards the status
	 * code unchanged to the stored dial-out listener.
	 */
	@Override
	public void onDialOutStatusChanged(int status) {
		zmDialOutStatusListener.onDialOutStatusChanged(status);
	}

	/**
	 * Returns the SDK's boolean result, or false when the SDK is not initialized; isCallMe is
	 * passed through unchanged.
	 */
	@Override
	public boolean dialOutUser(String number, String userName, boolean isCallMe) {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.dialOutUser(number, userName, isCallMe);
		}
		return false;
	}

	@Override
	public boolean cancelDialOut(boolean isCallMe) {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.cancelDialOut(isCallMe);
		}
		return false;
	}
	
	/**
	 * Empty body: the audio, video and voip arguments are accepted and have no effect.
	 */
	@Override
	public void configDSCP(int audio, int video, boolean voip) {
	}

	@Override
	public boolean isDialOutInProgress() {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.isDialOutInProgress();
		}
		return false;
	}

	/**
	 * Like isInviteRoomSystemSupported below, answers false as a constant without consulting the
	 * SDK.
	 */
	@Override
	public boolean isDialoutSupported() {
		return false;
	}

	@Override
	public boolean isInviteRoomSystemSupported() {
		return false;
	}

	/**
	 * Creates the helper on first use and returns the same instance on later calls.
	 */
	@Override
	public ZHUMUInviteRoomSystemHelper getInviteRoomSystemHelper() {
		if(zmInviteRoomSystemHelper == null)
		{
			zmInviteRoomSystemHelper = new ZHUMUInviteRoomSystemHelperImpl();
		}
		
		return zmInviteRoomSystemHelper;
	}

	/**
	 * Forwards to the SDK; false when the SDK is not initialized.
	 */
	@Override
	public boolean tryRetrieveMicrophone() {
		MeetingService meetingService = getMeetingService();
		if (meetingService != null) {
			return meetingService.tryRetrieveMicrophone();
		}
		return false;
	}

	/**
	 * Called by the SDK once addListener has registered this object; relays the status and both
	 * error codes unchanged.
	 */
	@Override
	public void onMeetingStatusChanged(MeetingStatus meetingStatus,
			int errorCode, int internalErrorCode) {
		zhumuMeetingServiceListener.onMeetingStatusChanged(meetingStatus, errorCode, internalErrorCode);
	}
}
