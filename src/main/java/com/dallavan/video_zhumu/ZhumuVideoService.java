/*
 * Adapts the ZHUMU meeting SDK to BaseVideoService for a user joining an existing meeting.
 * initVideoSDK starts the SDK singleton with key, secret and domain. On success it registers the
 * meeting status listener and calls joinMeeting, then tells the success listener. On failure it
 * tells the failure listener. joinMeeting checks that the SDK is initialized, then either returns
 * to the current meeting, asks before leaving a different one, or joins with fixed options. The
 * status listener posts a VideoDisconnectEvent on the EventBus when a meeting starts
 * disconnecting. It is added and removed through the two listener methods, and both of them use
 * the shared SDK singleton.
 */
package com.dallavan.video_zhumu;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dallavan.video_base.BaseVideoService;
import com.dallavan.video_base.event.VideoDisconnectEvent;
import com.dallavan.video_base.listener.LoginSDKCallBack;
import com.dallavan.video_base.model.MeetingVo;
import com.dallavan.video_base.model.SDKInfoVo;
import com.fenratia.zhumu.ZHUMUMeetingService;
import com.fenratia.zhumu.ZHUMUMeetingServiceListener;
import com.fenratia.zhumu.ZHUMUSdk;
import com.fenratia.zhumu.ZHUMUSdkInitializeListener;

import org.greenrobot.eventbus.EventBus;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingStatus;

public class ZhumuVideoService extends BaseVideoService {

    private static final String TAG = "ZhumuVideoService";
    private Context mContext;
    /**
     * One listener instance is kept in a field so that removeMeetingServiceListener can remove the
     * same object that was added.
     */
    private ZHUMUMeetingServiceListener mMeetingServiceListener = new ZHUMUMeetingServiceListener() {

        @Override
        public void onMeetingStatusChanged(MeetingStatus meetingStatus, int arg1, int arg2) {

            // Only the disconnecting status produces an event. Every other status change is
            // ignored.
            if (meetingStatus == MeetingStatus.MEETING_STATUS_DISCONNECTING) {

                if (BuildConfig.DEBUG) {
                    Log.d(TAG, "会议已断开连接");
                }

                EventBus.getDefault().post(new VideoDisconnectEvent());
            }
        }
    };

    public ZhumuVideoService(Context context) {
        mContext = context;
    }

    @Override
    public boolean isInitialized() {
        // State comes from the SDK singleton, so it stays true across service instances once the
        // SDK is initialized.
        return ZHUMUSdk.getInstance().isInitialized();
    }


    @Override
    public void initVideoSDK(SDKInfoVo sdkInfoVo, MeetingVo meetingVo) {
        ZHUMUSdk zhumuSdk = ZHUMUSdk.getInstance();
        zhumuSdk.initSDK(mContext, sdkInfoVo.appKey, sdkInfoVo.appSecret, sdkInfoVo.domain,
                new ZHUMUSdkInitializeListener() {
                    @Override
                    public void onZHUMUSdkInitializeResult(int errorCode, int internalErrorCode) {
                        // A non-zero errorCode counts as failure. Both codes are logged, and the
                        // failure listener is called only if one is set.
                        if (errorCode != 0) {
                            Log.e(TAG, "Failed to initialize ZHUMUSDK. Error: " + errorCode + ", internalErrorCode=" + internalErrorCode);

                            if (mOnSdkInitFailedListener != null) {
                                mOnSdkInitFailedListener.sdkInitFailed();
                            }
                        } else {
                            Log.d(TAG, "Initialize ZHUMUSDK successfully.");

                            // The listener is registered before joining, so that the join's status
                            // changes already reach it.
                            registerMeetingServiceListener();

                            // Joins with the meeting passed to init, so callers do not have to
                            // join again after a successful init.
                            joinMeeting(meetingVo);

                            if (mOnSdkInitSuccessListener != null) {
                                mOnSdkInitSuccessListener.initSuccess();
                            }
                        }
                    }
                });
    }


