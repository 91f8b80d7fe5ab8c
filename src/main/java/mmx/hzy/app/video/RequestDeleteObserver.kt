/*
 * Handles the reply to a request that deletes one item from the video player. On success it runs
 * the shared success handling, posts a refresh event of operate type 4 carrying the deleted id and
 * tagged with the fragment's hash code, then shows a centered toast. Failures go to the shared
 * error handling.
 */
package mmx.hzy.app.video

import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText
import org.greenrobot.eventbus.EventBus

class RequestDeleteObserver(var fragment: VideoPlayFragment, private val objectId: Int, mContext: BaseActivity?) :
        HttpObserver<String>(mContext) {
    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        // Tell the lists that show this item that it was removed
        val event = AdapterRefreshEvent()
        event.eventType = fragment.hashCode().toString()
        event.operateId = objectId
        event.operateType = 4
        EventBus.getDefault().post(event)
        mContext.showToastCenterText("删除成功")
        // Only a fragment opened from its own activity closes that activity; otherwise the current
        // screen stays.
        if (fragment.isFromActivity) {
            mContext.finish()
        }
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
    }
}
