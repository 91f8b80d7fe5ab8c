/*
 * This observer writes the result of a withdraw-message request back into the chat list entry at
 * position. On success, messageStatus becomes 0, and the id is replaced by the server's id when
 * data is present. The row is then redrawn and a MessageEvent is posted on the default EventBus.
 * On failure, messageStatus becomes 1 and the row is redrawn.
 */
package mmx.hzy.app.chatcustom

import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import org.greenrobot.eventbus.EventBus

/****************************************************
 *Describe:撤回消息的网络请求监听
 * *****************************************************
 */
class RequestChehuiMsgObserver(private val chat: ChatActivityCustom, private val position:Int, activity: BaseActivity)
    : HttpObserver<ChatInfoBean>(activity) {

    override fun next(t: BaseResponse<ChatInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, chat, null, 1)
        val data = t.data

        // position was fixed when the request began, so the bounds check stops an index that is
        // now past the end of the list from throwing.
        if (position >= 0 && position <= (chat.mList.size - 1)){
            chat.mList[position].messageStatus = 0
            if (data != null){
                chat.mList[position].id = data.id
            }
            chat.mAdapter?.notifyItemChanged(position)
        }
        // The event is posted even when position was out of range and no entry changed.
        EventBus.getDefault().post(MessageEvent())
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, chat, errorInfo, null, 1)
        if (position >= 0 && position <= (chat.mList.size - 1)){
            chat.mList[position].messageStatus = 1
            chat.mAdapter?.notifyItemChanged(position)
        }
    }
}
