/*
 * Opens a profile dialog for a live room's host when a list item is tapped, and refreshes the
 * item's follow indicators if the dialog reports a follow. A tap is dropped when
 * AppUtil.isFastClick flags it. Otherwise ZhiboPersonInfoDialogFragment is built with the host's
 * userId and the room info. A dismiss listener is attached before the dialog is shown, so the
 * callback is in place before the dialog appears. The indicator update uses the same rules as
 * CareClickListener.
 */
package mmx.hzy.app.zhibo

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil

import mmx.hzy.app.R
import mmx.hzy.app.util.requestCareUser

class ZhiboRoomListFragmentCustomUserInfoClick(
    private val layout: View,
    private val custom: ZhiboRoomListFragmentCustom,
    private val info: ZhiboRoomInfo,
    private val isAuto: Boolean
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }

        val fragment = ZhiboPersonInfoDialogFragment.newInstance(
            info.userInfo.userId,
            0,
            info,
            true
        )
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            // Any type other than 0 leaves the item unchanged.
            override fun onConfirmClick(type: Int) {
                // Type 0: follow the user from the dialog, then refresh the follow indicators
                if (type == 0) {
                    // Here null is passed where the direct follow button passes its care_img view.
                    requestCareUser(custom.mContext, custom, info, 0, info.userInfo.userId, null, "")

                    // A nonzero isCare shows the fans-group tip and hides care_img, and zero does
                    // the reverse. In both branches isFansGroup sets only the tip's selected
                    // state. It does not set its visibility.
                    if (info.isCare != 0) {
                        layout.findViewById<ImageView>(R.id.fensi_tip_img).visibility = View.VISIBLE
                        layout.findViewById<ImageView>(R.id.fensi_tip_img).isSelected =
                            info.isFansGroup != 0
                        layout.findViewById<ImageView>(R.id.care_img).visibility = View.GONE
                        layout.findViewById<ImageView>(R.id.care_img).isSelected = true
                    } else {
                        layout.findViewById<ImageView>(R.id.fensi_tip_img).visibility = View.GONE
                        layout.findViewById<ImageView>(R.id.fensi_tip_img).isSelected =
                            info.isFansGroup != 0
                        layout.findViewById<ImageView>(R.id.care_img).visibility = View.VISIBLE
                        layout.findViewById<ImageView>(R.id.care_img).isSelected = false
                    }
                    // The bottom image picks its drawable from isCare and its selected state from
                    // isFansGroup.
                    layout.findViewById<ImageView>(R.id.care_img_bot).setImageResource(if (info.isCare != 0) R.drawable.zhibo_fensituan_tip_selector else R.drawable.zb_bql_gz)
                    layout.findViewById<ImageView>(R.id.care_img_bot).isSelected = info.isFansGroup != 0
                }
            }
        }
        // The dialog goes into the support fragment manager of custom.mContext, tagged with the
        // dialog's class name.
        fragment.show(custom.mContext.supportFragmentManager, ZhiboPersonInfoDialogFragment::class.java.name)

    }

}
