/*
 * On a tap, opens an AppShareDialogFragment in its ZHIBO_MORE entry type as a child dialog of the
 * room fragment. The only result it acts on is type 12, which opens YijianfankuiActivity for this
 * room. Fast repeat taps are dropped before the dialog is built.
 */
package mmx.hzy.app.zhibo

import android.view.View
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import mmx.hzy.app.common.AppShareDialogFragment
import mmx.hzy.app.mine.YijianfankuiActivity

/** A viewer's "more" button in a live room: the viewer sheet, whose item 12 reports the room. */
class ZhiboMoreClickListener(private val fragment: ZhiboRoomListFragment, private val info: ZhiboRoomInfo, private val isAuto: Boolean) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
        val dialog = AppShareDialogFragment.newInstance(AppShareDialogFragment.ENTRY_TYPE_ZHIBO_MORE, null, "更多操作")
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int) {
                // Every other confirm type is ignored here.
                if (type == 12) {
                    // A null room id is passed on as an empty string.
                    YijianfankuiActivity.newInstance(fragment.mContext, true, 0, 1, info.id ?: "")
                }
            }
        })
        dialog.show(fragment.childFragmentManager, AppShareDialogFragment::class.java.name)
    }
}
