// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: one message, as kept in
// the sender's and in each receiver's conversation (each side holds its own copy, same msgId).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;
import java.io.File;
import java.util.HashMap;
import java.util.UUID;

/**
 * Holds one chat message: type, body, addressing, direction, delivery status, read flags and
 * string-keyed attributes. The factory methods build outgoing messages with a random UUID id, the
 * current time, one-to-one chat type, SEND direction and CREATE status, and leave the sender null
 * until setFrom. receivedCopy is a shallow clone that keeps id, time and the same body object,
 * marks the message RECEIVE and unread, clears ack, listened and callback, and copies the
 * attribute map. conversationId gives the sender for a received one-to-one message, otherwise the
 * recipient.
 */
public class EMMessage implements Cloneable {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Direct { SEND, RECEIVE }

    public enum Status { CREATE, INPROGRESS, SUCCESS, FAIL }

    private final Type type;
    EMMessageBody body;
    private final String to;
    private String from;
    private String msgId = UUID.randomUUID().toString();
    private long msgTime = System.currentTimeMillis();
    private ChatType chatType = ChatType.Chat;
    private Direct direct = Direct.SEND;
    private Status status = Status.CREATE;
    private boolean acked;
    private boolean listened;
    private boolean unread;
    private HashMap<String, Object> attributes = new HashMap<>();
    private transient EMCallBack callback;

    EMMessage(Type type, EMMessageBody body, String to) {
        this.type = type;
        this.body = body;
        this.to = to;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(Type.TXT, new EMTextMessageBody(content), to);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        return new EMMessage(Type.VOICE, new EMVoiceMessageBody(new File(filePath), timeLength), to);
    }

    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        return new EMMessage(Type.IMAGE, new EMImageMessageBody(new File(filePath), sendOriginalImage), to);
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String to) {
        return new EMMessage(Type.VIDEO, new EMVideoMessageBody(videoPath, thumbPath, timeLength), to);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String to) {
        return new EMMessage(Type.LOCATION, new EMLocationMessageBody(address, latitude, longitude), to);
    }

    public static EMMessage createSendMessage(Type type, EMMessageBody body, String to) {
        return new EMMessage(type, body, to);
    }

    /** The receiver's copy: same id, time, body and attributes; unread, not yet acked. */
    EMMessage receivedCopy() {
        try {
            EMMessage copy = (EMMessage) clone();
            copy.direct = Direct.RECEIVE;
            copy.unread = true;
            copy.acked = false;
            copy.listened = false;
            copy.callback = null;
            copy.attributes = new HashMap<>(attributes);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The conversation this message belongs to: the other user in a one-to-one chat, else the group or room. */
    public String conversationId() {
        return chatType == ChatType.Chat && direct == Direct.RECEIVE ? from : to;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    public boolean isAcked() {
        return acked;
    }

    void setAcked(boolean acked) {
        this.acked = acked;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public String getStringAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (!(value instanceof String)) throw new HyphenateException(EMError.MESSAGE_INVALID, "attribute " + key + " not found");
        return (String) value;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    EMCallBack getCallback() {
        return callback;
    }
}
