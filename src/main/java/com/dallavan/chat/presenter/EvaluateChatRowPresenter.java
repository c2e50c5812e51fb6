/*
 * Presents evaluation messages in chat and, on a bubble tap, fetches either an evaluation template
 * or an existing evaluation and opens the matching screen through ARouter. The userId given at
 * construction is forwarded to each EvaluateChatRow. setOrder and setLoadingActivity must both be
 * called before any tap, since both fetch paths read the order's fields and show and dismiss the
 * activity's loading dialog. Received one-to-one messages are acknowledged as read when handled.
 */
package com.dallavan.chat.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.chat.model.OrderInfoVo;
import com.dallavan.chat.row.EvaluateChatRow;
import com.dallavan.common.network.NetworkTask;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.exceptions.HyphenateException;

public class EvaluateChatRowPresenter extends EaseChatRowPresenter {
    /**
     * Created lazily on the first tap and reused afterwards; each tap reconfigures it before
     * posting.
     */
    private NetworkTask mQueryTemplateTask;
    private NetworkTask mQueryDetailTask;
    private String mUserName;
    private OrderInfoVo mOrderInfoVo;
    /**
     * Last response bodies, kept on the presenter after navigation.
     */
    private String mTemplateJson;
    private String mDetailJson;
    private BaseLoadingActivity mActivity;

    public EvaluateChatRowPresenter(String userId) {
        this.mUserName = userId;
    }

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new EvaluateChatRow(cxt, message, position, adapter, mUserName);
    }

    @Override
    protected void handleReceiveMessage(EMMessage message) {
        // Only unacked single-chat messages are acked, so group messages are skipped; a failed ack
        // is printed and otherwise ignored.
        if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
            try {
                EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must be set before a tap, because both fetch paths read isFzpy, consultId and the doctor
     * fields from it.
     */
    public void setOrder(OrderInfoVo mOrderInfoVo) {
        this.mOrderInfoVo = mOrderInfoVo;
    }

    public void setLoadingActivity(BaseLoadingActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onBubbleClick(EMMessage message) {
        // Received messages load the template to write an evaluation; messages sent from this side
        // open the existing evaluation details.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            getEvaluateTemplate();
        } else {
            getEvaluateDetails();
        }
    }

    private void getEvaluateDetails() {
        // The dialog shown here is closed in onFinish, registered on the same request.
        mActivity.showLoadingDialog("评价内容获取中...");
        if (mQueryDetailTask == null) {
            mQueryDetailTask = new NetworkTask();
        }
        // templateId is 3 when the order is isFzpy and 1 otherwise; correlationId links the query
        // to the consultation.
        mQueryDetailTask.setMediaTypes(NetworkTask.MediaTypes.FORM).setUrl("auth/evaluation/queryPatientEvaluateDetails")
                .addParameter("templateId", mOrderInfoVo.isFzpy ? 3 : 1)
                .addParameter("correlationId", mOrderInfoVo.consultId)
                .onSuccess((msg, data, extra) -> {
                    mDetailJson = data;
                    // Only a null body counts as failure on this path, while the template path
                    // also treats an empty string as failure.
                    if (mDetailJson == null) {
                        ToastUtil.showShort("评价内容获取失败");
                    } else {
                        // The raw JSON goes to the detail screen as a string extra.
                        ARouter.getInstance().build("/evaluate/EvaluateDetailActivity")
                                .withString("detailJson", mDetailJson)
                                .navigation();
                    }
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(() -> mActivity.dismissLoadingDialog())
                .post(mActivity);
    }

    private void getEvaluateTemplate() {
        mActivity.showLoadingDialog("评价模板获取中...");
        // Same lazy creation as the detail task, kept in a separate field.
        if (mQueryTemplateTask == null) {
            mQueryTemplateTask = new NetworkTask();
        }
        mQueryTemplateTask.setMediaTypes(NetworkTask.MediaTypes.FORM).setUrl("auth/evaluation/getEvaluationTemplate")
                .addParameter("templateId", mOrderInfoVo.isFzpy ? 3 : 1)
                .onSuccess((msg, data, extra) -> {
                    mTemplateJson = data;
                    // A null or empty body is reported as failure and nothing is opened.
                    if (TextUtils.isEmpty(mTemplateJson)) {
                        ToastUtil.showShort("评价模板获取失败");
                    } else {
                        // getIntValue gives 0 when isService is absent, so a template without the
                        // flag counts as evaluation disabled.
                        int isService = JSONObject.parseObject(mTemplateJson).getIntValue("isService");
                        if (isService != 1) {
                            ToastUtil.showShort("暂未开启评价功能");
                        } else {
                            // The edit screen gets the same template id used in the request, the
                            // consultation id as hisOrderNo, and the doctor's code and name.
                            ARouter.getInstance().build("/evaluate/EvaluateEditActivity")
                                    .withInt("evaluateTemplateId", mOrderInfoVo.isFzpy ? 3 : 1)
                                    .withString("templateJson", mTemplateJson)
                                    .withString("hisOrderNo", mOrderInfoVo.consultId)
                                    .withString("doctorCode", mOrderInfoVo.doctorCode)
                                    .withString("doctorName", mOrderInfoVo.doctorName)
                                    .navigation();
                        }
                    }
                })
                .onFail((code, msg) -> ToastUtil.showShort(msg))
                .onFinish(() -> mActivity.dismissLoadingDialog())
                .post(mActivity);
    }
}
