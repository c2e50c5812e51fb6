package com.fenratia.zhumu;

import us.zoom.sdk.StartMeetingOptions;

/**
 * The start options as the Zoom SDK has them.
 */
public class ZHUMUStartMeetingOptions extends StartMeetingOptions {
}
