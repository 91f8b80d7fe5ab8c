/*
 * Runs after the server accepts a new good. It finishes the request state, appends the good to the
 * activity's list and broadcasts the whole list. It then sends a chat-room message of type -15.
 */
package mmx.hzy.app.zhibo

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.EventBusUtil
import mmx.hzy.app.main.GoodListMhAddFragment

/** zhiboAddGood answered: the good joins the room's list, the pickers and the viewers' carts refresh. */
class RequestAddZhiboGoodObserver(private val custom: ZhiboActivityCustom, private val info: DataInfoBean, activity: BaseActivity) :
    HttpObserver<String>(activity) {

    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, custom, null, 1)
        custom.mListGood.add(info)
        val event = GoodListMhAddFragment.AddedGoodListEvent()
        // The event carries every good in mListGood, the new one included, so listeners can
        // replace their list rather than merge it.
        event.list.addAll(custom.mListGood)
        EventBusUtil.post(event)
        custom.requestSendMsgChatRoom(null, "刷新购物车", -15)
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, custom, errorInfo, null, 1)
    }
}
