// Replacement of Tencent UGCKit, which no registry serves: a short toast, shown on the main thread.
package com.tencent.qcloud.ugckit.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;
import hzy.app.networklibrary.base.App;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void toastShortMessage(String message) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(App.Companion.instance(), message, Toast.LENGTH_SHORT).show());
    }
}
