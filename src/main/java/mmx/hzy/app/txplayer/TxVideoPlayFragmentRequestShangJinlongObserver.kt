/*
 * On success, finishes the common request handling, shows the server message, calls
 * paySuccess(false), and marks the bean with setIsSjinlong(1).
 */
package mmx.hzy.app.txplayer

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText

class TxVideoPlayFragmentRequestShangJinlongObserver constructor(
    private val fragment: TxVideoPlayFragment,
    private val info: DataInfoBean, activity: BaseActivity
) :
    HttpObserver<String>(activity) {

    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        showToastCenterText(mContext, t.msg)
        fragment.paySuccess(false)
        // Updating the local bean lets the view show the new state without another fetch.
        info.setIsSjinlong(1)
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
    }
}
