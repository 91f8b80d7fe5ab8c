package hzy.app.networklibrary.basbean;

/**
 * An agreement or text page (content is HTML, or the upgrade JSON for -10).
 */
public class XieyiBean extends BaseDataBean {
    private String content;
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
