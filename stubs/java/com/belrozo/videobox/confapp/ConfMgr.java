// Stand-in for the meeting SDK's internals (com.belrozo.videobox, part of the Zoom-based SDK, not served), beside the us.zoom.sdk stand-in.
package com.belrozo.videobox.confapp;

import us.zoom.sdk.ZoomSDK;

/** The SDK's conference manager: the context of the meeting the user is in, null when in none. */
public class ConfMgr {
    private static final ConfMgr INSTANCE = new ConfMgr();

    public static ConfMgr getInstance() {
        return INSTANCE;
    }

    public CmmConfContext getConfContext() {
        ZoomSDK sdk = ZoomSDK.getInstance();
        return sdk.getInMeetingService() != null && sdk.getInMeetingService().isMeetingConnected()
                ? new CmmConfContext() : null;
    }
}
