/*
 * Loads a rewarded video ad from one of six placement IDs chosen at random and shows it as soon as
 * loading finishes, relaying load, reward, close and error events to a RewardAdListener.
 * initRewardVideoAd resets the status flags, replaces mRewardVideoAD and starts the load, and the
 * SDK callbacks then record progress in those flags. Because the flags and the loader are fields,
 * every call overwrites them, and overlapping requests share one state.
 */
package mmx.hzy.app.util

import android.app.Activity

import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast

import java.util.Random

class RewardVideoAdUtil {

    /**
     * Set back to false at the start of each init call and set to true by the matching SDK
     * callback below.
     */
    private var isLoadAdSuccess = false
    private var isAdComplete = false
    private var isCacheAdSuccess = false
    private var isClickAd = false
    private var isAdClose = false

    interface RewardAdListener {
        fun onADLoad()
        fun onError(error: AdError?)
        fun onADClose()
        fun onReward(map: MutableMap<String, Any>?)
    }

    private var mRewardVideoAD: RewardVideoAD? = null

    fun initRewardVideoAd(
        activity: Activity,
        isShowAct: Boolean,
        listener: RewardAdListener?
    ) {
        isLoadAdSuccess = false
        isCacheAdSuccess = false
        isClickAd = false
        isAdClose = false
        isAdComplete = false

        mRewardVideoAD = RewardVideoAD(
            activity,
            arrayOf(
                Constant.POS_ID_JILI1, Constant.POS_ID_JILI2, Constant.POS_ID_JILI3,
                Constant.POS_ID_JILI4, Constant.POS_ID_JILI5, Constant.POS_ID_JILI6
            )[Random().nextInt(6)],
            object : RewardVideoADListener {
                // The caller is notified before the validity check, so onADLoad fires even when
                // the ad then turns out invalid and is never shown.
                override fun onADLoad() {
                    listener?.onADLoad()
                    isLoadAdSuccess = true
                    LogUtil.show("onADLoad", "广告")
                    // When the loader is null or reports that it is not valid, a fixed toast is
                    // shown instead of playing the ad.
                    if (null == mRewardVideoAD || false == mRewardVideoAD?.isValid) {
                        activity.showToast("广告无效")
                    } else {
                        // isShowAct chooses between the showAD overload that takes the activity
                        // and the one that takes no arguments.
                        if (isShowAct) {
                            mRewardVideoAD?.showAD(activity)
                        } else {
                            mRewardVideoAD?.showAD()
                        }
                    }
                }

                override fun onVideoCached() {
                    isCacheAdSuccess = true
                    LogUtil.show("onVideoCached", "广告")
                }

                override fun onADShow() {
                    LogUtil.show("onADShow", "广告")
                }

                override fun onADExpose() {
                    LogUtil.show("onADExpose", "广告")
                }

                override fun onReward(map: MutableMap<String, Any>?) {
                    listener?.onReward(map)
                    LogUtil.show("onReward  $map", "广告")
                }

                override fun onADClick() {
                    isClickAd = true
                    LogUtil.show("onADClick", "广告")
                }

                override fun onVideoComplete() {
                    isAdComplete = true
                    LogUtil.show("onVideoComplete", "广告")
                }

                override fun onADClose() {
                    listener?.onADClose()
                    isAdClose = true
                    LogUtil.show("onADClose", "广告")
                }

                override fun onError(adError: AdError?) {
                    listener?.onError(adError)
                    LogUtil.show("onError ${adError?.errorCode}  ${adError?.errorMsg}", "广告")
                    // Unlike the other ad helpers, this toast is shown whatever the value of
                    // LogUtil.DEBUG.
                    activity.showToast("${adError?.errorCode}  ${adError?.errorMsg}")
                }

            })
        mRewardVideoAD?.loadAD()
    }

}
