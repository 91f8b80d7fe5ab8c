/*
 * Handles the result of removing one goods item from the live room. On success it drops the
 * matching item from the activity's mListGood. It then posts an AddedGoodListEvent holding the
 * remaining items and sends a chat-room message with code -15. Errors go to errorInfoCommon.
 */
package mmx.hzy.app.zhibo

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.EventBusUtil
import mmx.hzy.app.main.GoodListMhAddFragment

class ZhiboActivityCustomRequestDeleteZhiboGoodObserver(private val zhiboActivity: ZhiboActivityCustom,private val info:DataInfoBean,activity: BaseActivity) :
    HttpObserver<String?>(activity){
    override fun next(t: BaseResponse<String?>) {
        BaseRequestUtil.nextInfoCommon(mContext,zhiboActivity,null,1)
        // The scan runs from the last index down and stops at the first match, so only the last
        // entry with that id is removed. With no match the list is unchanged, but the event and
        // message are still sent.
        for (i in zhiboActivity.mListGood.size-1 downTo 0){
            if (zhiboActivity.mListGood[i].id==info.id){
                zhiboActivity.mListGood.removeAt(i)
                break
            }
        }
        val addedGoodListEvent = GoodListMhAddFragment.AddedGoodListEvent()
        // The event fills its own list with the current items rather than holding mListGood
        // itself.
        addedGoodListEvent.list.addAll(zhiboActivity.mListGood)
        EventBusUtil.post(addedGoodListEvent)

        zhiboActivity.requestSendMsgChatRoom(null,"刷新购物车",-15)

    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, zhiboActivity, errorInfo, null,1)
    }
}
