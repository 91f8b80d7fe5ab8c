package hzy.app.networklibrary.base;

/** Every answer of the server: code 200 is success; msg says what happened; data is the payload. */
public class BaseResponse<T> {
    public static final int CODE_SUCCESS = 200;
    /** The token is missing or no longer valid: the user must sign in again. */
    public static final int CODE_TOKEN_INVALID = 401;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
