/*
 * Declares the configuration surface for meeting UI and join behaviour. It consists mostly of
 * paired getters and setters covering video layout, toolbars, captions, join-time audio and video
 * defaults, camera antibanding and device support, plus three setters with no matching getter.
 */
package com.fenratia.zhumu;

public interface ZHUMUMeetingSettingsHelper {
	
	/**
	 * String values for the camera antibanding setting; they match the strings Android's
	 * Camera.Parameters uses for antibanding off and auto.
	 */
	public static final String ANTIBANDING_OFF = "off";
	public static final String ANTIBANDING_AUTO = "auto";
	
	/**
	 * Fixed-frequency antibanding values for 50 Hz and 60 Hz mains lighting.
	 */
	public static final String ANTIBANDING_50HZ = "50hz";
	public static final String ANTIBANDING_60HZ = "60hz";
	

	public int getGalleryViewCapacity();

	public boolean isSwitchVideoLayoutAccordingToUserCountEnabled();

	public void setSwitchVideoLayoutAccordingToUserCountEnabled(boolean enabled);

	public int getSwitchVideoLayoutUserCountThreshold();

	public void setSwitchVideoLayoutUserCountThreshold(int threshold);

	/**
	 * Setter for getGalleryViewCapacity, declared apart from its getter.
	 */
	public void setGalleryViewCapacity(int userCount);

	public boolean isHideNoVideoUsersEnabled();

	public void setHideNoVideoUsersEnabled(boolean enabled);

	public boolean isLargeShareVideoSceneEnabled();

	public void setLargeShareVideoSceneEnabled(boolean enabled);

	public boolean isNoUserJoinOrLeaveTipEnabled();

	public void setNoUserJoinOrLeaveTipEnabled(boolean enabled);

	/**
	 * Pairs with isHideClosedCaption below despite the different naming.
	 */
	public void setClosedCaptionHidden(boolean hide);

	public boolean isHideClosedCaption();

	public boolean isNoLeaveMeetingButtonForHostEnabled();

	public void setNoLeaveMeetingButtonForHostEnabled(boolean enabled);

	public boolean isAlwaysShowMeetingToolbarEnabled();

	public void setAlwaysShowMeetingToolbarEnabled(boolean enabled);

	public boolean isNoVideoTileOnShareScreenEnabled();

	public void setNoVideoTileOnShareScreenEnabled(boolean enabled);

	/**
	 * Write-only: like setHideFullPhoneNumber4PureCallinUser and setNoInviteH323RoomCallOutEnabled
	 * below, it has no getter in this interface.
	 */
	public void setConfNotificatonChannelId(String channelId);

	public boolean isTurnOffMyVideoWhenJoinMeetingEnabled();

	/**
	 * Setter for isTurnOffMyVideoWhenJoinMeetingEnabled; the names differ, as with the two
	 * join-time audio settings below.
	 */
	public void setTurnOffMyVideoWhenJoinMeeting(boolean turn);

	public boolean isAutoConnectVoIPWhenJoinMeetingEnabled();
	
	public void setAutoConnectVoIPWhenJoinMeeting(boolean enabled);

	public boolean isMuteMyMicrophoneWhenJoinMeetingEnabled();

	public void setMuteMyMicrophoneWhenJoinMeeting(boolean enabled);

	public boolean isGalleryVideoViewDisabled();

	public void setGalleryVideoViewDisabled(boolean disabled);


	/**
	 * The ANTIBANDING_ constants at the top of this interface name the values for this setting.
	 */
	public void setPreferredCameraAntibanding(String value);

	public String getPreferredCameraAntibanding();

	public boolean isCustomizedMeetingUIEnabled();

	public void setCustomizedMeetingUIEnabled(boolean enabled);

	public void setHideFullPhoneNumber4PureCallinUser(boolean hide);

	public void setNoInviteH323RoomCallOutEnabled(boolean disabled);
	
	public boolean isKubiDeviceEnabled();
	
	public void setKubiDeviceEnabled(boolean isKubi);

}
