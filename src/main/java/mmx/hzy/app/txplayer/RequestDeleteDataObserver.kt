/*
 * Handles the server's answer to deleting a video. On success it finishes the shared loading
 * state, broadcasts a refresh event, shows a toast and may close the hosting screen. On failure it
 * hands the message to the common error handler.
 */
package mmx.hzy.app.txplayer

import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText
import org.greenrobot.eventbus.EventBus

class RequestDeleteDataObserver(
    private val fragment: TxVideoPlayFragment,
    private val objectId: Int,
    activity: BaseActivity
) : HttpObserver<String>(activity) {

    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        // The event is keyed by this fragment's hashCode, so only listeners comparing against that
        // string react; operateType 4 is paired with the deleted objectId.
        EventBus.getDefault().post(AdapterRefreshEvent().apply {
            eventType = fragment.hashCode().toString()
            operateId = objectId
            operateType = 4
        })
        showToastCenterText(mContext, "删除成功")
        // When the fragment was opened as a standalone Activity there is nothing left to show
        // after deletion, so the Activity is finished.
        if (fragment.isFromActivity) {
            //如果是以Activity方式启动
            mContext.finish()
        }
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
    }
}
