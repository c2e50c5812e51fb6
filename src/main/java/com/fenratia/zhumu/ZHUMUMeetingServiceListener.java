package com.fenratia.zhumu;

import us.zoom.sdk.MeetingStatus;

public interface ZHUMUMeetingServiceListener {
	void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode);
}
