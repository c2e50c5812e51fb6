/*
 * Chat screen for one consultation, with a status banner above the chat that follows the consult's
 * state. Once the activity exists, refreshTopStatus fetches the consult details and setTopStatus
 * maps them to not started, in progress or ended. Each state adjusts the banner, the input menu
 * and the cancel or consult-again buttons, and the first two start a one-second countdown that
 * fetches the details again when it reaches zero. Incoming text messages that carry an end marker
 * visible to this user also trigger a refresh. mDisposable holds the single running countdown and
 * is released on a state change, on reaching the ended state and in onDestroy.
 */
package com.dallavan.zxwz.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.dallavan.chat.model.ChatInfoVo;
import com.dallavan.chat.model.OrderInfoVo;
import com.dallavan.chat.model.ext.ExtVo;
import com.dallavan.chat.provider.ChatRowProvider;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.H5ParamsUtil;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.zxwz.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 聊天页
 */
public class ZxwzChatFragment extends EaseChatFragment {
    private static final int UN_START = 1;
    private static final int IN_PROGRESS = 2;
    private static final int END = 3;
    /**
     * Holds one of the three constants above; it must be set before updateTopStatusLayout runs
     * because that method branches on it.
     */
    private int mCurrentStatus;
    private String mUserId;
    private NetworkTask mNetworkTask;
    private ChatInfoVo mChatInfoVo;
    private OrderInfoVo mOrderInfoVo;
    private LinearLayout mTopLayout;
    private TextView tv_cancel, tv_consult_again, tv_status, left_time_tv, instruction_tv;
    private Disposable mDisposable;
    private BaseLoadingActivity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments must be supplied by the host, and the host activity must be a
        // BaseLoadingActivity or the cast below fails.
        mUserId = getArguments().getString("LoginUserId");
        mOrderInfoVo = getArguments().getParcelable("orderInfoVo");
        mActivity = (BaseLoadingActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zxwz_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists, so the views looked up in initView are ready when the
        // response is applied.
        refreshTopStatus();
    }

    /**
     * 网络请求获取订单详情，拿到订单状态信息，然后设置界面顶部变化
     */
    private void refreshTopStatus() {
        // The dialog's cancel action aborts the request, and onFinish dismisses the dialog whether
        // the call succeeds or fails.
        mActivity.showLoadingDialog(() -> mNetworkTask.cancel());
        // The task is created once and reused on each later refresh.
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("consult/details")
                .addParameter("consultId", mOrderInfoVo.consultId)
                .onSuccess((msg, data, extra) -> {
                    mChatInfoVo = JSON.parseObject(data, ChatInfoVo.class);
                    if (mChatInfoVo != null) {
                        setTopStatus();
                    } else {
                        // A response that parses to null hides the status banner entirely.
                        mTopLayout.setVisibility(View.GONE);
                    }
                })
                .onFail((code, msg) -> ToastUtil.showShort(msg))
                .onFinish(() -> mActivity.dismissLoadingDialog())
                .post(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // Returns early without a view, leaving the view fields null.
        if (getView() == null)
            return;
        tv_consult_again = getView().findViewById(R.id.tv_consult_again);
        tv_cancel = getView().findViewById(R.id.tv_cancel);
        tv_status = getView().findViewById(R.id.tv_status);
        left_time_tv = getView().findViewById(R.id.left_time_tv);
        instruction_tv = getView().findViewById(R.id.instruction_tv);
        mTopLayout = getView().findViewById(R.id.ll_status);
    }

    /**
     * 根据订单状态设置界面
     */
    private void setTopStatus() {
        // The banner is made visible first, then the state checks below choose which layout to
        // apply.
        mTopLayout.setVisibility(View.VISIBLE);
        if (mChatInfoVo.isUnStart()) {//未开始
            mCurrentStatus = UN_START;
            setUnStartStatus();
        }
        if (mChatInfoVo.isInProgress()) {//进行中
            mCurrentStatus = IN_PROGRESS;
            setInProgressStatus();
        }
        if (mChatInfoVo.isEnd()) {//已结束
            mCurrentStatus = END;
            setEndStatus();
        }
    }

    /**
     * 未开始状态
     */
    private void setUnStartStatus() {
        //通用设置
        updateTopStatusLayout();
        //显示取消，隐藏输入框
        inputMenu.setVisibility(View.GONE);
        // The cancel button asks for confirmation, then opens the H5 cancel-reason page for this
        // consult.
        tv_cancel.setVisibility(View.VISIBLE);
        //启动定时器
        startCountDown(mChatInfoVo.acceptRemainingSeconds);
        //点击监听
        RxUtil.setOnClickListener(tv_cancel, v -> new CustomDialog.Builder(mActivity).setContent("确定取消咨询吗？").setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
            String httpUrl = "https://h5.example:9002";
            String url = httpUrl + "/#/queryHistory/cancelReason?cid=" + mOrderInfoVo.consultId + "&" + H5ParamsUtil.getCommonParams();
            LogUtil.d("TAG", "取消咨询url = " + url);
            ARouter.getInstance()
                    .build("/zxwz/ZxwzActivity")
                    .withString("url", url)
                    .navigation();
        }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show());
    }

