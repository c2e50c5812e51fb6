/*
 * Runs the join flow for a video call over several asynchronous steps. queryMeetingInfo posts a
 * form request for the logged-in user's meeting and parses the reply into mMeetingInfoVo. If
 * canJoinMeeting allows it, updateMeetingStatus posts a status change. Its success then reaches
 * judgeNeedToLogin, which copies the info into mMeetingVo and picks SDK login, SDK init or a
 * direct join. A loading dialog opens at the start and is closed on each failure or stop branch.
 * Cancelling the dialog cancels both network tasks.
 */
package com.dallavan.video_common.helper;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.video_base.BaseVideoService;
import com.dallavan.video_base.listener.OnSdkInitSuccessListener;
import com.dallavan.video_base.model.MeetingVo;
import com.dallavan.video_common.model.MeetingInfoVo;
import com.dallavan.video_zhumu.ZhumuVideoService;

public class VideoHelper {

    /**
     * Created on first use and reused on later queries. The two task fields let the dialog's
     * cancel action reach both requests.
     */
    private NetworkTask mQueryMeetingInfoTask;
    private NetworkTask mUpdateStatusTask;
    private BaseLoadingActivity mActivity;
    private BaseVideoService mVideoService;

    private MeetingVo mMeetingVo;
    private MeetingInfoVo mMeetingInfoVo;

    /**
     * Builds the video service at once, so its listeners are in place before any query runs.
     */
    public VideoHelper(BaseLoadingActivity activity){
        mActivity=activity;
        initVideoService();
    }


    private void initVideoService() {
        mVideoService = new ZhumuVideoService(mActivity);
        // Nothing happens here on init success. ZhumuVideoService joins the meeting itself once
        // init succeeds.
        mVideoService.setOnSdkInitSuccessListener(new OnSdkInitSuccessListener(){
            @Override
            public void initSuccess() {

            }
        });
        mVideoService.setOnSdkInitFailedListener(()->{
            mActivity.dismissLoadingDialog();
            ToastUtil.showShort("sdk初始化失败");
        });

        // The login callback is set only when the service needs a login. After login it joins with
        // the current mMeetingVo.
        if (mVideoService.needLoginSDK()) {
            mVideoService.setLoginSDKCallBack(()-> joinMeeting());
        }
    }

    public void queryMeetingInfo(){
        if(mQueryMeetingInfoTask==null){
            mQueryMeetingInfoTask=new NetworkTask();
        }

        // Both tasks are cancelled, because the status update may already be in flight when the
        // user cancels.
        mActivity.showLoadingDialog(()->{
            mQueryMeetingInfoTask.cancel();
            if(mUpdateStatusTask!=null){
                mUpdateStatusTask.cancel();
            }
        });
        mQueryMeetingInfoTask.setUrl("auth/cloudVideo/queryMeetingStatus")
                .setMediaTypes(NetworkTask.MediaTypes.FORM)
                .addParameter("uid", LocalData.getLoginUser().id)
                .addParameter("meetingId","")
                .addParameter("odsAppointmentRecordId","")
                .onSuccess((msg, data, extra) -> {
                    mMeetingInfoVo=JSON.parseObject(data,MeetingInfoVo.class);
                    // A null parse result ends the flow with a toast and closes the dialog.
                    if(mMeetingInfoVo==null){
                        ToastUtil.showShort("视频相关信息查询失败");
                        mActivity.dismissLoadingDialog();
                        return;
                    }

                    //判断呼叫状态
                    if(mMeetingInfoVo.canJoinMeeting()){
                        updateMeetingStatus();
                    }else{
                        ToastUtil.showShort("医生已停止呼叫");
                        mActivity.dismissLoadingDialog();
                    }
                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                    mActivity.dismissLoadingDialog();
                })
                .post(mActivity);
    }


    //更新会话状态
    private void updateMeetingStatus() {
        // The task is created on first use and reused afterwards, like the query task.
        if(mUpdateStatusTask==null){
            mUpdateStatusTask=new NetworkTask();
        }

        // Reads userId and meetingId from mMeetingInfoVo, so this may only run after the query's
        // success callback has set it.
        mUpdateStatusTask.setUrl("auth/cloudVideo/updateStatus")
                .setMediaTypes(NetworkTask.MediaTypes.FORM)
                .addParameter("uid", mMeetingInfoVo.userId)
                .addParameter("meetingId", mMeetingInfoVo.meetingId)
                .addParameter("connectStatus", 1)
                .onSuccess((msg, data, extra) -> {
                    //状态更新成功后,
                    judgeNeedToLogin();

                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                    mActivity.dismissLoadingDialog();
                })
                .post(mActivity);
    }


    //判断初始化后是否需要登录
    private void judgeNeedToLogin() {
        // mMeetingVo is refreshed before branching, because the init, join and login paths all
        // read it.
        mMeetingVo = getMeetingVo();
        // There are four cases. Login needed and initialized leads to a token login that joins in
        // its callback. Either case that is not initialized leads to init. No login and
        // initialized joins directly.
        if (mVideoService.needLoginSDK()) {
            if (mVideoService.isInitialized()) {
                mVideoService.loginSDKByToken(mMeetingVo.token,mVideoService.getLoginSDKCallBack());
            } else {
                initVideoSDK();
            }
        } else {
            if (mVideoService.isInitialized()) {
                joinMeeting();
            } else {
                initVideoSDK();
            }
        }
    }

    //将 自己的会议参数 转化为 前端封装的会议参数bean
    private MeetingVo getMeetingVo() {
        // One MeetingVo instance is reused, and its fields are overwritten from the latest info on
        // every call.
        if(mMeetingVo==null){
            mMeetingVo=new MeetingVo();
        }
        mMeetingVo.meetingId = mMeetingInfoVo.meetingId;
        mMeetingVo.docName = mMeetingInfoVo.doctorName;
        mMeetingVo.docHeaderUrl = "";
        mMeetingVo.uid= mMeetingInfoVo.userId;
        mMeetingVo.displayName=mMeetingInfoVo.patientName;
        // The patient attends, so the SDK login takes the attendee's token.
        mMeetingVo.token=mMeetingInfoVo.joinToken;
        return mMeetingVo;
    }

    //会话初始化
    private void initVideoSDK(){
        // Relies on getMeetingVo having filled mMeetingVo first. With ZhumuVideoService, a
        // successful init then joins the meeting.
        mVideoService.getSDKInfoAndInit(mMeetingVo);
    }

    //加入会议
    private void joinMeeting(){
        mVideoService.joinMeeting(mMeetingVo);
    }


}
