// Stand-in for Hyphenate's EMChatManager (com.hyphenate.chat; the IM service can't run here, plain stand-in): the
// conversations of the logged-in user, kept in memory; a sent message is stored as delivered.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    String mOwner;
    private final Map<String, EMConversation> mConversations = new HashMap<>();

    /** The conversations live in memory, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = mConversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            mConversations.put(id, conversation);
        }
        return conversation;
    }

    /** Stores a message in its conversation (one with the same id is replaced). */
    public void saveMessage(EMMessage message) {
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat
                : message.getChatType() == EMMessage.ChatType.ChatRoom ? EMConversation.EMConversationType.ChatRoom
                : EMConversation.EMConversationType.Chat;
        getConversation(message.conversationId(), type, true).insertMessage(message);
    }

    public void sendMessage(EMMessage message) {
        message.setStatus(EMClient.getInstance().isLoggedInBefore() ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
        saveMessage(message);
    }

    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        if (!EMClient.getInstance().isLoggedInBefore()) {
            throw new HyphenateException("not logged in");
        }
        for (EMConversation conversation : mConversations.values()) {
            for (EMMessage message : conversation.getAllMessages()) {
                if (message.getMsgId().equals(messageId)) {
                    message.mAcked = true;
                }
            }
        }
    }
}
