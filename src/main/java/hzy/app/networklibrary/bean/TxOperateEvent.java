package hzy.app.networklibrary.bean;

import android.support.v4.app.FragmentActivity;

/**
 * Asks the main screen for an action on behalf of activity (operateType; 4 = record with musicInfo).
 */
public class TxOperateEvent {
    private int operateType;
    private FragmentActivity activity;
    private MusicListInfoBean musicInfo;
    public int getOperateType() { return operateType; }
    public void setOperateType(int operateType) { this.operateType = operateType; }
    public FragmentActivity getActivity() { return activity; }
    public void setActivity(FragmentActivity activity) { this.activity = activity; }
    public MusicListInfoBean getMusicInfo() { return musicInfo; }
    public void setMusicInfo(MusicListInfoBean musicInfo) { this.musicInfo = musicInfo; }
}
