/*
 * The draw and each of its boxes and prizes share this one type, nesting through winList and
 * allList. The getters for the nested bean and the lists never return null.
 */
package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;
import hzy.app.networklibrary.basbean.PersonInfoBean;
import java.util.ArrayList;

/**
 * A blind box draw: its owner, how many are left (num), the prizes (winList) and the boxes
 * (allList); an item's userId is set once someone has drawn it.
 */
public class MangheInfoBean extends BaseDataBean {
    private int id;
    private int userId;
    private int num;
    private double mmb;
    private PersonInfoBean userInfo;
    private ArrayList<MangheInfoBean> winList;
    private ArrayList<MangheInfoBean> allList;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public double getMmb() { return mmb; }
    public void setMmb(double mmb) { this.mmb = mmb; }
    /**
     * An absent owner becomes an empty PersonInfoBean stored in the field, so the result is never
     * null; check its fields to see whether an owner was sent.
     */
    public PersonInfoBean getUserInfo() { if (userInfo == null) userInfo = new PersonInfoBean(); return userInfo; }
    public void setUserInfo(PersonInfoBean userInfo) { this.userInfo = userInfo; }
    /**
     * The lists are created on first read and kept, so items added through the returned list stay
     * in the bean.
     */
    public ArrayList<MangheInfoBean> getWinList() { if (winList == null) winList = new ArrayList<>(); return winList; }
    public void setWinList(ArrayList<MangheInfoBean> winList) { this.winList = winList; }
    public ArrayList<MangheInfoBean> getAllList() { if (allList == null) allList = new ArrayList<>(); return allList; }
    public void setAllList(ArrayList<MangheInfoBean> allList) { this.allList = allList; }
}
