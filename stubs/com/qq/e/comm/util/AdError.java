// Stand-in for GDT's AdError (com.qq.e): why no ad came.
package com.qq.e.comm.util;

public class AdError {
    /** GDT's code for "no ad to show". */
    public static final int NO_AD = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorMsg() { return errorMsg; }

    /** Reports "no ad" to the callback on the main thread, as the SDK answers asynchronously. */
    public static void postNoAd(final Callback callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onNoAd(new AdError(NO_AD, "no ad"));
            }
        });
    }

    public interface Callback {
        void onNoAd(AdError error);
    }
}
