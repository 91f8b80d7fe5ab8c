/*
 * This observer handles the delete-chat-record request: it takes no action on success and sends
 * failures to the common error handler.
 */
package mmx.hzy.app.chatcustom

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver

/****************************************************
 *Describe: 删除聊天记录的网络请求监听
 * *****************************************************
 */
class RequestDeleteChatObserver(private val dismissListener: DeleteChatDismissListener, activity: BaseActivity)
    : HttpObserver<String>(activity) {

    override fun next(t: BaseResponse<String>) {
    }

    override fun error(errorInfo: String?) {
        // mContext is cast to BaseView, so the activity passed in must implement it, or this
        // throws ClassCastException.
        BaseRequestUtil.errorInfoCommon(mContext, mContext as BaseView, errorInfo, null, 1)
    }
}
