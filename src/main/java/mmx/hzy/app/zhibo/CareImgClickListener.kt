/*
 * Handles a tap on the main follow icon of a live room item. Rapid repeat taps are ignored. It
 * always calls requestCareUser with care_img, then sets the follow, fan tip and bottom icons from
 * info.isCare and info.isFansGroup. It has no branch for an already followed host, so a tap always
 * goes to the request.
 */
package mmx.hzy.app.zhibo

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil

import mmx.hzy.app.R
import mmx.hzy.app.util.requestCareUser

class CareImgClickListener(private val layout: View, val fragment: ZhiboRoomListFragment, private val info: ZhiboRoomInfo, private val isAuto: Boolean) : View.OnClickListener {
    override fun onClick(view: View) {
        if (AppUtil.isFastClick()){
            return
        }
        // The follow request gets the top care_img view, not the bottom button.
        fragment.mContext.requestCareUser(fragment as BaseView, info, 0, info.userInfo.userId, layout.findViewById(R.id.care_img), "")
        // When followed, care_img is hidden and the fan tip is shown; when not, the reverse.
        if (info.isCare!=0) {
            layout.findViewById<ImageView>(R.id.fensi_tip_img).visibility = View.VISIBLE
            layout.findViewById<ImageView>(R.id.fensi_tip_img).isSelected = info.isFansGroup!=0
            layout.findViewById<ImageView>(R.id.care_img).visibility =  View.GONE
            layout.findViewById<ImageView>(R.id.care_img).isSelected = true
        } else {

            layout.findViewById<ImageView>(R.id.fensi_tip_img).visibility = View.GONE
            layout.findViewById<ImageView>(R.id.fensi_tip_img).isSelected = info.isFansGroup!=0
            layout.findViewById<ImageView>(R.id.care_img).visibility =  View.VISIBLE
            layout.findViewById<ImageView>(R.id.care_img).isSelected = false
        }

        // Both the bottom icon and its selected state are derived again here, so the two follow
        // buttons stay in step.
        layout.findViewById<ImageView>(R.id.care_img_bot).setImageResource(if (info.isCare!=0) R.drawable.zhibo_fensituan_tip_selector else R.drawable.zb_bql_gz)
        layout.findViewById<ImageView>(R.id.care_img_bot).isSelected =  info.isFansGroup!=0

    }

}
