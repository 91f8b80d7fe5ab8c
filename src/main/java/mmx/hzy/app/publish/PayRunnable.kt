/*
 * Makes an Alipay payV2 call with the order string off the main thread, counts result status
 * "9000" as success, and posts the outcome back to the UI thread.
 */
package mmx.hzy.app.publish

import android.app.Activity

import com.alipay.sdk.app.PayTask

class PayRunnable constructor(val activity: FabuPhotoVodActivity, private val data: String)
    : Runnable {
    override fun run() {
        // The cast throws if mContext is not an Activity.
        val isSuccess = PayTask(activity.mContext as Activity)
                .payV2(data, true)["resultStatus"] == "9000"
        val context = activity.mContext
        context.runOnUiThread(PayResultRunnable(this, isSuccess))
    }
}
