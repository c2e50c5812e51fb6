package com.fenratia.zhumu;

import us.zoom.sdk.JoinMeetingOptions;

/**
 * The join options as the Zoom SDK has them.
 */
public class ZHUMUJoinMeetingOptions extends JoinMeetingOptions {
}
