/*
 * Runs an Alipay payV2 call for the given order string, then posts the outcome to the UI thread as
 * a PayResultRunnable.
 */
package mmx.hzy.app.video

import android.app.Activity
import android.text.TextUtils
import com.alipay.sdk.app.PayTask

class PayRunnable(val fragment: VideoPlayFragment, private val payInfo: String) : Runnable {

    override fun run() {

        val alipay = PayTask(fragment.mContext as Activity)
        val result = alipay.payV2(payInfo, true)

        val resultStatus = result["resultStatus"]
        // Only a resultStatus of "9000" counts as success; any other value, null included, is
        // treated as failure.
        val isPaySuccess = TextUtils.equals(resultStatus, "9000")//支付是否成功

        val payResultRunnable = PayResultRunnable(this, isPaySuccess)
        fragment.mContext.runOnUiThread(payResultRunnable)

    }

}
