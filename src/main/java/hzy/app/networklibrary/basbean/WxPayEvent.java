package hzy.app.networklibrary.basbean;

/**
 * The answer of a WeChat payment: errCode (0 paid, -2 cancelled), type (1 payment) and extData, the
 * hash code of the screen that started it.
 */
public class WxPayEvent {
    private int errCode;
    private int type;
    private String extData;
    public int getErrCode() { return errCode; }
    public void setErrCode(int errCode) { this.errCode = errCode; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getExtData() { return extData; }
    public void setExtData(String extData) { this.extData = extData; }
}
