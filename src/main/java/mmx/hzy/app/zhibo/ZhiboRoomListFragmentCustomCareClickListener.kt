/*
 * Wires the follow button of a live-room list item. If the room's anchor is already followed
 * (isCare non-zero), a tap opens the fan-group dialog. Otherwise it sends a follow request through
 * requestCareUser and then redraws three icons in the item layout from the current isCare and
 * isFansGroup values of the shared ZhiboRoomInfo.
 */
package mmx.hzy.app.zhibo

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil

import mmx.hzy.app.R
import mmx.hzy.app.util.requestCareUser

class ZhiboRoomListFragmentCustomCareClickListener(
    val layout: View, val custom: ZhiboRoomListFragmentCustom,
    val info: ZhiboRoomInfo, val isAuto: Boolean
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Taps that come too close together are dropped, so one gesture cannot fire two follow
        // requests or open two dialogs.
        if (AppUtil.isFastClick()) return
        if (info.isCare != 0) {//粉丝团信息
            // The trailing 1 is passed unchanged to newInstance, and the dialog is tagged with its
            // class name.
            ZhiboFensiInfoDialogFragment.newInstance(info.id, info, 1)
                .show(custom.mContext.supportFragmentManager, ZhiboFensiInfoDialogFragment::class.java.name)
        } else {//关注
            // care_img_bot is handed to requestCareUser. The code below then sets the same view
            // again from info.
            requestCareUser(
                custom.mContext, custom, info, 0, info.userInfo.userId,
                layout.findViewById<ImageView>(R.id.care_img_bot), ""
            )

            //虚假的关注效果
            if (info.isCare != 0) {//已关注
                // isCare is read again after the request call, so the icons follow whatever value
                // info holds at this moment. For example, isCare 1 and isFansGroup 0 show
                // fensi_tip_img unselected and hide care_img.
                layout.findViewById<ImageView>(R.id.fensi_tip_img).visibility = View.VISIBLE
                layout.findViewById<ImageView>(R.id.fensi_tip_img).isSelected = info.isFansGroup != 0

                layout.findViewById<ImageView>(R.id.care_img).visibility = View.GONE
                layout.findViewById<ImageView>(R.id.care_img).isSelected = true

            } else {//未关注
                layout.findViewById<ImageView>(R.id.fensi_tip_img).visibility = View.GONE
                layout.findViewById<ImageView>(R.id.fensi_tip_img).isSelected = info.isFansGroup != 0

                layout.findViewById<ImageView>(R.id.care_img).visibility = View.VISIBLE
                layout.findViewById<ImageView>(R.id.care_img).isSelected = false
            }

            layout.findViewById<ImageView>(R.id.care_img_bot).setImageResource(
                info.isCare.let {
                    if (it != 0) R.drawable.zhibo_fensituan_tip_selector
                    else R.drawable.zb_bql_gz
                }
            )
            layout.findViewById<ImageView>(R.id.care_img_bot).isSelected = info.isFansGroup != 0
        }
    }
}
