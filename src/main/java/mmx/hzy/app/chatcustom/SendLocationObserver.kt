/*
 * Receives the server reply to a sent location message and updates the row stored at position in
 * ChatActivityCustom.mList. On success it marks the row with messageStatus 0, takes the server id,
 * refreshes that item and posts a MessageEvent. On error it marks messageStatus 1 and only
 * refreshes the item.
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

//发送定位
class SendLocationObserver(
        var chatActivity: ChatActivityCustom,
        var position: Int,
        activity: BaseActivity
) : HttpObserver<ChatInfoBean>(activity) {
    override fun next(t: BaseResponse<ChatInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext!!, chatActivity as BaseView, null, 1)
        val bean = t.data
        //cg
        if (position >= 0 && position <= chatActivity.mList.size - 1) {
            (chatActivity.mList[position] as ChatInfoBean).messageStatus = 0
            //更新一下本地的记录
            bean?.apply {
                (chatActivity.mList?.get(position) as ChatInfoBean).id = id
            }

            //朋友提示刷新列表 去掉进度条
            chatActivity.mAdapter?.notifyItemChanged(position)
        }

        //会话 更新消息列表  list更新 adapter更新
        EventBus.getDefault().post(MessageEvent())
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext!!, chatActivity as BaseView, errorInfo, null, 1)
        if (position >= 0 && position <= chatActivity.mList.size - 1) {
            (chatActivity.mList[position] as ChatInfoBean).messageStatus = 1
            //朋友提示刷新列表 去掉进度条
            chatActivity.mAdapter?.notifyItemChanged(position)
        }
    }
}
