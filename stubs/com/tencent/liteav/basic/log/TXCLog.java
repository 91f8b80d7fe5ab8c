// Stand-in for Tencent LiteAV, which no registry serves: its log, written to the Android log.
package com.tencent.liteav.basic.log;

import android.util.Log;

public final class TXCLog {
    private TXCLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
