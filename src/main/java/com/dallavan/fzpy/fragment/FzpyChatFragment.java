/*
 * Shows a consultation chat screen with a status bar on top that tracks whether the consultation
 * has not started, is in progress or has ended. refreshTopStatus posts the consultId to the
 * consultDetail endpoint, and the parsed ChatInfoVo drives setTopStatus. setTopStatus picks one of
 * three status methods, and each of them updates the bar through updateTopStatusLayout, shows or
 * hides the input menu and buttons, and may start a one-second countdown. When a countdown reaches
 * zero, or an incoming text message is flagged as an end message, the details are fetched again.
 * The running countdown is held in mDisposable, replaced by each new countdown and disposed on end
 * and on destroy.
 */
package com.dallavan.fzpy.fragment;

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
import com.dallavan.common.util.RxUtil;
import com.dallavan.fzpy.R;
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

public class FzpyChatFragment extends EaseChatFragment {
    /**
     * Values for mCurrentStatus; updateTopStatusLayout switches on them to choose colours and
     * text.
     */
    private static final int UN_START = 1;//未开始
    private static final int IN_PROGRESS = 2;//进行中
    private static final int END = 3;//已结束

    /**
     * Host activity, cast in onCreate; used for the loading dialog, colours, dialogs and posting
     * work to the UI thread.
     */
    private BaseLoadingActivity mActivity;

    /**
     * Logged-in user id from the arguments; incoming messages not visible to this user are
     * skipped, and it is passed to the chat row provider.
     */
    private String mUserId;
    private OrderInfoVo mOrderInfoVo;
    private ChatInfoVo mChatInfoVo;

    /**
     * Created on the first refresh and reused by later ones.
     */
    private NetworkTask mNetworkTask;

    private LinearLayout mTopLayout;
    private TextView tv_status;
    private TextView left_time_tv;
    private TextView instruction_tv;
    private TextView tv_cancel;
    /**
     * Set by setTopStatus before the matching status method runs, so updateTopStatusLayout reads
     * the current state.
     */
    private int mCurrentStatus;
    private TextView tv_consult_again;

    /**
     * Subscription of the running countdown, if any; disposed before a new countdown starts, so at
     * most one updates left_time_tv.
     */
    private Disposable mDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments are required: getArguments() must not be null, and mOrderInfoVo supplies
        // the consultId and doctorId used later.
        mUserId = getArguments().getString("LoginUserId");
        mOrderInfoVo = getArguments().getParcelable("orderInfoVo");

        // The host must be a BaseLoadingActivity, or this cast throws ClassCastException.
        mActivity = (BaseLoadingActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fzpy_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first status fetch happens here, after the base onActivityCreated has run.
        refreshTopStatus();
    }

