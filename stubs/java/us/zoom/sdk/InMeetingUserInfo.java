// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a meeting renderer/device host): plain, lets a meeting be joined.
package us.zoom.sdk;

/** A participant as the meeting knows it; the stand-in knows only the user who joined, sending video and audio. */
public class InMeetingUserInfo {
    private final long mUserId;
    private final String mUserName;

    InMeetingUserInfo(long userId, String userName) {
        mUserId = userId;
        mUserName = userName;
    }

    public long getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getEmail() {
        return "";
    }

    public String getAvatarPath() {
        return "";
    }

    public VideoStatus getVideoStatus() {
        return new VideoStatus();
    }

    public AudioStatus getAudioStatus() {
        return new AudioStatus();
    }

    public static class VideoStatus {
        public boolean isSending() {
            return true;
        }
    }

    public static class AudioStatus {
        public boolean isMuted() {
            return false;
        }

        public boolean isTalking() {
            return false;
        }

        /** 0: the computer's (VoIP) audio. */
        public long getAudioType() {
            return 0;
        }
    }
}
