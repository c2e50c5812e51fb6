// Stand-in for EaseUI's EaseChatMessageList (com.hyphenate.easeui.widget; EaseUI is not served): a list of the
// conversation's messages, each row made by the custom row provider's presenter, else by a plain one.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatBigExpressionPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatImagePresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatTextPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatVoicePresenter;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends FrameLayout {
    /** View types of the plain rows: text, big expression, picture, voice, each sent and received. */
    private static final int PLAIN_TYPES = 14;

    private final ListView mListView;
    private final MessageAdapter mAdapter = new MessageAdapter();
    private EMConversation mConversation;
    private EaseCustomChatRowProvider mProvider;
    private MessageListItemClickListener mItemClickListener;

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new ListView(context);
        mListView.setDivider(null);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
        mConversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                chatType == EaseConstant.CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat
                        : chatType == EaseConstant.CHATTYPE_CHATROOM ? EMConversation.EMConversationType.ChatRoom
                        : EMConversation.EMConversationType.Chat, true);
        mProvider = customChatRowProvider;
        mListView.setAdapter(mAdapter);
        refreshSelectLast();
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        mItemClickListener = listener;
    }

    public ListView getListView() {
        return mListView;
    }

    public void refresh() {
        mAdapter.mMessages = mConversation.getAllMessages();
        mAdapter.notifyDataSetChanged();
    }

    public void refreshSelectLast() {
        refresh();
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    /** The rows here run no timers (no voice plays), so there is nothing to stop. */
    public void cancelAllTimers() {
    }

    public interface MessageListItemClickListener {
        /** True when the tap was handled; otherwise the row's presenter handles it. */
        boolean onBubbleClick(EMMessage message);
    }

    private class MessageAdapter extends BaseAdapter {
        List<EMMessage> mMessages = new ArrayList<>();

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return PLAIN_TYPES + (mProvider == null ? 0 : mProvider.getCustomChatRowTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            EMMessage message = getItem(position);
            if (mProvider != null && mProvider.getCustomChatRowType(message) > 0) {
                return mProvider.getCustomChatRowType(message) + PLAIN_TYPES - 1;
            }
            int sent = message.direct() == EMMessage.Direct.SEND ? 0 : 1;
            switch (message.getType()) {
                case IMAGE:
                    return 4 + sent;
                case VOICE:
                    return 6 + sent;
                case TXT:
                    // With this stub's EMMessage the big-expression attribute can never be true,
                    // so a text message always gets type 0 or 1.
                    return message.getBooleanAttribute("em_is_big_expression", false) ? 2 + sent : sent;
                // Location, video, file and command messages all get type 8 or 9 and a text row
                // here, while EaseUI gives them rows of their own.
                default:
                    return 8 + sent;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            EaseChatRowPresenter presenter;
            if (convertView == null) {
                presenter = mProvider == null ? null : mProvider.getCustomChatRow(message, position, this);
                if (presenter == null) {
                    presenter = plainPresenter(message);
                }
                convertView = presenter.createChatRow(getContext(), message, position, this);
                convertView.setTag(presenter);
            } else {
                presenter = (EaseChatRowPresenter) convertView.getTag();
            }
            presenter.setup(message, position, m -> mItemClickListener != null && mItemClickListener.onBubbleClick(m));
            return convertView;
        }

        private EaseChatRowPresenter plainPresenter(EMMessage message) {
            switch (message.getType()) {
                case IMAGE:
                    return new EaseChatImagePresenter();
                case VOICE:
                    return new EaseChatVoicePresenter();
                case TXT:
                    return message.getBooleanAttribute("em_is_big_expression", false)
                            ? new EaseChatBigExpressionPresenter() : new EaseChatTextPresenter();
                // The text presenter shows every message type without its own presenter, unlike
                // EaseUI's separate location, video and file rows.
                default:
                    return new EaseChatTextPresenter();
            }
        }
    }
}
