package hzy.app.networklibrary.util

import android.util.Log

/** Debug log: written only while DEBUG is on. */
object LogUtil {
    @JvmField
    var DEBUG = false

    @JvmStatic
    @JvmOverloads
    fun show(msg: Any?, tag: Any? = "LogUtil") {
        if (DEBUG) Log.i(if (tag is String) tag else tag?.javaClass?.simpleName, msg.toString())
    }
}
