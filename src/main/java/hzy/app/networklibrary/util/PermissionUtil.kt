package hzy.app.networklibrary.util

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object PermissionUtil {
    /** Says why a permission is needed and offers the app's settings page, where it can be granted. */
    fun showPermissionDialog(context: Context?, content: String) {
        if (context == null) return
        AlertDialog.Builder(context)
            .setTitle("权限提示")
            .setMessage(content)
            .setNegativeButton("取消", null)
            .setPositiveButton("去设置") { _, _ ->
                context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:" + context.packageName)))
            }
            .show()
    }
}
