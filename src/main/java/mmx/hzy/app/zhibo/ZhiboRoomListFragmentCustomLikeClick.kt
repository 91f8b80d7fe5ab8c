/*
 * Forwards a click on a room item to the fragment's continuousClick, passing that item's
 * zhibo_root_layout and room and null as the first argument.
 */
package mmx.hzy.app.zhibo

import android.view.View
import android.widget.FrameLayout
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import mmx.hzy.app.R

internal class ZhiboRoomListFragmentCustomLikeClick(private val layout: View, private val fragment: ZhiboRoomListFragmentCustom, private val roomInfo: ZhiboRoomInfo, private val isAuto: Boolean) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.continuousClick(null, layout.findViewById<FrameLayout>(R.id.zhibo_root_layout), roomInfo)
    }
}
