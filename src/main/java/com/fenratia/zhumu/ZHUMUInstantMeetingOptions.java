package com.fenratia.zhumu;

import us.zoom.sdk.InstantMeetingOptions;

/**
 * The instant meeting options as the Zoom SDK has them.
 */
public class ZHUMUInstantMeetingOptions extends InstantMeetingOptions {
}
