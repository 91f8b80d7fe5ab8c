/*
 * When the gift dialog is confirmed, sends a chat room message for the chosen gift. A confirmed
 * item that is not a gift list entry is ignored.
 */
package mmx.hzy.app.zhibo

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.bean.GiftListInfoBean

/**
 * 礼物弹窗确认后的回调
 */
class GiftDismissListener (private val owner: GiftButtonClickListener)
    : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick(info: BaseDataBean) {
        if (info is GiftListInfoBean.GiftListBean) {
            //发送出礼物的自定义消息
            owner.activity.requestSendMsgChatRoom("送出礼物", 2, info)
        }
    }
}
