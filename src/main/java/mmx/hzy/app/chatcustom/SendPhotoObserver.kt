/*
 * Handles the server reply for a sent photo message by updating the row at the stored position in
 * ChatActivityCustom.mList. Success sets messageStatus to 0, copies both id and content from the
 * reply, refreshes the item and posts a MessageEvent. Failure sets messageStatus to 1 and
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

class SendPhotoObserver(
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
                (chatActivity.mList?.get(position) as ChatInfoBean).content = content
            }

            //朋友提示刷新列表 去掉进度条
            chatActivity.mAdapter?.notifyItemChanged(position)
        }

        // The MessageEvent is posted even when position is out of range and no row changed.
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
