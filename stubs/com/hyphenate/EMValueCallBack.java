// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: a call's result.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
