/*
 * Stores the three sign-in values with plain getters and setters and no checks; nothing is created
 * on demand, so token and phone read null and userId 0 until set.
 */
package hzy.app.networklibrary.basbean;

/**
 * What sign-in answers: the account's token, id and phone.
 */
public class LoginInfoBean extends BaseDataBean {
    private String token;
    private int userId;
    private String phone;
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
}
