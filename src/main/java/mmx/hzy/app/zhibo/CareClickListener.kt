/*
 * Handles a tap on a live room list item's follow control. It drops rapid repeat taps, sends a
 * follow request for the room's host through requestCareUser, and then sets three image views in
 * the item from the isCare and isFansGroup flags of the room info.
 */
package mmx.hzy.app.zhibo

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil

import mmx.hzy.app.R
import mmx.hzy.app.util.requestCareUser

class CareClickListener(
    private val layout: View,
    private val custom: ZhiboRoomListFragmentCustom,
    private val info: ZhiboRoomInfo,
    private val isAuto: Boolean
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // When AppUtil.isFastClick reports this tap as too soon, nothing is sent and no view
        // changes.
        if (AppUtil.isFastClick()) {
            return
        }
        requestCareUser(custom.mContext, custom, info, 0, info.userInfo.userId, layout.findViewById<ImageView>(R.id.care_img), "")

        // The flags are read after requestCareUser returns, so the views show whatever values info
        // holds at that point. A nonzero isCare shows the fans-group tip and hides care_img, and
        // zero does the reverse.
        if (info.isCare != 0) {
            layout.findViewById<ImageView>(R.id.fensi_tip_img).visibility = View.VISIBLE
            layout.findViewById<ImageView>(R.id.fensi_tip_img).isSelected = info.isFansGroup != 0
            layout.findViewById<ImageView>(R.id.care_img).visibility = View.GONE
            layout.findViewById<ImageView>(R.id.care_img).isSelected = true
        } else {
            layout.findViewById<ImageView>(R.id.fensi_tip_img).visibility = View.GONE
            layout.findViewById<ImageView>(R.id.fensi_tip_img).isSelected = info.isFansGroup != 0
            layout.findViewById<ImageView>(R.id.care_img).visibility = View.VISIBLE
            layout.findViewById<ImageView>(R.id.care_img).isSelected = false
        }
        // For example, isCare=1 and isFansGroup=0 gives the fans-group selector drawable,
        // unselected.
        layout.findViewById<ImageView>(R.id.care_img_bot).setImageResource(if (info.isCare != 0) R.drawable.zhibo_fensituan_tip_selector else R.drawable.zb_bql_gz)
        layout.findViewById<ImageView>(R.id.care_img_bot).isSelected = info.isFansGroup != 0
    }

}
