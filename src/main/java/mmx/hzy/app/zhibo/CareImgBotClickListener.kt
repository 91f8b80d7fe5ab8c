/*
 * Handles a tap on the bottom follow button of a live room item. Rapid repeat taps are ignored. If
 * the host is already followed, it opens the fan group dialog. Otherwise it calls requestCareUser
 * and then sets the follow icon, fan tip icon and bottom icon from info.isCare and
 * info.isFansGroup.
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

class CareImgBotClickListener(private val layout: View, val fragment: ZhiboRoomListFragment, private val info: ZhiboRoomInfo, private val isAuto: Boolean) : View.OnClickListener {
    override fun onClick(view: View) {
        // A tap that AppUtil.isFastClick reports as too soon after the last one does nothing at
        // all.
        if (AppUtil.isFastClick()){
            return
        }


        // Already following: open the fan group info instead of following
        if (info.isCare!=0) {
            ZhiboFensiInfoDialogFragment.newInstance(info.id,info,1)
                    .show(fragment.childFragmentManager, ZhiboFensiInfoDialogFragment::class.java.name)
            // Returning here leaves every icon as it was.
            return
        }

        // The bottom button view is passed in, unlike CareImgClickListener, which passes care_img.
        fragment.mContext.requestCareUser(fragment as BaseView, info, 0, info.userInfo.userId, layout.findViewById(R.id.care_img_bot), "")
        // info.isCare is read again after the request call, so the icons show whatever value it
        // holds at this moment.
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

        // A followed host gets the fan group selector icon, and its selected state follows
        // isFansGroup.
        layout.findViewById<ImageView>(R.id.care_img_bot).setImageResource(if (info.isCare!=0) R.drawable.zhibo_fensituan_tip_selector else R.drawable.zb_bql_gz)
        layout.findViewById<ImageView>(R.id.care_img_bot).isSelected =  info.isFansGroup!=0

    }

}
