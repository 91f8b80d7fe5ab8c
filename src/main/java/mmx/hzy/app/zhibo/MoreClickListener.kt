/*
 * Opens a more-actions dialog on each click and turns the item code it reports back into a call on
 * the hosting ZhiboActivityCustom or a screen launch. Each click builds a new dialog, attaches a
 * dismiss listener, then shows it; the listener reads mangheInfo and dengjiInfo when an item is
 * confirmed, not when the dialog opened.
 */
package mmx.hzy.app.zhibo

import android.view.View
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import mmx.hzy.app.fabu.ViewPagerListActivity
import mmx.hzy.app.main.ChaimhCareActivity

internal class MoreClickListener(private val activity: ZhiboActivityCustom) :
        View.OnClickListener {

    override fun onClick(v: View) {
        // Drops rapid repeat clicks so several dialogs are not stacked.
        if (AppUtil.isFastClick()) {
            return
        }
        // The last argument is read on every click, so the dialog reflects the activity's current
        // state.
        val fragment = ZhiboMoreDialogFragment.newInstance(
                1,
                5,
                true,
                activity.isOpenDengjiShenqing()
        )
        // Codes not matched below are ignored.
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int) {
                // Item codes reported by the more-actions dialog
                when (type) {
                    23 -> {
                        fragment.setClearAlpha(false)
                        activity.shangpinAction()
                    }
                    19 -> {
                        // With mangheInfo present its boxId opens that box's screen; otherwise the
                        // list screen opens; both pass the current zhiboRoomId.
                        if (activity.mangheInfo != null) {
                            ChaimhCareActivity.newInstance(
                                    activity.mContext,
                                    0,
                                    activity.mangheInfo!!.boxId,
                                    activity.zhiboRoomId
                            )
                        } else {
                            ViewPagerListActivity.newInstance(
                                    activity.mContext,
                                    ViewPagerListActivity.SHOW_TYPE_MANGHE_MAIN_LIST,
                                    0,
                                    "搜索",
                                    "发盲盒",
                                    null,
                                    0,
                                    -1,
                                    "",
                                    activity.zhiboRoomId
                            )
                        }
                    }
                    25 -> activity.meiyanAction()
                    26 -> activity.yinxiaoAction()
                    24 -> activity.qiehuanAction()
                    // Without dengjiInfo, -1 is passed for both type and status.
                    27 -> ShenqingDengjiActivity.newInstance(
                            activity.mContext,
                            if (activity.dengjiInfo != null) activity.dengjiInfo!!.type else -1,
                            if (activity.dengjiInfo != null) activity.dengjiInfo!!.status else -1
                    )
                }
            }
        })
        fragment.show(activity.supportFragmentManager, ZhiboMoreDialogFragment::class.java.name)
    }
}
