/*
 * Opens the gift dialog for one live room on click, keeping it in the fragment's mFragmentGift so
 * a dialog that is already showing is not opened twice.
 */
package mmx.hzy.app.zhibo

import android.view.View
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import mmx.hzy.app.main.GiftDialogFragmentSvga

internal class ZhiboRoomListFragmentCustomGiftClick(val fragment: ZhiboRoomListFragmentCustom, private val roomInfo: ZhiboRoomInfo, private val isAuto: Boolean) : View.OnClickListener {

    override fun onClick(v: View) {
        if (AppUtil.isFastClick())
            return
        // A new dialog is built when none exists, it has no window, or the window is hidden;
        // otherwise the click does nothing.
        if (fragment.mFragmentGift == null || fragment.mFragmentGift!!.dialog == null || !fragment.mFragmentGift!!.dialog!!.isShowing) {
            // A null room id is passed as an empty string.
            fragment.mFragmentGift = GiftDialogFragmentSvga.newInstance(0, roomInfo.userInfo.userId, roomInfo.id ?: "")
            fragment.mFragmentGift?.mOnDismissListener = ZhiboRoomListFragmentCustomGiftDismissListener(this)
            fragment.mFragmentGift?.show(fragment.mContext.supportFragmentManager, GiftDialogFragmentSvga::class.java.name)
        }
    }
}
