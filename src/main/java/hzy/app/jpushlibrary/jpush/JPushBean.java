package hzy.app.jpushlibrary.jpush;

/**
 * A push notification's payload (type of the notice).
 */
public class JPushBean implements java.io.Serializable {
    private int type;
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
