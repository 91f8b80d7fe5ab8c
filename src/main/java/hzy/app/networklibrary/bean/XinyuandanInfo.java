package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * One line of a wish list: a gift and how many.
 */
public class XinyuandanInfo extends BaseDataBean {
    private int giftId;
    private int num;
    public int getGiftId() { return giftId; }
    public void setGiftId(int giftId) { this.giftId = giftId; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
}
