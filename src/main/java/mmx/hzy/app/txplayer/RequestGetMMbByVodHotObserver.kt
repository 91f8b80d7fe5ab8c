/*
 * Handles the server's answer to claiming coins for a popular video. A first-time claim with a
 * positive amount starts the fragment's flip animation through initViewAnimator. A second later,
 * the reward stage is set to vodJinli and the claim flag is cleared. Any other answer, and any
 * error, hides the flip info layout, shows a failure toast, sets the same stage and immediately
 * asks the fragment for the next reward.
 */
package mmx.hzy.app.txplayer

import android.view.View
import android.widget.FrameLayout
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.showToast
import mmx.hzy.app.R

class RequestGetMMbByVodHotObserver(
    private val fragment: TxVideoPlayFragment,
    private val objectId: Int,
    private val info: DataInfoBean,
    activity: BaseActivity
) : HttpObserver<DataInfoBean>(activity) {

    override fun next(t: BaseResponse<DataInfoBean>) {
        var delayFlag = false
        t.data?.also {
            if (it.isFirst != 0) {
                // Both conditions must hold: for example isFirst = 1 with mmb = 0 still goes down
                // the failure path.
                if (it.mmb > 0) {
                    delayFlag = true
                    fragment.initViewAnimator(it.mmb, objectId, info)
                }
            }
        }
        if (delayFlag) {
            // The one-second delay lets the animation play before the stage changes and another
            // claim becomes possible.
            ExecutorObj.delayInvoke(mContext, 1000L, object : ExecutorObj.DelayCallBack {

                override fun callBack() {
                    fragment.vodJiangliType = fragment.vodJinli
                    fragment.isLingquVodJiangli = false
                }
            })
        } else {
            // Hiding fanzhuan_info_layout removes any partially shown reward info before the
            // failure toast.
            fragment.mView.findViewById<FrameLayout>(R.id.fanzhuan_info_layout).visibility =
                View.INVISIBLE
            showToast(mContext, "领取萌马币失败")
            fragment.vodJiangliType = fragment.vodJinli
            fragment.isLingquVodJiangli = false
            fragment.requestLingquVodJiangli(objectId, info)
        }
    }

    override fun error(errorInfo: String) {
        fragment.mView.findViewById<FrameLayout>(R.id.fanzhuan_info_layout).visibility =
            View.INVISIBLE
        showToast(mContext, "领取萌马币失败")
        fragment.vodJiangliType = fragment.vodJinli
        fragment.isLingquVodJiangli = false
        fragment.requestLingquVodJiangli(objectId, info)
    }
}
