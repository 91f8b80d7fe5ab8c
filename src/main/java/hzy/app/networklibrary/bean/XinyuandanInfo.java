package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * One line of a wish list: a gift and how many.
 */
public class XinyuandanInfo extends BaseDataBean {
    private int giftId;
    private int num;
    /** As xinyuandanInfo answers it: the wished gift and how many were received since the wish. */
    private GiftListInfoBean.GiftListBean gift;
    private int receiveNum;
    public int getGiftId() { return giftId; }
    public void setGiftId(int giftId) { this.giftId = giftId; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public GiftListInfoBean.GiftListBean getGift() { return gift; }
    public void setGift(GiftListInfoBean.GiftListBean gift) { this.gift = gift; }
    public int getReceiveNum() { return receiveNum; }
    public void setReceiveNum(int receiveNum) { this.receiveNum = receiveNum; }
}