    private void refreshTopStatus() {
        // Cancelling the loading dialog cancels the in-flight request.
        mActivity.showLoadingDialog(() -> {
            mNetworkTask.cancel();
        });
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        // Posts consultId as a form; on failure the server message is shown as a toast, and
        // onFinish dismisses the dialog in either case.
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("consult/app/consultDetail")
                .addParameter("consultId", mOrderInfoVo.consultId)
                .onSuccess((msg, data, extra) -> {
                    mChatInfoVo = JSON.parseObject(data, ChatInfoVo.class);
                    // A null parse result hides the status bar.
                    if (mChatInfoVo != null) {
                        setTopStatus();
                    } else {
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
        // Views are looked up only once the fragment view exists; the status methods depend on
        // these fields being set.
        if (getView() == null) return;

        tv_consult_again = (TextView) getView().findViewById(R.id.tv_consult_again);
        tv_cancel = (TextView) getView().findViewById(R.id.tv_cancel);
        tv_status = (TextView) getView().findViewById(R.id.tv_status);
        left_time_tv = (TextView) getView().findViewById(R.id.left_time_tv);
        instruction_tv = (TextView) getView().findViewById(R.id.instruction_tv);
        mTopLayout = (LinearLayout) getView().findViewById(R.id.ll_status);
    }

    private void setTopStatus() {
        // Made visible here because a null result may have hidden it earlier. If none of the three
        // checks matches, only visibility changes and mCurrentStatus keeps its previous value.
        mTopLayout.setVisibility(View.VISIBLE);
        if (mChatInfoVo.isUnStart()) {
            mCurrentStatus = UN_START;
            setUnStartStatus();

        } else if (mChatInfoVo.isInProgress()) {
            mCurrentStatus = IN_PROGRESS;
            setInProgressStatus();

        } else if (mChatInfoVo.isEnd()) {
            mCurrentStatus = END;
            setEndStatus();
        }
    }

    private void setUnStartStatus() {
        updateTopStatusLayout();
        inputMenu.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.VISIBLE);
        // Counts down the time left to accept the consultation; the bar's text says a refund
        // follows when it runs out.
        startCountDown(mChatInfoVo.acceptRemainingSeconds);

        // Cancelling asks for confirmation first. On confirm, the dialog closes and FzpyActivity
        // opens, through the router, a web page for the cancel reason that carries consultId and
        // the common H5 parameters.
        RxUtil.setOnClickListener(tv_cancel, v -> {
            new CustomDialog.Builder(mActivity)
                    .setContent("确定取消咨询吗？")
                    .setConfirmTextColor(ContextCompat.getColor(mActivity, R.color.main))
                    .setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();

                        String httpUrl = "https://oa.hospital.example:9002";
                        String url = httpUrl + "/#/queryHistory/cancelReason?action=medicalAgainCancel&" +
                                "cid=" + mOrderInfoVo.consultId + "&" + H5ParamsUtil.getCommonParams();
                        ARouter.getInstance().build("/fzpy/FzpyActivity")
                                .withString("url", url)
                                .navigation();
                    })
                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                    .create().show();
        });
    }

    private void setInProgressStatus() {
        updateTopStatusLayout();
        inputMenu.setVisibility(View.VISIBLE);//显示底部输入框
        tv_cancel.setVisibility(View.GONE);//隐藏取消按钮
        tv_consult_again.setVisibility(View.GONE);
        // Counts down to the end of the consultation; reaching zero refetches the status.
        startCountDown(mChatInfoVo.endRemainingSeconds);
    }

    private void setEndStatus() {
        updateTopStatusLayout();
        inputMenu.setVisibility(View.GONE);//隐藏底部输入框
        tv_cancel.setVisibility(View.GONE);//隐藏取消按钮
        tv_consult_again.setVisibility(View.VISIBLE);//显示再次咨询

        // Consulting again opens, in FzpyActivity, the doctor's detail web page for doctorId.
        RxUtil.setOnClickListener(tv_consult_again, (v) -> {
            String httpUrl = "https://oa.hospital.example:9002";
            String url = httpUrl + "/#/queryOnline/doctorDetail?docid=" + mOrderInfoVo.doctorId + "&" + H5ParamsUtil.getCommonParams();
            ARouter.getInstance().build("/fzpy/FzpyActivity")
                    .withString("url", url)
                    .navigation();
        });
    }

