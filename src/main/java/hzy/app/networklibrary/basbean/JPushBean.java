package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

/**
 * A pushed message (the data of a WebSocket push): pushType (1 chat message in details, 2 read
 * receipts for the message ids in list, 3 live room message), the room it is for (roomId, or
 * pkRoomId of a PK partner), title, text or the JSON of chatInfoExtBean, its sender, type (0 user
 * message, else a notice) and isZhiboWarnTip (1 = the room's warning line).
 */
public class JPushBean extends BaseDataBean {
    private int pushType;
    private String roomId;
    private String pkRoomId;
    private String title;
    private ChatInfoBean details;
    private ArrayList<Integer> list;
    private int type;
    private String content;
    private PersonInfoBean sendUserDetails;
    private ChatInfoExtBean chatInfoExtBean;
    private int isZhiboWarnTip;
    public int getPushType() { return pushType; }
    public void setPushType(int pushType) { this.pushType = pushType; }
    public String getRoomId() { return roomId; }
    public void setRoomId(String roomId) { this.roomId = roomId; }
    public String getPkRoomId() { return pkRoomId; }
    public void setPkRoomId(String pkRoomId) { this.pkRoomId = pkRoomId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public ChatInfoBean getDetails() { if (details == null) details = new ChatInfoBean(); return details; }
    public void setDetails(ChatInfoBean details) { this.details = details; }
    public ArrayList<Integer> getList() { if (list == null) list = new ArrayList<>(); return list; }
    public void setList(ArrayList<Integer> list) { this.list = list; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public PersonInfoBean getSendUserDetails() { if (sendUserDetails == null) sendUserDetails = new PersonInfoBean(); return sendUserDetails; }
    public void setSendUserDetails(PersonInfoBean sendUserDetails) { this.sendUserDetails = sendUserDetails; }
    public ChatInfoExtBean getChatInfoExtBean() { return chatInfoExtBean; }
    public void setChatInfoExtBean(ChatInfoExtBean chatInfoExtBean) { this.chatInfoExtBean = chatInfoExtBean; }
    public int getIsZhiboWarnTip() { return isZhiboWarnTip; }
    public void setIsZhiboWarnTip(int isZhiboWarnTip) { this.isZhiboWarnTip = isZhiboWarnTip; }
}
