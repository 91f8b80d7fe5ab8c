/*
 * Fills the PK opponent's header from a PersonInfoBean response. It sets the avatar, the nickname
 * and the city, and the city line is hidden when empty. It then attaches two click listeners that
 * keep this observer as their owner: one for following and one for opening the profile. Errors are
 * ignored, so on failure the header keeps its previous content.
 */
package mmx.hzy.app.zhibo

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R

class ZhiboRoomListFragmentCustomRequestTargetUserInfoObserver(
    val custom: ZhiboRoomListFragmentCustom,
    val userId: Int,
    activity: BaseActivity?
) : HttpObserver<PersonInfoBean>(activity) {

    override fun next(t: BaseResponse<PersonInfoBean>) {
        t.data?.let {
            // All views are looked up in custom.mView, the fragment's root, not in a list item.
            custom.mView.let { layout ->
                layout.findViewById<CircleImageView>(R.id.header_icon_img_pk).setCircleImageUrl(it.headIcon)
                layout.findViewById<TextViewApp>(R.id.name_text_pk).text = it.nickname
                // The city text is written into the view whose id names a like count. It is hidden
                // when city is null or empty.
                layout.findViewById<TextViewApp>(R.id.dianzan_num_text_pk).text = it.city
                layout.findViewById<TextViewApp>(R.id.dianzan_num_text_pk).visibility =
                    if (it.city.isNullOrEmpty()) View.GONE else View.VISIBLE

                //关注取消
                layout.findViewById<ImageView>(R.id.care_img_pk).visibility =
                    if (userId == getUserId(mContext)) View.GONE else View.VISIBLE
                // The follow icon is hidden when userId equals the logged-in user's id, so users
                // cannot follow themselves. Its selected state mirrors isCare.
                layout.findViewById<ImageView>(R.id.care_img_pk).setImageResource(R.drawable.vod_person_care_selector)
                layout.findViewById<ImageView>(R.id.care_img_pk).isSelected = it.isCare != 0

                // New listener instances are set on every response. Each replaces the earlier ones
                // and captures the latest bean.
                layout.findViewById<ImageView>(R.id.care_img_pk).setOnClickListener(
                    ZhiboRoomListFragmentCustomTargetCareClickListener(
                        layout,
                        this, it
                    )
                )

                //跳转到用户信息详情页面
                layout.findViewById<LinearLayout>(R.id.user_info_tip_layout_pk).setOnClickListener(
                    ZhiboRoomListFragmentCustomTargetInfoClickListener(this, it)
                )
            }
        }

    }

    /**
     * An empty body means nothing is shown or reset when the request fails.
     */
    override fun error(errorInfo: String?) {
    }
}
