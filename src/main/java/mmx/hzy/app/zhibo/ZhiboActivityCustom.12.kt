package mmx.hzy.app.zhibo

import android.Manifest
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.V2TXLivePusherObserver
import com.tencent.rtmp.TXLog
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToast
import java.lang.ref.WeakReference
import java.net.URL
import kotlinx.android.synthetic.main.custom_zhibo_activity_zhibo.*
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.util.ModuleUtil

class ZhiboActivityCustom : AppBaseActivity() {

    /**
     * 视频的播放地址
     * @param isAuto 是否需要判断播放状态，无论是否在播放都播放
     * */
    private fun initVideoViewData(info: ZhiboRoomInfo?, isAuto: Boolean) {
        if (info != null) {
            // With isAuto false the video always restarts. With isAuto true it starts only when
            // nothing is playing.
            if (!isAuto || (!video_view_layout_right.isPlaying)) {
                video_view_layout_right.bgImg.setImageURLRound(info.frontImg)
                // post defers the start until the view's queued work has run.
                video_view_layout_right.videoView.post {
                    startVideo(info)
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        resumePush()

        resumeVideo()
    }

    override fun onPause() {
        super.onPause()
        pausePush()
        pauseVideo()
    }

    override fun onDestroy() {
        super.onDestroy()

        // 释放通话管理器
        val telephonyManager = getSystemService(Service.TELEPHONY_SERVICE) as TelephonyManager
        // LISTEN_NONE unregisters the phone listener so call-state changes stop reaching this
        // activity.
        telephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE)

        // 停止摄像头预览
        mLivePusher.stopCamera()
        // 停止麦克风采集
        mLivePusher.stopMicrophone()
        // 停止声音采集
        mLivePusher.stopSystemAudio()
        // 停止屏幕采集
        mLivePusher.stopScreenCapture()

        // Callbacks are cleared before stopPush, so a status update raised while stopping cannot
        // reach onPushStatusUpdate and call initPush again.
        mLivePusher.setObserver(null)
        mLivePusher.setAudioVolumeEvaluateListener(null)
        mLivePusher.setAudioDataListener(null)
        mLivePusher.setCaptureAudioFilter(null)
        mLivePusher.setObserver(null)
        // 停止推流
        mLivePusher.stopPush()
        // 销毁推流器
        V2TXLivePusher.destroySharedInstance()
        savePushEvnParam()

        releaseVideo()
    }

    private fun resumeVideo() {
        video_view_layout_right.resumeVideo()
    }

    private fun pauseVideo() {
        video_view_layout_right.pauseVideo()
    }

    internal fun releaseVideo() {
        video_view_layout_right.releaseVideo()
    }

    private fun startVideo(info: ZhiboRoomInfo) {
        // Both the outer layout and the player must be visible, otherwise nothing starts.
        if (video_view_layout_right_layout.visibility == View.VISIBLE) {
            if (video_view_layout_right.visibility == View.VISIBLE) {
                video_view_layout_right.startVideo(info)
            }
        }
    }

    class EndLiveInfoEvent
    class AdminRefreshEvent

    /**
     * 加载图片动画
     */
    private fun loadGiftAnimation(info: GiftListInfoBean.GiftListBean) {
        val url = info.gifUrl
        // A null or empty gif URL shows no animation.
        if (url.isNullOrEmpty())
            return
        try {
            val isAnimating = svga_imageview.isAnimating
            LogUtil.show("加载动画 isAnimating:$isAnimating", "SVGA")
            // A gift that arrives during a running animation is dropped, not queued.
            if (isAnimating) {
                return
            }
            val mSVGAParser = SVGAParser(mContext)
            // Decoding is asynchronous. A malformed URL throws here and is caught below.
            mSVGAParser.decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    svga_imageview!!.setVideoItem(videoItem)
                    // Playback begins from the first frame once the item is set.
                    svga_imageview!!.stepToFrame(0, true)
                }

                override fun onError() {
                    LogUtil.show("加载动画错误", "SVGA")
                }
            })
        } catch (error: Exception) {
            error.printStackTrace()
        }
    }


    /**
     * 自定义推流监听类
     */
    private class MyPusherObserver(activity: ZhiboActivityCustom) : V2TXLivePusherObserver() {
        /**
         * The pusher holds this observer, so the activity is referenced weakly to let it be
         * collected.
         */
        private val weakReference = WeakReference(activity)

        override fun onWarning(code: Int, msg: String?, extraInfo: Bundle?) {
            Log.w(TAG, "[Pusher] onWarning errorCode: $code, msg $msg")
            // Code 1101 is only logged as a poor network.
            if (code == 1101) {//网络不好
                Log.w(TAG, "网络不好")
            }
        }

        override fun onError(code: Int, msg: String?, extraInfo: Bundle?) {
            Log.e(TAG, "[Pusher] onError: $msg, extraInfo $extraInfo")
        }

        override fun onCaptureFirstAudioFrame() {
            Log.i(TAG, "[Pusher] onCaptureFirstAudioFrame")
        }

        override fun onCaptureFirstVideoFrame() {
            Log.i(TAG, "[Pusher] onCaptureFirstVideoFrame")
        }

        override fun onPushStatusUpdate(status: V2TXLiveDef.V2TXLivePushStatus?, msg: String?, extraInfo: Bundle?) {
            Log.i(TAG, "[Pusher] onPushStatusUpdate,status:$status")
            // On a disconnect the push is set up again, but only while the activity is still
            // reachable.
            if (status == V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusDisconnected) {
                weakReference.get()?.initPush()
            }
        }

        override fun onSnapshotComplete(bitmap: Bitmap?) {
            weakReference.get()?.run {
                // isPushing returns an Int, and 1 means pushing. A snapshot is kept only while
                // pushing, and a null bitmap shows the failure toast.
                if (mLivePusher.isPushing() == 1) {
                    if (bitmap != null) {
                        saveSnapshotBitmap(bitmap)
                    } else {
                        showToast(getString(R.string.livepusher_screenshot_fail))
                    }
                } else {
                    showToast(getString(R.string.livepusher_screenshot_fail_push))
                }
            }
        }

        override fun onStatisticsUpdate(statistics: V2TXLiveDef.V2TXLivePusherStatistics?) {
            val params = Bundle()
            params.putInt("VIDEO_WIDTH", statistics!!.width)
            params.putInt("VIDEO_HEIGHT", statistics.height)
            // Integer division drops the remainder, so appCpu 235 and systemCpu 480 log as
            // "23/48%".
            params.putCharSequence("CPU_USAGE", "${statistics.appCpu / 10}/${statistics.systemCpu / 10}%")
            // Reported speed is the sum of both bitrates: video 1800 plus audio 64 logs as 1864
            // Kbps.
            params.putInt("NET_SPEED", statistics.videoBitrate + statistics.audioBitrate)
            params.putInt("AUDIO_BITRATE", statistics.audioBitrate)
            params.putInt("VIDEO_BITRATE", statistics.videoBitrate)
            params.putInt("VIDEO_FPS", statistics.fps)
            params.putInt("VIDEO_GOP", 5)
            Log.d(TAG, "Current status, CPU:" + params.getString("CPU_USAGE") +
                    ", RES:" + params.getInt("VIDEO_WIDTH") + "*" + params.getInt("VIDEO_HEIGHT") +
                    ", SPD:" + params.getInt("NET_SPEED") + "Kbps" +
                    ", FPS:" + params.getInt("VIDEO_FPS") +
                    ", ARA:" + params.getInt("AUDIO_BITRATE") + "Kbps" +
                    ", VRA:" + params.getInt("VIDEO_BITRATE") + "Kbps")
        }

        override fun onMicrophoneVolumeUpdate(volume: Int) {
        }
    }

    /**
     * The activity is referenced weakly so the registered listener does not keep it alive.
     */
    private class TXPhoneStateListener(activity: ZhiboActivityCustom) : PhoneStateListener() {

        private val weakReference = WeakReference(activity)

        override fun onCallStateChanged(state: Int, incomingNumber: String) {
            TXLog.i(TAG, "onCallStateChanged: state -> $state")
            var live: ZhiboActivityCustom? = null
            live = weakReference.get()

            if (live == null)
                return
            // Idle resumes push and video. Ringing or off-hook pauses both. Any other state is
            // ignored.
            when (state) {
                TelephonyManager.CALL_STATE_IDLE -> {// 无电话，恢复视频
                    live.resumePush()
                    live.resumeVideo()
                }
                TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK -> {// 来电话，暂停视频
                    live.pausePush()
                    live.pauseVideo()
                }
            }
        }
    }

    private fun isAllowSendMessage(): Boolean {
        return true
    }

    companion object {
        const val TAG = "zhiboActivityCustom"
        fun newInstance(mContext: FragmentActivity) {
            // The activity starts only after both camera and microphone permissions are granted.
            ModuleUtil.requestPermissions(mContext,
                    object : BasePermission(mContext) {
                        override fun onPermissionGranted() {
                            val intent = Intent(mContext, ZhiboActivityCustom::class.java)
                            mContext.startActivity(intent)
                        }
                    },
                    "视频直播，需要访问 \"摄像头和麦克风权限\"",
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        }
    }

    private fun saveSnapshotBitmap(bitmap: Bitmap?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.custom_zhibo_activity_zhibo
    }
}
