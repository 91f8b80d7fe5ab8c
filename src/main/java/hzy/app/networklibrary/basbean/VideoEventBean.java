package hzy.app.networklibrary.basbean;

/**
 * A video recorded for the screen whose eventType matches: file, cover and length in seconds.
 */
public class VideoEventBean {
    private String eventType;
    private String path;
    private String thumbPath;
    private int duration;
    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getThumbPath() { return thumbPath; }
    public void setThumbPath(String thumbPath) { this.thumbPath = thumbPath; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
}
