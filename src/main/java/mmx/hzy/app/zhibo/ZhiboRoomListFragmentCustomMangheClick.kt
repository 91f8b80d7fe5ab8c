/*
 * Handles a tap on a room item's blind-box control. When the fragment holds mangheInfo, a room
 * owned by someone else and not yet followed is followed first, and the item's follow indicators
 * are redrawn from roomInfo. ChaimhCareActivity then opens with the box id and the room id.
 * Without mangheInfo, it opens the ViewPagerListActivity list instead.
 */
package mmx.hzy.app.zhibo

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import mmx.hzy.app.R
import mmx.hzy.app.fabu.ViewPagerListActivity
import mmx.hzy.app.main.ChaimhCareActivity
import mmx.hzy.app.util.requestCareUser

internal class ZhiboRoomListFragmentCustomMangheClick(private val layout: View, private val fragment: ZhiboRoomListFragmentCustom, private val roomInfo: ZhiboRoomInfo, private val isAuto: Boolean) : View.OnClickListener {

    override fun onClick(v: View) {
        // Fast repeat taps are dropped before any request or navigation.
        if (AppUtil.isFastClick())
            return
        if (fragment.mangheInfo != null) {
            // The follow step is skipped when the room belongs to the current user.
            if (roomInfo.userInfo.userId != getUserId(fragment.mContext)) {
                // Only isCare 0 sends a follow request; a room that is already followed goes
                // straight to the activity.
                if (roomInfo.isCare == 0) {
                    // No view is passed to requestCareUser here, so the indicators are set by the
                    // lines below.
                    requestCareUser(fragment.mContext, fragment, roomInfo, 0, roomInfo.userInfo.userId, null, "")
                    //当前ui
                    if (roomInfo.isCare != 0) {
                        // The fan tip and the follow button are never visible together on this
                        // item.
                        layout.findViewById<ImageView>(R.id.fensi_tip_img).visibility = View.VISIBLE
                        // In both branches, the tip's selected state mirrors fans-group
                        // membership.
                        layout.findViewById<ImageView>(R.id.fensi_tip_img).isSelected = roomInfo.isFansGroup != 0
                        layout.findViewById<ImageView>(R.id.care_img).visibility = View.GONE
                        layout.findViewById<ImageView>(R.id.care_img).isSelected = true
                    } else {
                        layout.findViewById<ImageView>(R.id.fensi_tip_img).visibility = View.GONE
                        layout.findViewById<ImageView>(R.id.fensi_tip_img).isSelected = roomInfo.isFansGroup != 0
                        layout.findViewById<ImageView>(R.id.care_img).visibility = View.VISIBLE
                        layout.findViewById<ImageView>(R.id.care_img).isSelected = false
                    }
                    // The bottom icon shows the fans-group selector once followed, otherwise the
                    // follow drawable.
                    layout.findViewById<ImageView>(R.id.care_img_bot).setImageResource(if (roomInfo.isCare != 0) R.drawable.zhibo_fensituan_tip_selector else R.drawable.zb_bql_gz)
                    // The bottom icon is marked selected only for fans-group members.
                    layout.findViewById<ImageView>(R.id.care_img_bot).isSelected = roomInfo.isFansGroup != 0
                }
            }
            // This screen opens whether or not a follow request was sent above.
            ChaimhCareActivity.newInstance(fragment.mContext, 0, fragment.mangheInfo!!.boxId, fragment.zhiboRoomId)
        } else {
            // Without mangheInfo, a list screen is opened instead, passing the room id.
            ViewPagerListActivity.newInstance(fragment.mContext, ViewPagerListActivity.SHOW_TYPE_MANGHE_MAIN_LIST, 0,
                    "搜索", "赠盲盒", null, 0, -1, "", fragment.zhiboRoomId)
        }
    }
}
