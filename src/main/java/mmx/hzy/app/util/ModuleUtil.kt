/*
 * Puts a tip dialog in front of a permission request. When every listed permission is already
 * granted, it calls StringUtil.requestPermissions at once. Otherwise it shows an
 * AppTipDialogFragment with the given content, and only the dialog's confirm callback makes the
 * request.
 */
package mmx.hzy.app.util

import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.StringUtil
import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment

object ModuleUtil {

    fun requestPermissions(activity: FragmentActivity, basePermission: BasePermission, content: String, vararg permission: String) {
        var hasPermission = true
        // Every permission is checked with no early exit, and any one not granted forces the
        // dialog. With no permissions passed, the flag stays true and the request goes straight
        // through.
        permission.forEach {
            val result = ActivityCompat.checkSelfPermission(activity, it)
            if (result != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false
            }
        }

        if (hasPermission) {
            StringUtil.requestPermissions(activity, basePermission, *permission)
        } else {
            val dialog = AppTipDialogFragment.newInstance(content, "权限提示", R.color.black, true, true, "允许访问", "暂不允许")
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    StringUtil.requestPermissions(activity, basePermission, *permission)
                }
            }
            dialog.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }

}