    //注册会话监听
    @Override
    public void registerMeetingServiceListener() {
        ZHUMUSdk zhumuSdk = ZHUMUSdk.getInstance();
        ZHUMUMeetingService meetingService = zhumuSdk.getMeetingService();
        // getMeetingService may return null, and in that case no listener is registered.
        if (meetingService != null) {
            meetingService.addListener(mMeetingServiceListener);
        }
    }

    @Override
    public boolean needLoginSDK() {
        // Always false, so VideoHelper never sets a login callback for this service and never
        // calls loginSDKByToken on it.
        return false;
    }

    @Override
    public void loginSDKByToken(String token, LoginSDKCallBack loginSuccessCallBack) {

    }

    //直接输入会话号
    @Override
    public void joinMeeting(MeetingVo meetingParamVo) {
        // A null meeting returns silently, without a toast.
        if (meetingParamVo == null) {
            return;
        }

        ZHUMUSdk sdk = ZHUMUSdk.getInstance();

        // If the SDK is not ready, the user sees a toast and nothing is joined.
        if (!sdk.isInitialized()) {
            Toast.makeText(mContext, "sdk未初始化完成", Toast.LENGTH_SHORT).show();
            return;
        }

        // 是否处于会议当中
        ZHUMUMeetingService ms = sdk.getMeetingService();
        // Any status other than idle counts as already being in a meeting, including connecting or
        // disconnecting.
        if (ms.getMeetingStatus() != MeetingStatus.MEETING_STATUS_IDLE) {
            long lMeetingNo = 0;
            try {
                // The id has to parse as a long to be compared with the current meeting number.
                // For example "123" becomes 123. A non-numeric id shows a toast and stops here.
                lMeetingNo = Long.parseLong(meetingParamVo.meetingId);
            } catch (NumberFormatException e) {
                Toast.makeText(mContext, "Invalid meeting number: " + meetingParamVo.meetingId, Toast.LENGTH_LONG).show();
                return;
            }

            // If the same meeting is already running, the user is brought back to it instead of
            // joining again.
            if (ms.getCurrentRtcMeetingNumber() == lMeetingNo) {
                //已在该会议中，返回会议
                ms.returnToMeeting(mContext);
            } else {
                new AlertDialog.Builder(mContext)
                        .setMessage("您确定要离开当前视频并接受新的视频邀请?")
                        .setPositiveButton("确定", (dialog, which) -> {
                            dialog.dismiss();
                            // Confirming only leaves the current meeting. The method has already
                            // returned, so the new meeting is not joined here.
                            ms.leaveCurrentMeeting(false);
                        })
                        .setNegativeButton("取消", (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .show();
            }

            return;
        }

        //不在会话当中
        JoinMeetingOptions opts = new JoinMeetingOptions();
        // Invite, share and the disconnect-audio option are hidden. Audio and video stay enabled.
        opts.no_invite = true;
        opts.no_disconnect_audio = true;
        opts.no_share = true;
        opts.no_audio = false;
        opts.no_video = false;

        JoinMeetingParams params = new JoinMeetingParams();
        // The string id is passed through without the numeric parse used in the busy branch.
        params.meetingNo = meetingParamVo.meetingId;
        params.displayName = meetingParamVo.displayName;
        params.password = meetingParamVo.meetingPwd;

        // The join result code is only logged. Meeting progress reaches the code through the
        // status listener.
        int ret = ms.joinMeetingWithParams(mContext, params, opts);
        Log.d(TAG, "join Conference result = " + ret);
    }


    //释放监听
    @Override
    public void removeMeetingServiceListener() {
        ZHUMUSdk zhumuSdk = ZHUMUSdk.getInstance();
        // Removal happens only when the SDK is initialized, so getMeetingService is not called
        // before the SDK is ready.
        if (zhumuSdk.isInitialized()) {
            ZHUMUMeetingService meetingService = zhumuSdk.getMeetingService();
            meetingService.removeListener(mMeetingServiceListener);
        }
    }
}
