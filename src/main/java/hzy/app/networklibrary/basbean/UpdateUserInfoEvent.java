package hzy.app.networklibrary.basbean;

/**
 * Sent when the user's profile changed; eventType names the screen that changed it.
 */
public class UpdateUserInfoEvent {
    private String eventType;
    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
}
