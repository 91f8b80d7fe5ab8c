/*
 * Holds the extension attached to an IM message as a flat bean: names and picture addresses for
 * both sides or the group, an int kind, and a set of text fields. The nested AteInfoBean is the
 * shape of one entry in the @-mention text. No field has a default, so an unset String reads as
 * null and msgType as 0.
 */
package hzy.app.chatlibrary.chat;

/**
 * The extension sent with each IM message: the sender's and receiver's (or group's) name and
 * picture, the kind (msgType) and, as JSON strings, the @-mentions and the beans it carries.
 */
public class MessageExtBean {
    /**
     * Sender side: the display name and picture of whoever sent the message.
     */
    private String userName;
    private String userHeadIcon;
    /**
     * One-to-one receiver side; in a group chat the two group fields below fill that role instead.
     */
    private String toUserName;
    private String toUserHeadIcon;
    private String groupName;
    private String groupHeadIcon;
    /**
     * Kind of the message as a plain int, so a message built without setting it reads as kind 0.
     */
    private int msgType;
    /**
     * Text holding the @-mentions; its entries have the shape of AteInfoBean, so a reader must
     * parse it into those beans before use.
     */
    private String ateInfo;
    /**
     * Each of these Strings holds the text of one carried bean; nothing here ties a field to a
     * msgType value, so the sending and reading sides must agree on which field goes with which
     * kind.
     */
    private String personInfo;
    private String dataInfo;
    private String giftInfo;
    private String userInfo;
    private String jianliInfo;
    private String xuqiuInfo;
    private String zhiweiInfo;
    private String rencaiInfo;
    private String dianhuaInfo;
    private String weixinInfo;
    private String redPacketInfo;
    private String transferInfo;
    /**
     * Plain accessors with no checks or copying: each setter stores exactly what it is given, null
     * included.
     */
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserHeadIcon() { return userHeadIcon; }
    public void setUserHeadIcon(String userHeadIcon) { this.userHeadIcon = userHeadIcon; }
    public String getToUserName() { return toUserName; }
    public void setToUserName(String toUserName) { this.toUserName = toUserName; }
    public String getToUserHeadIcon() { return toUserHeadIcon; }
    public void setToUserHeadIcon(String toUserHeadIcon) { this.toUserHeadIcon = toUserHeadIcon; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getGroupHeadIcon() { return groupHeadIcon; }
    public void setGroupHeadIcon(String groupHeadIcon) { this.groupHeadIcon = groupHeadIcon; }
    public int getMsgType() { return msgType; }
    public void setMsgType(int msgType) { this.msgType = msgType; }
    public String getAteInfo() { return ateInfo; }
    public void setAteInfo(String ateInfo) { this.ateInfo = ateInfo; }
    public String getPersonInfo() { return personInfo; }
    public void setPersonInfo(String personInfo) { this.personInfo = personInfo; }
    public String getDataInfo() { return dataInfo; }
    public void setDataInfo(String dataInfo) { this.dataInfo = dataInfo; }
    public String getGiftInfo() { return giftInfo; }
    public void setGiftInfo(String giftInfo) { this.giftInfo = giftInfo; }
    public String getUserInfo() { return userInfo; }
    public void setUserInfo(String userInfo) { this.userInfo = userInfo; }
    public String getJianliInfo() { return jianliInfo; }
    public void setJianliInfo(String jianliInfo) { this.jianliInfo = jianliInfo; }
    public String getXuqiuInfo() { return xuqiuInfo; }
    public void setXuqiuInfo(String xuqiuInfo) { this.xuqiuInfo = xuqiuInfo; }
    public String getZhiweiInfo() { return zhiweiInfo; }
    public void setZhiweiInfo(String zhiweiInfo) { this.zhiweiInfo = zhiweiInfo; }
    public String getRencaiInfo() { return rencaiInfo; }
    public void setRencaiInfo(String rencaiInfo) { this.rencaiInfo = rencaiInfo; }
    public String getDianhuaInfo() { return dianhuaInfo; }
    public void setDianhuaInfo(String dianhuaInfo) { this.dianhuaInfo = dianhuaInfo; }
    public String getWeixinInfo() { return weixinInfo; }
    public void setWeixinInfo(String weixinInfo) { this.weixinInfo = weixinInfo; }
    public String getRedPacketInfo() { return redPacketInfo; }
    public void setRedPacketInfo(String redPacketInfo) { this.redPacketInfo = redPacketInfo; }
    public String getTransferInfo() { return transferInfo; }
    public void setTransferInfo(String transferInfo) { this.transferInfo = transferInfo; }

    /**
     * One @-mention: the user's id and name.
     */
    public static class AteInfoBean {
        /**
         * An int, so when left unset it reads as 0, which a reader cannot tell apart from a real
         * id of 0.
         */
        private int userId;
        private String userName;
        public int getUserId() { return userId; }
        public void setUserId(int userId) { this.userId = userId; }
        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
    }
}
