package hzy.app.networklibrary.util

import android.util.Log

/** Debug log: written only while DEBUG is on. */
object LogUtil {
    @JvmField
    var DEBUG = false

    @JvmStatic
    @JvmOverloads
    fun show(msg: String?, tag: String = "LogUtil") {
        if (DEBUG) Log.i(tag, msg ?: "null")
    }
}
