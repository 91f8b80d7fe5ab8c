/*
 * Handles the live room detail response. When the room id is null or empty, it opens
 * ZhiboJieshuActivity with the room id and data, then finishes the hosting activity. Otherwise it
 * runs common success handling and fills the fragment through initViewData, passing isAuto on. A
 * null data field does nothing. Errors go to common error handling.
 */
package mmx.hzy.app.zhibo

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.ZhiboRoomInfo

class ZhiboRoomInfoObserver(private val fragment: ZhiboRoomListFragment, private val isAuto: Boolean, activity: BaseActivity) : HttpObserver<ZhiboRoomInfo>(activity) {
    override fun next(t: BaseResponse<ZhiboRoomInfo>) {
        val data = t.data
        if (data != null) {
            if (data.infoLiveRoom.id.isNullOrEmpty()) {
                ZhiboJieshuActivity.newInstance(mContext, fragment.zhiboRoomId, data)
                // Finishing mContext closes the activity that hosts this fragment.
                mContext.finish()
            } else {
                BaseRequestUtil.nextInfoCommon(mContext, fragment, null)
                fragment.initViewData(data, isAuto)
            }
        }
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null)
    }

}
