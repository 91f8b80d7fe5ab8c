// Stand-in for JPush (cn.jiguang:jpush): no push service here, so the device is never registered.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** The push registration id; empty: not registered. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
