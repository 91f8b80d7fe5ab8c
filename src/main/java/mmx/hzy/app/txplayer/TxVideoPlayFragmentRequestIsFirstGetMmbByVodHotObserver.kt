/*
 * Decides, from a server check, whether a video's reward starts with an animation or goes straight
 * to a claim request. A nonzero isFirst calls initViewAnimator with 0.0. Null data, a zero
 * isFirst, or a failed request all switch vodJiangliType to vodJinli, clear isLingquVodJiangli,
 * and call requestLingquVodJiangli.
 */
package mmx.hzy.app.txplayer

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

class TxVideoPlayFragmentRequestIsFirstGetMmbByVodHotObserver constructor(
    private val fragment: TxVideoPlayFragment,
    private val objectId: Int,
    private val info: DataInfoBean, activity: BaseActivity
) :
    HttpObserver<DataInfoBean>(activity) {

    override fun next(t: BaseResponse<DataInfoBean>) {
        val data = t.data
        if (data != null && data.isFirst != 0) {
            fragment.initViewAnimator(0.0, objectId, info)
        } else {
            fragment.vodJiangliType = fragment.vodJinli
            fragment.isLingquVodJiangli = false
            // The in-progress flag is cleared before the claim request is sent.
            fragment.requestLingquVodJiangli(objectId, info)
        }
    }

    override fun error(errorInfo: String) {
        fragment.vodJiangliType = fragment.vodJinli
        fragment.isLingquVodJiangli = false
        fragment.requestLingquVodJiangli(objectId, info)
    }
}
