/*
 * Carries one picked-photo value as a single String together with the eventType and requestCode a
 * receiver matches; it has plain accessors and extends no base class.
 */
package hzy.app.networklibrary.basbean;

/**
 * The pictures picked for the screen whose eventType and requestCode match.
 */
public class PhotoSelectEvent {
    private String eventType;
    private int requestCode;
    private String photo;
    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public int getRequestCode() { return requestCode; }
    public void setRequestCode(int requestCode) { this.requestCode = requestCode; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
}
