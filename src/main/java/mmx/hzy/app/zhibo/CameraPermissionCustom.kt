/*
 * Answers a permission request with the FragmentActivity it holds. That activity is the context of
 * the live-screen Intent and the host of the settings dialog.
 */
package mmx.hzy.app.zhibo

import android.content.Intent
import android.support.v4.app.FragmentActivity
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.PermissionUtil

/**
 * Grant always opens ZhiboActivityCustom, whatever permission name arrives. Both denial paths show
 * the same settings hint.
 */
internal class CameraPermissionCustom constructor(private val mContext: FragmentActivity) :
    BasePermission {

    override fun grantPermission(name: String) {
        mContext.startActivity(Intent(mContext, ZhiboActivityCustom::class.java))
    }

    override fun deniedAskPermission(name: String) {
        PermissionUtil.showPermissionDialog(mContext, "需要访问 \"照相机\"和\"麦克风\"权限, 请到 \"应用信息 -> 权限\" 中设置！")
    }

    /**
     * Uses the same text as the ask-again path, so the user sees no difference between the two.
     */
    override fun deniedNoAskPermission(name: String) {
        PermissionUtil.showPermissionDialog(mContext, "需要访问 \"照相机\"和\"麦克风\"权限, 请到 \"应用信息 -> 权限\" 中设置！")
    }
}
