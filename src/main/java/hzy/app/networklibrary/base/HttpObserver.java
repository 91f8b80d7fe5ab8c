package hzy.app.networklibrary.base;

import rx.Subscriber;

/**
 * Reads a server answer: code 200 goes to next(), any other code and any failure to error() with
 * the text to show. A token the server no longer accepts (401) first lets the activity sign the
 * user out (onTokenInvalid), unless the observer was made with isDealTokenInvalid false.
 */
public class HttpObserver<T> extends Subscriber<BaseResponse<T>> {

    public static final String ERROR_NETWORK = "网络连接失败，请稍后重试";

    public BaseActivity mContext;
    private final boolean isDealTokenInvalid;

    public HttpObserver(BaseActivity context) {
        this(context, true);
    }

    public HttpObserver(BaseActivity context, boolean isDealTokenInvalid) {
        this.mContext = context;
        this.isDealTokenInvalid = isDealTokenInvalid;
    }

    public BaseActivity getMContext() {
        return mContext;
    }

    public void next(BaseResponse<T> t) {
    }

    public void error(String errorInfo) {
    }

    /** Called after next() with the answer's data. */
    public void onServiceResultSuccess(T data) {
    }

    /** Called last, after next() or error(). */
    public void onServiceResultEnd() {
    }

    private boolean isGone() {
        return mContext != null && mContext.isDestroyed();
    }

    @Override
    public void onNext(BaseResponse<T> t) {
        if (isGone()) return;
        if (t != null && t.getCode() == BaseResponse.CODE_SUCCESS) {
            next(t);
            onServiceResultSuccess(t.getData());
        } else {
            String msg = t == null || t.getMsg() == null ? ERROR_NETWORK : t.getMsg();
            if (t != null && t.getCode() == BaseResponse.CODE_TOKEN_INVALID && isDealTokenInvalid && mContext != null) {
                mContext.onTokenInvalid(msg);
            }
            error(msg);
        }
        onServiceResultEnd();
    }

    @Override
    public void onError(Throwable e) {
        if (isGone()) return;
        if (hzy.app.networklibrary.util.LogUtil.DEBUG) e.printStackTrace();
        error(ERROR_NETWORK);
        onServiceResultEnd();
    }

    @Override
    public void onCompleted() {
    }
}
