/*
 * Declares the callbacks that ZHUMUInMeetingServiceImpl forwards meeting events to; that class
 * holds one such listener at a time. User ids, codes and SDK types such as microphone errors and
 * chat messages reach implementations exactly as the SDK delivered them.
 */
package com.fenratia.zhumu;

import java.util.List;

import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingChatMessage;

public interface ZHUMUInMeetingServiceListener {
    void onMeetingReady();

    void onMeetingReadyToJoin();

    void onMeetingLeaveComplete(long reason);

    void onMeetingUserJoin(List<Long> lstUserID);

    void onMeetingUserLeave(List<Long> lstUserID);

    void onMeetingUserUpdated(long userId);

    void onMeetingHostChanged(long userId);

    void onMeetingFail(int errorCode, int internalErrorCode);

    /**
     * Unlike the SDK callback of the same name, this variant carries no handler object for
     * answering the prompt.
     */
    void onMeetingNeedPasswordOrDisplayName(boolean needPassword, boolean needDisplayName);

    void onMeetingNeedWaitHost();

    void onUserVideoStatusChanged(long userId);

    void onSpotlightVideoChanged(boolean isOn);

    void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError error);

    void onUserAudioStatusChanged(long userId);

    void onUserAudioTypeChanged(long userId);
    void onMyAudioSourceTypeChanged(int type);
    void onLowOrRaiseHandStatusChanged(long userId, boolean isRaiseHand);

    void onMeetingCoHostChanged(long userId);

    /**
     * The key array is the same array reference the SDK delivered, not a copy.
     */
    void onMeetingSecureKeyNotification(byte[] key);

    void onChatMessageReceived(InMeetingChatMessage msg);

    void onWebinarNeedRegister();
}
