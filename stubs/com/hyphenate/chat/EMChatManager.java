// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: the signed-in user's
// conversations, sending (through ImStore to the receivers' conversations) and message listeners.
// Calls run on the caller's thread; received copies for the signed-in user go to the listeners.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    private static String me() {
        return EMClient.getInstance().getCurrentUser();
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(EMMessage message) {
        String me = me();
        EMCallBack callback = message.getCallback();
        if (me == null) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) callback.onError(EMError.USER_NOT_LOGIN, "User is not logged in");
            return;
        }
        message.setFrom(me);
        if (message.getBody() instanceof EMFileMessageBody) {
            EMFileMessageBody body = (EMFileMessageBody) message.getBody();
            // The store keeps the file where it is; its address is the kept path.
            if (body.getRemoteUrl().isEmpty()) body.setRemoteUrl(body.getLocalUrl());
        }
        Map<String, EMMessage> copies = ImStore.send(message);
        message.setStatus(EMMessage.Status.SUCCESS);
        if (callback != null) callback.onSuccess();
        EMMessage mine = copies.get(me);
        if (mine != null) deliver(Collections.singletonList(mine));
    }

    private void deliver(List<EMMessage> messages) {
        for (EMMessageListener l : listeners) {
            if (messages.get(0).getType() == EMMessage.Type.CMD) l.onCmdMessageReceived(messages);
            else l.onMessageReceived(messages);
        }
    }

    public EMConversation getConversation(String id) {
        return me() == null ? null : ImStore.conversation(me(), id, EMMessage.ChatType.Chat, false);
    }

    public EMConversation getConversation(String id, EMMessage.ChatType type, boolean createIfNotExists) {
        return me() == null ? null : ImStore.conversation(me(), id, type, createIfNotExists);
    }

    public Map<String, EMConversation> getAllConversations() {
        return me() == null ? new LinkedHashMap<>() : new LinkedHashMap<>(ImStore.conversations(me()));
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        return me() != null && ImStore.deleteConversation(me(), id);
    }

    public EMMessage getMessage(String msgId) {
        return me() == null ? null : ImStore.findMessage(me(), msgId);
    }

    /** Messages are kept as they change, so this only tells whether the message is kept. */
    public boolean updateMessage(EMMessage message) {
        return getMessage(message.getMsgId()) != null;
    }

    public void loadAllConversations() {
        for (EMConversation c : getAllConversations().values()) c.unload();
    }

    public int getUnreadMessageCount() {
        int n = 0;
        for (EMConversation c : getAllConversations().values()) n += c.getUnreadMsgCount();
        return n;
    }

    public void ackMessageRead(String to, String msgId) throws HyphenateException {
        String me = me();
        if (me == null) throw new HyphenateException(EMError.USER_NOT_LOGIN, "User is not logged in");
        EMMessage sent = ImStore.ackRead(me, to, msgId);
        if (sent != null && me.equals(sent.getFrom())) {
            List<EMMessage> read = new ArrayList<>(Collections.singletonList(sent));
            for (EMMessageListener l : listeners) l.onMessageRead(read);
        }
    }
}
