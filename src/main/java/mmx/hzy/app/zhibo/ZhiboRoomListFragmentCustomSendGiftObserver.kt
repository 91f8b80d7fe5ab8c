/*
 * Handles the result of sending a gift. On success it updates the common state and announces the
 * gift in the chat room with a count of 1.
 */
package mmx.hzy.app.zhibo

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.util.showToastCenterText

class ZhiboRoomListFragmentCustomSendGiftObserver(
    val custom: ZhiboRoomListFragmentCustom,
    val giftInfo: GiftListInfoBean.GiftListBean,
    activity: BaseActivity?) :
        HttpObserver<String>(activity){
    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext,custom,null,1)

        // The toast appears only for gifts without a gifUrl. Gifts that have a URL show no toast
        // here.
        if (giftInfo.gifUrl.isNullOrEmpty()) mContext.showToastCenterText("礼物已赠送")//赠送普通礼物

        // giftNum is overwritten to 1 on the shared bean before it is passed into the chat
        // message.
        giftInfo.giftNum = 1
        custom.requestSendMsgChatRoom("送出礼物", 2, giftInfo)
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext,custom,errorInfo,null,1)
    }
}
