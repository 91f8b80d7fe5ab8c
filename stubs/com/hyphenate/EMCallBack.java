// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: a call's outcome.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    default void onProgress(int progress, String status) {
    }
}
