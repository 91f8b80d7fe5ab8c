/*
 * Follows the PK opponent when its icon is tapped, then sets the icon's selected state from
 * info.isCare.
 */
package mmx.hzy.app.zhibo

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil

import mmx.hzy.app.R
import mmx.hzy.app.util.requestCareUser

/**
 * 直播间pk页面用户的关注点击监听
 */
class ZhiboRoomListFragmentCustomTargetCareClickListener(
    private val layout: View,
    private val owner: ZhiboRoomListFragmentCustomRequestTargetUserInfoObserver,
    val info: PersonInfoBean
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return

        // The let block does nothing with its argument. It is a plain scope, and owner is used
        // directly inside.
        owner.let {
            requestCareUser(
                    owner.mContext,
                    owner.custom,
                    info,
                    0,
                    info.userId,
                    layout.findViewById<ImageView>(R.id.care_img_pk),
                    ""
            )

            // isCare is read right after requestCareUser returns, so the selection reflects the
            // bean's value at that moment.
            layout.findViewById<ImageView>(R.id.care_img_pk).isSelected = info.isCare!=0
        }
    }

}
