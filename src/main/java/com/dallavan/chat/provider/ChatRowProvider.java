/*
 * Maps Hyphenate chat messages to row view types and row presenters for the EaseUI message list.
 * getCustomChatRowType and getCustomChatRow follow the same decision order. Plain TXT messages
 * without ext data split on the big-expression flag and on direction. TXT messages with ext data
 * split on the common, system, define (by contentType) and end flags. VOICE and IMAGE messages
 * then split on direction. The activity, user name and order info given to the constructor go only
 * to the presenters that need them, so the two methods must change together when a case is added.
 */
package com.dallavan.chat.provider;

import android.widget.BaseAdapter;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.dallavan.chat.model.OrderInfoVo;
import com.dallavan.chat.model.ext.ExtVo;
import com.dallavan.chat.presenter.BigExpressionChatRowPresenter;
import com.dallavan.chat.presenter.BingLiChatRowPresenter;
import com.dallavan.chat.presenter.ChuFangChatRowPresenter;
import com.dallavan.chat.presenter.EndChatRowPresenter;
import com.dallavan.chat.presenter.EvaluateChatRowPresenter;
import com.dallavan.chat.presenter.ImageChatRowPresenter;
import com.dallavan.chat.presenter.RecordChatRowPresenter;
import com.dallavan.chat.presenter.TextChatRowPresenter;
import com.dallavan.chat.presenter.TipsChatRowPresenter;
import com.dallavan.chat.presenter.VoiceChatRowPresenter;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public class ChatRowProvider implements EaseCustomChatRowProvider {
    /**
     * Passed to the text, tips and evaluate presenters.
     */
    private String mUserName;
    /**
     * Handed only to the evaluate presenter, through setLoadingActivity.
     */
    private BaseLoadingActivity mActivity;
    /**
     * Shared by the BingLi, Record, ChuFang and evaluate presenters; every row this provider
     * builds gets the same instance.
     */
    private OrderInfoVo mOrderInfoVo;

    public ChatRowProvider(BaseLoadingActivity activity, String userName, OrderInfoVo orderInfoVo) {
        this.mActivity = activity;
        mUserName = userName;
        mOrderInfoVo = orderInfoVo;
    }

    @Override
    public int getCustomChatRowTypeCount() {
        // The ids returned below are not contiguous: 0, 1, 3, 5, 6, 7, 10 and 12 to 20 are used.
        return 20;
    }

    @Override
    public int getCustomChatRowType(EMMessage message) {
        if (message.getType() == EMMessage.Type.TXT) {
            // Ext data decides the branch; a TXT message without it is handled as a plain text or
            // big-expression row.
            ExtVo extVo = ExtMsgUtil.getExtVo(message);
            if (extVo == null) {
                return returnTextChatType(message);
            } else if (extVo.isCommonMsg()) {
                // Common ext messages reuse the plain text ids, 14 when received and 13 when sent.
                return message.direct() == EMMessage.Direct.RECEIVE ? 14 : 13;
            } else if (extVo.isSystemMsg()) {
                return 3;
            } else if (extVo.isDefineMsg()) {
                // Each known contentType gets its own id. A define message with any other
                // contentType drops through to the end check below and, failing that, to 0.
                if (extVo.contentType == 1) {//病历
                    return 10;
                } else if (extVo.contentType == 2) {//检查检验
                    return 12;
                } else if (extVo.contentType == 3) {//处方
                    return 1;
                } else if (extVo.contentType == 4) {//医生评价
                    return 5;
                } else if (extVo.contentType == 5) {//患者评价
                    return 6;
                }
                //其他暂时没有
            }
            // Reached when a non-null ext matched none of the branches above, including define
            // messages with unknown content types.
            if (extVo.isEndMsg()) {//接诊结束
                return 7;
            }
        }
        // Voice and image ids also split by direction: received messages get 18 or 20, sent ones
        // 17 or 19.
        if (message.getType() == EMMessage.Type.VOICE) {//语音
            return message.direct() == EMMessage.Direct.RECEIVE ? 18 : 17;
        }
        if (message.getType() == EMMessage.Type.IMAGE) {//图片
            return message.direct() == EMMessage.Direct.RECEIVE ? 20 : 19;
        }
        // Default id for TXT messages whose ext matched nothing, and for every other message type.
        return 0;
    }

    @Override
    public EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
        // Mirrors getCustomChatRowType branch for branch, so each type id gets the presenter built
        // for it.
        if (message.getType() == EMMessage.Type.TXT) {
            ExtVo extVo = ExtMsgUtil.getExtVo(message);
            if (extVo == null) {
                return returenTextChatRowPresenter(message);
            } else if (extVo.isCommonMsg()) {//普通文字消息
                // Common messages use one presenter for both directions; direction only changes
                // the type id.
                return new TextChatRowPresenter(mUserName);
            } else if (extVo.isSystemMsg()) {//系统消息
                return new TipsChatRowPresenter(mUserName);
            } else if (extVo.isDefineMsg()) {//自定义消息
                if (extVo.contentType == 1) { //病历
                    return new BingLiChatRowPresenter(mOrderInfoVo);
                } else if (extVo.contentType == 2) { //检查检验
                    return new RecordChatRowPresenter(mOrderInfoVo);
                } else if (extVo.contentType == 3) { //处方
                    return new ChuFangChatRowPresenter(mOrderInfoVo);
                } else if (extVo.contentType == 4 || extVo.contentType == 5) {//评价
                    EvaluateChatRowPresenter evaluateChatRowPresenter = new EvaluateChatRowPresenter(mUserName);
                    evaluateChatRowPresenter.setOrder(mOrderInfoVo);
                    evaluateChatRowPresenter.setLoadingActivity(mActivity);
                    return evaluateChatRowPresenter;
                }
            }
            if (extVo.isEndMsg()) {//接诊结束
                return new EndChatRowPresenter();
            }
        }
        if (message.getType() == EMMessage.Type.VOICE) {// 语音消息
            return new VoiceChatRowPresenter();
        }
        if (message.getType() == EMMessage.Type.IMAGE) {// 图片
            return new ImageChatRowPresenter();
        }
        // Null for the messages that getCustomChatRowType sends to id 0.
        return null;
    }

    private int returnTextChatType(EMMessage message) {
        // For example, a received plain TXT message with em_is_big_expression true gives 16, and
        // the same message sent gives 15. A missing attribute counts as false.
        if (message.getBooleanAttribute("em_is_big_expression", false)) {
            return message.direct() == EMMessage.Direct.RECEIVE ? 16 : 15;
        } else {
            return message.direct() == EMMessage.Direct.RECEIVE ? 14 : 13;
        }
    }

    private EaseChatRowPresenter returenTextChatRowPresenter(EMMessage message) {
        // Uses the same attribute and default as returnTextChatType, so the id and the presenter
        // agree.
        if (message.getBooleanAttribute("em_is_big_expression", false)) {
            return new BigExpressionChatRowPresenter();
        } else {
            return new TextChatRowPresenter(mUserName);
        }
    }
}
