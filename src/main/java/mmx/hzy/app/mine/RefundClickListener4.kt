package mmx.hzy.app.mine

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

internal class RefundClickListener4(
    private val fragment: OrderListFragment,
    private val info: DataInfoBean,
    private val position:Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Taps that AppUtil.isFastClick flags are ignored, so one tap opens one page.
        if (!AppUtil.isFastClick()) {
            OrderTuikuanActivity.newInstance(fragment.mContext,info)
        }
    }

}
