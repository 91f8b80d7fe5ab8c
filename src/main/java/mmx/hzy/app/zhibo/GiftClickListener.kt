/*
 * Opens a gift dialog aimed at the room's host when the view is tapped. When the dialog confirms
 * with a gift entry, it asks the room fragment to send a chat-room message about that gift.
 */
package mmx.hzy.app.zhibo

import android.view.View

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil

import mmx.hzy.app.main.GiftDialogFragment

/**
 * 礼物点击事件
 */
internal class GiftClickListener(
    private val fragment: ZhiboRoomListFragment,
    private val info: ZhiboRoomInfo,
    private val isAuto: Boolean
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Returns early whenever AppUtil.isFastClick() reports true, so that tap opens no dialog.
        if (AppUtil.isFastClick()) {
            return
        }
        val mGiftDialogFragment =
            GiftDialogFragment.newInstance(0, info.userInfo.userId, info.id ?: "")
        mGiftDialogFragment.setMOnDismissListener(object :
            BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(info: BaseDataBean) {
                // Here info is the dialog's result, which shadows the room info; any result other
                // than a GiftListBean sends nothing.
                if (info is GiftListInfoBean.GiftListBean) {
                    fragment.requestSendMsgChatRoom("送出礼物", 2,info)
                }
            }
        })
        // The dialog is tagged with its own class name in the fragment's child manager.
        mGiftDialogFragment.show(
            fragment.childFragmentManager,
            GiftDialogFragment::class.java.name
        )
    }
}
