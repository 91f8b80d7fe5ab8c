/*
 * Handles the server's reply to accepting a PK. It runs the common success handling, adopts the
 * invitation's room as the activity's PK opponent, and copies the returned PK id to both rooms. It
 * then announces acceptance through joinPkChatRoom.
 */
package mmx.hzy.app.zhibo

import hzy.app.networklibrary.basbean.ChatInfoExtBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

class TongyiZhiboPkObserver(
    private val custom : ZhiboActivityCustom ,
    private val info : ChatInfoExtBean ,
    activity : BaseActivity,
) : HttpObserver<String>(activity) {

    override fun next(t : BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(
            mContext , custom , null , 1
        )

        custom.pkInfo = info.zhiboInfo

        val data = t.data
        if (!data.isNullOrEmpty()) {
            // An empty or null id leaves both pkId values unchanged, a non-numeric id makes toInt
            // throw, and a null room skips its assignment.
            custom.zhiboInfo?.pkId = data.toInt()
            custom.pkInfo?.pkId = data.toInt()
        }

        custom.joinPkChatRoom(
            custom.zhiboInfo ,
            custom.pkInfo ,
            "同意PK" ,
            -11 ,
            "已同意PK" ,
        )
    }

    override fun error(errorInfo : String) {
        BaseRequestUtil.errorInfoCommon(
            mContext , custom , errorInfo , null , 1
        )
    }
}
