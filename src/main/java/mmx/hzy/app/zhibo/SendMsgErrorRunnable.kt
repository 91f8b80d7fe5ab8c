/*
 * Runs on the UI thread after a send fails. Only an error containing "muted", in any case, clears
 * the content and shows a toast.
 */
package mmx.hzy.app.zhibo

import hzy.app.networklibrary.util.showToast

class SendMsgErrorRunnable(private val callBack: SendMsgCallBack, private val error: String?) : Runnable {
    override fun run() {
        if (error?.contains("muted", true) == true) {
            callBack.fragment.content = ""
            callBack.fragment.mContext.showToast("你已被禁言！")
        }

    }

}
