/*
 * Opens a profile dialog for the room's host on tap. When the dialog confirms with code 0, it
 * sends a follow request and redraws the follow and fan-group icons inside the given layout. The
 * icons are set from the room info's isCare and isFansGroup flags as they stand just after
 * requestCareUser is called. Any other confirm code changes nothing.
 */
package mmx.hzy.app.zhibo

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil

import mmx.hzy.app.R
import mmx.hzy.app.util.requestCareUser

/**
 * 人员信息点击事件
 */
internal class PersonInfoClickListener(
    private val layout: View,
    private val fragment: ZhiboRoomListFragment,
    private val info: ZhiboRoomInfo,
    private val isAuto: Boolean
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Returns early whenever AppUtil.isFastClick() reports true, so that tap opens no dialog.
        if (AppUtil.isFastClick()) {
            return
        }
        val mZhiboPersonInfoDialogFragment = ZhiboPersonInfoDialogFragment.newInstance(info.userInfo.userId, 0, info)
        mZhiboPersonInfoDialogFragment.setMOnDismissListener(object :
            BaseDialogFragment.OnDismissListener {
            // The Int parameter shadows the room info, so inside this method info is the dialog's
            // result code; the room info is reached through the outer this.
            override fun onConfirmClick(info: Int) {

                when (info) {
                    0 -> {
                        // The fragment is cast to BaseView for this call. The room info itself
                        // goes along with the host's user id.
                        requestCareUser(
                            fragment.mContext,
                            fragment as BaseView,
                            this@PersonInfoClickListener.info,
                            0,
                            this@PersonInfoClickListener.info.userInfo.userId,
                            null,
                            ""
                        )
                        // When isCare is non-zero, the fan-group tip is shown, and the follow
                        // button is hidden and marked selected.
                        if (this@PersonInfoClickListener.info.isCare != 0) {
                            layout.findViewById<ImageView>(R.id.fensi_tip_img).visibility =
                                View.VISIBLE
                            // Only the tip's selected state follows isFansGroup, in both branches.
                            layout.findViewById<ImageView>(R.id.fensi_tip_img).isSelected =
                                    this@PersonInfoClickListener.info.isFansGroup != 0

                            layout.findViewById<ImageView>(R.id.care_img).visibility =
                                View.GONE
                            layout.findViewById<ImageView>(R.id.care_img).isSelected =
                                true
                        } else {
                            // When isCare is zero, the tip is hidden and an unselected follow
                            // button is shown.
                            layout.findViewById<ImageView>(R.id.fensi_tip_img).visibility =
                                    View.GONE
                            layout.findViewById<ImageView>(R.id.fensi_tip_img).isSelected =
                                    this@PersonInfoClickListener.info.isFansGroup != 0

                            layout.findViewById<ImageView>(R.id.care_img).visibility =
                                View.VISIBLE
                            layout.findViewById<ImageView>(R.id.care_img).isSelected =
                                false
                        }

                        // The bottom icon picks its drawable by isCare. For example, isCare=1
                        // selects the fan-group selector, while isCare=0 selects the plain follow
                        // image.
                        layout.findViewById<ImageView>(R.id.care_img_bot).setImageResource(
                            if (this@PersonInfoClickListener.info.isCare != 0) {
                                R.drawable.zhibo_fensituan_tip_selector
                            } else {
                                R.drawable.zb_bql_gz
                            }
                        )
                        // The bottom icon's selected state follows isFansGroup whichever drawable
                        // was chosen, so isFansGroup=0 leaves it unselected.
                        layout.findViewById<ImageView>(R.id.care_img_bot).isSelected =
                                this@PersonInfoClickListener.info.isFansGroup != 0
                    }
                }
            }
        })
        mZhiboPersonInfoDialogFragment.show(
            fragment.childFragmentManager,
            ZhiboPersonInfoDialogFragment::class.java.name
        )
    }
}
