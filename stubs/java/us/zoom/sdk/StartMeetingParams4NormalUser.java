// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a meeting renderer/device host): plain, lets a meeting be joined.
package us.zoom.sdk;

public class StartMeetingParams4NormalUser {
    public String meetingNo;
    public String vanityID;
}
