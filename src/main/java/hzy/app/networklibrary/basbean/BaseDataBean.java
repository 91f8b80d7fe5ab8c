package hzy.app.networklibrary.basbean;

import hzy.app.networklibrary.bean.ZhiboRoomInfo;

/**
 * Base of the Gson beans: Serializable, so a bean (and every bean nested in it) can travel in a
 * Bundle. DataInfoBean, PersonInfoBean, ZhiboRoomInfo, KindInfoBean and the gift beans extend it,
 * and dialogs hand their chosen item back as a BaseDataBean. selectBase is the item's selected
 * state in a choosing list.
 */
public class BaseDataBean implements java.io.Serializable {
    private boolean selectBase;
    public boolean isSelectBase() { return selectBase; }
    public void setSelectBase(boolean selectBase) { this.selectBase = selectBase; }
}
