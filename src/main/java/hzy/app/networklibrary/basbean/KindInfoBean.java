/*
 * Carries many unrelated answers in one mutable bean; each use fills only the fields it needs, and
 * the rest keep their defaults (0, 0.0 or null). getUserInfo and getReceiveUserInfo create and
 * store an empty PersonInfoBean when none is set, so they never return null, while getResult and
 * the text getters return null when unset. FaceResultBean is a separate nested bean with two plain
 * string fields.
 */
package hzy.app.networklibrary.basbean;

/**
 * A kind, option or banner: id, name, picture (url or a drawable in imgResources), link (skipHtml
 * or skipId), a position/number, prices; also the answers of the face check (jsonStr, nonce, sign,
 * userId, result) and of the verification settings (isOpen..., isShowSfz).
 */
public class KindInfoBean extends BaseDataBean {
    private int id;
    private String name;
    private int type;
    private int position;
    private String url;
    private int imgResources;
    private String skipHtml;
    private int skipId;
    /**
     * num, price and mmb are doubles, so fractional values survive; unset they read 0.0, which
     * cannot be told apart from a real zero.
     */
    private double num;
    private double price;
    private double mmb;
    private int selectType;
    private String teamName;
    /**
     * The two users are held separately; giving one a value leaves the other untouched.
     */
    private PersonInfoBean userInfo;
    private PersonInfoBean receiveUserInfo;
    private String jsonStr;
    private String nonce;
    private String sign;
    private String userId;
    /**
     * Not created on demand: it stays null until setResult, so getResult().getFaceId() fails on an
     * answer without a result.
     */
    private FaceResultBean result;
    /**
     * These four settings are ints, not booleans; unset they read 0, and the class itself gives no
     * meaning to any other value.
     */
    private int isOpenTxFaceScanRealName;
    private int isOpenArtificialRealName;
    private int isOpenDengji;
    private int isShowSfz;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getImgResources() { return imgResources; }
    public void setImgResources(int imgResources) { this.imgResources = imgResources; }
    public String getSkipHtml() { return skipHtml; }
    public void setSkipHtml(String skipHtml) { this.skipHtml = skipHtml; }
    public int getSkipId() { return skipId; }
    public void setSkipId(int skipId) { this.skipId = skipId; }
    public double getNum() { return num; }
    public void setNum(double num) { this.num = num; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public double getMmb() { return mmb; }
    public void setMmb(double mmb) { this.mmb = mmb; }
    public int getSelectType() { return selectType; }
    public void setSelectType(int selectType) { this.selectType = selectType; }
    public String getTeamName() { return teamName; }
    public void setTeamName(String teamName) { this.teamName = teamName; }
    /**
     * Creates an empty PersonInfoBean on first call and keeps it, so later calls return the same
     * object and changes made through it stay in this bean; after setUserInfo(null) the next call
     * creates a fresh one.
     */
    public PersonInfoBean getUserInfo() { if (userInfo == null) userInfo = new PersonInfoBean(); return userInfo; }
    public void setUserInfo(PersonInfoBean userInfo) { this.userInfo = userInfo; }
    /**
     * Same create-and-keep rule as getUserInfo, applied to the receiving user.
     */
    public PersonInfoBean getReceiveUserInfo() { if (receiveUserInfo == null) receiveUserInfo = new PersonInfoBean(); return receiveUserInfo; }
    public void setReceiveUserInfo(PersonInfoBean receiveUserInfo) { this.receiveUserInfo = receiveUserInfo; }
    public String getJsonStr() { return jsonStr; }
    public void setJsonStr(String jsonStr) { this.jsonStr = jsonStr; }
    public String getNonce() { return nonce; }
    public void setNonce(String nonce) { this.nonce = nonce; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public FaceResultBean getResult() { return result; }
    public void setResult(FaceResultBean result) { this.result = result; }
    public int getIsOpenTxFaceScanRealName() { return isOpenTxFaceScanRealName; }
    public void setIsOpenTxFaceScanRealName(int isOpenTxFaceScanRealName) { this.isOpenTxFaceScanRealName = isOpenTxFaceScanRealName; }
    public int getIsOpenArtificialRealName() { return isOpenArtificialRealName; }
    public void setIsOpenArtificialRealName(int isOpenArtificialRealName) { this.isOpenArtificialRealName = isOpenArtificialRealName; }
    public int getIsOpenDengji() { return isOpenDengji; }
    public void setIsOpenDengji(int isOpenDengji) { this.isOpenDengji = isOpenDengji; }
    public int getIsShowSfz() { return isShowSfz; }
    public void setIsShowSfz(int isShowSfz) { this.isShowSfz = isShowSfz; }

    /**
     * The face check's ids.
     */
    public static class FaceResultBean extends BaseDataBean {
        /**
         * Both ids are plain strings with no checks and read null until set.
         */
        private String faceId;
        private String orderNo;
        public String getFaceId() { return faceId; }
        public void setFaceId(String faceId) { this.faceId = faceId; }
        public String getOrderNo() { return orderNo; }
        public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    }
}
