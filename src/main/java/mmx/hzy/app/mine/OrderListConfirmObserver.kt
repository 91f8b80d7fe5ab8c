/*
 * Handles the reply to an order status update request, running the shared success or error
 * handling against the owner's fragment; only success also shows a toast and triggers a list
 * refresh.
 */
package mmx.hzy.app.mine

import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.EventBusUtil

/**
 * 更新订单状态回调
 */
class OrderListConfirmObserver(private val owner: UpdateOrderStatusDismissListener,
                               activity: BaseActivity?) : HttpObserver<String?>(activity) {

    override fun next(t: BaseResponse<String?>) {
        // The unchecked cast requires owner.fragment to implement BaseView; otherwise both
        // callbacks throw ClassCastException.
        BaseRequestUtil.nextInfoCommon(mContext, owner.fragment as BaseView, null, 1)
        mContext.showToastCenterText(t.msg)
        //刷新列表
        EventBusUtil.post(RefreshListEvent())
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, owner.fragment as BaseView, errorInfo, null, 1)
    }
}
