// Stand-in for EaseUI's EaseChatRowPresenter (com.hyphenate.easeui.widget.presenter; EaseUI is not served): makes a
// message's row, binds it, and handles a tap on its bubble.
package com.hyphenate.easeui.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public abstract class EaseChatRowPresenter {
    private EaseChatRow mChatRow;

    public EaseChatRow createChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        mChatRow = onCreateChatRow(cxt, message, position, adapter);
        return mChatRow;
    }

    /** Binds the row; a bubble tap that {@code listClick} doesn't take goes to {@link #onBubbleClick}. */
    public void setup(EMMessage message, int position, BubbleClickFilter listClick) {
        mChatRow.setUpView(message, position, m -> {
            if (!listClick.handled(m)) {
                onBubbleClick(m);
            }
        });
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            handleReceiveMessage(message);
        }
    }

    public interface BubbleClickFilter {
        boolean handled(EMMessage message);
    }

    protected abstract EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter);

    protected void handleReceiveMessage(EMMessage message) {
    }

    public void onBubbleClick(EMMessage message) {
    }
}
