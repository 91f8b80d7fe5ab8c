/*
 * Describes a live room and, through fields of its own type, related rooms: infoLiveRoom,
 * liveRoomPkInfo, roomInfo and targetRoomInfo are all ZhiboRoomInfo. Every object and list getter
 * creates an empty value on first read and stores it. Chains such as
 * getLiveRoomPkInfo().getTargetRoomInfo().getPullUrl() therefore never throw on a missing part.
 * The plain int, long and String fields stay at 0 or null when absent.
 */
package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;
import hzy.app.networklibrary.basbean.DataInfoBean;
import hzy.app.networklibrary.basbean.PersonInfoBean;
import java.util.ArrayList;

/**
 * A live room: anchor (userInfo, roomUser), title, cover, category, streams, counters, follow and
 * fan-group state, status codes, and PK data (liveRoomPkInfo holds roomInfo and targetRoomInfo, the
 * two rooms of a PK; pkId, pkStatus 1 running, endTime, soundStatus). infoLiveRoom is the room of a
 * list entry.
 */
public class ZhiboRoomInfo extends BaseDataBean {
    /**
     * The room id is a String while userId and pkId are ints, so comparing ids across these fields
     * needs a conversion.
     */
    private String id;
    private int userId;
    private PersonInfoBean userInfo;
    private PersonInfoBean roomUser;
    private String roomTitle;
    private String frontImg;
    private int imgWidth;
    private int categoryType;
    private String categoryName;
    private String pushUrl;
    private String pullUrl;
    /**
     * chatRoomId and chatroomId are separate fields with their own getters; a value arriving under
     * one name leaves the other null, and nothing here copies between them.
     */
    private String chatRoomId;
    private String chatroomId;
    /**
     * status, zhiboStatus and verifyStatus are independent codes, and this bean defines no
     * constants for them.
     */
    private int status;
    private int zhiboStatus;
    private int verifyStatus;
    private int audienceNum;
    private int likeNum;
    private int fansNum;
    private int roomFans;
    private int roomCare;
    private int fansGroupUNum;
    /**
     * The is* flags are ints, so an absent value reads as 0.
     */
    private int isCare;
    private int isFansGroup;
    private int isAdmin;
    private int pkId;
    private int pkStatus;
    /**
     * endTime is a long, unlike the int counters, so it can hold values beyond the int range.
     */
    private long endTime;
    private int soundStatus;
    private ArrayList<String> photoList;
    private ArrayList<DataInfoBean> commentList;
    private ArrayList<PersonInfoBean> praiseList;
    /**
     * Fields of the bean's own type let Gson fill nested room objects to any depth the answer has.
     */
    private ZhiboRoomInfo infoLiveRoom;
    private ZhiboRoomInfo liveRoomPkInfo;
    private ZhiboRoomInfo roomInfo;
    private ZhiboRoomInfo targetRoomInfo;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    /**
     * Once the empty PersonInfoBean is stored, serializing this bean includes it as an object
     * instead of leaving the field out.
     */
    public PersonInfoBean getUserInfo() { if (userInfo == null) userInfo = new PersonInfoBean(); return userInfo; }
    public void setUserInfo(PersonInfoBean userInfo) { this.userInfo = userInfo; }
    public PersonInfoBean getRoomUser() { if (roomUser == null) roomUser = new PersonInfoBean(); return roomUser; }
    public void setRoomUser(PersonInfoBean roomUser) { this.roomUser = roomUser; }
    public String getRoomTitle() { return roomTitle; }
    public void setRoomTitle(String roomTitle) { this.roomTitle = roomTitle; }
    public String getFrontImg() { return frontImg; }
    public void setFrontImg(String frontImg) { this.frontImg = frontImg; }
    public int getImgWidth() { return imgWidth; }
    public void setImgWidth(int imgWidth) { this.imgWidth = imgWidth; }
    public int getCategoryType() { return categoryType; }
    public void setCategoryType(int categoryType) { this.categoryType = categoryType; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public String getPushUrl() { return pushUrl; }
    public void setPushUrl(String pushUrl) { this.pushUrl = pushUrl; }
    public String getPullUrl() { return pullUrl; }
    public void setPullUrl(String pullUrl) { this.pullUrl = pullUrl; }
    public String getChatRoomId() { return chatRoomId; }
    public void setChatRoomId(String chatRoomId) { this.chatRoomId = chatRoomId; }
    public String getChatroomId() { return chatroomId; }
    public void setChatroomId(String chatroomId) { this.chatroomId = chatroomId; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getZhiboStatus() { return zhiboStatus; }
    public void setZhiboStatus(int zhiboStatus) { this.zhiboStatus = zhiboStatus; }
    public int getVerifyStatus() { return verifyStatus; }
    public void setVerifyStatus(int verifyStatus) { this.verifyStatus = verifyStatus; }
    public int getAudienceNum() { return audienceNum; }
    public void setAudienceNum(int audienceNum) { this.audienceNum = audienceNum; }
    public int getLikeNum() { return likeNum; }
    public void setLikeNum(int likeNum) { this.likeNum = likeNum; }
    public int getFansNum() { return fansNum; }
    public void setFansNum(int fansNum) { this.fansNum = fansNum; }
    public int getRoomFans() { return roomFans; }
    public void setRoomFans(int roomFans) { this.roomFans = roomFans; }
    public int getRoomCare() { return roomCare; }
    public void setRoomCare(int roomCare) { this.roomCare = roomCare; }
    public int getFansGroupUNum() { return fansGroupUNum; }
    public void setFansGroupUNum(int fansGroupUNum) { this.fansGroupUNum = fansGroupUNum; }
    public int getIsCare() { return isCare; }
    public void setIsCare(int isCare) { this.isCare = isCare; }
    public int getIsFansGroup() { return isFansGroup; }
    public void setIsFansGroup(int isFansGroup) { this.isFansGroup = isFansGroup; }
    public int getIsAdmin() { return isAdmin; }
    public void setIsAdmin(int isAdmin) { this.isAdmin = isAdmin; }
    public int getPkId() { return pkId; }
    public void setPkId(int pkId) { this.pkId = pkId; }
    public int getPkStatus() { return pkStatus; }
    public void setPkStatus(int pkStatus) { this.pkStatus = pkStatus; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public int getSoundStatus() { return soundStatus; }
    public void setSoundStatus(int soundStatus) { this.soundStatus = soundStatus; }
    /**
     * Lists are created empty on first read and kept, so additions through the returned list stay
     * in the bean.
     */
    public ArrayList<String> getPhotoList() { if (photoList == null) photoList = new ArrayList<>(); return photoList; }
    public void setPhotoList(ArrayList<String> photoList) { this.photoList = photoList; }
    public ArrayList<DataInfoBean> getCommentList() { if (commentList == null) commentList = new ArrayList<>(); return commentList; }
    public void setCommentList(ArrayList<DataInfoBean> commentList) { this.commentList = commentList; }
    public ArrayList<PersonInfoBean> getPraiseList() { if (praiseList == null) praiseList = new ArrayList<>(); return praiseList; }
    public void setPraiseList(ArrayList<PersonInfoBean> praiseList) { this.praiseList = praiseList; }
    /**
     * Each call adds only one level. On a room with no PK data, getLiveRoomPkInfo() returns a
     * fresh room with id null and pkStatus 0, and asking that room for getRoomInfo() creates one
     * more empty room inside it.
     */
    public ZhiboRoomInfo getInfoLiveRoom() { if (infoLiveRoom == null) infoLiveRoom = new ZhiboRoomInfo(); return infoLiveRoom; }
    public void setInfoLiveRoom(ZhiboRoomInfo infoLiveRoom) { this.infoLiveRoom = infoLiveRoom; }
    public ZhiboRoomInfo getLiveRoomPkInfo() { if (liveRoomPkInfo == null) liveRoomPkInfo = new ZhiboRoomInfo(); return liveRoomPkInfo; }
    public void setLiveRoomPkInfo(ZhiboRoomInfo liveRoomPkInfo) { this.liveRoomPkInfo = liveRoomPkInfo; }
    public ZhiboRoomInfo getRoomInfo() { if (roomInfo == null) roomInfo = new ZhiboRoomInfo(); return roomInfo; }
    public void setRoomInfo(ZhiboRoomInfo roomInfo) { this.roomInfo = roomInfo; }
    public ZhiboRoomInfo getTargetRoomInfo() { if (targetRoomInfo == null) targetRoomInfo = new ZhiboRoomInfo(); return targetRoomInfo; }
    public void setTargetRoomInfo(ZhiboRoomInfo targetRoomInfo) { this.targetRoomInfo = targetRoomInfo; }
}
