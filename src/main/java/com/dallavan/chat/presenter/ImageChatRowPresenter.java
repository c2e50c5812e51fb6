/*
 * Supplies the app's ImageChatRow for image messages, overriding only row creation in the EaseUI
 * image presenter.
 */
package com.dallavan.chat.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dallavan.chat.row.ImageChatRow;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatImagePresenter;

public class ImageChatRowPresenter extends EaseChatImagePresenter {
    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        // Message, position and adapter are passed through unchanged.
        return new ImageChatRow(cxt, message, position, adapter);
    }
}
