/*
 * Fills the PK opponent's panel in the anchor's live screen from the fetched profile. It also
 * wires a follow toggle and a tap that opens the profile.
 */
package mmx.hzy.app.zhibo

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setCircleImageUrl
import mmx.hzy.app.R
import mmx.hzy.app.mine.UserInfoActivity
import mmx.hzy.app.util.requestCareUser

/** The PK opponent's profile in the anchor's room: head, name, city, follow button, profile tap. */
class TargetUserInfoObserver(private val custom: ZhiboActivityCustom, private val userId: Int, activity: BaseActivity) :
    HttpObserver<PersonInfoBean>(activity) {

    override fun next(t: BaseResponse<PersonInfoBean>) {
        // With no data in the response, every PK view keeps its previous content.
        val info = t.data ?: return
        custom.findViewById<ImageView>(R.id.header_icon_img_pk).setCircleImageUrl(info.headIcon)
        custom.findViewById<TextView>(R.id.name_text_pk).text = info.nickname
        val city = custom.findViewById<TextView>(R.id.dianzan_num_text_pk)
        city.text = info.city
        // A null or empty city hides the line instead of leaving a blank gap.
        city.visibility = if (info.city.isNullOrEmpty()) View.GONE else View.VISIBLE
        val care = custom.findViewById<ImageView>(R.id.care_img_pk)
        // The follow button is hidden when the profile is the current user's own.
        care.visibility = if (userId == getUserId(mContext)) View.GONE else View.VISIBLE
        care.setImageResource(R.drawable.vod_person_care_selector)
        care.isSelected = info.isCare != 0
        care.setOnClickListener {
            if (!AppUtil.isFastClick()) {
                requestCareUser(mContext, custom, info, 0, info.userId, care, "")
                // The icon is set from info.isCare again right after requestCareUser returns, so
                // it shows whatever value info holds at that moment.
                care.isSelected = info.isCare != 0
            }
        }
        custom.findViewById<View>(R.id.user_info_tip_layout_pk).setOnClickListener {
            // Opens the profile for the userId passed to this observer, not for info.userId.
            if (!AppUtil.isFastClick()) UserInfoActivity.newInstance(mContext, userId)
        }
    }
}
