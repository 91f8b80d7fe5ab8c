package hzy.app.networklibrary.basbean;

/**
 * Sent when the user signs in or out (isLogout).
 */
public class LoginDealEvent {
    private boolean isLogout;
    public boolean isLogout() { return isLogout; }
    public void setLogout(boolean isLogout) { this.isLogout = isLogout; }
}
