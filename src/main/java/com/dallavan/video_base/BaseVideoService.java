/*
 * Abstract base for a video SDK: subclasses supply initialization, login, joining and meeting
 * listeners. getSDKInfoAndInit posts the meetingId to the gateway's video/getSDKInfo with app id,
 * sp id and secret headers from BuildConfig. It parses the reply into SDKInfoVo and passes it,
 * with the same MeetingVo, to initVideoSDK. A failed request or an empty reply goes to the
 * init-failed listener. Set the listeners before calling getSDKInfoAndInit.
 */
package com.dallavan.video_base;

import com.alibaba.fastjson.JSON;
import com.dallavan.video_base.listener.LoginSDKCallBack;
import com.dallavan.video_base.listener.OnSdkInitFailedListener;
import com.dallavan.video_base.listener.OnSdkInitSuccessListener;
import com.dallavan.video_base.model.MeetingVo;
import com.dallavan.video_base.model.SDKInfoVo;
import com.dallavan.video_base.network.NetworkTask;

/**
 * 视频SDK服务: 子类接入具体SDK(初始化/登录/入会); SDK参数由视频网关下发
 */
public abstract class BaseVideoService {

    /**
     * Protected so subclasses fire it once their SDK is ready; this class itself only fires the
     * failure listener.
     */
    protected OnSdkInitSuccessListener mOnSdkInitSuccessListener;
    protected OnSdkInitFailedListener mOnSdkInitFailedListener;
    private LoginSDKCallBack mLoginSDKCallBack;
    private NetworkTask mSDKInfoTask;

    public void setOnSdkInitSuccessListener(OnSdkInitSuccessListener listener) {
        mOnSdkInitSuccessListener = listener;
    }

    public void setOnSdkInitFailedListener(OnSdkInitFailedListener listener) {
        mOnSdkInitFailedListener = listener;
    }

    public void setLoginSDKCallBack(LoginSDKCallBack loginSDKCallBack) {
        mLoginSDKCallBack = loginSDKCallBack;
    }

    public LoginSDKCallBack getLoginSDKCallBack() {
        return mLoginSDKCallBack;
    }

    public abstract boolean isInitialized();

    public abstract void initVideoSDK(SDKInfoVo sdkInfoVo, MeetingVo meetingVo);

    public abstract void registerMeetingServiceListener();

    public abstract boolean needLoginSDK();

    public abstract void loginSDKByToken(String token, LoginSDKCallBack loginSDKCallBack);

    public abstract void joinMeeting(MeetingVo meetingVo);

    public abstract void removeMeetingServiceListener();

    /**
     * 从视频网关获取SDK参数后初始化SDK
     */
    public void getSDKInfoAndInit(MeetingVo meetingVo) {
        // Created on first use and reused by later calls; each call sets the url and headers
        // again.
        if (mSDKInfoTask == null) {
            mSDKInfoTask = new NetworkTask();
        }
        mSDKInfoTask.setUrl("video/getSDKInfo")
                .setHeaderAppId(BuildConfig.hcpAppId)
                .setHeaderSpId(BuildConfig.hcpSpId)
                .setHeaderSecret(BuildConfig.hcpSecret)
                .addParameter("meetingId", meetingVo.meetingId)
                .onSuccess((msg, data, properties) -> {
                    SDKInfoVo sdkInfoVo = JSON.parseObject(data, SDKInfoVo.class);
                    // A reply whose data parses to null counts as an init failure, so initVideoSDK
                    // never receives null.
                    if (sdkInfoVo == null) {
                        sdkInitFailed();
                        return;
                    }
                    initVideoSDK(sdkInfoVo, meetingVo);
                })
                .onFail((code, msg) -> sdkInitFailed())
                .post();
    }

    private void sdkInitFailed() {
        // Both listeners are optional; with none set, a failure is dropped silently.
        if (mOnSdkInitFailedListener != null) {
            mOnSdkInitFailedListener.sdkInitFailed();
        }
    }
}
