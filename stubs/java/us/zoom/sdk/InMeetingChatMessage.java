// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a meeting renderer/device host): plain, lets a meeting be joined.
package us.zoom.sdk;

/** A chat message in a meeting; the stand-in meeting has no chat. */
public interface InMeetingChatMessage {
}
