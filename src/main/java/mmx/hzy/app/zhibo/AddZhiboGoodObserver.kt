/*
 * Handles a successful add-goods request by adding the added item to the activity's shared goods
 * list. It then posts the whole updated list as an event, so listeners rebuild from the full set.
 * Errors go to the common error handler.
 */
package mmx.hzy.app.zhibo

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.EventBusUtil

import mmx.hzy.app.main.GoodListMhAddFragment

/**
 * 添加直播商品请求的回调
 */
class AddZhiboGoodObserver (val activity: ZhiboActivity,
                                 private val info: DataInfoBean,//此次需要添加的某个商品的数据
                                 baseActivity: BaseActivity)
    : HttpObserver<String>(baseActivity) {

    /**
     * The response body is not read. There is no id check, so each success appends one entry.
     */
    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, activity, null, 1)

        //将此次添加上的商品添加到本地集合中，并通知界面更新
        activity.mListGood.add(info)
        // The event holds its own copy of the entries, so later edits to mListGood do not change
        // an event already posted.
        val event = GoodListMhAddFragment.AddedGoodListEvent()
        event.list.addAll(activity.mListGood)
        EventBusUtil.post(event)
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, activity, errorInfo, null, 1)
    }
}
