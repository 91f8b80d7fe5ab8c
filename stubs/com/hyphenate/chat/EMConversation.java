// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: one user's conversation
// with another user, a group or a room. All its messages are kept; those "in memory" are the
// newest ones loaded so far (the last one after loadAllConversations, more by loadMoreMsgFromDB).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String id;
    private final EMMessage.ChatType type;
    private final List<EMMessage> messages = new ArrayList<>();
    private int loadedFrom;
    private String extField = "";

    EMConversation(String id, EMMessage.ChatType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMMessage.ChatType getChatType() {
        return type;
    }

    synchronized void add(EMMessage message) {
        messages.add(message);
    }

    /** Leaves only the last message in memory, as after a fresh sign-in. */
    synchronized void unload() {
        loadedFrom = Math.max(0, messages.size() - 1);
    }

    synchronized EMMessage find(String msgId) {
        for (EMMessage m : messages) if (m.getMsgId().equals(msgId)) return m;
        return null;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages.subList(loadedFrom, messages.size()));
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    /** Up to pageSize messages older than startMsgId (the newest ones when it is empty), oldest first. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = messages.size();
        if (startMsgId != null && !startMsgId.isEmpty()) {
            EMMessage start = find(startMsgId);
            end = start == null ? 0 : messages.indexOf(start);
        }
        int from = Math.max(0, end - pageSize);
        loadedFrom = Math.min(loadedFrom, from);
        return new ArrayList<>(messages.subList(from, end));
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) if (m.isUnread()) n++;
        return n;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage m : messages) m.setUnread(false);
    }

    public String getExtField() {
        return extField;
    }

    public void setExtField(String extField) {
        this.extField = extField;
    }
}
