// Stand-in for the meeting SDK's internals (com.belrozo.videobox, part of the Zoom-based SDK, not served), beside the us.zoom.sdk stand-in.
package com.belrozo.videobox.util;

/** A session key of an end-to-end encrypted meeting; the stand-in's meetings have none. */
public class E2EMeetingExternalSessionKey {
}
