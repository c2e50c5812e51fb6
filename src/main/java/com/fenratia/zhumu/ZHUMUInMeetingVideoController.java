package com.fenratia.zhumu;

public interface ZHUMUInMeetingVideoController {
}
