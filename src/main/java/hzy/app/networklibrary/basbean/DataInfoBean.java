/*
 * Holds one general-purpose record that Gson fills from many kinds of server JSON: goods and
 * orders, posts and comments, teams, resumes, expert profiles, vehicles and insurance products.
 * Most keys map straight onto a private field with a getter and setter. Several fields take more
 * than one JSON key through @SerializedName alternates, so differently named responses land in the
 * same field. Getters for lists and nested records create and store an empty value on first read.
 * Several count getters rewrite a null or empty string to "0", so reading can change the bean.
 * Nested records reuse this same class, so one parse can build a tree several levels deep.
 */
package hzy.app.networklibrary.basbean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import hzy.app.networklibrary.R;
import hzy.app.networklibrary.base.App;
import hzy.app.networklibrary.bean.JianliJsonBean;

import java.util.ArrayList;

/**
 * Extends BaseDataBean, so its fields are parsed together with these. Each nested record here is
 * itself a DataInfoBean, and a single response may fill only a handful of the fields. Any key the
 * server omits leaves its field at the Java default (0, 0.0, false or null), unless a field
 * initializer below sets another starting value.
 */
public class DataInfoBean extends BaseDataBean {
    /**
     * Primary identifier returned by getId. It reads 0 when the JSON has no id key, so an id of 0
     * cannot be told apart from a missing one.
     */
    private int id;
    private int num;
    private String name;
    private String description;
    private int saleNum;
    /**
     * Gson fills goodId from either the goodId or the goodsId key. If one payload carries both,
     * the value read last wins. Serializing the bean writes only the goodId name, so a server that
     * reads goodsId would not see it.
     */
    @SerializedName(value = "goodId", alternate = "goodsId")
    private int goodId;
    private double receiveMmb;
    private String position;
    /**
     * Filled from goodNum or objectNum, whichever the payload uses. For example, {"objectNum":3}
     * makes getGoodNum return 3. The separate selectGoodNum field is never touched by either key.
     */
    @SerializedName(value = "goodNum", alternate = "objectNum")
    private int goodNum;
    private int progress;
    private int maxProgress;
    private int musicId;
    private String musicName;
    private double distance;
    /**
     * Named with an is prefix, so its accessors are isGoodUpdate and setGoodUpdate. Gson reads and
     * writes fields by name, so the JSON key is "isGoodUpdate" itself, not "goodUpdate".
     */
    private boolean isGoodUpdate;
    /**
     * Starts at -1 rather than 0, so an unset relation stays distinct from a real 0 sent by the
     * server. This holds only when the instance was built with its field initializers run; an
     * all-zero instance would read 0 instead.
     */
    private int relation = -1;
    /**
     * Also starts at -1 so that "not provided" differs from a server value of 0;
     * getChargeTargetType returns -1 until a payload or setter replaces it.
     */
    private int chargeTargetType = -1;
    private int visibilityMode;
    private int paymentType;
    private double rewardIncome; //打赏收益
    private String tags;
    private long startTime;
    /**
     * List of nested DataInfoBean entries, so each team member can carry any of this class's
     * fields, including its own nested records.
     */
    private ArrayList<DataInfoBean> myTeam;

    /** A live anchor's wish list (xinyuandanInfo); never null. */
    private ArrayList<hzy.app.networklibrary.bean.XinyuandanInfo> wishList;

    /**
     * Creates and stores an empty list the first time it is read, so items added to the returned
     * list stay on this bean. There is no setter, so only parsing or this getter ever assigns the
     * field.
     */
    public ArrayList<hzy.app.networklibrary.bean.XinyuandanInfo> getWishList() {
        if (wishList == null) wishList = new ArrayList<>();
        return wishList;
    }

    /**
     * Same lazy pattern: when the payload has no myTeam key, the first call stores an empty list
     * and every later call returns that same list, so callers may add to it directly.
     */
    public ArrayList<DataInfoBean> getMyTeam() {
        if (myTeam == null) {
            myTeam = new ArrayList<>();
        }
        return myTeam;
    }

