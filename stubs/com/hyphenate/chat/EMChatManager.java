// Stand-in for the Easemob (Hyphenate) IM SDK, which no registry serves: a local client that
// keeps conversations in memory and delivers sent messages to them; it reaches no chat server.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        return conversations.remove(id) != null;
    }

    public void loadAllConversations() {
    }

    /** Delivers the message to its conversation; with nobody logged in it fails. */
    public void sendMessage(EMMessage message) {
        String from = EMClient.getInstance().getCurrentUser();
        if (from.isEmpty()) {
            message.setStatus(EMMessage.Status.FAIL);
            message.notifyError(201, "not logged in");
            return;
        }
        message.setFrom(from);
        getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true).addMessage(message);
        message.setStatus(EMMessage.Status.SUCCESS);
        message.notifySuccess();
        for (EMMessageListener listener : listeners) {
            listener.onMessageChanged(message, null);
        }
    }

    synchronized void clear() {
        conversations.clear();
    }
}
