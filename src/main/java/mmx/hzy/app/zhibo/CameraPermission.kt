package mmx.hzy.app.zhibo

import android.app.Activity
import android.content.Intent
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.PermissionUtil

/**
 * Answer of the camera and microphone request in ZhiboActivity.newInstance: granted opens the
 * anchor's live screen, denied shows the settings hint.
 */
class CameraPermission(private val mContext: Activity) : BasePermission {

    override fun grantPermission(name: String) {
        mContext.startActivity(Intent(mContext, ZhiboActivity::class.java))
    }

    override fun deniedAskPermission(name: String) {
        PermissionUtil.showPermissionDialog(mContext, "需要访问 \"照相机\"和\"麦克风\"权限, 请到 \"应用信息 -> 权限\" 中设置！")
    }

    override fun deniedNoAskPermission(name: String) {
        PermissionUtil.showPermissionDialog(mContext, "需要访问 \"照相机\"和\"麦克风\"权限, 请到 \"应用信息 -> 权限\" 中设置！")
    }
}
