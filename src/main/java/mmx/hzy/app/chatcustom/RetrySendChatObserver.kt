/*
 * Receives the server reply to a resent chat message and updates that message's row in
 * ChatActivityCustom. On success it sets messageStatus to 0, copies the server id onto the local
 * record, refreshes the row and posts a MessageEvent. On error it sets messageStatus to 1 and
 * refreshes the row without posting. The row is found by looking up info in mList when the reply
 * arrives.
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

class RetrySendChatObserver(
        var chatActivity: ChatActivityCustom,
        var info: ChatInfoBean,
        activity: BaseActivity
) : HttpObserver<ChatInfoBean>(activity) {

    override fun next(record: BaseResponse<ChatInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext!!, chatActivity as BaseView, null, 1)
        val bean = record.data
        //cg
        val indexOf = chatActivity.mList.indexOf(info)
        if (indexOf >= 0 && indexOf <= chatActivity.mList.size - 1) {
            (chatActivity.mList[indexOf] as ChatInfoBean).messageStatus = 0
            //更新一下本地的记录
            bean?.apply {
                (chatActivity.mList?.get(indexOf) as ChatInfoBean).id = id
            }

            //朋友提示刷新列表 去掉进度条
            chatActivity.mAdapter?.notifyItemChanged(indexOf)
        }
        //会话 更新消息列表  list更新 adapter更新
        EventBus.getDefault().post(MessageEvent())
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext!!, chatActivity as BaseView, errorInfo, null, 1)
        val indexOf = chatActivity.mList.indexOf(info)
        if (indexOf >= 0 && indexOf <= chatActivity.mList.size - 1) {
            (chatActivity.mList[indexOf] as ChatInfoBean).messageStatus = 1
            //朋友提示刷新列表 去掉进度条
            chatActivity.mAdapter?.notifyItemChanged(indexOf)
        }
    }

}
