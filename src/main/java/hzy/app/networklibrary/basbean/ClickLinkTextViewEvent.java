package hzy.app.networklibrary.basbean;

/**
 * A tap on a link in a text: a user id (objectId) or a web address (name).
 */
public class ClickLinkTextViewEvent {
    private String eventType;
    private int objectId;
    private String name;
    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public int getObjectId() { return objectId; }
    public void setObjectId(int objectId) { this.objectId = objectId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
