/*
 * Holds one user as a mutable bean with plain getters and setters, filled field by field, with
 * unset values left at 0, 0.0 or null. getWalletInfo is the only getter here that creates its
 * object on demand, an empty WalletInfoBean kept for later calls. individualAuthInfo and
 * enterpriseAuthInfo are further PersonInfoBean instances returned as stored, so they may be null
 * and may nest. The nested WalletInfoBean is a plain bean of six doubles.
 */
package hzy.app.networklibrary.basbean;

/**
 * A user: profile, counters, relation flags (0 no, 1 yes) to the signed-in user, identity checks
 * (individualAuthInfo/enterpriseAuthInfo reuse this bean) and the wallet.
 */
public class PersonInfoBean extends BaseDataBean {
    /**
     * id and userId are independent fields; setting one never fills the other, so readers must use
     * whichever the source supplied.
     */
    private int id;
    private int userId;
    private String username;
    /**
     * nickname and nickName differ only in letter case and are separate fields with separate
     * accessors; a value set through one is not visible through the other.
     */
    private String nickname;
    private String nickName;
    private String name;
    /**
     * headIcon and headIconUrl are likewise separate, with no link between them.
     */
    private String headIcon;
    private String headIconUrl;
    private int sex;
    private int age;
    private String birthday;
    private String sign;
    private String province;
    private String city;
    private String area;
    /**
     * Unset coordinates read 0.0, which is also a valid point, so a missing location cannot be
     * told from one at latitude and longitude zero.
     */
    private double lat;
    private double lon;
    private int level;
    private int vermicelliLevel;
    private int vipStatus;
    /**
     * The three counters are Strings, not numbers: they read null until set, can hold any text,
     * and must be parsed before any arithmetic.
     */
    private String fansNum;
    private String caresNum;
    private String praiseNum;
    private long createTime;
    /**
     * Because ints default to 0, a user whose relation flags from here to isShowMoreFriend were
     * never set reads as "no" for every one of them; nothing here limits them to 0 and 1.
     */
    private int isCare;
    private int isFriend;
    private int isShield;
    /**
     * hisIsShield is a separate field from isShield; setting one does not change the other.
     */
    private int hisIsShield;
    private int hisId;
    private int isAdmin;
    private int isForbidden;
    private int isFansGroup;
    private int isOnline;
    private int isKids;
    private int isPrivate;
    private int isVisible;
    private int isAnonymity;
    private int isShowMoreFriend;
    /**
     * This mmb is separate from WalletInfoBean.mmb; updating one leaves the other as it was.
     */
    private double mmb;
    private double sendTotalNum;
    private String password;
    private String no;
    /**
     * status is an int that reads 0 until set; the class attaches no meaning to its values.
     */
    private int status;
    /**
     * The card fields are plain strings stored as given, with no format check on cardNo.
     */
    private String cardName;
    private String cardNo;
    private String cardFront;
    private String cardBack;
    private String extraFile;
    private String enterpriseName;
    private String enterprisePosition;
    /**
     * Both auth records reuse PersonInfoBean, so they carry all of its fields and may themselves
     * hold further auth records.
     */
    private PersonInfoBean individualAuthInfo;
    private PersonInfoBean enterpriseAuthInfo;
    /**
     * Left null until getWalletInfo or setWalletInfo stores a value.
     */
    private WalletInfoBean walletInfo;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getHeadIcon() { return headIcon; }
    public void setHeadIcon(String headIcon) { this.headIcon = headIcon; }
    public String getHeadIconUrl() { return headIconUrl; }
    public void setHeadIconUrl(String headIconUrl) { this.headIconUrl = headIconUrl; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getArea() { return area; }
    public void setArea(String area) { this.area = area; }
    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLon() { return lon; }
    public void setLon(double lon) { this.lon = lon; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getVermicelliLevel() { return vermicelliLevel; }
    public void setVermicelliLevel(int vermicelliLevel) { this.vermicelliLevel = vermicelliLevel; }
    public int getVipStatus() { return vipStatus; }
    public void setVipStatus(int vipStatus) { this.vipStatus = vipStatus; }
    public String getFansNum() { return fansNum; }
    public void setFansNum(String fansNum) { this.fansNum = fansNum; }
    public String getCaresNum() { return caresNum; }
    public void setCaresNum(String caresNum) { this.caresNum = caresNum; }
    public String getPraiseNum() { return praiseNum; }
    public void setPraiseNum(String praiseNum) { this.praiseNum = praiseNum; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public int getIsCare() { return isCare; }
    public void setIsCare(int isCare) { this.isCare = isCare; }
    public int getIsFriend() { return isFriend; }
    public void setIsFriend(int isFriend) { this.isFriend = isFriend; }
    public int getIsShield() { return isShield; }
    public void setIsShield(int isShield) { this.isShield = isShield; }
    public int getHisIsShield() { return hisIsShield; }
    public void setHisIsShield(int hisIsShield) { this.hisIsShield = hisIsShield; }
    public int getHisId() { return hisId; }
    public void setHisId(int hisId) { this.hisId = hisId; }
    public int getIsAdmin() { return isAdmin; }
    public void setIsAdmin(int isAdmin) { this.isAdmin = isAdmin; }
    public int getIsForbidden() { return isForbidden; }
    public void setIsForbidden(int isForbidden) { this.isForbidden = isForbidden; }
    public int getIsFansGroup() { return isFansGroup; }
    public void setIsFansGroup(int isFansGroup) { this.isFansGroup = isFansGroup; }
    public int getIsOnline() { return isOnline; }
    public void setIsOnline(int isOnline) { this.isOnline = isOnline; }
    public int getIsKids() { return isKids; }
    public void setIsKids(int isKids) { this.isKids = isKids; }
    public int getIsPrivate() { return isPrivate; }
    public void setIsPrivate(int isPrivate) { this.isPrivate = isPrivate; }
    public int getIsVisible() { return isVisible; }
    public void setIsVisible(int isVisible) { this.isVisible = isVisible; }
    public int getIsAnonymity() { return isAnonymity; }
    public void setIsAnonymity(int isAnonymity) { this.isAnonymity = isAnonymity; }
    public int getIsShowMoreFriend() { return isShowMoreFriend; }
    public void setIsShowMoreFriend(int isShowMoreFriend) { this.isShowMoreFriend = isShowMoreFriend; }
    public double getMmb() { return mmb; }
    public void setMmb(double mmb) { this.mmb = mmb; }
    public double getSendTotalNum() { return sendTotalNum; }
    public void setSendTotalNum(double sendTotalNum) { this.sendTotalNum = sendTotalNum; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getNo() { return no; }
    public void setNo(String no) { this.no = no; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getCardName() { return cardName; }
    public void setCardName(String cardName) { this.cardName = cardName; }
    public String getCardNo() { return cardNo; }
    public void setCardNo(String cardNo) { this.cardNo = cardNo; }
    public String getCardFront() { return cardFront; }
    public void setCardFront(String cardFront) { this.cardFront = cardFront; }
    public String getCardBack() { return cardBack; }
    public void setCardBack(String cardBack) { this.cardBack = cardBack; }
    public String getExtraFile() { return extraFile; }
    public void setExtraFile(String extraFile) { this.extraFile = extraFile; }
    public String getEnterpriseName() { return enterpriseName; }
    public void setEnterpriseName(String enterpriseName) { this.enterpriseName = enterpriseName; }
    public String getEnterprisePosition() { return enterprisePosition; }
    public void setEnterprisePosition(String enterprisePosition) { this.enterprisePosition = enterprisePosition; }
    /**
     * Returns the stored record or null; unlike getWalletInfo, it never creates one.
     */
    public PersonInfoBean getIndividualAuthInfo() { return individualAuthInfo; }
    public void setIndividualAuthInfo(PersonInfoBean individualAuthInfo) { this.individualAuthInfo = individualAuthInfo; }
    public PersonInfoBean getEnterpriseAuthInfo() { return enterpriseAuthInfo; }
    public void setEnterpriseAuthInfo(PersonInfoBean enterpriseAuthInfo) { this.enterpriseAuthInfo = enterpriseAuthInfo; }
    /** Phone and WeChat numbers a chat partner shares ("换电话", "换微信"). */
    private String phone;
    private String wxNo;
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getWxNo() { return wxNo; }
    public void setWxNo(String wxNo) { this.wxNo = wxNo; }
    /**
     * On first call creates an empty WalletInfoBean, stores it and returns it, so the result is
     * never null and edits to it stay in this user; after setWalletInfo(null) the next call
     * creates a fresh wallet whose six values read 0.0.
     */
    public WalletInfoBean getWalletInfo() { if (walletInfo == null) walletInfo = new WalletInfoBean(); return walletInfo; }
    public void setWalletInfo(WalletInfoBean walletInfo) { this.walletInfo = walletInfo; }

    /**
     * The user's balances: cash balance and the part of it that can be withdrawn, coins (mmb) and the
     * part that can be spent, and the income shares from the reward league and live tips.
     */
    public static class WalletInfoBean extends BaseDataBean {
        /**
         * balance and useBalance are independent doubles; the bean keeps no relation between them,
         * so a rule such as useBalance not exceeding balance has to be kept by whoever sets them.
         */
        private double balance;
        private double useBalance;
        /**
         * The same holds for mmb and availableMmb: two separate doubles, each 0.0 until set.
         */
        private double mmb;
        private double availableMmb;
        /**
         * rewardIncome and liveReward are stored on their own and are not added into balance here.
         */
        private double rewardIncome;
        private double liveReward;
        /**
         * Every wallet getter and setter reads or writes its field directly with no rounding, so a
         * value set as 0.1 + 0.2 comes back as 0.30000000000000004.
         */
        public double getBalance() { return balance; }
        public void setBalance(double balance) { this.balance = balance; }
        public double getUseBalance() { return useBalance; }
        public void setUseBalance(double useBalance) { this.useBalance = useBalance; }
        public double getMmb() { return mmb; }
        public void setMmb(double mmb) { this.mmb = mmb; }
        public double getAvailableMmb() { return availableMmb; }
        public void setAvailableMmb(double availableMmb) { this.availableMmb = availableMmb; }
        public double getRewardIncome() { return rewardIncome; }
        public void setRewardIncome(double rewardIncome) { this.rewardIncome = rewardIncome; }
        public double getLiveReward() { return liveReward; }
        public void setLiveReward(double liveReward) { this.liveReward = liveReward; }
    }
}
