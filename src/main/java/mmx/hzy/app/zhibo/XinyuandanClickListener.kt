package mmx.hzy.app.zhibo

import android.view.View
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil

/**
 * The wish list box of a live room: the anchor (ZhiboActivityCustom) picks the wished gifts, a
 * viewer (ZhiboRoomListFragmentCustom) opens the gift panel to give one.
 */
class XinyuandanClickListener private constructor(
    private val activity: ZhiboActivityCustom?, private val gift: View.OnClickListener?
) : View.OnClickListener {

    constructor(activity: ZhiboActivityCustom, info: ZhiboRoomInfo) : this(activity, null)

    constructor(fragment: ZhiboRoomListFragmentCustom, info: ZhiboRoomInfo, isAuto: Boolean) :
            this(null, ZhiboRoomListFragmentCustomGiftClick(fragment, info, isAuto))

    override fun onClick(v: View) {
        if (gift != null) return gift.onClick(v)
        if (AppUtil.isFastClick()) return
        activity?.let {
            XinyuandanListDialogFragment.newInstance().show(it.supportFragmentManager, XinyuandanListDialogFragment::class.java.name)
        }
    }
}
