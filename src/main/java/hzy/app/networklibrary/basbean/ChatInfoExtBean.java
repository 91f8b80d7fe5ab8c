package hzy.app.networklibrary.basbean;

import hzy.app.networklibrary.bean.GiftListInfoBean;
import hzy.app.networklibrary.bean.ZhiboRoomInfo;

/**
 * The extended part of a chat or room message, sent as JSON in its content: the kind (msgType),
 * its text, a voice length, a quoted (yinyongInfo) or recalled message (msgId), a location, a gift
 * or a live room (PK invitations).
 */
public class ChatInfoExtBean extends BaseDataBean {
    private int msgType;
    private String content;
    private int msgId;
    private int seconds;
    private ChatInfoBean yinyongInfo;
    private SearchAddressEvent addressInfo;
    private GiftListInfoBean.GiftListBean giftInfoBean;
    private ZhiboRoomInfo zhiboInfo;
    public int getMsgType() { return msgType; }
    public void setMsgType(int msgType) { this.msgType = msgType; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getMsgId() { return msgId; }
    public void setMsgId(int msgId) { this.msgId = msgId; }
    public int getSeconds() { return seconds; }
    public void setSeconds(int seconds) { this.seconds = seconds; }
    public ChatInfoBean getYinyongInfo() { return yinyongInfo; }
    public void setYinyongInfo(ChatInfoBean yinyongInfo) { this.yinyongInfo = yinyongInfo; }
    public SearchAddressEvent getAddressInfo() { return addressInfo; }
    public void setAddressInfo(SearchAddressEvent addressInfo) { this.addressInfo = addressInfo; }
    public GiftListInfoBean.GiftListBean getGiftInfoBean() { return giftInfoBean; }
    public void setGiftInfoBean(GiftListInfoBean.GiftListBean giftInfoBean) { this.giftInfoBean = giftInfoBean; }
    public ZhiboRoomInfo getZhiboInfo() { return zhiboInfo; }
    public void setZhiboInfo(ZhiboRoomInfo zhiboInfo) { this.zhiboInfo = zhiboInfo; }
}
