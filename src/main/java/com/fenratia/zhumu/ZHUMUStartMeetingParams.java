package com.fenratia.zhumu;

public class ZHUMUStartMeetingParams {
	public String meetingNo;
	public String vanityID;
}
