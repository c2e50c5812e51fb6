// Stand-in for EaseUI's EaseCustomChatRowProvider (com.hyphenate.easeui.widget.chatrow; EaseUI is not served).
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public interface EaseCustomChatRowProvider {
    /** How many custom row types there are; the types run from 1 to this number. */
    int getCustomChatRowTypeCount();

    /** The message's custom row type, 0 when the message has no custom row. */
    int getCustomChatRowType(EMMessage message);

    /** The presenter of the message's custom row, null when it has none. */
    EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
