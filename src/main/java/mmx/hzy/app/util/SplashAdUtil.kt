/*
 * Fetches a full-screen splash ad into a FrameLayout given by the caller, using one of two
 * placement IDs chosen at random, and reports load, exposure and no-ad events to a
 * SplashAdListener. initSpalshAd resets the status flags, builds the SplashAD and at once fetches
 * and shows the ad in the container. The container is cleared when the ad is dismissed or when no
 * ad is available. The dismissal itself is not forwarded, so callers learn only of the load, the
 * exposure or the error.
 */
package mmx.hzy.app.util

import android.app.Activity
import android.widget.FrameLayout

import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast

import java.util.Random

class SplashAdUtil {

    interface SplashAdListener {
        fun onADLoad()
        fun onADExposure()
        fun onError(error: AdError?)
    }

    private var mSplashAD: SplashAD? = null

    /**
     * All three flags are reset on every init call and updated by the callbacks below.
     */
    private var isLoadAdSuccess: Boolean = false
    private var isClickAd: Boolean = false
    private var isAdDismiss: Boolean = false

    fun initSpalshAd(activity: Activity, splash_container: FrameLayout, listener: SplashAdListener?) {

        isLoadAdSuccess = false
        isClickAd = false
        isAdDismiss = false

        mSplashAD = SplashAD(activity,
            arrayOf(Constant.POS_ID_SPLAH1, Constant.POS_ID_SPLAH12)[Random().nextInt(2)],
            object : SplashADListener {
                override fun onADDismissed() {
                    LogUtil.show("onADDismissed", "广告")
                    isAdDismiss = true
                    // Removes the ad's views from the caller's container; the caller is not told
                    // of the dismissal.
                    splash_container.removeAllViews()
                }

                override fun onADPresent() {
                    LogUtil.show("onADPresent", "广告")
                }

                override fun onNoAD(adError: AdError?) {
                    LogUtil.show("onNoAD ${adError?.errorCode} ${adError?.errorMsg}", "广告")
                    listener?.onError(adError)
                    splash_container.removeAllViews()
                    if (LogUtil.DEBUG) {
                        activity.showToast("${adError?.errorCode}  ${adError?.errorMsg}")
                    }

                }

                override fun onADClicked() {
                    LogUtil.show("onADClicked", "广告")
                    isClickAd = true
                }

                // Each countdown tick clears the click and dismiss flags, so they stay true only
                // until the next tick.
                override fun onADTick(l: Long) {
                    LogUtil.show("onADTick  millisUntilFinished：$l", "广告")
                    isClickAd = false
                    isAdDismiss = false
                }

                override fun onADExposure() {
                    LogUtil.show("onADExposure", "广告")
                    listener?.onADExposure()
                }

                override fun onADLoaded(expireTimestamp: Long) {
                    LogUtil.show("onADLoaded  expireTimestamp：$expireTimestamp", "广告")
                    isLoadAdSuccess = true
                    listener?.onADLoad()
                }

            }
            , 2000);
        // Fetching and showing happen in one call, targeting the same container that the callbacks
        // above later clear.
        mSplashAD?.fetchFullScreenAndShowIn(splash_container)
    }

}
