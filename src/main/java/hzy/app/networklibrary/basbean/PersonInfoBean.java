package hzy.app.networklibrary.basbean;

/** Minimal user bean: only what the stored settings read (the beans' own version replaces it). */
public class PersonInfoBean extends BaseDataBean {
    private int userId;
    private String nickname;
    private String headIcon;
    private int vipStatus;
    private int isKids;

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public int getIsKids() {
        return isKids;
    }
}
