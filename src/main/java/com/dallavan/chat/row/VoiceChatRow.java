/*
 * Shows a voice message, choosing the sent or received voice layout by message direction. On top
 * of the inherited voice row setup, it adds the sender's avatar and name read from the message's
 * userInfo attribute.
 */
package com.dallavan.chat.row;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.chat.R;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVoice;

public class VoiceChatRow extends EaseChatRowVoice{

    EaseImageView userhead_iv;
    TextView username_tv;

    public VoiceChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    private boolean isReceiveMsg() {
        return message.direct() == EMMessage.Direct.RECEIVE;
    }

    @Override
    protected void onFindViewById() {
        // The inherited views are found first; the avatar and name views come from the same
        // inflated layout.
        super.onFindViewById();
        username_tv = (TextView) findViewById(R.id.tv_userid);
        userhead_iv = (EaseImageView) findViewById(R.id.iv_userhead);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(isReceiveMsg() ? R.layout.ease_row_received_voice : R.layout.ease_row_sent_voice, this);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        // Applied after the inherited setup has bound the voice content, using the same userInfo
        // attribute as the text row.
        ExtMsgUtil.processChatMsgAttribute("userInfo",message,userhead_iv,username_tv);
    }
}
