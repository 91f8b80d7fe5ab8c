/*
 * Confirm-receipt button handler: unless AppUtil.isFastClick flags a repeat tap, the fragment asks
 * the user to confirm the goods arrived and then requests status 4.
 */
package mmx.hzy.app.mine

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

internal class ReceiveClickListener(
    private val fragment: OrderListFragment,
    private val info: DataInfoBean,
    private val position:Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!AppUtil.isFastClick()) {
            fragment.requestUpdateOrderStatus("确定已收到商品吗？",info,4)
        }
    }

}
