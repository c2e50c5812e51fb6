// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a meeting renderer/device host): plain, lets a meeting be joined.
package us.zoom.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The meeting screen, with no video (no renderer): the meeting number, the user's name and a leave button. */
public class MeetingActivity extends Activity implements MeetingServiceListener {
    private MeetingService mMeetingService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMeetingService = ZoomSDK.getInstance().getMeetingService();
        if (mMeetingService == null || mMeetingService.getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView info = new TextView(this);
        info.setText("视频会议中 " + mMeetingService.getCurrentRtcMeetingID() + "\n" + mMeetingService.mDisplayName);
        layout.addView(info);
        Button leave = new Button(this);
        leave.setText("离开会议");
        leave.setOnClickListener(v -> mMeetingService.leaveCurrentMeeting(false));
        layout.addView(leave);
        setContentView(layout);
        mMeetingService.addListener(this);
    }

    @Override
    public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
        if (meetingStatus == MeetingStatus.MEETING_STATUS_IDLE) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMeetingService != null) {
            mMeetingService.removeListener(this);
        }
    }
}
