/*
 * Opens the gift panel for the room's anchor and keeps it in custom.mFragmentGift, so repeated
 * taps cannot stack panels. A gift chosen in the panel is routed back to the activity's
 * requestSendGift.
 */
package mmx.hzy.app.zhibo

import android.view.View
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import mmx.hzy.app.main.GiftDialogFragmentSvga

/** The gift button of ZhiboActivityCustom: the gift panel; a chosen gift is sent through requestSendGift. */
class LiwuClickListener(private val custom: ZhiboActivityCustom, private val info: ZhiboRoomInfo) : View.OnClickListener {

    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) return
        // While a panel stored earlier is still showing, the tap is dropped.
        if (custom.mFragmentGift?.dialog?.isShowing == true) return
        val dialog = GiftDialogFragmentSvga.newInstance(0, info.userInfo.userId, info.id ?: "")
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(info: BaseDataBean) {
                // Only a gift bean is forwarded; any other BaseDataBean coming back is ignored.
                if (info is GiftListInfoBean.GiftListBean) custom.requestSendGift(info)
            }
        }
        // Stored before show(), so the next tap can check whether it is visible.
        custom.mFragmentGift = dialog
        dialog.show(custom.supportFragmentManager, GiftDialogFragmentSvga::class.java.name)
    }
}
