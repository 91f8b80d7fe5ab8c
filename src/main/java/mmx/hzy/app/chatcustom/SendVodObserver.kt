/*
 * Handles the server reply for a sent video message at a fixed index in ChatActivityCustom.mList.
 * On success the row gets messageStatus 0 plus the id and content from the reply, is refreshed,
 * and a MessageEvent is posted. On error the row gets messageStatus 1 and is refreshed with no
 * event.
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

//发送视频
class SendVodObserver(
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
                (chatActivity.mList[position] as ChatInfoBean).id = id
                (chatActivity.mList[position] as ChatInfoBean).content = content
            }

            //朋友提示刷新列表 去掉进度条
            chatActivity.mAdapter?.notifyItemChanged(position)
        }

        //会话 更新消息列表  list更新 adapter更新
        EventBus.getDefault().post(MessageEvent())
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext!!, chatActivity as BaseView, errorInfo, null, 1)
        // No id or content is changed on error, so the row keeps its local values.
        if (position >= 0 && position <= chatActivity.mList.size - 1) {
            (chatActivity.mList[position] as ChatInfoBean).messageStatus = 1
            //朋友提示刷新列表 去掉进度条
            chatActivity.mAdapter?.notifyItemChanged(position)
        }

    }

}
