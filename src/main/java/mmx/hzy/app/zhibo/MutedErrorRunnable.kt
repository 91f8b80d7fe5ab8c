/*
 * After a failed chat send, checks whether the error mentions "muted" in any letter case. If so,
 * it clears the typed content and shows a muted notice.
 */
package mmx.hzy.app.zhibo

import hzy.app.networklibrary.util.showToast

/**
 * 房间内禁言异常时之后的操作
 */
class MutedErrorRunnable (private val owner: RequestSendMsgChatRoomCallback, private val error: String?)
    : Runnable {

    override fun run() {
        if (error?.contains("muted", true) == true) {//禁言时
            owner.activity.content = ""
            owner.activity.mContext.showToast("你已被禁言！")
        }
    }
}
