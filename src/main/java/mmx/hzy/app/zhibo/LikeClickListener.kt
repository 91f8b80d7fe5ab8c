/*
 * Each tap asks the room fragment to register a like, then raises the local count and rewrites the
 * label.
 */
package mmx.hzy.app.zhibo

import android.view.View
import android.widget.FrameLayout

import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R

/**
 * 点赞
 */
internal class LikeClickListener(
    private val layout: View,
    private val fragment: ZhiboRoomListFragment,
    private val info: ZhiboRoomInfo,
    private val isAuto: Boolean
) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.requestDianzanZhibo()
        // The label does not wait for any reply: a count of 9 becomes 10 and shows as "点赞：" plus
        // the formatted 10.
        info.likeNum++
        layout.findViewById<TextViewApp>(R.id.dianzan_num_text).text =
            "点赞：" + AppUtil.getFormatNumber(info.likeNum)
    }
}
