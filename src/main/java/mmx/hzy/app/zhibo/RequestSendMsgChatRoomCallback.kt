/*
 * Finishes a chat-room send. On success it builds a MessageBean from the sent message, the current
 * user's id, avatar and name, and the constructor data, then appends it to the activity's comment
 * list on the UI thread. On error it passes itself and the error text to MutedErrorRunnable on the
 * UI thread; progress is only logged.
 */
package mmx.hzy.app.zhibo

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMMessage

import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId

class RequestSendMsgChatRoomCallback(
    val activity: ZhiboActivity,
    val message: EMMessage,
    val info: String,
    val userInfo: PersonInfoBean,
    val msgType: Int,
    val giftInfo: GiftListInfoBean.GiftListBean?
) : EMCallBack {
    override fun onSuccess() {
        // The activity's content is reset only on success, so after an error it keeps its value.
        activity.content = ""
        LogUtil.show("====onSuccess=====setMessageStatusCallback===", "请求环信")
        activity.mContext.runOnUiThread {

            val msg = MessageBean()
            msg.emMessage = message
            msg.fromId = getUserId(activity.mContext).toString()
            msg.fromHeadIcon = getUrl(activity)
            msg.fromName = getName(activity)
            msg.lastMessage = StringUtil.encode(info)
            msg.lastTime = message.msgTime
            msg.userInfo = userInfo
            msg.msgType = msgType
            // When giftInfo is null, giftInfoBean is left unset.
            if (giftInfo != null) {
                msg.giftInfoBean = giftInfo
            }
            // The add comes before notifyCommentData, so the refresh already sees the new entry.
            activity.mListComment.add(msg)

            activity.notifyCommentData()
        }


    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==" + progress + "=", "请求环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==", "请求环信")
        activity.mContext.runOnUiThread(MutedErrorRunnable(this, error))
    }

}
