/*
 * Cancel button handler: unless AppUtil.isFastClick flags a repeat tap, the fragment asks the user
 * to confirm cancelling and then requests status 2 for this order.
 */
package mmx.hzy.app.mine

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

internal class CancelOrderClickListener(
    private val fragment: OrderListFragment,
    private val info: DataInfoBean,
    private val position:Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!AppUtil.isFastClick()) {
            fragment.requestUpdateOrderStatus("确定取消订单吗？",info,2)
        }
    }

}
