/*
 * Runs on the UI thread after a send succeeds. It builds a MessageBean from the current user's id,
 * avatar and name plus the callback's data. It then appends the bean to the fragment's comment
 * list and refreshes it.
 */
package mmx.hzy.app.zhibo

import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId

class SendMsgSuccessRunnable(private val callBack: SendMsgCallBack) : Runnable {
    override fun run() {
        val bean = MessageBean()
        bean.emMessage = callBack.message
        bean.fromId = getUserId(callBack.fragment.mContext).toString()
        bean.fromHeadIcon = callBack.fragment.mContext.getUrl()
        bean.fromName = callBack.fragment.mContext.getName()

        // The display text is stored through StringUtil.encode, while the raw EMMessage is kept
        // beside it.
        bean.lastMessage = StringUtil.encode(callBack.info)
        bean.lastTime = callBack.message.msgTime
        bean.userInfo = callBack.userInfo
        bean.msgType = callBack.msgType
        // giftInfoBean is set only when a gift came with the callback; otherwise it keeps the
        // bean's default.
        if (callBack.giftInfo != null) {
            bean.giftInfoBean = callBack.giftInfo
        }
        // The bean is added before notifyCommentData, so the refresh sees the new entry.
        callBack.fragment.mListComment.add(bean)
        callBack.fragment.notifyCommentData()
    }

}
