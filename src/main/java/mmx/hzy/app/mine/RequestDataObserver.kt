/*
 * Handles the response of a person-info request for TixianXianjinActivity. The shared success
 * handling runs first, then any returned data goes to the activity's initViewData. Failures go to
 * the shared error handler without a refresh layout.
 */
package mmx.hzy.app.mine

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

/**
 * Real-name info for the cash withdrawal screen: hands it to initViewData, which holds the check.
 */
class RequestDataObserver(private val activity: TixianXianjinActivity, mContext: BaseActivity) :
    HttpObserver<PersonInfoBean>(mContext) {

    override fun next(t: BaseResponse<PersonInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, activity, null)
        t.data?.let { activity.initViewData(it) }
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, activity, errorInfo, null)
    }
}
