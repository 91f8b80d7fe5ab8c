// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: the signed-in user's
// conversations, sending (kept in his conversation, then handed to the IM server on ImStore's worker)
// and message listeners, which get what the worker fetches for him (on the worker thread, as the SDK's own).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;
import java.util.ArrayList;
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
        message.setStatus(EMMessage.Status.INPROGRESS);
        ImStore.keep(me, message);
        String token = EMClient.getInstance().token();
        ImStore.worker.execute(() -> {
            try {
                ImStore.send(token, message);
                message.setStatus(EMMessage.Status.SUCCESS);
                if (callback != null) callback.onSuccess();
            } catch (HyphenateException e) {
                message.setStatus(EMMessage.Status.FAIL);
                if (callback != null) callback.onError(e.getErrorCode(), e.getDescription());
            }
        });
    }

    /** Fetches what waits for the signed-in user and tells the listeners (runs on ImStore's worker). */
    void fetch() {
        String me = me();
        if (me == null) return;
        try {
            List<List<EMMessage>> got = ImStore.fetch(me, EMClient.getInstance().token());
            List<EMMessage> cmd = new ArrayList<>(), other = new ArrayList<>();
            for (EMMessage m : got.get(0)) (m.getType() == EMMessage.Type.CMD ? cmd : other).add(m);
            for (EMMessageListener l : listeners) {
                if (!other.isEmpty()) l.onMessageReceived(other);
                if (!cmd.isEmpty()) l.onCmdMessageReceived(cmd);
                if (!got.get(1).isEmpty()) l.onMessageRead(got.get(1));
            }
        } catch (HyphenateException | RuntimeException e) {
            e.printStackTrace(); // the next fetch tries again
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

    /**
     * deleteMessages is ignored here; in Hyphenate's SDK it decides whether the stored messages
     * are deleted too.
     */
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
        EMMessage read = ImStore.ackRead(me, to, msgId);
        if (read == null || read.getChatType() != EMMessage.ChatType.Chat) return;
        String token = EMClient.getInstance().token();
        ImStore.worker.execute(() -> {
            try {
                ImStore.call(token, "im/ack", "to", read.getFrom(), "msgId", msgId);
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        });
    }
}
