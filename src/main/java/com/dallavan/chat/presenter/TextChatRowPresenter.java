/*
 * Creates TextChatRow views for text messages, passing each row the user id fixed at construction.
 */
package com.dallavan.chat.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dallavan.chat.row.TextChatRow;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatTextPresenter;

public class TextChatRowPresenter extends EaseChatTextPresenter {
    /**
     * Stored once and shared by every row this presenter creates.
     */
    private String mUserName;

    public TextChatRowPresenter(String userId) {
        this.mUserName = userId;
    }

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        // Each row gets the same user name along with its own message and position.
        return new TextChatRow(cxt, message, position, adapter, mUserName);
    }
}
