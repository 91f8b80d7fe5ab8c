/*
 * Handles the response that loads the real room data when a room is entered. An empty live-room id
 * means the broadcast has ended, which leads to the end screen and closes the activity. Any other
 * id starts the room's web socket and fills the views.
 */
package mmx.hzy.app.zhibo

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.setCloseWebSocketChatRoomFromMainAct

//进入房间的真实数据请求监听
class ZhiboRoomListFragmentCustomRequestDataRealObserver(val custom:ZhiboRoomListFragmentCustom,private val isAuto:Boolean,activity: BaseActivity?) :
        HttpObserver<ZhiboRoomInfo>(activity) {

    override fun next(t: BaseResponse<ZhiboRoomInfo>) {
        t.data?.let {
            // An id that is null or empty is taken as "live over". A present data object alone is
            // not enough.
            if (it.infoLiveRoom.id.isNullOrEmpty()) {//直播已结束
                // The end event is posted before the end screen opens. The chat-room socket is
                // then flagged closed and shut, and only after that does the host activity finish.
                EventBusUtil.post(ZhiboActivityCustom.EndLiveInfoEvent())
                ZhiboJieshuActivity.newInstance(mContext, custom.zhiboRoomId, it)//结束直播
                mContext.setCloseWebSocketChatRoomFromMainAct(true)
                custom.getWebSocketUtil()?.closeConnect()
                mContext.finish()

            } else {//直播间正常
                BaseRequestUtil.nextInfoCommon(mContext,custom,null)

                // The socket service starts before initViewData, so both use the same zhiboRoomId
                // from custom.
                custom.startWebSocketService(custom.zhiboRoomId)
                custom.initViewData(it,isAuto)
            }
        }
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext,custom,errorInfo,null)
    }
}
