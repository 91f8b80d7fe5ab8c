/*
 * Handles the reply to a request that starts a PK. On success it runs the common success handling
 * and posts a start-PK message through the activity's PK chat room. On failure it runs the common
 * error handling.
 */
package mmx.hzy.app.zhibo

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.ZhiboRoomInfo

class TongyiZhiboPkDaojishiObserver(
    private val custom : ZhiboActivityCustom ,
    private val pkInfo : ZhiboRoomInfo ,
    activity : BaseActivity,
) : HttpObserver<ZhiboRoomInfo>(activity) {

    override fun next(t : BaseResponse<ZhiboRoomInfo>) {
        BaseRequestUtil.nextInfoCommon(
            mContext , custom , null , 1
        )
        // The opponent sent here is the pkInfo given at construction, not the activity's own
        // pkInfo field.
        custom.joinPkChatRoom(
            custom.zhiboInfo ,
            pkInfo ,
            "开始PK" ,
            -17 ,
            "已开始PK" ,
        )

    }

    override fun error(errorInfo : String) {
        BaseRequestUtil.errorInfoCommon(
            mContext , custom , errorInfo , null , 1
        )
    }
}
