/*
 * Holds one upgrade offer in a mutable bean with plain accessors and no checks. versionCode and
 * the isForce flag are ints that read 0 until set, while url, versionName and content read null.
 */
package hzy.app.networklibrary.basbean;

/**
 * An app upgrade offer, read from the JSON in the content of agreement -10.
 */
public class UpgradeInfoBean extends BaseDataBean {
    private int versionCode;
    private String versionName;
    private String url;
    private String content;
    private int isForce;
    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getIsForce() { return isForce; }
    public void setIsForce(int isForce) { this.isForce = isForce; }
}
