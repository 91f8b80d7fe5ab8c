/*
 * Makes a blocking Alipay payV2 call with the order string. Then, on the UI thread, it either
 * tells the fragment the payment succeeded or shows a failure toast.
 */
package mmx.hzy.app.mine

import android.app.Activity

import com.alipay.sdk.app.PayTask

import hzy.app.networklibrary.util.showToast

internal class PayRunnable(private val fragment: OrderListFragment, private val data:String):Runnable{
    override fun run() {
        val alipay = PayTask(fragment.mContext as Activity) //获取支付实例
        val result = alipay.payV2(data,true)
        // Any status other than "9000", including a missing one, counts as a failure.
        val isSuccess = result["resultStatus"]=="9000"
        fragment.mContext.runOnUiThread(object:Runnable{
            override fun run() {
                if(isSuccess){
                    fragment.paySuccess()
                }else{
                    showToast(fragment.mContext,"支付失败")
                }

            }
        })
    }

}
