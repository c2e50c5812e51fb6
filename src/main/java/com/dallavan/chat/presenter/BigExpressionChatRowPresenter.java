/*
 * Plugs the app's BigExpressionChatRow into the EaseUI big-expression presenter, so big-emoji
 * messages use this row while the base presenter keeps its other behaviour.
 */
package com.dallavan.chat.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dallavan.chat.row.BigExpressionChatRow;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatBigExpressionPresenter;

public class BigExpressionChatRowPresenter extends EaseChatBigExpressionPresenter {
    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        // Passes the message, position and adapter through unchanged.
        return new BigExpressionChatRow(cxt, message, position, adapter);
    }
}
