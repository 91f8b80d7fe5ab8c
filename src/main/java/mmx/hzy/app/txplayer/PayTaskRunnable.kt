/*
 * Runs the Alipay order string through PayTask.payV2, which blocks, then posts the outcome to the
 * UI thread as a PayResultRunnable.
 */
package mmx.hzy.app.txplayer

import android.app.Activity

import com.alipay.sdk.app.PayTask

class PayTaskRunnable internal constructor(
    private val fragment: TxVideoPlayFragment,
    private val data: String
) : Runnable {

    override fun run() {
        val alipay = PayTask(fragment.mContext as Activity?)
        val result = alipay.payV2(data, true)
        val resultStatus = result["resultStatus"]
        val isSuccess:Boolean
        // Only a resultStatus equal to "9000" counts as success; a missing key gives null and
        // counts as failure.
        isSuccess = resultStatus == "9000"
        fragment.mContext.runOnUiThread(PayResultRunnable(fragment, isSuccess))
    }

}
