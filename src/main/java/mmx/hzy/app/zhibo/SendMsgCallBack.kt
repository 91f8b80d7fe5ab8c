/*
 * Delivery callback for one outgoing chat room message. It carries the message, its text, sender
 * info, type and optional gift for the UI runnables to use. On success it clears the fragment's
 * pending content and posts SendMsgSuccessRunnable. On error it posts SendMsgErrorRunnable with
 * the error text. Progress is only logged.
 */
package mmx.hzy.app.zhibo

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMMessage

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.util.LogUtil

class SendMsgCallBack(val fragment: ZhiboRoomListFragment, val message: EMMessage, val info: String, val userInfo: PersonInfoBean, val msgType: Int, val giftInfo: GiftListInfoBean.GiftListBean?) : EMCallBack {
    override fun onSuccess() {
        // The pending content is cleared before the UI work is posted, not inside the runnable.
        fragment.content = ""
        LogUtil.show("====onSuccess=====setMessageStatusCallback===", "请求环信")
        fragment.mContext.runOnUiThread(SendMsgSuccessRunnable(this))
    }


    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==$progress=", "请求环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==", "请求环信")
        // The raw error string is passed on, so the runnable can decide what the user sees.
        fragment.mContext.runOnUiThread(SendMsgErrorRunnable(this, error))

    }


}
