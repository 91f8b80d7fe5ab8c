/*
 * Mirrors the add observer. On success it removes the deleted item from the activity's shared
 * goods list, then posts the remaining list as an event so listeners receive the full current set.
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
 * 删除直播商品请求的回调
 */
class DeleteZhiboGoodObserver (val activity: ZhiboActivity,
                                  private val info: DataInfoBean,//此次需要删除的某个商品的数据
                                  baseActivity: BaseActivity)
    : HttpObserver<String>(baseActivity) {

    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, activity, null, 1)

        //将此次删除的商品从本地集合中清除，并通知界面更新
        for (i in activity.mListGood.size - 1 downTo 0) {
            val item = activity.mListGood[i]
            if (item.id == info.id) {
                activity.mListGood.removeAt(i)
                break
            }
        }
        val event = GoodListMhAddFragment.AddedGoodListEvent()
        event.list.addAll(activity.mListGood)
        EventBusUtil.post(event)
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, activity, errorInfo, null, 1)
    }
}
