/*
 * Handles the server reply for a sent text message, using the index position into
 * ChatActivityCustom.mList captured at send time. Success sets messageStatus to 0, copies the
 * server id onto the local record, refreshes that item and posts a MessageEvent. Error sets
 * messageStatus to 1 and refreshes the item without posting.
 */
package mmx.hzy.app.chatcustom

import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import org.greenrobot.eventbus.EventBus

//发送文字
class SendTextObserver(
        var chatActivity: ChatActivityCustom,
        var position: Int,
        activity: BaseActivity
) : HttpObserver<ChatInfoBean>(activity) {

    override fun next(t: BaseResponse<ChatInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext!!, chatActivity as BaseView, null, 1)
        val record = t.data
        //cg
        if (position >= 0 && position <= chatActivity.mList.size - 1) {
            (chatActivity.mList[position] as ChatInfoBean).messageStatus = 0
            //更新一下本地的记录
            record?.apply {
                (chatActivity.mList[position] as ChatInfoBean).id = id
            }

            //朋友提示刷新列表 去掉进度条
            chatActivity.mAdapter?.notifyItemChanged(position)
        }

        //会话 更新消息列表  list更新 adapter更新
        EventBus.getDefault().post(MessageEvent())
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext!!, chatActivity as BaseView, errorInfo, null, 1)
        // The same range check as in next applies, so an index past the end leaves mList
        // untouched.
        if (position >= 0 && position <= chatActivity.mList.size - 1) {
            (chatActivity.mList[position] as ChatInfoBean).messageStatus = 1
            //朋友提示刷新列表 去掉进度条
            chatActivity.mAdapter?.notifyItemChanged(position)
        }
    }

}
