/*
 * Opens the room's more-options dialog on click and acts on the option the user confirms in it.
 * Type 12 opens the feedback screen for this room. Type 20 opens a care screen for the current
 * manghe box when custom.mangheInfo is set, first following the host and refreshing the layout's
 * follow icons when needed; without mangheInfo it opens the manghe list for the room. Other types
 * do nothing. The listener reads and writes views inside layout, so layout must contain care_img,
 * care_img_bot and fensi_tip_img.
 */
package mmx.hzy.app.zhibo

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import mmx.hzy.app.R
import mmx.hzy.app.fabu.ViewPagerListActivity
import mmx.hzy.app.main.ChaimhCareActivity
import mmx.hzy.app.mine.YijianfankuiActivity
import mmx.hzy.app.util.requestCareUser

class ZhiboRoomListFragmentCustomMoreClickListener(private val layout: View, private val custom: ZhiboRoomListFragmentCustom, private val roomInfo: ZhiboRoomInfo, private val isAuto: Boolean) : View.OnClickListener {

    override fun onClick(view: View) {
        // Returns before creating any dialog when AppUtil.isFastClick() is true.
        if (AppUtil.isFastClick()) return
        val fragment = ZhiboMoreDialogFragment.newInstance(2)
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int) {
                when (type) {
                    12 -> {
                        // Falls back to an empty string when the room has no id.
                        YijianfankuiActivity.newInstance(custom.mContext, true, 0, 1, roomInfo.id
                                ?: "")
                    }
                    20 -> {
                        if (custom.mangheInfo != null) {
                            // Follow the host first when it is someone else and not followed yet
                            if (roomInfo.userInfo.userId != getUserId(custom.mContext) && roomInfo.isCare == 0) {
                                custom.mContext.requestCareUser(custom, roomInfo, 0, roomInfo.userInfo.userId, null, "")
                                val careImg = layout.findViewById<ImageView>(R.id.care_img)
                                val careBottomImg = layout.findViewById<ImageView>(R.id.care_img_bot)
                                val facebookImg = layout.findViewById<ImageView>(R.id.fensi_tip_img)
                                // Icons follow roomInfo.isCare as read right after the request
                                // call: nonzero shows fensi_tip_img and hides care_img, and zero
                                // does the reverse; fensi_tip_img is selected whenever isFansGroup
                                // is nonzero.
                                if(roomInfo.isCare != 0){
                                    facebookImg.visibility = View.VISIBLE
                                    facebookImg.isSelected = roomInfo.isFansGroup != 0
                                    careImg.visibility = View.GONE
                                    careImg.isSelected = true
                                }else{
                                    facebookImg.visibility = View.GONE
                                    facebookImg.isSelected = roomInfo.isFansGroup != 0
                                    careImg.visibility = View.VISIBLE
                                    careImg.isSelected = false
                                }
                                // The bottom icon switches drawable on the same isCare value and
                                // is selected by isFansGroup.
                                careBottomImg.setImageResource(if (roomInfo.isCare != 0) R.drawable.zhibo_fensituan_tip_selector else R.drawable.zb_bql_gz)
                                careBottomImg.isSelected =  roomInfo.isFansGroup != 0
                            }
                            // Reached whether or not the follow step ran.
                            ChaimhCareActivity.newInstance(custom.mContext, 0, custom.mangheInfo!!.boxId, custom.zhiboRoomId)
                        } else {
                            ViewPagerListActivity.newInstance(custom.mContext, ViewPagerListActivity.SHOW_TYPE_MANGHE_MAIN_LIST, 0, "搜索", "赠盲盒", null, 0, -1, "", custom.zhiboRoomId)
                        }
                    }
                }
            }
        }
        fragment.show(custom.mContext.supportFragmentManager, ZhiboMoreDialogFragment::class.java.name)
    }


}
