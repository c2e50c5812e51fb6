// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a meeting renderer/device host): plain, lets a meeting be joined.
package us.zoom.sdk;

/** Answers a meeting's question (password, name); the stand-in meeting asks none. */
public interface InMeetingEventHandler {
}
