/*
 * Shows a text message, sent or received, in a layout picked by the message direction. It adds the
 * sender's avatar and name from the message's userInfo attribute. The whole row is hidden when the
 * message has extension data and containsVisibleUser rejects the user name passed to the
 * constructor.
 */
package com.dallavan.chat.row;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.chat.R;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.dallavan.chat.model.ext.ExtVo;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;

/**
 * 文字消息类（收发）
 */
public class TextChatRow extends EaseChatRowText{
    private String mUserName;
    private LinearLayout root_layout;
    TextView username_tv;
    EaseImageView userhead_iv;

    public TextChatRow(Context context, EMMessage message, int position, BaseAdapter adapter,String userName) {
        super(context, message, position, adapter);
        mUserName = userName;
    }

    private boolean isReceiveMsg() {
        return message.direct() == EMMessage.Direct.RECEIVE;
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(isReceiveMsg() ? R.layout.chat_text_row_received_message : R.layout.chat_text_row_send_message, this);
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        username_tv = (TextView) findViewById(R.id.tv_userid);
        userhead_iv = (EaseImageView) findViewById(R.id.iv_userhead);
    }
    @Override
    public void onSetUpView() {
        super.onSetUpView();
        ExtMsgUtil.processChatMsgAttribute("userInfo",message,userhead_iv,username_tv);
        ExtVo vo = ExtMsgUtil.getExtVo(message);
        // Without extension data the row is shown; with it, the row shows only if
        // containsVisibleUser accepts mUserName. Both branches set the visibility, so the row is
        // never left with an earlier setting.
        if(vo != null && !vo.containsVisibleUser(mUserName)){
            root_layout.setVisibility(GONE);
        } else {
            root_layout.setVisibility(VISIBLE);
        }
    }
}
