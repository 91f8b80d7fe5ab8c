package hzy.app.networklibrary.download

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri

import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.util.showToast

/**
 * The upgrade offer: when the server names a newer version than this one, a dialog offers its
 * download page (a forced upgrade cannot be put off); isShowTip: say so when there is none.
 */
object UpdateAppUtil {

    fun checkAndroidO(activity: Activity, info: UpgradeInfoBean, isShowTip: Boolean = false) {
        @Suppress("DEPRECATION")
        val current = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        if (info.versionCode <= current) {
            if (isShowTip) showToast(activity, "已是最新版本")
            return
        }
        val builder = AlertDialog.Builder(activity)
            .setTitle("发现新版本 ${info.versionName ?: ""}")
            .setMessage(info.content ?: "")
            .setCancelable(info.isForce == 0)
            .setPositiveButton("立即更新") { _, _ ->
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.url)))
                } catch (e: Exception) {
                    showToast(activity, "下载地址无效")
                }
            }
        if (info.isForce == 0) builder.setNegativeButton("以后再说", null)
        builder.show()
    }
}
