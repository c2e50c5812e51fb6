package com.dallavan.chat.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dallavan.chat.model.OrderInfoVo;
import com.dallavan.chat.row.RecordChatRow;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public class RecordChatRowPresenter extends EaseChatRowPresenter {
    /**
     * The record row shows the same for every order, so the order is not kept.
     */
    public RecordChatRowPresenter(OrderInfoVo orderInfoVo) {
    }

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new RecordChatRow(cxt, message, position, adapter);
    }
}
