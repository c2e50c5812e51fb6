/*
 * Image row that reuses EaseUI's picture rendering with its own sent or received layout. It adds
 * the sender header from the "userInfo" attribute, the same way BigExpressionChatRow does for
 * expressions.
 */
package com.dallavan.chat.row;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.chat.R;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowImage;

public class ImageChatRow extends EaseChatRowImage {
    TextView username_tv;
    EaseImageView userhead_iv;

    public ImageChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    private boolean isReceiveMsg() {
        return message.direct() == EMMessage.Direct.RECEIVE;
    }

    @Override
    protected void onFindViewById() {
        // The parent's lookups come first, so its image views are found before the header views.
        super.onFindViewById();
        username_tv = (TextView) findViewById(R.id.tv_userid);
        userhead_iv = (EaseImageView) findViewById(R.id.iv_userhead);
    }

    @Override
    protected void onInflateView() {
        // Received messages get the received picture layout; all others get the sent one.
        inflater.inflate(isReceiveMsg() ? R.layout.ease_row_received_picture : R.layout.ease_row_sent_picture, this);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        // The header is filled after the parent has set up the image.
        ExtMsgUtil.processChatMsgAttribute("userInfo", message, userhead_iv, username_tv);
    }
}
