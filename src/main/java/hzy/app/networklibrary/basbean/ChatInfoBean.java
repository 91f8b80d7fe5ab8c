/*
 * Stores one message as a mutable bean whose fields each have a plain getter and setter with no
 * checks, so values are kept exactly as set. Unset numbers read 0 and unset text and
 * chatInfoExtBean read null, and unlike JPushBean.getDetails nothing here is created on demand.
 * Because ChatInfoExtBean holds a ChatInfoBean as its quoted message, one message can nest
 * another.
 */
package hzy.app.networklibrary.basbean;

/**
 * One chat message of the custom chat: id 0 until the server has it, messageStatus 1 failed, 2
 * sending; content is the text or the JSON of chatInfoExtBean; contentLocal a local file path.
 * widthImg/heightImg are the picture's size, itemWidth/itemHeight the size it is shown at.
 */
public class ChatInfoBean extends BaseDataBean {
    /**
     * The int default of 0 already means "not on the server yet", so a bean built locally counts
     * as unsent until setId stores the server's id.
     */
    private int id;
    private int msgType;
    private String content;
    private String contentLocal;
    private long sendTime;
    private int sendUserId;
    private String sendUserNickname;
    private String sendUserHeadIcon;
    private int isRead;
    /**
     * The default 0 is neither 1 (failed) nor 2 (sending), so a bean whose status was never set is
     * in neither state.
     */
    private int messageStatus;
    private int imgResources;
    /**
     * The picture's own size and its shown size are kept in separate fields, so setting
     * itemWidth/itemHeight never changes widthImg/heightImg; all four read 0 until set.
     */
    private int widthImg;
    private int heightImg;
    private int itemWidth;
    private int itemHeight;
    private ChatInfoExtBean chatInfoExtBean;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getMsgType() { return msgType; }
    public void setMsgType(int msgType) { this.msgType = msgType; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getContentLocal() { return contentLocal; }
    public void setContentLocal(String contentLocal) { this.contentLocal = contentLocal; }
    public long getSendTime() { return sendTime; }
    public void setSendTime(long sendTime) { this.sendTime = sendTime; }
    public int getSendUserId() { return sendUserId; }
    public void setSendUserId(int sendUserId) { this.sendUserId = sendUserId; }
    public String getSendUserNickname() { return sendUserNickname; }
    public void setSendUserNickname(String sendUserNickname) { this.sendUserNickname = sendUserNickname; }
    public String getSendUserHeadIcon() { return sendUserHeadIcon; }
    public void setSendUserHeadIcon(String sendUserHeadIcon) { this.sendUserHeadIcon = sendUserHeadIcon; }
    public int getIsRead() { return isRead; }
    public void setIsRead(int isRead) { this.isRead = isRead; }
    public int getMessageStatus() { return messageStatus; }
    public void setMessageStatus(int messageStatus) { this.messageStatus = messageStatus; }
    public int getImgResources() { return imgResources; }
    public void setImgResources(int imgResources) { this.imgResources = imgResources; }
    public int getWidthImg() { return widthImg; }
    public void setWidthImg(int widthImg) { this.widthImg = widthImg; }
    public int getHeightImg() { return heightImg; }
    public void setHeightImg(int heightImg) { this.heightImg = heightImg; }
    public int getItemWidth() { return itemWidth; }
    public void setItemWidth(int itemWidth) { this.itemWidth = itemWidth; }
    public int getItemHeight() { return itemHeight; }
    public void setItemHeight(int itemHeight) { this.itemHeight = itemHeight; }
    /**
     * Returns null when nothing was set, so callers must test it before reading the extension.
     */
    public ChatInfoExtBean getChatInfoExtBean() { return chatInfoExtBean; }
    public void setChatInfoExtBean(ChatInfoExtBean chatInfoExtBean) { this.chatInfoExtBean = chatInfoExtBean; }
}
