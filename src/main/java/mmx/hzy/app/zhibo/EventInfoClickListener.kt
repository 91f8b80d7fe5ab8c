/*
 * Opens a person-info dialog for the user in info once tapped, with mode 0 while the PK reject
 * text is visible and 1 otherwise. Confirming with type 0 sends a care request for that user.
 * Dismissing hides the PK waiting layout and sends a cancel notice for the selected PK through
 * joinPkChatRoom.
 */
package mmx.hzy.app.zhibo

import android.view.View
import android.widget.FrameLayout
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R
import mmx.hzy.app.util.requestCareUser

/**
 * 描述:直播间pk
 *
 */
class EventInfoClickListener constructor(
    private val custom: ZhiboActivityCustom,
    private val info: ZhiboRoomInfo,
    private val event: ZhiboPkListFragment.SelectPkInfoEvent
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Taps that AppUtil counts as too fast return early, so repeated taps do not stack
        // dialogs.
        if (AppUtil.isFastClick()) return
        val userId =
            info.userInfo.userId
        val pkJujueView = custom.findViewById<TextViewApp>(R.id.pk_jujue_text)
        // This local info shadows the field, which is why the field is reached below through
        // this@EventInfoClickListener.
        val info =
            ZhiboPersonInfoDialogFragment.newInstance(userId, if (pkJujueView.visibility == View.VISIBLE) 0 else 1, this@EventInfoClickListener.info)
        info.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int) {
                // Only type 0 sends the request; any other confirm type does nothing here.
                if (type == 0) {
                    requestCareUser(
                        custom.mContext,
                        (custom as BaseView),
                        this@EventInfoClickListener.info,
                        0,
                        this@EventInfoClickListener.info.userInfo.userId,
                        null,
                        ""
                    )
                }
            }

            override fun onDismissClick() {
                // INVISIBLE hides the waiting layout but keeps its space in the parent's layout.
                custom.findViewById<FrameLayout>(R.id.pk_dengdai_layout).visibility = View.INVISIBLE
                custom.joinPkChatRoom(
                    custom.zhiboInfo, event.pkInfo, "取消PK", -14, "已取消PK"
                )
            }
        })
        info.show(custom.mContext.supportFragmentManager, ZhiboPersonInfoDialogFragment::class.java.name)
    }

}
