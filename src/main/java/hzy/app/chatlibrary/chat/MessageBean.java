/*
 * Plain Java bean used by both chat rows and conversation rows; besides accessors it holds no
 * logic. getUserInfo alone differs: it creates an empty PersonInfoBean on first read. In the chat
 * list, fromId decides the row kind and side, the IM message's type picks the layout, and lastTime
 * orders messages and spaces the time labels.
 */
package hzy.app.chatlibrary.chat;

import com.hyphenate.chat.EMMessage;
import hzy.app.networklibrary.basbean.BaseDataBean;
import hzy.app.networklibrary.basbean.DataInfoBean;
import hzy.app.networklibrary.basbean.PersonInfoBean;
import hzy.app.networklibrary.basbean.SearchAddressEvent;
import hzy.app.networklibrary.bean.GiftListInfoBean;
import hzy.app.networklibrary.bean.RedPacketInfo;
import java.util.ArrayList;

/**
 * One IM message or conversation row: sender, the IM message itself, the text shown last, media
 * paths and lengths, location, the beans carried in its extension, and the row's state (top,
 * group, @-mention, read, unread count).
 */
public class MessageBean extends BaseDataBean {
    private String msgId;
    private int msgType;
    /**
     * "-999" marks a tip row and "-888" the limit row. Other values are compared with the
     * logged-in user id to pick the side.
     */
    private String fromId;
    /**
     * Shown above left text rows only in group chats.
     */
    private String fromName;
    /**
     * Loaded as a rounded image; tapping it posts code 1.
     */
    private String fromHeadIcon;
    /**
     * The chat adapter decodes it with StringUtil.decode and renders emoji before showing it in
     * tip and text rows.
     */
    private String lastMessage;
    /**
     * ChatComparator sorts on it ascending. The adapter shows a time label when it differs from
     * the previous row's by more than 180000, and hides the label when it is 0 or less.
     */
    private long lastTime;
    /**
     * May be null. The adapter then treats the row as text, hides the send-status icon and the
     * read mark.
     */
    private EMMessage emMessage;
    /**
     * Separate from the IM message's own acked flag, which is what the read mark shows.
     */
    private boolean isAcked;
    /**
     * 0 shows the unread dot on left voice bubbles; a tap sets it to 1.
     */
    private int readedVoice;
    /**
     * Played in preference to remoteVoicePath when not empty. The chosen path also becomes the
     * bubble view's tag.
     */
    private String voicePath;
    private String remoteVoicePath;
    /**
     * Shown followed by ″ on the voice bubble.
     */
    private int voiceSeconds;
    /**
     * Loaded as a rounded image, and opened in the image preview when tapped.
     */
    private String imagePath;
    private String vodPath;
    /**
     * Preferred over vodPath when not empty, the reverse of the voice order.
     */
    private String remoteVodPath;
    /**
     * Used as the rounded thumbnail and as the photo of the DataInfoBean posted on tap.
     */
    private String vodThumbPath;
    /**
     * Shown followed by ″ on the video row.
     */
    private int vodSeconds;
    /**
     * Fills both the name and the address text of a location row.
     */
    private String address;
    private double latitude;
    private double longitude;
    private SearchAddressEvent addressEvent;
    private ArrayList<MessageExtBean.AteInfoBean> listAte;
    private PersonInfoBean personInfoBean;
    private DataInfoBean dataInfoBean;
    private GiftListInfoBean.GiftListBean giftInfoBean;
    private DataInfoBean jianliInfo;
    private DataInfoBean xuqiuInfo;
    private DataInfoBean zhiweiInfo;
    private DataInfoBean rencaiInfo;
    private PersonInfoBean dianhuaInfo;
    private PersonInfoBean weixinInfo;
    private RedPacketInfo redPacketInfo;
    private RedPacketInfo transferInfo;
    private String conversationId;
    private int conversationChatType;
    private String userId;
    private PersonInfoBean userInfo;
    private String nickName;
    private String nickNameAlias;
    private String headIcon;
    private int imgResources;
    private int unReadNum;
    private boolean isTop;
    private boolean isGroup;
    private boolean isTxl;
    private boolean isNotify;
    private boolean isAte;
    private boolean isLooked;
    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public int getMsgType() { return msgType; }
    public void setMsgType(int msgType) { this.msgType = msgType; }
    public String getFromId() { return fromId; }
    public void setFromId(String fromId) { this.fromId = fromId; }
    public String getFromName() { return fromName; }
    public void setFromName(String fromName) { this.fromName = fromName; }
    public String getFromHeadIcon() { return fromHeadIcon; }
    public void setFromHeadIcon(String fromHeadIcon) { this.fromHeadIcon = fromHeadIcon; }
    public String getLastMessage() { return lastMessage; }
    public void setLastMessage(String lastMessage) { this.lastMessage = lastMessage; }
    public long getLastTime() { return lastTime; }
    public void setLastTime(long lastTime) { this.lastTime = lastTime; }
    public EMMessage getEmMessage() { return emMessage; }
    public void setEmMessage(EMMessage emMessage) { this.emMessage = emMessage; }
    public boolean isAcked() { return isAcked; }
    public void setAcked(boolean isAcked) { this.isAcked = isAcked; }
    public int getReadedVoice() { return readedVoice; }
    public void setReadedVoice(int readedVoice) { this.readedVoice = readedVoice; }
    public String getVoicePath() { return voicePath; }
    public void setVoicePath(String voicePath) { this.voicePath = voicePath; }
    public String getRemoteVoicePath() { return remoteVoicePath; }
    public void setRemoteVoicePath(String remoteVoicePath) { this.remoteVoicePath = remoteVoicePath; }
    public int getVoiceSeconds() { return voiceSeconds; }
    public void setVoiceSeconds(int voiceSeconds) { this.voiceSeconds = voiceSeconds; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public String getVodPath() { return vodPath; }
    public void setVodPath(String vodPath) { this.vodPath = vodPath; }
    public String getRemoteVodPath() { return remoteVodPath; }
    public void setRemoteVodPath(String remoteVodPath) { this.remoteVodPath = remoteVodPath; }
    public String getVodThumbPath() { return vodThumbPath; }
    public void setVodThumbPath(String vodThumbPath) { this.vodThumbPath = vodThumbPath; }
    public int getVodSeconds() { return vodSeconds; }
    public void setVodSeconds(int vodSeconds) { this.vodSeconds = vodSeconds; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public SearchAddressEvent getAddressEvent() { return addressEvent; }
    public void setAddressEvent(SearchAddressEvent addressEvent) { this.addressEvent = addressEvent; }
    public ArrayList<MessageExtBean.AteInfoBean> getListAte() { return listAte; }
    public void setListAte(ArrayList<MessageExtBean.AteInfoBean> listAte) { this.listAte = listAte; }
    public PersonInfoBean getPersonInfoBean() { return personInfoBean; }
    public void setPersonInfoBean(PersonInfoBean personInfoBean) { this.personInfoBean = personInfoBean; }
    public DataInfoBean getDataInfoBean() { return dataInfoBean; }
    public void setDataInfoBean(DataInfoBean dataInfoBean) { this.dataInfoBean = dataInfoBean; }
    public GiftListInfoBean.GiftListBean getGiftInfoBean() { return giftInfoBean; }
    public void setGiftInfoBean(GiftListInfoBean.GiftListBean giftInfoBean) { this.giftInfoBean = giftInfoBean; }
    public DataInfoBean getJianliInfo() { return jianliInfo; }
    public void setJianliInfo(DataInfoBean jianliInfo) { this.jianliInfo = jianliInfo; }
    public DataInfoBean getXuqiuInfo() { return xuqiuInfo; }
    public void setXuqiuInfo(DataInfoBean xuqiuInfo) { this.xuqiuInfo = xuqiuInfo; }
    public DataInfoBean getZhiweiInfo() { return zhiweiInfo; }
    public void setZhiweiInfo(DataInfoBean zhiweiInfo) { this.zhiweiInfo = zhiweiInfo; }
    public DataInfoBean getRencaiInfo() { return rencaiInfo; }
    public void setRencaiInfo(DataInfoBean rencaiInfo) { this.rencaiInfo = rencaiInfo; }
    public PersonInfoBean getDianhuaInfo() { return dianhuaInfo; }
    public void setDianhuaInfo(PersonInfoBean dianhuaInfo) { this.dianhuaInfo = dianhuaInfo; }
    public PersonInfoBean getWeixinInfo() { return weixinInfo; }
    public void setWeixinInfo(PersonInfoBean weixinInfo) { this.weixinInfo = weixinInfo; }
    public RedPacketInfo getRedPacketInfo() { return redPacketInfo; }
    public void setRedPacketInfo(RedPacketInfo redPacketInfo) { this.redPacketInfo = redPacketInfo; }
    public RedPacketInfo getTransferInfo() { return transferInfo; }
    public void setTransferInfo(RedPacketInfo transferInfo) { this.transferInfo = transferInfo; }
    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public int getConversationChatType() { return conversationChatType; }
    public void setConversationChatType(int conversationChatType) { this.conversationChatType = conversationChatType; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    /**
     * Never returns null: an empty PersonInfoBean is created and kept on first read, so later
     * changes to the returned object stay on this bean.
     */
    public PersonInfoBean getUserInfo() { if (userInfo == null) userInfo = new PersonInfoBean(); return userInfo; }
    public void setUserInfo(PersonInfoBean userInfo) { this.userInfo = userInfo; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getNickNameAlias() { return nickNameAlias; }
    public void setNickNameAlias(String nickNameAlias) { this.nickNameAlias = nickNameAlias; }
    public String getHeadIcon() { return headIcon; }
    public void setHeadIcon(String headIcon) { this.headIcon = headIcon; }
    public int getImgResources() { return imgResources; }
    public void setImgResources(int imgResources) { this.imgResources = imgResources; }
    public int getUnReadNum() { return unReadNum; }
    public void setUnReadNum(int unReadNum) { this.unReadNum = unReadNum; }
    public boolean isTop() { return isTop; }
    public void setTop(boolean isTop) { this.isTop = isTop; }
    public boolean isGroup() { return isGroup; }
    public void setGroup(boolean isGroup) { this.isGroup = isGroup; }
    public boolean isTxl() { return isTxl; }
    public void setTxl(boolean isTxl) { this.isTxl = isTxl; }
    public boolean isNotify() { return isNotify; }
    public void setNotify(boolean isNotify) { this.isNotify = isNotify; }
    public boolean isAte() { return isAte; }
    public void setAte(boolean isAte) { this.isAte = isAte; }
    public boolean isLooked() { return isLooked; }
    public void setLooked(boolean isLooked) { this.isLooked = isLooked; }
}
