/*
 * Big-expression row that keeps EaseUI's expression rendering but picks its own sent or received
 * layout. It also adds the sender header from the "userInfo" attribute. Each override calls super
 * first, so the parent's views are found and set before the header views.
 */
package com.dallavan.chat.row;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.chat.R;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowBigExpression;

public class BigExpressionChatRow extends EaseChatRowBigExpression {
    TextView username_tv;
    EaseImageView userhead_iv;

    public BigExpressionChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    private boolean isReceiveMsg() {
        return message.direct() == EMMessage.Direct.RECEIVE;
    }

    @Override
    protected void onInflateView() {
        // Received messages get the received layout; every other direction gets the sent one.
        inflater.inflate(isReceiveMsg() ? R.layout.ease_row_received_bigexpression : R.layout.ease_row_sent_bigexpression, this);
    }

    @Override
    protected void onFindViewById() {
        // Lets the parent find its expression views before the header lookups.
        super.onFindViewById();

        username_tv = (TextView) findViewById(R.id.tv_userid);
        userhead_iv = (EaseImageView) findViewById(R.id.iv_userhead);
    }

    @Override
    public void onSetUpView() {
        super.onSetUpView();
        // Runs after the parent has rendered the expression.
        ExtMsgUtil.processChatMsgAttribute("userInfo", message, userhead_iv, username_tv);
    }
}
