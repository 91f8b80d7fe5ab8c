/*
 * Reports a payment result that PayRunnable posts to the UI thread: success calls paySuccess on
 * the fragment, and failure shows a payment-failed toast.
 */
package mmx.hzy.app.video

import hzy.app.networklibrary.util.showToast

class PayResultRunnable(private val payRunnable: PayRunnable, private val isSuccess: Boolean) : Runnable {

    override fun run() {
        if (isSuccess) {
            payRunnable.fragment.paySuccess()
        } else {
            showToast(payRunnable.fragment.mContext, "支付失败")
        }
    }

}