    @SuppressLint("SetTextI18n")
    private void updateTopStatusLayout() {
        // The status text comes from the server data; colours and the second line depend on
        // mCurrentStatus. The full remaining time is shown here, so it fills the first second
        // before the countdown's first tick.
        tv_status.setText(mChatInfoVo.getconsultStatus());
        switch (mCurrentStatus) {
            case UN_START:
                tv_status.setTextColor(ContextCompat.getColor(mActivity, R.color.deep_orange));
                left_time_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.deep_orange));
                left_time_tv.setText(formatSeconds(mChatInfoVo.acceptRemainingSeconds));
                instruction_tv.setText("后自动退款");
                break;
            case IN_PROGRESS:
                tv_status.setTextColor(ContextCompat.getColor(mActivity, R.color.main));
                left_time_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.deep_orange));
                left_time_tv.setText(formatSeconds(mChatInfoVo.endRemainingSeconds));
                instruction_tv.setText("后问诊结束");
                break;
            case END:
                // An ended consultation has no countdown, so any running one is stopped. The time
                // line becomes an order-time label, followed by createTime.
                if (mDisposable != null) mDisposable.dispose();

                tv_status.setTextColor(ContextCompat.getColor(mActivity, R.color.text_tips));
                left_time_tv.setText("订单时间：");
                left_time_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.text_secondary));
                instruction_tv.setText(mChatInfoVo.createTime);
                break;
        }
    }

    private void startCountDown(long leftTime) {
        // The previous countdown is always stopped first. With zero seconds left nothing is
        // scheduled, so no refresh is triggered from here.
        if (mDisposable != null) mDisposable.dispose();
        if (leftTime == 0) return;
        // interval emits 0, 1, 2 and so on, one per second. take limits this to leftTime ticks,
        // and map turns tick n into the seconds left. For leftTime = 3 the values shown are 2, 1
        // and 0, and the 0 triggers refreshTopStatus. Values are observed on the main thread
        // because they update views.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(leftTime)
                .map(aLong -> leftTime - aLong - 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored at subscription so that later countdowns and onDestroy can stop
                        // this one.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        left_time_tv.setText(formatSeconds(aLong));
                        if (aLong == 0) {
                            //倒计时完，重新加载页面
                            refreshTopStatus();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private String formatSeconds(long aLong) {
        // Splits seconds into hours, minutes and seconds: 3725 gives 1 hour, 2 minutes and 5
        // seconds, shown as 1小时2分5秒. Hours are not capped at 24.
        long hour = aLong / 3600;
        long min = aLong % 3600 / 60;
        long second = aLong % 3600 % 60;
        return hour + "小时" + min + "分" + second + "秒";
    }

    @Override
    protected void setUpView() {
        // The helper is registered before the base setup runs.
        setChatFragmentHelper(mEaseChatFragmentHelper);
        super.setUpView();
    }

    /**
     * Created with the fragment, so it is non-null by the time setUpView runs. Only the message
     * attributes and the custom row provider carry behaviour; the other callbacks do nothing or
     * return false.
     */
    private EaseChatFragmentHelper mEaseChatFragmentHelper = new EaseChatFragmentHelper() {

        @Override
        public void onSetMessageAttributes(EMMessage message) {
            // Each message passed here gets the shared extension attributes from ExtMsgUtil.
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
            // A new provider is built on each call from the host activity, the user id and the
            // order, so custom rows can use the order data.
            return new ChatRowProvider((BaseLoadingActivity) getActivity(), mUserId, mOrderInfoVo);
        }
    };

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // Text messages that carry extension data are checked first. Those not visible to mUserId
        // are skipped entirely, with no list refresh and no notification.
        for (EMMessage message : messages) {
            if (message.getType() == EMMessage.Type.TXT) {
                ExtVo extVo = ExtMsgUtil.getExtVo(message);
                if (extVo != null) {
                    if (!extVo.containsVisibleUser(mUserId)) {//检测接收的消息是否正确
                        continue;
                    }

                    if (extVo.isEndMsg()) {
                        FzpyChatFragment fragment = FzpyChatFragment.this;
                        // The status refetch is posted to the UI thread because it touches views
                        // and dialogs.
                        mActivity.runOnUiThread(fragment::refreshTopStatus);
                    }
                }
            }

            // Group and chat-room messages are matched by their target, single chats by their
            // sender.
            String username;
            // 群组消息
            // 单聊消息
            if (message.getChatType() == EMMessage.ChatType.GroupChat
                    || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                username = message.getTo();
            } else {
                username = message.getFrom();
            }

            // Only messages for the open conversation refresh the list and are marked read. The
            // notifier still fires for every message not skipped above.
            if (username.equals(toChatUsername) ||
                    message.getTo().equals(toChatUsername) || message.conversationId().equals(toChatUsername)) {
                messageList.refreshSelectLast();
                conversation.markMessageAsRead(message.getMsgId());
            }
            EaseUI.getInstance().getNotifier().vibrateAndPlayTone(message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no ticks update views or trigger a refetch after destroy,
        // and cancels the message list's timers.
        if (mDisposable != null) mDisposable.dispose();
        messageList.cancelAllTimers();
    }
}
