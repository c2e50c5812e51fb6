/*
 * Incoming video call screen. onCreate reads the meeting from the meetingVoJsonStr extra, shows
 * the doctor's name and avatar, picks the tip text from isCloud, and starts the ringtone and
 * vibration. Tapping answer stops the ringing and asks VideoHelper for the meeting info; tapping
 * decline just finishes. A non-null mVideoHelper marks that the call was answered, so the next
 * onResume, after the user leaves the meeting, closes this page. A VideoDisconnectEvent also
 * closes it.
 */
package com.dallavan.video_common.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.common.arouter.RouterPath;
import com.dallavan.video_base.event.VideoDisconnectEvent;
import com.dallavan.video_base.model.MeetingVo;
import com.dallavan.video_common.R;
import com.dallavan.video_common.helper.RingtoneHelper;
import com.dallavan.video_common.helper.VibratorHelper;
import com.dallavan.video_common.helper.VideoHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频来电: 推送的医生邀请, 响铃振动; 接听经VideoHelper入会, 挂断关闭
 */
@Route(path = RouterPath.VIDEO_INVITE_ACTIVITY)
public class VideoInviteActivity extends BaseLoadingActivity {

    private RingtoneHelper mRingtoneHelper;
    private VibratorHelper mVibratorHelper;
    /**
     * Stays null until the user answers; onResume uses it as the answered flag.
     */
    private VideoHelper mVideoHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_invite);
        MeetingVo meetingVo = JSON.parseObject(getIntent().getStringExtra("meetingVoJsonStr"), MeetingVo.class);
        boolean isCloud = getIntent().getBooleanExtra("isCloud", false);

        ((TextView) findViewById(R.id.doc_name_tv)).setText(meetingVo.docName);
        ((TextView) findViewById(R.id.tips_tv)).setText(isCloud ? "邀请您进行云医院视频问诊" : "邀请您进行视频通话");
        // Circle-cropped avatar; the default doctor image shows both while loading and when the
        // URL fails.
        Glide.with(this).load(meetingVo.docHeaderUrl)
                .apply(new RequestOptions().circleCrop().placeholder(R.drawable.common_doc_header_default)
                        .error(R.drawable.common_doc_header_default))
                .into((ImageView) findViewById(R.id.doc_header_iv));

        mRingtoneHelper = new RingtoneHelper(this);
        mVibratorHelper = new VibratorHelper(this);
        mRingtoneHelper.playRing();
        mVibratorHelper.startVibrate();

        findViewById(R.id.answer_tv).setOnClickListener(v -> {
            stopRing();
            // Created on the first tap only, so repeated taps reuse the same helper.
            if (mVideoHelper == null) {
                mVideoHelper = new VideoHelper(this);
            }
            mVideoHelper.queryMeetingInfo();
        });
        findViewById(R.id.decline_tv).setOnClickListener(v -> finish());
    }

    private void stopRing() {
        mRingtoneHelper.stopRing();
        mVibratorHelper.stopVibrate();
    }

    /**
     * 接听后从会议回来: 来电已接, 来电页关闭
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The onResume right after onCreate finds mVideoHelper null and keeps the page. Once the
        // user has answered, returning here means the meeting screen has closed.
        if (mVideoHelper != null) {
            dismissLoadingDialog();
            finish();
        }
    }

    /**
     * 视频结束, 来电页随之关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDisconnect(VideoDisconnectEvent event) {
        // Delivered on the main thread because of ThreadMode.MAIN.
        finish();
    }

    @Override
    public void onDestroy() {
        // Covers decline, disconnect and system teardown, which never pass through the answer
        // button's stopRing call.
        stopRing();
        super.onDestroy();
    }
}
