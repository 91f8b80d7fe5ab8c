package hzy.app.networklibrary.basbean;

/**
 * A picked picture or video: its path (photoPath, or videoPath when video is true).
 */
public class PhotoListBean extends BaseDataBean {
    private String photoPath;
    private String videoPath;
    private boolean video;
    public String getPhotoPath() { return photoPath; }
    public void setPhotoPath(String photoPath) { this.photoPath = photoPath; }
    public String getVideoPath() { return videoPath; }
    public void setVideoPath(String videoPath) { this.videoPath = videoPath; }
    public boolean isVideo() { return video; }
    public void setVideo(boolean video) { this.video = video; }
}