    /**
     * 进行中状态
     */
    private void setInProgressStatus() {
        updateTopStatusLayout();
        inputMenu.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.GONE);
        tv_consult_again.setVisibility(View.GONE);
        // Restarting the countdown disposes the not-started timer, so only the end countdown keeps
        // running.
        startCountDown(mChatInfoVo.endRemainingSeconds);
    }

    /**
     * 已结束状态
     */
    private void setEndStatus() {
        updateTopStatusLayout();
        inputMenu.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.GONE);
        // The consult-again button opens the doctor detail page for the doctor of this order.
        tv_consult_again.setVisibility(View.VISIBLE);
        RxUtil.setOnClickListener(tv_consult_again, v -> {
            String httpUrl = "https://h5.example:9002";
            String url = httpUrl + "/#/queryOnline/doctorDetail?docid=" + mOrderInfoVo.doctorId + "&" + H5ParamsUtil.getCommonParams();
            LogUtil.d("TAG", "再次咨询url = " + url);
            ARouter.getInstance()
                    .build("/zxwz/ZxwzActivity")
                    .withString("url", url)
                    .navigation();
        });
    }

    @SuppressLint("SetTextI18n")
    private void updateTopStatusLayout() {
        tv_status.setText(mChatInfoVo.getconsultStatus());
        switch (mCurrentStatus) {
            case UN_START:
                tv_status.setTextColor(ContextCompat.getColor(mActivity, R.color.deep_orange));
                left_time_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.deep_orange));
                left_time_tv.setText(formatSeconds(Long.valueOf(mChatInfoVo.acceptRemainingSeconds)));
                instruction_tv.setText("后自动退款");
                break;
            case IN_PROGRESS:
                tv_status.setTextColor(ContextCompat.getColor(mActivity, R.color.main));
                left_time_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.deep_orange));
                left_time_tv.setText(formatSeconds(Long.valueOf(mChatInfoVo.endRemainingSeconds)));
                instruction_tv.setText("后问诊结束");
                break;
            case END:
                // Stopping the countdown here keeps later ticks from overwriting the order time
                // label with a remaining time.
                if (mDisposable != null)
                    mDisposable.dispose();
                tv_status.setTextColor(ContextCompat.getColor(mActivity, R.color.text_tips));
                left_time_tv.setText("订单时间：");
                left_time_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.text_secondary));
                instruction_tv.setText(mChatInfoVo.createTime);
                break;
        }
    }

    /**
     * 开启倒计时
     *
     * @param leftTime 剩余秒数
     */
    private void startCountDown(long leftTime) {
        // Disposing the previous subscription first keeps only one countdown writing to
        // left_time_tv.
        if (mDisposable != null)
            mDisposable.dispose();
        // Zero seconds starts no timer, so no tick at zero will trigger a refresh.
        if (leftTime == 0)
            return;
        // interval emits 0, 1, 2 and so on, take caps it at leftTime ticks, and map turns each
        // tick into the seconds left; for leftTime 3 the screen shows 2, 1, then 0 at one, two and
        // three seconds.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(leftTime)
                .map(aLong -> leftTime - aLong - 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is captured here so the next countdown, the ended state
                        // or onDestroy can stop this one.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        left_time_tv.setText(formatSeconds(aLong));
                        // Reaching zero fetches the details again so the banner moves to the next
                        // state.
                        if (aLong == 0)
                            refreshTopStatus();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 将秒数转换为时分秒
     *
     * @param aLong 秒数
     */
    private String formatSeconds(Long aLong) {
        // For 3725 seconds: hour is 1, 3725 % 3600 is 125 giving 2 minutes, and 125 % 60 leaves 5
        // seconds, so the text reads 1小时2分5秒.
        long hour = aLong / 3600;
        long min = (aLong % 3600) / 60;
        long second = (aLong % 3600) % 60;
        return hour + "小时" + min + "分" + second + "秒";
    }

    /**
     * 设置聊天页参数
     */
    private EaseChatFragmentHelper mEaseChatFragmentHelper = new EaseChatFragmentHelper() {
        @Override
        public void onSetMessageAttributes(EMMessage message) {
            // Every outgoing message gets its extra attributes from ExtMsgUtil.
            ExtMsgUtil.setMessageAttributes(message);
        }

        @Override
        public void onEnterToChatDetails() {

        }

        @Override
        public void onAvatarClick(String username) {

        }

        @Override
        public void onAvatarLongClick(String username) {

        }

        @Override
        public boolean onMessageBubbleClick(EMMessage message) {
            return false;
        }

        @Override
        public void onMessageBubbleLongClick(EMMessage message) {

        }

        @Override
        public boolean onExtendMenuItemClick(int itemId, View view) {
            return false;
        }

        @Override
        public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
            // Custom chat rows receive the logged-in user id and the order so they can render the
            // consult-specific messages.
            return new ChatRowProvider(((BaseLoadingActivity) getActivity()), mUserId, mOrderInfoVo);
        }
    };

    @Override
    protected void setUpView() {
        // The helper is set before the base setup runs so that setup already has it.
        setChatFragmentHelper(mEaseChatFragmentHelper);
        super.setUpView();
    }

    /**
     * 收到消息时触发
     */
    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            //刷新顶部状态信息
            if (message.getType() == EMMessage.Type.TXT) {
                ExtVo extVo = ExtMsgUtil.getExtVo(message);
                if (extVo != null) {
                    //判断当前登录用户是否是可看用户
                    if (extVo.containsVisibleUser(mUserId)) {
                        // Messages not addressed to this user skip the end check, the list
                        // refresh, the read mark and the alert tone through the continue below.
                        if (extVo.isEndMsg()) {
                            //收到我方需要咨询结束系统消息，界面变化
                            mActivity.runOnUiThread(this::refreshTopStatus);
                        }
                    } else {
                        continue;
                    }
                }
            }
            //是否刷新列表，根据当前所在页修改
            String username;
            // Group and chat room messages are keyed by their target, while single chats are keyed
            // by their sender.
            if (message.getChatType() == EMMessage.ChatType.GroupChat
                    || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                username = message.getTo();
            } else {
                username = message.getFrom();
            }
            // Only messages for the open conversation refresh the list and are marked read; the
            // alert below still plays for all others that were not skipped.
            if (username.equals(toChatUsername) || message.getTo().equals(toChatUsername) || message.conversationId().equals(toChatUsername)) {
                messageList.refreshSelectLast();
                // if the message is for current conversation
                conversation.markMessageAsRead(message.getMsgId());
            }
            EaseUI.getInstance().getNotifier().vibrateAndPlayTone(message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no ticks reach views after the fragment is destroyed.
        if (mDisposable != null)
            mDisposable.dispose();
        messageList.cancelAllTimers();
    }
}
