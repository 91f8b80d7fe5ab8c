/*
 * Holds a room's gift list and its gift entries, whose fields are kept exactly as the answer sets
 * them.
 */
package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;
import java.util.ArrayList;

/**
 * The gifts of a room (list).
 */
public class GiftListInfoBean extends BaseDataBean {
    private ArrayList<GiftListBean> list;
    /**
     * A missing list is replaced by an empty one kept in the field, so callers can loop or add
     * without a null check and later calls see that same list.
     */
    public ArrayList<GiftListBean> getList() { if (list == null) list = new ArrayList<>(); return list; }
    public void setList(ArrayList<GiftListBean> list) { this.list = list; }

    /**
     * A gift: price in coins (sellPrice), picture (url), animation (gifUrl), the count sent (giftNum).
     */
    public static class GiftListBean extends BaseDataBean {
        private int id;
        private String name;
        private String url;
        private String gifUrl;
        /**
         * The price is a double, so a whole-coin price reads as, for example, 10.0.
         */
        private double sellPrice;
        private int giftNum;
        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getGifUrl() { return gifUrl; }
        public void setGifUrl(String gifUrl) { this.gifUrl = gifUrl; }
        public double getSellPrice() { return sellPrice; }
        public void setSellPrice(double sellPrice) { this.sellPrice = sellPrice; }
        public int getGiftNum() { return giftNum; }
        public void setGiftNum(int giftNum) { this.giftNum = giftNum; }
    }
}
