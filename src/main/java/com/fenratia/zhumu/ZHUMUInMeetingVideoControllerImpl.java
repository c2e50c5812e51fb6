package com.fenratia.zhumu;

public class ZHUMUInMeetingVideoControllerImpl implements ZHUMUInMeetingVideoController {
}
