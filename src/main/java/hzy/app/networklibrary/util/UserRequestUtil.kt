package hzy.app.networklibrary.util

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.PersonInfoBean

/** Asks for a user's info (userInfo); the answer goes to view.getUserInfo(t, null), a failure to getUserInfo(null, error). */
fun requestUserInfo(mContext: BaseActivity?, view: BaseView, userId: Int) {
    BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(userId), mContext, view,
        object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                view.getUserInfo(t, null)
            }

            override fun error(errorInfo: String?) {
                view.getUserInfo(null, errorInfo)
            }
        })
}

@JvmName("requestUserInfoExt")
fun BaseActivity?.requestUserInfo(view: BaseView, userId: Int) = requestUserInfo(this, view, userId)

/** Sends the push registration id of this device to the server (updateRegisterId); nothing is shown. */
fun requestUpdateRegisterId(mContext: BaseActivity?, registrationId: String) {
    BaseRequestUtil.requestApiString<String>(BaseRequestUtil.httpApi.updateRegisterId(registrationId), mContext, null,
        object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                LogUtil.show("registrationId:$registrationId", "updateRegisterId")
            }

            override fun error(errorInfo: String?) {
                LogUtil.show(errorInfo ?: "", "updateRegisterId")
            }
        })
}
