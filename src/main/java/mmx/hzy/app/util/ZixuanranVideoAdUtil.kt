/*
 * Loads one self-rendered native ad data object and hands it to a ZixuanranAdListener for the
 * caller to render, using the same three video placement IDs chosen at random. initNativeVideoAd
 * replaces mNativeAD and starts the load. The listener forwards only the first result or the no-ad
 * error.
 */
package mmx.hzy.app.util

import android.app.Activity

import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError

import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.image.contextIsActAndNoFinish
import hzy.app.networklibrary.util.showToast

import java.util.Random

class ZixuanranVideoAdUtil {

    interface ZixuanranAdListener {
        fun onADLoad(adData: NativeUnifiedADData)
        fun onError(error: AdError?)
    }

    private var mNativeAD: NativeUnifiedAD? = null

    fun initNativeVideoAd(activity: Activity, listener: ZixuanranAdListener?) {

        mNativeAD = NativeUnifiedAD(activity,
            arrayOf(Constant.POS_ID_SHIPIN1, Constant.POS_ID_SHIPIN2, Constant.POS_ID_SHIPIN3)[Random().nextInt(3)],
            object : NativeADUnifiedListener {
                override fun onADLoaded(list: List<NativeUnifiedADData>?) {
                    LogUtil.show("onADLoaded ${list?.size} ", "广告")
                    // The result is dropped without any callback when the activity is no longer
                    // usable or when the list is null or empty.
                    if (activity.contextIsActAndNoFinish()) {
                        if (list.isNullOrEmpty().not()) {
                            listener?.onADLoad(list!![0])
                        }
                    }
                }

                override fun onNoAD(adError: AdError?) {
                    LogUtil.show("onNoAD ${adError?.errorCode}  ${adError?.errorMsg}", "广告")
                    listener?.onError(adError)
                    // The toast appears only when LogUtil.DEBUG is true, while onError is
                    // forwarded either way.
                    if (LogUtil.DEBUG) {
                        activity.showToast("${adError?.errorCode}  ${adError?.errorMsg}")
                    }
                }
            })
        // Requests a single item, matching the single item that the listener forwards.
        mNativeAD?.loadData(1)
    }

}
