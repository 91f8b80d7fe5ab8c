/*
 * Loads one native express ad through the ad SDK and hands the first returned view to a
 * caller-supplied NativeAdListener, choosing one of three placement IDs at random for each
 * request. initNativeVideoAd builds a fresh NativeExpressAD, stores it in mNativeAD and starts an
 * asynchronous load. Results arrive later through the anonymous SDK listener, which forwards only
 * a successful load and the no-ad failure and just logs every other event.
 * setNativeVideoAdListener is a separate step the caller runs on a view it has received, to attach
 * playback callbacks that only log.
 */
package mmx.hzy.app.util

import android.app.Activity

import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.comm.util.AdError

import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.image.contextIsActAndNoFinish
import hzy.app.networklibrary.util.showToast

import java.util.Random

class NativeVideoAdUtil {

    /**
     * Callback contract for callers: onADLoad receives the first view of a non-empty result, and
     * onError receives the SDK's error object, which may be null.
     */
    interface NativeAdListener {
        fun onADLoad(nativeExpressADView: NativeExpressADView)
        fun onError(error: AdError?)
    }


    /**
     * Holds the latest loader; each call to initNativeVideoAd replaces it, so only the most recent
     * request is referenced here.
     */
    private var mNativeAD: NativeExpressAD? = null

    /**
     * Returns before any callback runs. A null listener still loads and logs but delivers nothing
     * to the caller.
     */
    fun initNativeVideoAd(
        activity: Activity,
        listener: NativeAdListener?
    ) {

        mNativeAD = NativeExpressAD(
            activity,
            ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
            arrayOf(Constant.POS_ID_SHIPIN1, Constant.POS_ID_SHIPIN2, Constant.POS_ID_SHIPIN3)[Random().nextInt(3)],
            object : NativeExpressAD.NativeExpressADListener {
                override fun onADLoaded(list: List<NativeExpressADView>?) {
                    LogUtil.show("onADLoaded ${list?.size} ", "广告")
                    // Drops the result when the activity is no longer usable, so no view is handed
                    // to a finished screen; nothing else is reported in that case.
                    if (activity.contextIsActAndNoFinish()) {
                        // A null or empty list is ignored silently: neither onADLoad nor onError
                        // fires.
                        if (list.isNullOrEmpty().not()) {
                            listener?.onADLoad(list!![0])
                        }
                    }
                }

                override fun onRenderFail(nativeExpressADView: NativeExpressADView?) {
                    LogUtil.show("onRenderFail ", "广告")
                }

                override fun onRenderSuccess(nativeExpressADView: NativeExpressADView?) {
                    LogUtil.show("onRenderSuccess ", "广告")
                }

                override fun onADExposure(nativeExpressADView: NativeExpressADView?) {
                    LogUtil.show("onADExposure ", "广告")
                }

                override fun onADClicked(nativeExpressADView: NativeExpressADView?) {
                    LogUtil.show("onADClicked ", "广告")
                }

                override fun onADClosed(nativeExpressADView: NativeExpressADView?) {
                    LogUtil.show("onADClosed ", "广告")
                }

                override fun onADLeftApplication(nativeExpressADView: NativeExpressADView?) {
                    LogUtil.show("onADLeftApplication ", "广告")
                }

                // This is the only failure forwarded to the caller; the render failure above is
                // logged but not reported.
                override fun onNoAD(adError: AdError?) {
                    LogUtil.show("onNoAD ${adError?.errorCode}  ${adError?.errorMsg}", "广告")
                    listener?.onError(adError)
                    // The error toast appears only when LogUtil.DEBUG is true, while onError is
                    // forwarded either way.
                    if (LogUtil.DEBUG) {
                        activity.showToast("${adError?.errorCode}  ${adError?.errorMsg}")
                    }

                }
            })
        // Requests a single ad, and the listener above consumes only the first entry of the
        // result.
        mNativeAD?.loadAD(1)
    }

    /**
     * Every callback here only logs under the shared tag; no playback event reaches the caller.
     */
    fun setNativeVideoAdListener(adView: NativeExpressADView) {
        adView.setMediaListener(object : NativeExpressMediaListener {
            override fun onVideoInit(nativeExpressADView: NativeExpressADView?) {
                LogUtil.show("onVideoInit ", "广告")
            }

            override fun onVideoLoading(nativeExpressADView: NativeExpressADView?) {
                LogUtil.show("onVideoLoading ", "广告")
            }

            override fun onVideoCached(nativeExpressADView: NativeExpressADView?) {
                LogUtil.show("onVideoCached ", "广告")
            }

            override fun onVideoReady(nativeExpressADView: NativeExpressADView?, l: Long) {
                LogUtil.show("onVideoReady ", "广告")
            }

            override fun onVideoStart(nativeExpressADView: NativeExpressADView?) {
                LogUtil.show("onVideoStart ", "广告")
            }

            override fun onVideoPause(nativeExpressADView: NativeExpressADView?) {
                LogUtil.show("onVideoPause ", "广告")
            }

            override fun onVideoComplete(nativeExpressADView: NativeExpressADView?) {
                LogUtil.show("onVideoComplete ", "广告")
            }

            override fun onVideoError(nativeExpressADView: NativeExpressADView?, adError: AdError?) {
                LogUtil.show("onVideoError ${adError?.errorCode}   ${adError?.errorMsg}", "广告")
            }

            override fun onVideoPageOpen(nativeExpressADView: NativeExpressADView?) {
                LogUtil.show("onVideoPageOpen ", "广告")
            }

            override fun onVideoPageClose(nativeExpressADView: NativeExpressADView?) {
                LogUtil.show("onVideoPageClose ", "广告")
            }

        })

    }

}
