/*
 * Carries a music entry from the server together with fields that hold only its local download
 * state. Nothing here links the two, so callers set downloadStatus, downloadProgress and localPath
 * themselves.
 */
package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * A piece of music: name, author, cover (seal), file url, uses (videoNum), and its local download
 * state (downloadStatus, downloadProgress, localPath).
 */
public class MusicListInfoBean extends BaseDataBean {
    private int id;
    private String name;
    private String author;
    private String seal;
    private String url;
    private int videoNum;
    /**
     * Both download ints stay at 0 until a caller sets them.
     */
    private int downloadStatus;
    private int downloadProgress;
    /**
     * Unlike the list getters of other beans, the String getters here have no fallback, so an
     * unset localPath or url reads as null.
     */
    private String localPath;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getSeal() { return seal; }
    public void setSeal(String seal) { this.seal = seal; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getVideoNum() { return videoNum; }
    public void setVideoNum(int videoNum) { this.videoNum = videoNum; }
    public int getDownloadStatus() { return downloadStatus; }
    public void setDownloadStatus(int downloadStatus) { this.downloadStatus = downloadStatus; }
    public int getDownloadProgress() { return downloadProgress; }
    public void setDownloadProgress(int downloadProgress) { this.downloadProgress = downloadProgress; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
}