    /**
     * Passing null clears the list; the next getMyTeam call then builds a fresh empty list instead
     * of returning null.
     */
    public void setMyTeam(ArrayList<DataInfoBean> myTeam) {
        this.myTeam = myTeam;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public int getMembers() {
        return members;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamPassword() {
        return teamPassword;
    }

    public void setTeamPassword(String teamPassword) {
        this.teamPassword = teamPassword;
    }

    /**
     * These team fields are declared below their accessors, which Java permits; Gson matches them
     * by field name, so where they sit in the file has no effect on parsing.
     */
    private int modelType;
    private int members;
    private String teamName;
    private String teamPassword;

    public int getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    private int userNumber;

    public int getIsJoinTeam() {
        return isJoinTeam;
    }

    public void setIsJoinTeam(int isJoinTeam) {
        this.isJoinTeam = isJoinTeam;
    }

    private int isJoinTeam;

    public int getIsTeamLeader() {
        return isTeamLeader;
    }

    public void setIsTeamLeader(int isTeamLeader) {
        this.isTeamLeader = isTeamLeader;
    }

    private int isTeamLeader;

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    private String createUserName;

    public double getRewardIncome() {
        return rewardIncome;
    }

    public void setRewardIncome(double rewardIncome) {
        this.rewardIncome = rewardIncome;
    }


    public double getCashIncome() {
        return cashIncome;
    }

    public void setCashIncome(double cashIncome) {
        this.cashIncome = cashIncome;
    }

    private double cashIncome;

    /**
     * Returns the nested coupon record, creating an all-default DataInfoBean if the payload had
     * none, so a chained call such as getUserCouponsInfo().getId() gives 0 instead of throwing.
     * Because the new object is stored, a later Gson serialization writes it as an object rather
     * than leaving the key out, since Gson skips only null fields by default.
     */
    public DataInfoBean getUserCouponsInfo() {
        if (userCouponsInfo == null) {
            userCouponsInfo = new DataInfoBean();
        }
        return userCouponsInfo;
    }

    public void setUserCouponsInfo(DataInfoBean userCouponsInfo) {
        this.userCouponsInfo = userCouponsInfo;
    }

    private DataInfoBean userCouponsInfo;

    /**
     * Lazily creates the refund record. After this call a null test can no longer show whether the
     * server sent one; check a field such as getId() being 0 instead.
     */
    public DataInfoBean getOrderRefundInfo() {
        if (orderRefundInfo == null) {
            orderRefundInfo = new DataInfoBean();
        }
        return orderRefundInfo;
    }

    /**
     * Storing null here makes the next getOrderRefundInfo call create a new empty record, so
     * callers never see null from the getter.
     */
    public void setOrderRefundInfo(DataInfoBean orderRefundInfo) {
        this.orderRefundInfo = orderRefundInfo;
    }

    private DataInfoBean orderRefundInfo;

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    private int orderStatus;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private String remark;

    public String getRemarkPic() {
        return remarkPic;
    }

    public void setRemarkPic(String remarkPic) {
        this.remarkPic = remarkPic;
    }

    private String remarkPic;

    public String getLogisticsCard() {
        return logisticsCard;
    }

    public void setLogisticsCard(String logisticsCard) {
        this.logisticsCard = logisticsCard;
    }

    private String logisticsCard;

    public String getLogisticsName() {
        return logisticsName;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    private String logisticsName;

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }


    public String getBusinessOrderNo() {
        return businessOrderNo;
    }

    public void setBusinessOrderNo(String businessOrderNo) {
        this.businessOrderNo = businessOrderNo;
    }

    private String businessOrderNo;

    /**
     * Builds an empty AddressListBean the first time it is read when no address was parsed, so
     * address screens can read or fill its fields without a null check.
     */
    public AddressListBean getAddressInfo() {
        if (addressInfo == null) {
            addressInfo = new AddressListBean();
        }
        return addressInfo;
    }

    public void setAddressInfo(AddressListBean addressInfo) {
        this.addressInfo = addressInfo;
    }

    private AddressListBean addressInfo;


    public double getOrderSum() {
        return orderSum;
    }

    public void setOrderSum(double orderSum) {
        this.orderSum = orderSum;
    }

    private double orderSum;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    private int shopId;

    /**
     * Spec record for a goods entry; when the payload lacks one, a blank DataInfoBean is created
     * and kept, so repeated calls return the same object and edits to it persist.
     */
    public DataInfoBean getGoodSpec() {
        if (goodSpec == null) {
            goodSpec = new DataInfoBean();
        }
        return goodSpec;
    }

    public void setGoodSpec(DataInfoBean goodSpec) {
        this.goodSpec = goodSpec;
    }

    private DataInfoBean goodSpec;

    /**
     * Returns the goods sub-record filled from whichever of the three accepted keys appeared,
     * creating an empty DataInfoBean when none did.
     */
    public DataInfoBean getGoodsInfo() {
        if (goodsInfo == null) {
            goodsInfo = new DataInfoBean();
        }
        return goodsInfo;
    }

    public void setGoodsInfo(DataInfoBean goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    /**
     * Gson maps goodInfo, goodsDto and goodsInfo all onto this one field. For example, an order
     * payload with "goodsDto":{...} and a cart payload with "goodInfo":{...} both end up readable
     * through getGoodsInfo. Serialization writes only goodInfo.
     */
    @SerializedName(value = "goodInfo", alternate = {"goodsDto", "goodsInfo"})
    private DataInfoBean goodsInfo;

    /**
     * Declared with the generic type BasePageInfoBean<DataInfoBean>, which lets Gson read the type
     * argument from the field and parse the page entries as DataInfoBean records.
     */
    private BasePageInfoBean<DataInfoBean> pageInfo;

    /**
     * Creates an empty BasePageInfoBean on first read when no page data was parsed, so paging code
     * can query it without a null check.
     */
    public BasePageInfoBean<DataInfoBean> getPageInfo() {
        if (pageInfo == null) {
            pageInfo = new BasePageInfoBean<>();
        }
        return pageInfo;
    }

    public void setPageInfo(BasePageInfoBean<DataInfoBean> pageInfo) {
        this.pageInfo = pageInfo;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    /**
     * Kept apart from goodNum: neither goodNum nor objectNum maps onto it, so parsing a payload
     * never changes it and it holds only what setSelectGoodNum stores.
     */
    public int getSelectGoodNum() {
        return selectGoodNum;
    }

    public void setSelectGoodNum(int selectGoodNum) {
        this.selectGoodNum = selectGoodNum;
    }

    private int selectGoodNum;

    public int getGoodId() {
        return goodId;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    private int stock;


    /**
     * Spec entries are full DataInfoBean records; when absent, an empty list is stored and shared
     * by later calls, so a loop over it simply runs zero times.
     */
    public ArrayList<DataInfoBean> getGoodsSpecList() {
        if (goodsSpecList == null) {
            goodsSpecList = new ArrayList<>();
        }
        return goodsSpecList;
    }

    public void setGoodsSpecList(ArrayList<DataInfoBean> goodsSpecList) {
        this.goodsSpecList = goodsSpecList;
    }

    private ArrayList<DataInfoBean> goodsSpecList;

    public String getInfoHtml() {
        return infoHtml;
    }

    public void setInfoHtml(String infoHtml) {
        this.infoHtml = infoHtml;
    }

    private String infoHtml;

    /**
     * Returns the shop record parsed from shop or shopInfo, or a new empty one that is then kept;
     * getShop().getId() is 0 when no shop arrived.
     */
    public DataInfoBean getShop() {
        if (shop == null) {
            shop = new DataInfoBean();
        }
        return shop;
    }

    public void setShop(DataInfoBean shop) {
        this.shop = shop;
    }

    /**
     * Either the shop or the shopInfo key fills this field; both keys must hold a JSON object,
     * since the field type is DataInfoBean.
     */
    @SerializedName(value = "shop", alternate = "shopInfo")
    private DataInfoBean shop;

    public int getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    private int isFirst;  //是否首次支付

    public double getMmb() {
        return mmb;
    }

    public void setMmb(double mmb) {
        this.mmb = mmb;
    }

    private double mmb;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Creates and keeps an empty comment record when none was parsed. This single record is
     * independent of commentList, which holds the list of comments.
     */
    public DataInfoBean getComment() {
        if (comment == null) {
            comment = new DataInfoBean();
        }
        return comment;
    }

    public void setComment(DataInfoBean comment) {
        this.comment = comment;
    }

    private DataInfoBean comment;

    /**
     * A single nested record, separate from atInfo: data under the atInfo or atList keys fills the
     * list returned by getAtInfo and never this field.
     */
    public DataInfoBean getAt() {
        if (at == null) {
            at = new DataInfoBean();
        }
        return at;
    }

    public void setAt(DataInfoBean at) {
        this.at = at;
    }

    private DataInfoBean at;


    public int getInformationId() {
        return informationId;
    }

    public void setInformationId(int informationId) {
        this.informationId = informationId;
    }

    private int informationId;

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    private int entityId;

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    private int videoNum;

    public int getBitRateIndex() {
        return bitRateIndex;
    }

    public void setBitRateIndex(int bitRateIndex) {
        this.bitRateIndex = bitRateIndex;
    }

    private int bitRateIndex;

    public int getDialogNum() {
        return dialogNum;
    }

    public void setDialogNum(int dialogNum) {
        this.dialogNum = dialogNum;
    }

    private int dialogNum;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }


    private String sign;

    /**
     * List of JianliJsonBean entries, lazily created when empty. It is a different field from
     * workList, so a payload that uses the workList key leaves this one empty.
     */
    public ArrayList<JianliJsonBean> getWorkExperienceInfo() {
        if (workExperienceInfo == null) {
            workExperienceInfo = new ArrayList<>();
        }
        return workExperienceInfo;
    }

    public void setWorkExperienceInfo(ArrayList<JianliJsonBean> workExperienceInfo) {
        this.workExperienceInfo = workExperienceInfo;
    }

    private ArrayList<JianliJsonBean> workExperienceInfo;

    /**
     * Same lazy pattern as the work list above. It is independent of educationList, so the two can
     * hold different contents for the same record.
     */
    public ArrayList<JianliJsonBean> getEducationExperienceInfo() {
        if (educationExperienceInfo == null) {
            educationExperienceInfo = new ArrayList<>();
        }
        return educationExperienceInfo;
    }

    public void setEducationExperienceInfo(ArrayList<JianliJsonBean> educationExperienceInfo) {
        this.educationExperienceInfo = educationExperienceInfo;
    }

    private ArrayList<JianliJsonBean> educationExperienceInfo;


    public String getExpertDomain() {
        return expertDomain;
    }

    public void setExpertDomain(String expertDomain) {
        this.expertDomain = expertDomain;
    }

    private String expertDomain;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }


    private int age;

    /**
     * Returns a PersonInfoBean for the resume, creating and storing an empty one when the payload
     * had none.
     */
    public PersonInfoBean getResumeInfo() {
        if (resumeInfo == null) {
            resumeInfo = new PersonInfoBean();
        }
        return resumeInfo;
    }

    public void setResumeInfo(PersonInfoBean resumeInfo) {
        this.resumeInfo = resumeInfo;
    }

    private PersonInfoBean resumeInfo;

    public int getIsEnterprise() {
        return isEnterprise;
    }

    public void setIsEnterprise(int isEnterprise) {
        this.isEnterprise = isEnterprise;
    }

    private int isEnterprise;

    public int getIsVague() {
        return isVague;
    }

    public void setIsVague(int isVague) {
        this.isVague = isVague;
    }

    private int isVague;
    /**
     * Stored as int, so it holds at most 2147483647; a larger JSON number cannot be read into it,
     * whereas long fields such as expireTime and startTime take values past that range.
     */
    private int time;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }


    private long expireTime;

    /**
     * Lazily creates the exchange record so callers can read its fields directly; the created
     * object stays on this bean.
     */
    public DataInfoBean getExchangeInfo() {
        if (exchangeInfo == null) {
            exchangeInfo = new DataInfoBean();
        }
        return exchangeInfo;
    }

    public void setExchangeInfo(DataInfoBean exchangeInfo) {
        this.exchangeInfo = exchangeInfo;
    }

    private DataInfoBean exchangeInfo;

    public String getIntroPhoto() {
        return introPhoto;
    }

    public void setIntroPhoto(String introPhoto) {
        this.introPhoto = introPhoto;
    }


    private String introPhoto;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getApplyRange() {
        return applyRange;
    }

    public void setApplyRange(String applyRange) {
        this.applyRange = applyRange;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public double getAcreage() {
        return acreage;
    }

    public void setAcreage(double acreage) {
        this.acreage = acreage;
    }


    private String brand;
    private String spec;
    private String applyRange;
    private String features;
    private double acreage;

    /**
     * Nested trend entries as DataInfoBean records; when the key is absent, the empty list created
     * here is reused by later calls.
     */
    public ArrayList<DataInfoBean> getTrendList() {
        if (trendList == null) {
            trendList = new ArrayList<>();
        }
        return trendList;
    }

    public void setTrendList(ArrayList<DataInfoBean> trendList) {
        this.trendList = trendList;
    }

    private ArrayList<DataInfoBean> trendList;

    /**
     * Holds PersonInfoBean entries and has no link to the int members field or the String
     * memberNum field; each of the three is filled only from its own key.
     */
    public ArrayList<PersonInfoBean> getMemberList() {
        if (memberList == null) {
            memberList = new ArrayList<>();
        }
        return memberList;
    }

    public void setMemberList(ArrayList<PersonInfoBean> memberList) {
        this.memberList = memberList;
    }

    private ArrayList<PersonInfoBean> memberList;

    public int getHisType() {
        return hisType;
    }

    public void setHisType(int hisType) {
        this.hisType = hisType;
    }

    private int hisType;

    /**
     * Returns the nested record for hisType-related data, creating an empty DataInfoBean when none
     * was parsed; hisType itself stays 0 unless set.
     */
    public DataInfoBean getHisInfo() {
        if (hisInfo == null) {
            hisInfo = new DataInfoBean();
        }
        return hisInfo;
    }

    public void setHisInfo(DataInfoBean hisInfo) {
        this.hisInfo = hisInfo;
    }

    private DataInfoBean hisInfo;

    /**
     * Lazily created list distinct from workExperienceInfo; the two are never copied into one
     * another by this class.
     */
    public ArrayList<JianliJsonBean> getWorkList() {
        if (workList == null) {
            workList = new ArrayList<>();
        }
        return workList;
    }

    public void setWorkList(ArrayList<JianliJsonBean> workList) {
        this.workList = workList;
    }

    private ArrayList<JianliJsonBean> workList;

    /**
     * Lazily created list distinct from educationExperienceInfo, filled only from the
     * educationList key.
     */
    public ArrayList<JianliJsonBean> getEducationList() {
        if (educationList == null) {
            educationList = new ArrayList<>();
        }
        return educationList;
    }

    public void setEducationList(ArrayList<JianliJsonBean> educationList) {
        this.educationList = educationList;
    }

    private ArrayList<JianliJsonBean> educationList;

    public int getIsCircleChannel() {
        return isCircleChannel;
    }

    public void setIsCircleChannel(int isCircleChannel) {
        this.isCircleChannel = isCircleChannel;
    }

    public int getIsEnterpriseChannel() {
        return isEnterpriseChannel;
    }

    public void setIsEnterpriseChannel(int isEnterpriseChannel) {
        this.isEnterpriseChannel = isEnterpriseChannel;
    }

    private int isCircleChannel;
    private int isEnterpriseChannel;

    /**
     * Returns "0" when the field is null or the empty string, and writes that "0" back into the
     * field, so a later serialization sends "0" too. For example, memberNum "" reads as "0", while
     * "12" is returned unchanged. Being a String, non-numeric text also passes through as is.
     */
    public String getMemberNum() {
        if (TextUtils.isEmpty(memberNum)) {
            memberNum = "0";
        }
        return memberNum;
    }

    public void setMemberNum(String memberNum) {
        this.memberNum = memberNum;
    }

    private String memberNum; //成员数量

    /**
     * Creates an empty KindInfoBean when no category object was parsed, so getCategoryInfo() never
     * returns null.
     */
    public KindInfoBean getCategoryInfo() {
        if (categoryInfo == null) {
            categoryInfo = new KindInfoBean();
        }
        return categoryInfo;
    }

    public void setCategoryInfo(KindInfoBean categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    private KindInfoBean categoryInfo;


    public String getBusinessPhoto() {
        return businessPhoto;
    }

    public void setBusinessPhoto(String businessPhoto) {
        this.businessPhoto = businessPhoto;
    }

    private String businessPhoto;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }


    private String logo;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    private String cover;

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getLinkmanPhone() {
        return linkmanPhone;
    }

    public void setLinkmanPhone(String linkmanPhone) {
        this.linkmanPhone = linkmanPhone;
    }

    private String linkman;
    private String linkmanPhone;

    public String getServiceArea() {
        return serviceArea;
    }

    public void setServiceArea(String serviceArea) {
        this.serviceArea = serviceArea;
    }

    public String getServiceCategoryId() {
        return serviceCategoryId;
    }

    public void setServiceCategoryId(String serviceCategoryId) {
        this.serviceCategoryId = serviceCategoryId;
    }

    public int getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(int enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    private String serviceArea;
    private String serviceCategoryId;

    public String getServiceParentCategoryId() {
        return serviceParentCategoryId;
    }

    public void setServiceParentCategoryId(String serviceParentCategoryId) {
        this.serviceParentCategoryId = serviceParentCategoryId;
    }

    private int enterpriseId;
    private String serviceParentCategoryId;

    //服务性专家选择的分类
    public ArrayList<KindInfoBean> getServiceParentCategoryList() {
        // When null, a new empty list is stored and returned, so selections can be added to it
        // directly. serviceParentCategoryId is a separate String and is not derived from this
        // list.
        if (serviceParentCategoryList == null) {
            serviceParentCategoryList = new ArrayList<>();
        }
        return serviceParentCategoryList;
    }

    public void setServiceParentCategoryList(ArrayList<KindInfoBean> serviceParentCategoryList) {
        this.serviceParentCategoryList = serviceParentCategoryList;
    }

    private ArrayList<KindInfoBean> serviceParentCategoryList;


    /**
     * Lazily created list that is kept apart from the serviceCategoryId string; changing one does
     * not update the other.
     */
    public ArrayList<KindInfoBean> getServiceCategoryList() {
        if (serviceCategoryList == null) {
            serviceCategoryList = new ArrayList<>();
        }
        return serviceCategoryList;
    }

    public void setServiceCategoryList(ArrayList<KindInfoBean> serviceCategoryList) {
        this.serviceCategoryList = serviceCategoryList;
    }

    private ArrayList<KindInfoBean> serviceCategoryList;


    public String getServiceRange() {
        return serviceRange;
    }

    public void setServiceRange(String serviceRange) {
        this.serviceRange = serviceRange;
    }

    private String serviceRange;

    public String getTeamSize() {
        return teamSize;
    }

    public void setTeamSize(String teamSize) {
        this.teamSize = teamSize;
    }

    public String getWorkYears() {
        return workYears;
    }

    public void setWorkYears(String workYears) {
        this.workYears = workYears;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    /**
     * These profile fields are plain Strings with no fallback, unlike salaryMin, salaryMax, ageMin
     * and ageMax, whose getters turn null or empty values into "0".
     */
    private String teamSize;
    private String workYears;
    private String education;


    public String getWorkYearsMax() {
        return workYearsMax;
    }

    public void setWorkYearsMax(String workYearsMax) {
        this.workYearsMax = workYearsMax;
    }

    public String getWorkYearsMin() {
        return workYearsMin;
    }

    public void setWorkYearsMin(String workYearsMin) {
        this.workYearsMin = workYearsMin;
    }

    /**
     * Bounds are Strings, so comparing them needs parsing first; a plain string comparison would
     * put "10" before "9".
     */
    private String workYearsMax;
    private String workYearsMin;


    private String salary;

    /**
     * List of DataInfoBean entries, lazily created. It is independent of shieldEnterpriseIds,
     * which is a String and is not built from this list.
     */
    public ArrayList<DataInfoBean> getShieldEnterpriseList() {
        if (shieldEnterpriseList == null) {
            shieldEnterpriseList = new ArrayList<>();
        }
        return shieldEnterpriseList;
    }

    public void setShieldEnterpriseList(ArrayList<DataInfoBean> shieldEnterpriseList) {
        this.shieldEnterpriseList = shieldEnterpriseList;
    }

    private ArrayList<DataInfoBean> shieldEnterpriseList;

    public int getIsUrgent() {
        return isUrgent;
    }

    public void setIsUrgent(int isUrgent) {
        this.isUrgent = isUrgent;
    }

    private int isUrgent;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    private long endTime;

    public String getDemandPeopleNum() {
        return demandPeopleNum;
    }

    public void setDemandPeopleNum(String demandPeopleNum) {
        this.demandPeopleNum = demandPeopleNum;
    }

    public String getDemandArea() {
        return demandArea;
    }

    public void setDemandArea(String demandArea) {
        this.demandArea = demandArea;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getSalarySettlementMode() {
        return salarySettlementMode;
    }

    public void setSalarySettlementMode(String salarySettlementMode) {
        this.salarySettlementMode = salarySettlementMode;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    private String demandPeopleNum;
    private String demandArea;
    private String workType;                //工作类型
    private String salarySettlementMode;



    public String getShieldEnterpriseIds() {
        return shieldEnterpriseIds;
    }

    public void setShieldEnterpriseIds(String shieldEnterpriseIds) {
        this.shieldEnterpriseIds = shieldEnterpriseIds;
    }

    private String shieldEnterpriseIds;

    /**
     * Category entries as KindInfoBean, created empty and stored on first read when the key was
     * absent.
     */
    public ArrayList<KindInfoBean> getCategoryList() {
        if (categoryList == null) {
            categoryList = new ArrayList<>();
        }
        return categoryList;
    }

    public void setCategoryList(ArrayList<KindInfoBean> categoryList) {
        this.categoryList = categoryList;
    }

    private ArrayList<KindInfoBean> categoryList;

    public int getImgResource() {
        return imgResource;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }

    private int imgResource;

    public int getIsAlongWayNode() {
        return isAlongWayNode;
    }

    public void setIsAlongWayNode(int isAlongWayNode) {
        this.isAlongWayNode = isAlongWayNode;
    }

    private int isAlongWayNode;

    /**
     * Kept as a String, so Gson stores the text under this key without parsing it into objects;
     * callers must decode its contents themselves.
     */
    public String getAlongWayNodeJson() {
        return alongWayNodeJson;
    }

    public void setAlongWayNodeJson(String alongWayNodeJson) {
        this.alongWayNodeJson = alongWayNodeJson;
    }

    private String alongWayNodeJson;


    /**
     * Lazily created list of KindInfoBean entries; it is a separate field from locationList.
     */
    public ArrayList<KindInfoBean> getParentLocationList() {
        if (parentLocationList == null) {
            parentLocationList = new ArrayList<>();
        }
        return parentLocationList;
    }

    public void setParentLocationList(ArrayList<KindInfoBean> parentLocationList) {
        this.parentLocationList = parentLocationList;
    }

    private ArrayList<KindInfoBean> parentLocationList;

    public String getPayQrcode() {
        return payQrcode;
    }

    public void setPayQrcode(String payQrcode) {
        this.payQrcode = payQrcode;
    }

    private String payQrcode;
    private String policyBackups;

    public String getPolicyBackups() {
        return policyBackups;
    }

    public void setPolicyBackups(String policyBackups) {
        this.policyBackups = policyBackups;
    }

    public String getTransactionScreenshot() {
        return transactionScreenshot;
    }

    public void setTransactionScreenshot(String transactionScreenshot) {
        this.transactionScreenshot = transactionScreenshot;
    }

    private String transactionScreenshot;

    /**
     * List form of the insurance items, lazily created. The insuranceItems String is a separate
     * field and is not kept in step with this list.
     */
    public ArrayList<KindInfoBean> getInsuranceItemsList() {
        if (insuranceItemsList == null) {
            insuranceItemsList = new ArrayList<>();
        }
        return insuranceItemsList;
    }

    public void setInsuranceItemsList(ArrayList<KindInfoBean> insuranceItemsList) {
        this.insuranceItemsList = insuranceItemsList;
    }

    private ArrayList<KindInfoBean> insuranceItemsList;

    public String getInsured() {
        return insured;
    }

    public void setInsured(String insured) {
        this.insured = insured;
    }

    public String getInsuredPhone() {
        return insuredPhone;
    }

    public void setInsuredPhone(String insuredPhone) {
        this.insuredPhone = insuredPhone;
    }

    private String insured;
    private String insuredPhone;

    public String getInsuranceItems() {
        return insuranceItems;
    }

    public void setInsuranceItems(String insuranceItems) {
        this.insuranceItems = insuranceItems;
    }

    private String insuranceItems;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    private String startDate;

    public String getCertificateInformation() {
        return certificateInformation;
    }

    public void setCertificateInformation(String certificateInformation) {
        this.certificateInformation = certificateInformation;
    }

    public String getVehicleInspectionPhoto() {
        return vehicleInspectionPhoto;
    }

    public void setVehicleInspectionPhoto(String vehicleInspectionPhoto) {
        this.vehicleInspectionPhoto = vehicleInspectionPhoto;
    }

    /**
     * Created empty on first read when absent; drivingLicenseBusinessId is a separate String and
     * is not derived from this list.
     */
    public ArrayList<KindInfoBean> getDrivingLicenseBusinessList() {
        if (drivingLicenseBusinessList == null) {
            drivingLicenseBusinessList = new ArrayList<>();
        }
        return drivingLicenseBusinessList;
    }

    public void setDrivingLicenseBusinessList(ArrayList<KindInfoBean> drivingLicenseBusinessList) {
        this.drivingLicenseBusinessList = drivingLicenseBusinessList;
    }

    /**
     * Same lazy creation for the vehicle business list, which is independent of the
     * vehicleBusinessId string.
     */
    public ArrayList<KindInfoBean> getVehicleBusinessList() {
        if (vehicleBusinessList == null) {
            vehicleBusinessList = new ArrayList<>();
        }
        return vehicleBusinessList;
    }

    public void setVehicleBusinessList(ArrayList<KindInfoBean> vehicleBusinessList) {
        this.vehicleBusinessList = vehicleBusinessList;
    }

    public String getDrivingLicenseBusinessId() {
        return drivingLicenseBusinessId;
    }

    public void setDrivingLicenseBusinessId(String drivingLicenseBusinessId) {
        this.drivingLicenseBusinessId = drivingLicenseBusinessId;
    }

    public String getVehicleBusinessId() {
        return vehicleBusinessId;
    }

    public void setVehicleBusinessId(String vehicleBusinessId) {
        this.vehicleBusinessId = vehicleBusinessId;
    }

    private String certificateInformation;      //在订单当中可以传一下证照信息
    private String vehicleInspectionPhoto;      //年检证照片

    private ArrayList<KindInfoBean> drivingLicenseBusinessList;
    private ArrayList<KindInfoBean> vehicleBusinessList;
    private String drivingLicenseBusinessId;
    private String vehicleBusinessId;

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getChargingStandard() {
        return chargingStandard;
    }

    public void setChargingStandard(String chargingStandard) {
        this.chargingStandard = chargingStandard;
    }

    public String getMainBrand() {
        return mainBrand;
    }

    public void setMainBrand(String mainBrand) {
        this.mainBrand = mainBrand;
    }

    private String businessName; //商家名称

    private String chargingStandard; //收费标准

    private String mainBrand; //主要品牌






    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    private String enterpriseName; //企业名称

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    private String reason;

    public int getVehicleAgency() {
        return vehicleAgency;
    }

    public void setVehicleAgency(int vehicleAgency) {
        this.vehicleAgency = vehicleAgency;
    }

    private int vehicleAgency; //是否提供车辆代办

    public String getBusinessIntro() {
        return businessIntro;
    }

    public void setBusinessIntro(String businessIntro) {
        this.businessIntro = businessIntro;
    }

    public String getTonnage() {
        return tonnage;
    }

    public void setTonnage(String tonnage) {
        this.tonnage = tonnage;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getNumberPeopleBoard() {
        return numberPeopleBoard;
    }

    public void setNumberPeopleBoard(String numberPeopleBoard) {
        this.numberPeopleBoard = numberPeopleBoard;
    }

    private String businessIntro; //商家介绍
    private String tonnage;   //大车的吨位
    private String volume; //大车的体积

    private String numberPeopleBoard;   //用车必填图片  人车同行 多少人 跟车
    public String getStartLocalCity() {
        return startLocalCity;
    }

    public void setStartLocalCity(String startLocalCity) {
        this.startLocalCity = startLocalCity;
    }

    public double getStartLat() {
        return startLat;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public double getStartLon() {
        return startLon;
    }

    public void setStartLon(double startLon) {
        this.startLon = startLon;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndLocalCity() {
        return endLocalCity;
    }

    public void setEndLocalCity(String endLocalCity) {
        this.endLocalCity = endLocalCity;
    }

    public double getEndLat() {
        return endLat;
    }

    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    public double getEndLon() {
        return endLon;
    }

    public void setEndLon(double endLon) {
        this.endLon = endLon;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    /**
     * Start and end coordinates are primitive doubles, so a missing latitude or longitude reads as
     * 0.0, which cannot be told apart from a real coordinate of 0.
     */
    private String startLocalCity;

    private double startLat;

    private double startLon;

    private String startAddress; //乘车点


    private String endLocalCity;

    private double endLat;

    private double endLon;

    private String endAddress;  //下车点


    /**
     * Returns "0" for a null or empty value and stores it. For example, salaryMin null with
     * salaryMax "8000" reads as the range "0" to "8000". A non-empty value, even whitespace, is
     * returned unchanged because TextUtils.isEmpty checks only for null and length 0.
     */
    public String getSalaryMin() {
        if (TextUtils.isEmpty(salaryMin)) {
            salaryMin = "0";
        }
        return salaryMin;
    }

    public void setSalaryMin(String salaryMin) {
        this.salaryMin = salaryMin;
    }

    /**
     * Same fallback as getSalaryMin: a missing upper bound becomes "0", so a range with only a
     * minimum, say "3000", reads as "3000" to "0", and callers must handle a maximum below the
     * minimum.
     */
    public String getSalaryMax() {
        if (TextUtils.isEmpty(salaryMax)) {
            salaryMax = "0";
        }
        return salaryMax;
    }

    public void setSalaryMax(String salaryMax) {
        this.salaryMax = salaryMax;
    }

    private String salaryMin;
    private String salaryMax;


    /**
     * Turns a null or empty lower age bound into "0" and keeps it in the field, so the next read
     * and any serialization see "0".
     */
    public String getAgeMin() {
        if (TextUtils.isEmpty(ageMin)) {
            ageMin = "0";
        }
        return ageMin;
    }

    public void setAgeMin(String ageMin) {
        this.ageMin = ageMin;
    }

    /**
     * Same "0" fallback for the upper age bound; since both bounds can become "0", an unset range
     * reads as "0" to "0".
     */
    public String getAgeMax() {
        if (TextUtils.isEmpty(ageMax)) {
            ageMax = "0";
        }
        return ageMax;
    }

    public void setAgeMax(String ageMax) {
        this.ageMax = ageMax;
    }

    private String ageMin;

    private String ageMax;

    /**
     * Location entries as KindInfoBean, lazily created; separate from parentLocationList.
     */
    public ArrayList<KindInfoBean> getLocationList() {
        if (locationList == null) {
            locationList = new ArrayList<>();
        }
        return locationList;
    }

    public void setLocationList(ArrayList<KindInfoBean> locationList) {
        this.locationList = locationList;
    }

    private ArrayList<KindInfoBean> locationList;

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public double getNewCarPurchaseTax() {
        return newCarPurchaseTax;
    }

    public void setNewCarPurchaseTax(double newCarPurchaseTax) {
        this.newCarPurchaseTax = newCarPurchaseTax;
    }

    public String getDisplayMileage() {
        return displayMileage;
    }

    public void setDisplayMileage(String displayMileage) {
        this.displayMileage = displayMileage;
    }

    public String getLicensingTime() {
        return licensingTime;
    }

    public void setLicensingTime(String licensingTime) {
        this.licensingTime = licensingTime;
    }

    public String getTransmissionCase() {
        return transmissionCase;
    }

    public void setTransmissionCase(String transmissionCase) {
        this.transmissionCase = transmissionCase;
    }

    public String getEmissions() {
        return emissions;
    }

    public void setEmissions(String emissions) {
        this.emissions = emissions;
    }

    public String getFuelType() {
        return fuelType;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public String getDifferentCountries() {
        return differentCountries;
    }

    public void setDifferentCountries(String differentCountries) {
        this.differentCountries = differentCountries;
    }

    public double getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(double refundPrice) {
        this.refundPrice = refundPrice;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTransferFrequency() {
        return transferFrequency;
    }

    public void setTransferFrequency(String transferFrequency) {
        this.transferFrequency = transferFrequency;
    }

    public String getAnnualInspectionDueTime() {
        return annualInspectionDueTime;
    }

    public void setAnnualInspectionDueTime(String annualInspectionDueTime) {
        this.annualInspectionDueTime = annualInspectionDueTime;
    }

    public String getCompulsoryTrafficInsuranceDueTime() {
        return compulsoryTrafficInsuranceDueTime;
    }

    public void setCompulsoryTrafficInsuranceDueTime(String compulsoryTrafficInsuranceDueTime) {
        this.compulsoryTrafficInsuranceDueTime = compulsoryTrafficInsuranceDueTime;
    }

    public String getCommercialInsuranceDueTime() {
        return commercialInsuranceDueTime;
    }

    public void setCommercialInsuranceDueTime(String commercialInsuranceDueTime) {
        this.commercialInsuranceDueTime = commercialInsuranceDueTime;
    }

    public String getMakeModelVehicle() {
        return makeModelVehicle;
    }

    public void setMakeModelVehicle(String makeModelVehicle) {
        this.makeModelVehicle = makeModelVehicle;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public String getEvidencePhoto() {
        return evidencePhoto;
    }

    public void setEvidencePhoto(String evidencePhoto) {
        this.evidencePhoto = evidencePhoto;
    }

    public String getEnterpriseIntroAtlas() {
        return enterpriseIntroAtlas;
    }

    public void setEnterpriseIntroAtlas(String enterpriseIntroAtlas) {
        this.enterpriseIntroAtlas = enterpriseIntroAtlas;
    }

    public String getBusinessIntroAtlas() {
        return businessIntroAtlas;
    }

    public void setBusinessIntroAtlas(String businessIntroAtlas) {
        this.businessIntroAtlas = businessIntroAtlas;
    }

    public String getPeopleCarsAtlas() {
        return peopleCarsAtlas;
    }

    public void setPeopleCarsAtlas(String peopleCarsAtlas) {
        this.peopleCarsAtlas = peopleCarsAtlas;
    }

    public double getConditions() {
        return conditions;
    }

    public void setConditions(double conditions) {
        this.conditions = conditions;
    }

    public String getVehicleFactoryConfigurationAtlas() {
        return vehicleFactoryConfigurationAtlas;
    }

    public void setVehicleFactoryConfigurationAtlas(String vehicleFactoryConfigurationAtlas) {
        this.vehicleFactoryConfigurationAtlas = vehicleFactoryConfigurationAtlas;
    }

    public String getVehicleAppearanceAtlas() {
        return vehicleAppearanceAtlas;
    }

    public void setVehicleAppearanceAtlas(String vehicleAppearanceAtlas) {
        this.vehicleAppearanceAtlas = vehicleAppearanceAtlas;
    }

    public String getVehicleEngineLicense() {
        return vehicleEngineLicense;
    }

    public void setVehicleEngineLicense(String vehicleEngineLicense) {
        this.vehicleEngineLicense = vehicleEngineLicense;
    }

    public String getVehicleCentralControlAtlas() {
        return vehicleCentralControlAtlas;
    }

    public void setVehicleCentralControlAtlas(String vehicleCentralControlAtlas) {
        this.vehicleCentralControlAtlas = vehicleCentralControlAtlas;
    }

    public String getVehicleFlawAtlas() {
        return vehicleFlawAtlas;
    }

    public void setVehicleFlawAtlas(String vehicleFlawAtlas) {
        this.vehicleFlawAtlas = vehicleFlawAtlas;
    }

    private double newCarPurchaseTax;
    private String displayMileage;
    private String licensingTime;
    private String transmissionCase;
    private String emissions;
    private String fuelType;
    private String differentCountries;
    private double refundPrice;
    private String color;
    private String transferFrequency;
    private String annualInspectionDueTime;
    private String compulsoryTrafficInsuranceDueTime;
    private String commercialInsuranceDueTime;
    private String makeModelVehicle;
    private String licensePlateNumber;
    private String evidencePhoto;
    private String enterpriseIntroAtlas;
    private String businessIntroAtlas;
    private String peopleCarsAtlas;
    /**
     * Filled from conditions or useCondition. Because the field is a primitive double, an absent
     * key reads as 0.0.
     */
    @SerializedName(value = "conditions", alternate = "useCondition")
    private double conditions;
    private String vehicleFactoryConfigurationAtlas;
    private String vehicleAppearanceAtlas;
    private String vehicleEngineLicense;
    private String vehicleCentralControlAtlas;
    private String vehicleFlawAtlas;

    /**
     * Declared far below its accessors at getOriginalPrice; Java resolves fields anywhere in the
     * class, so the placement does not matter.
     */
    private double originalPrice; //原车价

    public double getSystemDiscount() {
        return systemDiscount;
    }

    public void setSystemDiscount(double systemDiscount) {
        this.systemDiscount = systemDiscount;
    }

    private double systemDiscount; //车辆平台优惠

    private double rebateRate; //提车优惠返点比率

    private double additionalFee; //附加费

    private String billingRequirements; //计费要求

    private String insuranceName;  //险种名称
    
    private String productName; //产品名称

    /**
     * Each insurance list has a matching String id field below, but no code here keeps a list and
     * its id in step; each is filled only from its own key or setter.
     */
    private ArrayList<KindInfoBean> propertyInsuranceList;
    private ArrayList<KindInfoBean> lifeInsuranceList;
    private String propertyInsuranceId;
    private String lifeInsuranceId;
   

    /**
     * Creates and stores an empty list when no property-insurance entries were parsed, so callers
     * can iterate without a null check.
     */
    public ArrayList<KindInfoBean> getPropertyInsuranceList() {
        if (propertyInsuranceList == null) {
            propertyInsuranceList = new ArrayList<>();
        }
        return propertyInsuranceList;
    }

    public void setPropertyInsuranceList(ArrayList<KindInfoBean> propertyInsuranceList) {
        this.propertyInsuranceList = propertyInsuranceList;
    }

    /**
     * Same lazy creation for life-insurance entries; the list returned is the one stored, so
     * additions persist.
     */
    public ArrayList<KindInfoBean> getLifeInsuranceList() {
        if (lifeInsuranceList == null) {
            lifeInsuranceList = new ArrayList<>();
        }
        return lifeInsuranceList;
    }

    public void setLifeInsuranceList(ArrayList<KindInfoBean> lifeInsuranceList) {
        this.lifeInsuranceList = lifeInsuranceList;
    }

    public String getPropertyInsuranceId() {
        return propertyInsuranceId;
    }

    public void setPropertyInsuranceId(String propertyInsuranceId) {
        this.propertyInsuranceId = propertyInsuranceId;
    }

    public String getLifeInsuranceId() {
        return lifeInsuranceId;
    }

    public void setLifeInsuranceId(String lifeInsuranceId) {
        this.lifeInsuranceId = lifeInsuranceId;
    }

    public String getInsuranceName() {
        return insuranceName;
    }

    public void setInsuranceName(String insuranceName) {
        this.insuranceName = insuranceName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductIntro() {
        return productIntro;
    }

    public void setProductIntro(String productIntro) {
        this.productIntro = productIntro;
    }

    public String getDetailedTerms() {
        return detailedTerms;
    }

    public void setDetailedTerms(String detailedTerms) {
        this.detailedTerms = detailedTerms;
    }

    public String getSecurityPlan() {
        return securityPlan;
    }

    public void setSecurityPlan(String securityPlan) {
        this.securityPlan = securityPlan;
    }

    public String getSpecificPlan() {
        return specificPlan;
    }

    public void setSpecificPlan(String specificPlan) {
        this.specificPlan = specificPlan;
    }

    public String getProductFeatures() {
        return productFeatures;
    }

    public void setProductFeatures(String productFeatures) {
        this.productFeatures = productFeatures;
    }

    public String getBillingRequirements() {
        return billingRequirements;
    }

    public void setBillingRequirements(String billingRequirements) {
        this.billingRequirements = billingRequirements;
    }

    public double getRebateRate() {
        return rebateRate;
    }

    public void setRebateRate(double rebateRate) {
        this.rebateRate = rebateRate;
    }

    public double getAdditionalFee() {
        return additionalFee;
    }

    public void setAdditionalFee(double additionalFee) {
        this.additionalFee = additionalFee;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    private double price; //保险总价


    private String productIntro; //产品简介
    private String detailedTerms; //详细条款

    private String securityPlan; //保障计划
    private String specificPlan; //具体计划
    private String productFeatures; //产品特点


    /**
     * Lazily created list of area entries; the applicableAreaId string is kept separately.
     */
    public ArrayList<KindInfoBean> getApplicableAreaList() {
        if (applicableAreaList == null) {
            applicableAreaList = new ArrayList<>();
        }
        return applicableAreaList;
    }

    public void setApplicableAreaList(ArrayList<KindInfoBean> applicableAreaList) {
        this.applicableAreaList = applicableAreaList;
    }

    /**
     * Lazily created list of vehicle types. It is a different field from canVehicleTypeList, so
     * the two can differ.
     */
    public ArrayList<KindInfoBean> getVehicleTypeList() {
        if (vehicleTypeList == null) {
            vehicleTypeList = new ArrayList<>();
        }
        return vehicleTypeList;
    }

    public void setVehicleTypeList(ArrayList<KindInfoBean> vehicleTypeList) {
        this.vehicleTypeList = vehicleTypeList;
    }

    private ArrayList<KindInfoBean> applicableAreaList; //适用区域

    private ArrayList<KindInfoBean> vehicleTypeList;  //车辆类型


    /**
     * Created empty and stored on first read; independent of the canInsuranceItems string field.
     */
    public ArrayList<KindInfoBean> getCanInsuranceItemsList() {
        if (canInsuranceItemsList == null) {
            canInsuranceItemsList = new ArrayList<>();
        }
        return canInsuranceItemsList;
    }

    public void setCanInsuranceItemsList(ArrayList<KindInfoBean> canInsuranceItemsList) {
        this.canInsuranceItemsList = canInsuranceItemsList;
    }

    /**
     * Same pattern: an absent key yields a stored empty list, separate from canVehicleTypeId.
     */
    public ArrayList<KindInfoBean> getCanVehicleTypeList() {
        if (canVehicleTypeList == null) {
            canVehicleTypeList = new ArrayList<>();
        }
        return canVehicleTypeList;
    }

    public void setCanVehicleTypeList(ArrayList<KindInfoBean> canVehicleTypeList) {
        this.canVehicleTypeList = canVehicleTypeList;
    }

    private ArrayList<KindInfoBean> canInsuranceItemsList; //车辆承保险种

    private ArrayList<KindInfoBean> canVehicleTypeList;  //车辆类型

    /**
     * Lazily created list of policy style entries; policyStyleId is a separate String.
     */
    public ArrayList<KindInfoBean> getPolicyStyleList() {
        if (policyStyleList == null) {
            policyStyleList = new ArrayList<>();
        }
        return policyStyleList;
    }

    public void setPolicyStyleList(ArrayList<KindInfoBean> policyStyleList) {
        this.policyStyleList = policyStyleList;
    }

    private ArrayList<KindInfoBean> policyStyleList;  //保单样式

    public String getApplicableAreaId() {
        return applicableAreaId;
    }

    public void setApplicableAreaId(String applicableAreaId) {
        this.applicableAreaId = applicableAreaId;
    }

    public String getVehicleTypeId() {
        return vehicleTypeId;
    }

    public void setVehicleTypeId(String vehicleTypeId) {
        this.vehicleTypeId = vehicleTypeId;
    }

    private String applicableAreaId;

    private String vehicleTypeId;

    public String getCanInsuranceItems() {
        return canInsuranceItems;
    }

    public void setCanInsuranceItems(String canInsuranceItems) {
        this.canInsuranceItems = canInsuranceItems;
    }

    public String getCanVehicleTypeId() {
        return canVehicleTypeId;
    }

    public void setCanVehicleTypeId(String canVehicleTypeId) {
        this.canVehicleTypeId = canVehicleTypeId;
    }

    public String getPolicyStyleId() {
        return policyStyleId;
    }

    public void setPolicyStyleId(String policyStyleId) {
        this.policyStyleId = policyStyleId;
    }

    private String canInsuranceItems;

    private String canVehicleTypeId;

    private String policyStyleId;


    public String getInsuranceCompanyName() {
        return insuranceCompanyName;
    }

    public void setInsuranceCompanyName(String insuranceCompanyName) {
        this.insuranceCompanyName = insuranceCompanyName;
    }

    public String getPriceListPhoto() {
        return priceListPhoto;
    }

    public void setPriceListPhoto(String priceListPhoto) {
        this.priceListPhoto = priceListPhoto;
    }

    public String getProductIntroPhoto() {
        return productIntroPhoto;
    }

    public void setProductIntroPhoto(String productIntroPhoto) {
        this.productIntroPhoto = productIntroPhoto;
    }

    private String insuranceCompanyName; //保险公司名称

    private String priceListPhoto; //价格表图片

    private String productIntroPhoto; //产品介绍图片

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    private String account;

    public double getVehicleTaxRebate() {
        return vehicleTaxRebate;
    }

    public void setVehicleTaxRebate(double vehicleTaxRebate) {
        this.vehicleTaxRebate = vehicleTaxRebate;
    }

    public double getTruckVehicleTaxRebate() {
        return truckVehicleTaxRebate;
    }

    public void setTruckVehicleTaxRebate(double truckVehicleTaxRebate) {
        this.truckVehicleTaxRebate = truckVehicleTaxRebate;
    }

    public double getJiaoqiangNetRebate() {
        return jiaoqiangNetRebate;
    }

    public void setJiaoqiangNetRebate(double jiaoqiangNetRebate) {
        this.jiaoqiangNetRebate = jiaoqiangNetRebate;
    }

    public double getCommercialFeeIncrease() {
        return commercialFeeIncrease;
    }

    public void setCommercialFeeIncrease(double commercialFeeIncrease) {
        this.commercialFeeIncrease = commercialFeeIncrease;
    }

    public double getCommerciaNetRebate() {
        return commerciaNetRebate;
    }

    public void setCommerciaNetRebate(double commerciaNetRebate) {
        this.commerciaNetRebate = commerciaNetRebate;
    }

    /**
     * These rebate and fee fields are primitive doubles, so any missing key reads as 0.0, exactly
     * like a real rate of zero.
     */
    private double vehicleTaxRebate;    //车购税返点



    private double truckVehicleTaxRebate;    //货车车购税









    private double jiaoqiangNetRebate;   //交强险网点返点
    private double commercialFeeIncrease; //商业险费用上涨
    private double commerciaNetRebate; //商业险网点返点


    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelPhone() {
        return channelPhone;
    }

    public void setChannelPhone(String channelPhone) {
        this.channelPhone = channelPhone;
    }

    public String getChannelPhoto() {
        return channelPhoto;
    }

    public void setChannelPhoto(String channelPhoto) {
        this.channelPhoto = channelPhoto;
    }

    private String channelName; //来源渠道

    private String channelPhone; //渠道手机号

    private String channelPhoto; //渠道提供的图片


    public int getServiceNum() {
        return serviceNum;
    }

    public void setServiceNum(int serviceNum) {
        this.serviceNum = serviceNum;
    }

    private int serviceNum;

    public String getReferencePrice() {
        return referencePrice;
    }

    public void setReferencePrice(String referencePrice) {
        this.referencePrice = referencePrice;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    private String referencePrice;
    private String levelName;


    public long getManufactureDate() {
        return manufactureDate;
    }

    public void setManufactureDate(long manufactureDate) {
        this.manufactureDate = manufactureDate;
    }

    public String getManufacture() {
        return manufacture;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    private String manufacture;
    private long manufactureDate;


    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    private int isOnline;

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    private long purchaseTime;


    public int getIsAlreadyPay() {
        return isAlreadyPay;
    }

    public void setIsAlreadyPay(int isAlreadyPay) {
        this.isAlreadyPay = isAlreadyPay;
    }

    private int isAlreadyPay;  //是否已经提交过保险订单

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    private int paymentStatus;   //支付状态


    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    private int brandId;
    private String brandName;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }


    private String cardName; //开户行
    private String cardNo; //卡号



    public int getIsSjinli() {
        return isSjinli;
    }

    public void setIsSjinli(int isSjinli) {
        this.isSjinli = isSjinli;
    }

    public int getIsSjinlong() {
        return isSjinlong;
    }

    public void setIsSjinlong(int isSjinlong) {
        this.isSjinlong = isSjinlong;
    }

    private int isSjinli;
    private int isSjinlong;


    public String getCardFront() {
        return cardFront;
    }

    public void setCardFront(String cardFront) {
        this.cardFront = cardFront;
    }

    public String getCardBack() {
        return cardBack;
    }

    public void setCardBack(String cardBack) {
        this.cardBack = cardBack;
    }

    private String cardFront; //营业执照
    private String cardBack; //身份证背面

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    private String domain; //专长领域

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    private String picture; //头像

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    private String profile; //个人简介

    public String getWorkCompany() {
        return workCompany;
    }

    public void setWorkCompany(String workCompany) {
        this.workCompany = workCompany;
    }

    public String getEmployeeCard() {
        return employeeCard;
    }

    public void setEmployeeCard(String employeeCard) {
        this.employeeCard = employeeCard;
    }

    private String workCompany; //工作单位

    private String employeeCard; //员工证照

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getCreditCode() {
        return creditCode;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

    private String website; //官网

    private String creditCode; //统一社会信用代码（统一代码）

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getRepairAddress() {
        return repairAddress;
    }

    public void setRepairAddress(String repairAddress) {
        this.repairAddress = repairAddress;
    }

    /**
     * Filled from province or from the provice key, so both spellings in server JSON reach the
     * same field; serialization writes province.
     */
    @SerializedName(value = "province", alternate = "provice")
    private String province;

    private String repairAddress; //维修地址



    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    private String city;

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    private String county;

    /**
     * Returns -1 until a payload or setChargeTargetType supplies a value, because of the field
     * initializer.
     */
    public int getChargeTargetType() {
        return chargeTargetType;
    }

    public void setChargeTargetType(int chargeTargetType) {
        this.chargeTargetType = chargeTargetType;
    }

    public int getEntityPayId() {
        return entityPayId;
    }

    public void setEntityPayId(int entityPayId) {
        this.entityPayId = entityPayId;
    }

    private int entityPayId;

    public String getLiaison() {
        return liaison;
    }

    public void setLiaison(String liaison) {
        this.liaison = liaison;
    }

    private String liaison;

    public String getSearchCategoryId() {
        return searchCategoryId;
    }

    public void setSearchCategoryId(String searchCategoryId) {
        this.searchCategoryId = searchCategoryId;
    }

    private String searchCategoryId;

    public String getCategoryNames() {
        return categoryNames;
    }

    public void setCategoryNames(String categoryNames) {
        this.categoryNames = categoryNames;
    }

    private String categoryNames;

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    private String intro;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private String phone;

    public String getWxNo() {
        return wxNo;
    }

    public void setWxNo(String wxNo) {
        this.wxNo = wxNo;
    }

    private String wxNo;

    public String getWxQrCode() {
        return wxQrCode;
    }

    public void setWxQrCode(String wxQrCode) {
        this.wxQrCode = wxQrCode;
    }

    private String wxQrCode;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private String email;

    public String getProductJson() {
        return productJson;
    }

    public void setProductJson(String productJson) {
        this.productJson = productJson;
    }

    private String productJson;

    /**
     * Returns the nested circle record, creating an empty DataInfoBean if none arrived; the
     * created object is kept for later calls.
     */
    public DataInfoBean getCircleInfo() {
        if (circleInfo == null) {
            circleInfo = new DataInfoBean();
        }
        return circleInfo;
    }

    public void setCircleInfo(DataInfoBean circleInfo) {
        this.circleInfo = circleInfo;
    }

    /**
     * Same lazy creation for the nested enterprise record, which is independent of enterpriseId
     * and enterpriseName on this bean.
     */
    public DataInfoBean getEnterpriseInfo() {
        if (enterpriseInfo == null) {
            enterpriseInfo = new DataInfoBean();
        }
        return enterpriseInfo;
    }

    public void setEnterpriseInfo(DataInfoBean enterpriseInfo) {
        this.enterpriseInfo = enterpriseInfo;
    }

    private DataInfoBean enterpriseInfo;  //企业专家
    private DataInfoBean circleInfo;  //商圈专家


    /**
     * A null or empty count becomes "0" and is written back, so the value shown is never blank. A
     * server value like "1.2k" is returned as is because nothing parses it.
     */
    public String getCollectNum() {
        if (TextUtils.isEmpty(collectNum)) {
            collectNum = "0";
        }
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    /**
     * Accepts both collectNum and collctionNum keys; whichever appears last in the payload is the
     * one kept.
     */
    @SerializedName(value = "collectNum", alternate = "collctionNum")
    private String collectNum;

    /**
     * Nested topic records, lazily created; entries are DataInfoBean so each topic can use fields
     * such as topicName or topicId.
     */
    public ArrayList<DataInfoBean> getTopicList() {
        if (topicList == null) {
            topicList = new ArrayList<>();
        }
        return topicList;
    }

    public void setTopicList(ArrayList<DataInfoBean> topicList) {
        this.topicList = topicList;
    }

    private ArrayList<DataInfoBean> topicList;


    /**
     * Lazily created list of reward entries as DataInfoBean records.
     */
    public ArrayList<DataInfoBean> getRewardList() {
        if (rewardList == null) {
            rewardList = new ArrayList<>();
        }
        return rewardList;
    }

    public void setRewardList(ArrayList<DataInfoBean> rewardList) {
        this.rewardList = rewardList;
    }

    private ArrayList<DataInfoBean> rewardList;


    /**
     * isCenterCrop and getCenterCrop below both return the same field, so either name works for
     * callers. Gson ignores both and uses the field key "isCenterCrop".
     */
    public boolean isCenterCrop() {

        return isCenterCrop;
    }

    public void setCenterCrop(boolean centerCrop) {
        isCenterCrop = centerCrop;
    }

    public boolean getCenterCrop() {
        return isCenterCrop;
    }

    private boolean isCenterCrop;



    /**
     * Width and height both stay 0 when not provided, so any aspect ratio computed from them needs
     * a zero check first.
     */
    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }


    private int imgWidth;
    private int imgHeight;

    /**
     * Creates an empty forwarded-post record on first read when none was parsed; forwardId and
     * forwardType on this bean are separate fields.
     */
    public DataInfoBean getForwardBaseInfo() {
        if (forwardBaseInfo == null) {
            forwardBaseInfo = new DataInfoBean();
        }
        return forwardBaseInfo;
    }

    public void setForwardBaseInfo(DataInfoBean forwardBaseInfo) {
        this.forwardBaseInfo = forwardBaseInfo;
    }

    private DataInfoBean forwardBaseInfo;


    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    private String createTimeStr;


    /**
     * List of plain strings, created empty and stored when absent, so callers can add photo
     * entries directly.
     */
    public ArrayList<String> getPhotoList() {
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        return photoList;
    }

    public void setPhotoList(ArrayList<String> photoList) {
        this.photoList = photoList;
    }

    private ArrayList<String> photoList;


    /**
     * Named with an is prefix, so Gson maps the JSON key "isShowAction" while Java callers use
     * isShowAction and setShowAction.
     */
    public boolean isShowAction() {
        return isShowAction;
    }

    public void setShowAction(boolean showAction) {
        isShowAction = showAction;
    }

    private boolean isShowAction;



    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    private boolean isExpand;



    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    private int isCollect;


    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }


    public String getPopularizeUrl() {
        return popularizeUrl;
    }

    public void setPopularizeUrl(String popularizeUrl) {
        this.popularizeUrl = popularizeUrl;
    }

    /**
     * When empty, falls back to the app_name string resource fetched through
     * App.Companion.instance(), and stores it in the field. This makes the first read depend on
     * the App instance being available, and later reads return the cached text even if the
     * resource changes.
     */
    public String getPopularizeName() {
        if (TextUtils.isEmpty(popularizeName)) {
            popularizeName = App.Companion.instance().getResources().getString(R.string.app_name);
        }
        return popularizeName;
    }

    public void setPopularizeName(String popularizeName) {
        this.popularizeName = popularizeName;
    }

    private String popularizeName;

    private String popularizeUrl;

    public String getPopularizeLogo() {
        return popularizeLogo;
    }

    public void setPopularizeLogo(String popularizeLogo) {
        this.popularizeLogo = popularizeLogo;
    }

    public int getPopularizeId() {
        return popularizeId;
    }

    public void setPopularizeId(int popularizeId) {
        this.popularizeId = popularizeId;
    }

    private int popularizeId;

    private String popularizeLogo;


    public String getUserHeadIcon() {
        return userHeadIcon;
    }

    public void setUserHeadIcon(String userHeadIcon) {
        this.userHeadIcon = userHeadIcon;
    }

    private String userHeadIcon;


    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    private int isHot;

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEnterprisePosition() {
        return enterprisePosition;
    }

    public void setEnterprisePosition(String enterprisePosition) {
        this.enterprisePosition = enterprisePosition;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * nickname and headIcon are distinct from userNickname and userHeadIcon; getUserInfo copies
     * only the user-prefixed pair when it synthesizes a user record.
     */
    private String nickname;
    private String headIcon;
    private String userNickname;
    private int sex;
    private String enterprisePosition; //用户职位




    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    private String tagName;

    public boolean isGoodUpdate() {
        return isGoodUpdate;
    }

    public void setGoodUpdate(boolean goodUpdate) {
        isGoodUpdate = goodUpdate;
    }


    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }


    /**
     * Returns the list filled from goodsList or toMonthPhoto, or a stored empty list when neither
     * key was present.
     */
    public ArrayList<DataInfoBean> getGoodsList() {
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
        return goodsList;
    }

    public void setGoodsList(ArrayList<DataInfoBean> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * Both goodsList and toMonthPhoto fill this list, so their entries must parse as DataInfoBean
     * objects; serialization writes goodsList.
     */
    @SerializedName(value = "goodsList", alternate = "toMonthPhoto")
    private ArrayList<DataInfoBean> goodsList;


    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    private double money;


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public int getObjectUserId() {
        return objectUserId;
    }

    public void setObjectUserId(int objectUserId) {
        this.objectUserId = objectUserId;
    }

    private int objectUserId;



    /**
     * Returns the record parsed from informationInfo or objectInfo, or a new empty one that is
     * then kept; informationId is a separate int and is not read from it.
     */
    public DataInfoBean getInformationInfo() {
        if (informationInfo == null) {
            informationInfo = new DataInfoBean();
        }
        return informationInfo;
    }

    public void setInformationInfo(DataInfoBean informationInfo) {
        this.informationInfo = informationInfo;
    }

    /**
     * Payloads using either the informationInfo or the objectInfo key fill this same field.
     */
    @SerializedName(value = "informationInfo", alternate = "objectInfo")
    private DataInfoBean informationInfo;


    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }



    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    private int commentId;

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    private String topicName;


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private String address;


    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    private String categoryName;
    private String delayTime;


    public int getVisibilityMode() {
        return visibilityMode;
    }

    public void setVisibilityMode(int visibilityMode) {
        this.visibilityMode = visibilityMode;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }



    public String getExternalName() {
        return externalName;
    }

    public void setExternalName(String externalName) {
        this.externalName = externalName;
    }

    private String externalUrl;
    private String externalName;

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    private int actionId;  //活动ID



    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    private int tagId;


    /**
     * A String here while tagId and the other ids are int, so it carries any id text the server
     * sends without numeric parsing.
     */
    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    private String topicId;


    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public int getIsCare() {
        return isCare;
    }

    public void setIsCare(int isCare) {
        this.isCare = isCare;
    }

    private int isCare;


    public int getIsPopularize() {
        return isPopularize;
    }

    public void setIsPopularize(int isPopularize) {
        this.isPopularize = isPopularize;
    }

    private int isPopularize;


    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    private int isPrivate;


    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    private int unReadNum;

    /**
     * Returns -1 until a value is parsed or set, which lets callers tell an unset relation apart
     * from 0.
     */
    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }


    public String getLocalCity() {
        return localCity;
    }

    public void setLocalCity(String localCity) {
        this.localCity = localCity;
    }

    private String localCity;

    /**
     * Primitive coordinates: an absent lat or lon reads as 0.0, the same as a real zero
     * coordinate.
     */
    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    private double lat;
    private double lon;

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    private int objectType;


    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }



    private int objectId;


    public int getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(int replyUserId) {
        this.replyUserId = replyUserId;
    }

    private int replyUserId;

    public int getIsAuthor() {
        return isAuthor;
    }

    public void setIsAuthor(int isAuthor) {
        this.isAuthor = isAuthor;
    }

    private int isAuthor;

    public int getIsHasMore() {
        return isHasMore;
    }

    public void setIsHasMore(int isHasMore) {
        this.isHasMore = isHasMore;
    }

    private int isHasMore;

    /**
     * Creates and keeps an empty PersonInfoBean when no reply-user object was parsed; replyUserId
     * is a separate int field.
     */
    public PersonInfoBean getReplyUserInfo() {
        if (replyUserInfo == null) {
            replyUserInfo = new PersonInfoBean();
        }
        return replyUserInfo;
    }

    public void setReplyUserInfo(PersonInfoBean replyUserInfo) {
        this.replyUserInfo = replyUserInfo;
    }

    private PersonInfoBean replyUserInfo;  //被评论者的信息


    /**
     * Nested comment entries as DataInfoBean records, so each can carry its own commentList;
     * lazily created when absent.
     */
    public ArrayList<DataInfoBean> getCommentList() {
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        return commentList;
    }

    public void setCommentList(ArrayList<DataInfoBean> commentList) {
        this.commentList = commentList;
    }

    private ArrayList<DataInfoBean> commentList;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private int categoryId;
    private int userId;
    /**
     * Filled from title or question, so a Q&A payload's question text is read through getTitle.
     */
    @SerializedName(value = "title", alternate = "question")
    private String title;
    /**
     * Filled from content or videoHtml; whichever key the payload has ends up in getContent.
     */
    @SerializedName(value = "content", alternate = "videoHtml")
    private String content;


    public int getIsLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    private int isLive;


    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    private String roomId;


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Accepts url or videoUrl; both go into the one field read by getUrl.
     */
    @SerializedName(value = "url", alternate = "videoUrl")
    private String url; //视频地址


    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Accepts photo or videoPhoto, so getPhoto returns either one.
     */
    @SerializedName(value = "photo", alternate = "videoPhoto")
    private String photo; //视频封面

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Accepts duration or videoDuration into an int; a missing key reads as 0.
     */
    @SerializedName(value = "duration", alternate = "videoDuration")
    private int duration; //视频时长


    /**
     * Returns "0" for a null or empty count and stores it; "" becomes "0" while "27" is returned
     * unchanged.
     */
    public String getCommentNum() {
        if (TextUtils.isEmpty(commentNum)) {
            commentNum = "0";
        }
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    private String commentNum; //评论数量

    public int getForwardType() {
        return forwardType;
    }

    public void setForwardType(int forwardType) {
        this.forwardType = forwardType;
    }

    private int forwardType;


    public int getForwardId() {
        return forwardId;
    }

    public void setForwardId(int forwardId) {
        this.forwardId = forwardId;
    }

    private int forwardId;


    /**
     * Same "0" fallback, applied to whichever of forwardNum or shareNum was parsed.
     */
    public String getForwardNum() {
        if (TextUtils.isEmpty(forwardNum)) {
            forwardNum = "0";
        }
        return forwardNum;
    }

    public void setForwardNum(String forwardNum) {
        this.forwardNum = forwardNum;
    }

    /**
     * Accepts forwardNum or shareNum; a payload with only shareNum "5" makes getForwardNum return
     * "5".
     */
    @SerializedName(value = "forwardNum", alternate = "shareNum")
    private String forwardNum; //转发数量


    /**
     * Null or empty becomes "0" and is kept in the field, so later reads skip the check.
     */
    public String getPraiseNum() {
        if (TextUtils.isEmpty(praiseNum)) {
            praiseNum = "0";
        }
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    private String praiseNum; //点赞数


    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    private int couponId;


    /**
     * Same stored "0" fallback for the view count; the value is never parsed as a number here.
     */
    public String getViewNum() {
        if (TextUtils.isEmpty(viewNum)) {
            viewNum = "0";
        }
        return viewNum;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    private String viewNum; //浏览量


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;


    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    private int isTop;  //是否置顶


    /**
     * Typed as Object, so Gson stores whatever JSON type arrives. Under its default settings a
     * number such as 1 comes back as the Double 1.0, so callers must check the type before
     * casting.
     */
    public Object getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(Object isRecommend) {
        this.isRecommend = isRecommend;
    }

    private Object isRecommend;  //是否推荐


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private int status;


    /**
     * Also an Object, with the same rule: inspect the runtime type (Double, String, Boolean or a
     * map) before use.
     */
    public Object getTop() {
        return top;
    }

    public void setTop(Object top) {
        this.top = top;
    }

    private Object top;


    public int getAdminId() {
        return adminId;
    }

    public void setAdminId(int adminId) {
        this.adminId = adminId;
    }

    private int adminId;   //管理员ID


    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    private long updateTime;


    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    private long createTime;


    /**
     * Creates and keeps an empty PersonInfoBean when no admin object was parsed; adminId is a
     * separate int.
     */
    public PersonInfoBean getAdminInfo() {
        if (adminInfo == null) {
            adminInfo = new PersonInfoBean();
        }
        return adminInfo;
    }

    public void setAdminInfo(PersonInfoBean adminInfo) {
        this.adminInfo = adminInfo;
    }

    private PersonInfoBean adminInfo;  //admin信息


    /**
     * When no userInfo or user object was parsed, builds a PersonInfoBean from the flat
     * userNickname, userHeadIcon and userId fields and stores it. For example, "A", "h.png" and 7
     * are passed to setNickname, setHeadIcon and setUserId. Because the result is cached, a later
     * setUserNickname does not change what this returns; call setUserInfo(null) to rebuild it.
     */
    public PersonInfoBean getUserInfo() {
        if (userInfo == null) {
            userInfo = new PersonInfoBean();
            userInfo.setNickname(userNickname);
            userInfo.setHeadIcon(userHeadIcon);
            userInfo.setUserId(userId);
        }
        return userInfo;
    }

    public void setUserInfo(PersonInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Filled from userInfo or user; when either is present, getUserInfo returns it as is and
     * ignores the flat user-prefixed fields.
     */
    @SerializedName(value = "userInfo", alternate = "user")
    private PersonInfoBean userInfo; //用户信息


    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    private int isPraise;  //是否点过赞


    public String getReplyUserComment() {
        return replyUserComment;
    }

    public void setReplyUserComment(String replyUserComment) {
        this.replyUserComment = replyUserComment;
    }

    private String replyUserComment;   //回复该评论下的第一条信息


    public int getBoxId() {
        return boxId;
    }

    public void setBoxId(int boxId) {
        this.boxId = boxId;
    }

    private int boxId;


    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    private boolean isLoading;


    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }


    private int pageNum;


    /**
     * Returns the list parsed from praiseList or praiseUserList, or a stored empty list when
     * neither appeared.
     */
    public ArrayList<PersonInfoBean> getPraiseList() {
        if (praiseList == null) {
            praiseList = new ArrayList<>();
        }
        return praiseList;
    }

    public void setPraiseList(ArrayList<PersonInfoBean> praiseList) {
        this.praiseList = praiseList;
    }

    /**
     * Both praiseList and praiseUserList fill this list of PersonInfoBean entries; serialization
     * writes praiseList.
     */
    @SerializedName(value = "praiseList", alternate = "praiseUserList")
    private ArrayList<PersonInfoBean> praiseList;   //点赞用户列表


    /**
     * Lazily created list that is separate from the single at record returned by getAt.
     */
    public ArrayList<PersonInfoBean> getAtInfo() {
        if (atInfo == null) {
            atInfo = new ArrayList<>();
        }
        return atInfo;
    }

    public void setAtInfo(ArrayList<PersonInfoBean> atInfo) {
        this.atInfo = atInfo;
    }

    /**
     * Accepts atInfo or atList; both must hold a JSON array of user objects.
     */
    @SerializedName(value = "atInfo", alternate = "atList")
    private ArrayList<PersonInfoBean> atInfo; //@列表


    public int getIsShield() {
        return isShield;
    }

    public void setIsShield(int isShield) {
        this.isShield = isShield;
    }

    private int isShield;  //是否被本人屏蔽


    public int getUnfriendedId() {
        return unfriendedId;
    }

    public void setUnfriendedId(int unfriendedId) {
        this.unfriendedId = unfriendedId;
    }

    private int unfriendedId;    //被删好友方ID


    public double getReceiveMmb() {
        return receiveMmb;
    }

    public void setReceiveMmb(double receiveMmb) {
        this.receiveMmb = receiveMmb;
    }

    /**
     * progress and maxProgress are ints that default to 0, so a ratio needs a zero check and
     * floating-point math; integer division gives 3/4 = 0.
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }
}
