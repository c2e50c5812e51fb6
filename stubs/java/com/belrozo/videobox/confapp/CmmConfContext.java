// Stand-in for the meeting SDK's internals (com.belrozo.videobox, part of the Zoom-based SDK, not served), beside the us.zoom.sdk stand-in.
package com.belrozo.videobox.confapp;

/** The meeting in progress; the stand-in joins plain meetings, no webinars. */
public class CmmConfContext {
    public boolean isWebinar() {
        return false;
    }
}
