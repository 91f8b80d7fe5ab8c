/*
 * After a single gift is accepted, ends the request state and announces the gift to the chat room
 * through the activity.
 */
package mmx.hzy.app.zhibo

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.util.showToastCenterText

/** sendGiftZhibo answered (one gift): the room is told with a gift message. */
class RequestSendGiftObserver(private val custom: ZhiboActivityCustom, private val giftInfo: GiftListInfoBean.GiftListBean, activity: BaseActivity) :
    HttpObserver<String>(activity) {

    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, custom, null, 1)
        // The toast appears only when the gift has no animation URL.
        if (giftInfo.gifUrl.isNullOrEmpty()) mContext.showToastCenterText("礼物已赠送")
        // The count is set to 1 before the message goes out, since this request sent exactly one
        // gift.
        giftInfo.giftNum = 1
        custom.requestSendMsgChatRoom(null, "送出礼物", 2, giftInfo)
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, custom, errorInfo, null, 1)
    }
}
