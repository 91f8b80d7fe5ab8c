/*
 * Runs on the UI thread with an Alipay outcome: success calls paySuccess, failure shows a toast.
 */
package mmx.hzy.app.txplayer

import hzy.app.networklibrary.util.showToast

class PayResultRunnable internal constructor(
    private val fragment: TxVideoPlayFragment,
    private val isSuccess: Boolean
) : Runnable {

    override fun run() {
        if (isSuccess) {
            fragment.paySuccess()
        } else {
            fragment.mContext.showToast("支付失败")
        }
    }

}
