package mmx.hzy.app.zhibo

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.ZhiboRoomInfo

/**
 * zhiboPKInfo answered: the PK's two viewer lists are loaded (left this room, right the
 * opponent's) and the countdown polling runs while the PK is on (pkStatus 1, end not passed).
 */
class ZhiboPkInfoObserver(private val custom: ZhiboActivityCustom, private val pkId: Int, activity: BaseActivity) :
    HttpObserver<ZhiboRoomInfo>(activity) {

    override fun next(t: BaseResponse<ZhiboRoomInfo>) {
        val data = t.data
        custom.zhiboPkInfoByPkId = data
        if (data == null) {
            custom.cancelTimerZhiboPKInfo()
            return
        }
        val targetRoomId = if (data.roomInfo.id == custom.zhiboRoomId) data.targetRoomInfo.id else data.roomInfo.id
        custom.requestPkPersonList(custom.zhiboRoomId, pkId, true)
        custom.requestPkPersonList(targetRoomId, pkId, false)
        if (data.pkStatus == 1 && data.endTime > System.currentTimeMillis()) {
            custom.startTimerZhiboPKInfo()
        } else {
            custom.cancelTimerZhiboPKInfo()
        }
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, custom, errorInfo, null, 1)
    }
}
