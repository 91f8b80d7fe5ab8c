/*
 * Downloads a URL with OkHttp on a new thread into a timestamped .mp4 file. It falls back to
 * internal files when external app storage is unavailable. It can report the start and the result
 * with toasts.
 */
package hzy.app.chatlibrary.util

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import hzy.app.networklibrary.util.showToast
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Saves a video from its address into the app's Movies folder, off the main thread. */
object DownloadUtil {

    fun downloadVod(context: Context, url: String?, isShowToast: Boolean) {
        if (url.isNullOrEmpty()) {
            if (isShowToast) showToast(context, "视频地址为空")
            return
        }
        // Only the application context is used inside the thread, so the worker does not hold the
        // passed context.
        val appContext = context.applicationContext
        if (isShowToast) showToast(context, "开始下载")
        Thread {
            val dir = appContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: appContext.filesDir
            val file = File(dir, "vod_" + System.currentTimeMillis() + ".mp4")
            val ok = try {
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body()
                    // A non-success status or a missing body gives false without creating the
                    // file.
                    if (!response.isSuccessful || body == null) false
                    else {
                        file.outputStream().use { body.byteStream().copyTo(it) }
                        true
                    }
                }
            } catch (e: Exception) {
                false
            }
            if (isShowToast) {
                // Toasts are posted to the main looper because this code runs on the worker
                // thread.
                Handler(Looper.getMainLooper()).post {
                    showToast(appContext, if (ok) "已保存到" + file.absolutePath else "下载失败")
                }
            }
        }.start()
    }
}
