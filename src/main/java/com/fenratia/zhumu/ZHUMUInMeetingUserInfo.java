package com.fenratia.zhumu;

/**
 * A meeting participant as the wrapper hands it out.
 */
public class ZHUMUInMeetingUserInfo {

	private long userId;
	private String userName;
	private String email;
	private String avatarPath;
	private final VideoStatus videoStatus = new VideoStatus();
	private final AudioStatus audioStatus = new AudioStatus();

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public VideoStatus getVideoStatus() {
		return videoStatus;
	}

	public AudioStatus getAudioStatus() {
		return audioStatus;
	}

	public static class VideoStatus {
		private boolean sending;

		public void setSending(boolean sending) {
			this.sending = sending;
		}
	}

	public static class AudioStatus {
		private boolean muted;
		private boolean talking;
		private long audioType;

		public void setMuted(boolean muted) {
			this.muted = muted;
		}

		public void setTalking(boolean talking) {
			this.talking = talking;
		}

		public void setAudioType(long audioType) {
			this.audioType = audioType;
		}
	}
}
