// Stand-in for Hyphenate's EMConversation (com.hyphenate.chat; the IM service can't run here, plain stand-in): one
// conversation's messages in memory, oldest first.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages live only in this in-memory list, kept oldest first, and a message with the same id
 * replaces the old one; Hyphenate's SDK keeps conversations in its local database.
 */
public class EMConversation {
    public enum EMConversationType {Chat, GroupChat, ChatRoom}

    private final String mId;
    private final EMConversationType mType;
    private final List<EMMessage> mMessages = new ArrayList<>();

    EMConversation(String id, EMConversationType type) {
        mId = id;
        mType = type;
    }

    public String conversationId() {
        return mId;
    }

    public EMConversationType getType() {
        return mType;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(mMessages);
    }

    synchronized void insertMessage(EMMessage message) {
        for (int i = 0; i < mMessages.size(); i++) {
            if (mMessages.get(i).getMsgId().equals(message.getMsgId())) {
                mMessages.remove(i);
                break;
            }
        }
        int at = mMessages.size();
        while (at > 0 && mMessages.get(at - 1).getMsgTime() > message.getMsgTime()) {
            at--;
        }
        mMessages.add(at, message);
    }

    public synchronized void markMessageAsRead(String messageId) {
        for (EMMessage message : mMessages) {
            if (message.getMsgId().equals(messageId)) {
                message.mUnread = false;
            }
        }
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : mMessages) {
            message.mUnread = false;
        }
    }
}
