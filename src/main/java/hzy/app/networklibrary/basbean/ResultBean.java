package hzy.app.networklibrary.basbean;

/**
 * A small answer: a state (result, e.g. 1 followed) and a number (no, e.g. a new count).
 */
public class ResultBean extends BaseDataBean {
    private int result;
    private String no;
    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getNo() { return no; }
    public void setNo(String no) { this.no = no; }
}
