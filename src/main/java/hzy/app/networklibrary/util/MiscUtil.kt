package hzy.app.networklibrary.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.io.File
import java.text.DecimalFormat

object EditTextUtil {
    fun showSoft(context: Context?, view: View?) {
        view ?: return
        view.requestFocus()
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(view, 0)
    }

    fun hideSoft(context: Context?, view: View?) {
        view ?: return
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

object FileUtils {
    fun getFileSize(file: File?): Long = if (file != null && file.exists()) file.length() else 0

    fun getFormatSize(file: File?): String = getFormatSize(getFileSize(file))

    /** Bytes as "12.3KB", "1.5MB"... */
    fun getFormatSize(size: Number): String {
        var s = size.toDouble()
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var i = 0
        while (s >= 1024 && i < units.size - 1) {
            s /= 1024
            i++
        }
        return DecimalFormat("0.##").format(s) + units[i]
    }
}

/** Where the user is (posted on EventBus by the location service). */
class RefreshLocation(var latitude: Double = 0.0, var longitude: Double = 0.0)

/**
 * The words the app does not allow in what users publish. The list is kept in the settings; the
 * server's list is stored with setMinganci().
 */
object MinganciUtil {
    private fun words(context: Context?): List<String> =
        (context ?: hzy.app.networklibrary.base.App.instance())
            .getSharedPreferences("mmx_settings", Context.MODE_PRIVATE)
            .getString("minganci", "")!!.split(",").filter { it.isNotBlank() }

    fun setMinganci(context: Context?, words: List<String>) {
        (context ?: hzy.app.networklibrary.base.App.instance())
            .getSharedPreferences("mmx_settings", Context.MODE_PRIVATE)
            .edit().putString("minganci", words.joinToString(",")).apply()
    }

    /** Kept for the callers that reload the list before use (the stored list is read each time). */
    fun refreshMinganci(context: Context?) {
        words(context)
    }

    fun isContainMinganci(context: Context?, text: String?): Boolean =
        !text.isNullOrEmpty() && words(context).any { text.contains(it) }

    /** text with each listed word replaced by asterisks. */
    fun matchStr(context: Context?, text: String?): String {
        var s = text ?: ""
        for (w in words(context)) s = s.replace(w, "*".repeat(w.length))
        return s
    }
}

/** Appended to a video's address: asks the file server for a still of its first second. */
fun getOssVodThumb(): String = "?x-oss-process=video/snapshot,t_1000,f_jpg,m_fast"
