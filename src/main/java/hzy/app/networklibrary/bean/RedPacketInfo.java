package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * A red packet or transfer sent in chat: its sender and the chat message carrying it.
 */
public class RedPacketInfo extends BaseDataBean {
    private int userId;
    private String msgId;
    /** 0 not yet received or claimed. */
    private int status;
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
}
