package hzy.app.networklibrary.basbean;

/**
 * A live room message: text or the JSON of chatInfoExtBean, its sender, type (0 user message, else
 * a notice) and isZhiboWarnTip (1 = the room's warning line).
 */
public class JPushBean extends BaseDataBean {
    private int type;
    private String content;
    private PersonInfoBean sendUserDetails;
    private ChatInfoExtBean chatInfoExtBean;
    private int isZhiboWarnTip;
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
