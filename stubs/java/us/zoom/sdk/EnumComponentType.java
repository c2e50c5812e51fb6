// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a meeting renderer/device host): plain, lets a meeting be joined.
package us.zoom.sdk;

/** A media component of a meeting session (audio, video, share). */
public enum EnumComponentType {
    AUDIO, VIDEO, SHARE
}
