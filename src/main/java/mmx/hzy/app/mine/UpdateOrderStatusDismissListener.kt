/*
 * Handles the confirm button of a dialog on an order list page. It shows a loading dialog and
 * sends updateOrderStatus with the order's id and the target status. The string response goes to
 * an OrderListConfirmObserver, which receives this listener and the page's context.
 */
package mmx.hzy.app.mine

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil

class UpdateOrderStatusDismissListener(private val orderListFragment: OrderListFragment, private val info: DataInfoBean, private val status: Int) :
    BaseDialogFragment.OnDismissListener {
    /** The list page whose requests and loading views the confirm observer uses. */
    val fragment: OrderListFragment get() = orderListFragment

    override fun onConfirmClick() {
        orderListFragment.mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.updateOrderStatus(info.id,status), orderListFragment.mContext, orderListFragment, OrderListConfirmObserver(this,orderListFragment.mContext))
    }
}
