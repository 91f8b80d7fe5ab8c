package hzy.app.chatlibrary.chat;

import hzy.app.networklibrary.basbean.PersonInfoBean;

/**
 * A user picked to @-mention (ateId, ateName, ateValue) or to send as a card (personInfoBean, type
 * 6) for the screen whose eventType matches.
 */
public class PublishEvent {
    private String eventType;
    private int type;
    private String ateValue;
    private String ateName;
    private int ateId;
    private PersonInfoBean personInfoBean;
    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getAteValue() { return ateValue; }
    public void setAteValue(String ateValue) { this.ateValue = ateValue; }
    public String getAteName() { return ateName; }
    public void setAteName(String ateName) { this.ateName = ateName; }
    public int getAteId() { return ateId; }
    public void setAteId(int ateId) { this.ateId = ateId; }
    public PersonInfoBean getPersonInfoBean() { return personInfoBean; }
    public void setPersonInfoBean(PersonInfoBean personInfoBean) { this.personInfoBean = personInfoBean; }
}
