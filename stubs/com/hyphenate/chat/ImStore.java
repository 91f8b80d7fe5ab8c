// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: its server side, the
// process-wide store of every user's conversations, groups and chat rooms. The IM classes reach it
// only through these calls, so this class alone would change to go through the backend replacement
// over HTTP. Several users of one process (sign in, sign out, sign in as another) share it.
package com.hyphenate.chat;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class ImStore {
    private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    /** Group id to the users who have taken part in it. */
    private static final Map<String, Set<String>> groups = new HashMap<>();
    /** Chat room id to the users in it now. */
    private static final Map<String, Set<String>> rooms = new HashMap<>();

    private ImStore() {
    }

    /** A user's conversations by id (the other user, the group or the room), in the order they began. */
    static synchronized Map<String, EMConversation> conversations(String user) {
        return conversations.computeIfAbsent(user, u -> new LinkedHashMap<>());
    }

    static synchronized EMConversation conversation(String user, String id, EMMessage.ChatType type, boolean create) {
        Map<String, EMConversation> map = conversations(user);
        EMConversation c = map.get(id);
        if (c == null && create) {
            c = new EMConversation(id, type);
            map.put(id, c);
        }
        return c;
    }

    static synchronized boolean deleteConversation(String user, String id) {
        return conversations(user).remove(id) != null;
    }

    /**
     * Keeps a sent message in its sender's conversation and a received copy in each receiver's
     * (the other user; the group's or room's other members). Returns the copies by receiver.
     */
    static synchronized Map<String, EMMessage> send(EMMessage message) {
        String from = message.getFrom();
        conversation(from, message.conversationId(), message.getChatType(), true).add(message);
        Set<String> receivers;
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            receivers = Collections.singleton(message.getTo());
        } else {
            Map<String, Set<String>> members = message.getChatType() == EMMessage.ChatType.GroupChat ? groups : rooms;
            if (members == groups) groups.computeIfAbsent(message.getTo(), g -> new LinkedHashSet<>()).add(from);
            receivers = new LinkedHashSet<>(members.getOrDefault(message.getTo(), Collections.emptySet()));
            receivers.remove(from);
        }
        Map<String, EMMessage> copies = new LinkedHashMap<>();
        for (String user : receivers) {
            EMMessage copy = message.receivedCopy();
            conversation(user, copy.conversationId(), copy.getChatType(), true).add(copy);
            copies.put(user, copy);
        }
        return copies;
    }

    static synchronized EMMessage findMessage(String user, String msgId) {
        for (EMConversation c : conversations(user).values()) {
            EMMessage m = c.find(msgId);
            if (m != null) return m;
        }
        return null;
    }

    /** The reader has read a message of a one-to-one chat: both copies become acked; returns the sender's. */
    static synchronized EMMessage ackRead(String reader, String conversationId, String msgId) {
        EMConversation c = conversation(reader, conversationId, EMMessage.ChatType.Chat, false);
        EMMessage read = c == null ? null : c.find(msgId);
        if (read == null) return null;
        read.setAcked(true);
        read.setUnread(false);
        EMConversation senders = conversation(read.getFrom(), reader, EMMessage.ChatType.Chat, false);
        EMMessage sent = senders == null ? null : senders.find(msgId);
        if (sent != null) sent.setAcked(true);
        return sent;
    }

    /** The number of users who have taken part in a group, or -1 for a group never written to. */
    static synchronized int groupMemberCount(String groupId) {
        Set<String> members = groups.get(groupId);
        return members == null ? -1 : members.size();
    }

    static synchronized void joinRoom(String roomId, String user) {
        rooms.computeIfAbsent(roomId, r -> new LinkedHashSet<>()).add(user);
    }

    static synchronized void leaveRoom(String roomId, String user) {
        Set<String> members = rooms.get(roomId);
        if (members != null) members.remove(user);
    }
}
