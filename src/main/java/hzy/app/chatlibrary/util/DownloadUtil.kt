package hzy.app.chatlibrary.util

import android.app.Activity
import android.os.Environment
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.showToast
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Saves a video into the Movies folder of the app's external storage. */
object DownloadUtil {

    fun downloadVod(mContext: Activity, url: String?, isShowTip: Boolean) {
        if (url.isNullOrEmpty()) return
        if (isShowTip) mContext.showToast("开始下载")
        ExecutorObj.newExecutorService().execute {
            val ok = try {
                val dir = mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: mContext.filesDir
                val file = File(dir, "vod_${System.currentTimeMillis()}.mp4")
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) false
                    else {
                        file.outputStream().use { body.byteStream().copyTo(it) }
                        true
                    }
                }
            } catch (e: Exception) {
                false
            }
            if (isShowTip) mContext.runOnUiThread { mContext.showToast(if (ok) "视频已保存" else "下载失败") }
        }
    }
}
