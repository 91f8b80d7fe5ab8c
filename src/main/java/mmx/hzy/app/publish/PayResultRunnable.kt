/*
 * Runs on the UI thread after a payment attempt, telling the activity to continue on success or
 * showing a failure toast.
 */
package mmx.hzy.app.publish

import hzy.app.networklibrary.util.showToast

class PayResultRunnable constructor(
        private val payRunnable: PayRunnable,
        private val isSuccess: Boolean
) : Runnable {
    override fun run() {
        if (isSuccess) {
            payRunnable.activity.paySuccess()
        } else {
            showToast(payRunnable.activity.mContext, "支付失败")
        }
    }
}
