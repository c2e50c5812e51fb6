package com.dallavan.chat.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dallavan.chat.row.VoiceChatRow;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatVoicePresenter;

/**
 * Keeps the base voice behaviour but creates the app's own voice row.
 */
public class VoiceChatRowPresenter extends EaseChatVoicePresenter {
    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new VoiceChatRow(cxt, message, position, adapter);
    }
}
