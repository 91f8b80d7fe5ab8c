package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * Whether the anchor may still change the room's title and cover.
 */
public class AllowUpdateInfoBean extends BaseDataBean {
    private boolean isRoomTitle;
    private boolean isFrontImg;
    public boolean isRoomTitle() { return isRoomTitle; }
    public void setRoomTitle(boolean isRoomTitle) { this.isRoomTitle = isRoomTitle; }
    public boolean isFrontImg() { return isFrontImg; }
    public void setFrontImg(boolean isFrontImg) { this.isFrontImg = isFrontImg; }
}
