/*
 * Receives one page of PK participants and copies it into either the left or the right list on
 * custom. The matching adapter is then refreshed.
 */
package mmx.hzy.app.zhibo

import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

//PK页面的数据请求方法
class ZhiboRoomListFragmentCustomRequestPkPersonListObserver(
    val custom: ZhiboRoomListFragmentCustom, private val isLeft: Boolean,
    activity: BaseActivity?
) : HttpObserver<BasePageInfoBean<PersonInfoBean>>(activity) {

    override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
        t.data?.let {

            // isLeft is fixed when the observer is built, so each request fills exactly one side.
            if (isLeft) {
                // The list is cleared before addAll, so each response replaces the side's contents
                // instead of appending to them. The adapter is null-safe in case it has not been
                // created yet.
                custom.mListPersonPkLeft.clear()
                custom.mListPersonPkLeft.addAll(it.list)
                custom.mAdapterPersonPkLeft?.notifyDataSetChanged()

            } else {
                custom.mListPersonPkRight.clear()
                custom.mListPersonPkRight.addAll(it.list)
                custom.mAdapterPersonPkRight?.notifyDataSetChanged()
            }
        }
    }

    override fun error(errorInfo: String?) {
        // The extra 1 is passed to errorInfoCommon here and in the gift observer, but not in the
        // room-data observer.
        BaseRequestUtil.errorInfoCommon(mContext, custom, errorInfo,null, 1)
    }
}
