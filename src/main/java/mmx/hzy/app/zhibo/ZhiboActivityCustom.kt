package mmx.hzy.app.zhibo

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.liteav.audiosettingkit.AudioEffectPanel
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.qcloud.ugckit.UGCKitConstants
import com.tencent.rtmp.TXLog
import com.tencent.rtmp.ui.TXCloudVideoView
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.setCloseWebSocketChatRoomFromMainAct
import hzy.app.networklibrary.util.showToast
import java.lang.ref.WeakReference
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.fabu.KindData
import mmx.hzy.app.main.GiftDialogFragmentSvga
import mmx.hzy.app.util.ModuleUtil
import mmx.hzy.app.websocket.WebSocketChatRoomUtil

class ZhiboActivityCustom : AppBaseActivity() {
    private var isFirstResume: Boolean = true
    private var mPhoneListener: TXPhoneStateListener? = null
    private lateinit var mLivePusher: V2TXLivePusher
    private var mFrontCamera = true  //默认开启前置摄像头
    private var mIsFocusEnable = true
    private var mIsEarMonitoringEnable = false
    private var mWaterMarkBitmap: Bitmap? = null
    private var mIsWaterMarkEnable = false
    private var mIsMirrorEnable = false
    private var mIsMuteAudio = false
    private var mIsResume = false
    private var mIsPushing = false
    /**
     * Created with the default resolution; startPush sets the resolution, mode, bitrate and fps
     * again before applying it.
     */
    private val param = V2TXLiveDef.V2TXLiveVideoEncoderParam(UGCKitConstants.TX_LIVE_VIDEO_RESOLUTION_DEFAULT)

    private val mVideoResolution: V2TXLiveDef.V2TXLiveVideoResolution = UGCKitConstants.TX_LIVE_VIDEO_RESOLUTION_DEFAULT

    private val mAudioQuality: V2TXLiveDef.V2TXLiveAudioQuality = V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault
    var zhiboRoomId = "";
    var pushUrl = "";
    var pullUrl = "";
    private lateinit var kindData: KindData

    /**
     * ==========直播间信息==========
     */
    var zhiboInfo: ZhiboRoomInfo? = null
    var pkInfo: ZhiboRoomInfo? = null//PK信息
    var mangheInfo: DataInfoBean? = null//盲盒
    var xinyuandanInfo: DataInfoBean? = null//心愿单
    var zhiboPkInfoByPkId: ZhiboRoomInfo? = null//获取PK的直播间信息
    val mListGood = ArrayList<DataInfoBean>()
    private val optionZhibo = KindInfoBean()
    private var content = ""
    var isStartedZhiboSuccess = false
    var mFragmentGift: GiftDialogFragmentSvga? = null
    var isAllowUpdateBiaoti: Boolean = true
    var isAllowUpdateFengmian: Boolean = true
    /**
     * ==========长链接相关==========
     */
    private var mWebSocketUtil: WebSocketChatRoomUtil? = null

    private var coverStr = ""
    private var mAdapterComment: BaseRecyclerAdapter<JPushBean>? = null

    private var mAdapterPerson: BaseRecyclerAdapter<PersonInfoBean>? = null
    var mAdapterPersonPkLeft: BaseRecyclerAdapter<PersonInfoBean>? = null
    var mAdapterPersonPkRight: BaseRecyclerAdapter<PersonInfoBean>? = null
    private val mListComment = ArrayList<JPushBean>()
    private val mListPerson = ArrayList<PersonInfoBean>()
    val mListPersonPkLeft = ArrayList<PersonInfoBean>()
    val mListPersonPkRight = ArrayList<PersonInfoBean>()

    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.root_layout)
    }

    private fun initListener() {
        mPhoneListener = TXPhoneStateListener(this)
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    private fun unInitPhoneListener() {
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen on for as long as this window is shown, so a live stream is not
        // interrupted by the display sleeping.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()
        resumePush()
        resumeVideo()
        // Data is re-requested only from the second resume on; the flag is cleared afterwards, so
        // the first resume after creation never refetches.
        if (!isFirstResume) {
            requestData(false, true)
        }
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        pausePush()
        pauseVideo()
    }

    override fun onDestroy() {
        // Closes the chat-room socket, camera view, pusher, call listener, every timer and
        // executor, and the audio panel; the timers and executors are nullable because they may
        // never have been created.
        super.onDestroy()
        setCloseWebSocketChatRoomFromMainAct(mContext, true)
        getWebSocketUtil()?.closeConnect()
        findViewById<TXCloudVideoView>(R.id.mPusherView).onDestroy()
        stopPush()
        // LISTEN_NONE unregisters the listener that initListener added for call-state changes.
        unInitPhoneListener()
        cancelTimerZhiboPKInfo()
        cancelTimer()
        cancelTimerZhiboInfo()
        cancelTimerZhiboInfoXintiao()
        executorObjInstance?.destroy()
        executorObjInstance2?.destroy()
        executorObjInstanceKaiqi?.destroy()
        executorObjInstanceGuanbi?.destroy()
        findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).unInit()
        releaseVideo()
    }

    private fun setMute(enable: Boolean) {
        // The mute state is recorded before the pusher is told, so the flag always matches the
        // last request.
        mIsMuteAudio = enable
        if (enable) {
            mLivePusher.pauseAudio()
        } else {
            mLivePusher.resumeAudio()
        }
    }

    private fun startPush(isPush: Boolean = true) {
        val pushView = findViewById<TXCloudVideoView>(R.id.mPusherView)
        pushView.visibility = View.VISIBLE
        mLivePusher.setObserver(MyPusherObserver(this))
        // The encoder always gets portrait mode, a bitrate of 4000 and 30 fps here, replacing
        // whatever was set on param before.
        param.videoResolution = mVideoResolution
        param.videoResolutionMode =
            V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait
        param.videoBitrate = 4000
        param.videoFps = 30
        LogUtil.show("param:$param", "V2TXLiveDef")
        mLivePusher.setVideoQuality(param)
        mLivePusher.setEncoderMirror(mIsMirrorEnable)
        findViewById<TXCloudVideoView>(R.id.mPusherView).showLog(false)
        if (mIsWaterMarkEnable) {
            mLivePusher.setWatermark(mWaterMarkBitmap, 0.02f, 0.05f, 0.20f)
        } else {
            mLivePusher.setWatermark(null, 0.0f, 0.0f, 0.0f)
        }
        mLivePusher.deviceManager.enableCameraAutoFocus(mIsFocusEnable)
        mLivePusher.audioEffectManager.enableVoiceEarMonitor(mIsEarMonitoringEnable)
        mLivePusher.setAudioQuality(mAudioQuality)
        mLivePusher.setRenderView(findViewById<TXCloudVideoView>(R.id.mPusherView))
        mLivePusher.startCamera(mFrontCamera)
        mLivePusher.startMicrophone()
        // The camera always starts through startCamera(mFrontCamera), and the rear camera gets an
        // extra switchCamera call afterwards.
        if (!mFrontCamera) {
            mLivePusher.deviceManager.switchCamera(mFrontCamera)
        }
        // With isPush false, the camera, microphone and local preview are set up but nothing is
        // sent to pushUrl.
        if (isPush) {
            val result = mLivePusher.startPush(pushUrl)
            // mIsPushing is set whatever code startPush returned; onPushStart only reacts to -6
            // and -2, and other codes are just logged.
            mIsPushing = true
            onPushStart(result)
        }
    }

    private fun onPushStart(code: Int) {
        TXLog.d(TAG, "onPusherStart: code -> $code")
        when (code) {
            // 许可校验失败
            -6 -> {
                val preStr: String = getString(R.string.livepusher_license_check_fail)
                val clickableUrlStr = getString(R.string.livepusher_license_click_info)
                val url = getString(R.string.livepusher_license_click_use_info)
                val linkUrlIndex = preStr.length + clickableUrlStr.length
                val linkUrlEnd = preStr.length + url.length
                val spannableString = SpannableStringBuilder(preStr + getString(R.string.livepusher_license_click_use_info))

                val linkUrlSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data =
                            Uri.parse("https://cloud.tencent.com/document/product/454/34750")
                        startActivity(intent)
                    }
                }
                spannableString.setSpan(ForegroundColorSpan(Color.BLUE), linkUrlIndex, linkUrlEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(linkUrlSpan, linkUrlIndex, linkUrlEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val textView = TextView(this)
                textView.movementMethod = LinkMovementMethod.getInstance()
                textView.text = spannableString
                textView.setPadding(20, 0, 20, 0)

                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.livepusher_push_fail))
                        .setView(textView)
                        .setPositiveButton(getString(R.string.livepusher_comfirm), DialogInterface.OnClickListener { _, _ ->
                            stopPush()
                        })
                builder.show()
            }
            // 推流地址不合法
            -2 -> showToast(mContext, getString(R.string.livepusher_url_illegal))
        }
    }

    /**
     * Holds the activity only weakly so the telephony registration does not keep a finished
     * activity alive; once it has been collected, call events are ignored.
     */
    private class TXPhoneStateListener constructor(activity: ZhiboActivityCustom) : PhoneStateListener() {
        private val weakReference: WeakReference<ZhiboActivityCustom>

        override fun onCallStateChanged(state: Int, incomingNumber: String) {
            TXLog.i(TAG, "onCallStateChanged: state -> " + state)
            val activity = weakReference.get() ?: return
            // An incoming or active call pauses pushing and video; returning to idle resumes both,
            // the same pair that onResume and onPause use.
            when (state) {
                TelephonyManager.CALL_STATE_IDLE -> {
                    activity.resumePush()
                    activity.resumeVideo()
                }
                TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK -> {
                    activity.pausePush()
                    activity.pauseVideo()
                }
            }
        }

        init {
            weakReference = WeakReference(activity)
        }
    }

    companion object {
        const val TAG = "zhiboActivityCustom"

        fun newInstance(mContext: FragmentActivity) {
            // The activity opens only after both camera and microphone permissions are granted;
            // only onGranted is handled here.
            ModuleUtil.requestPermissions(mContext, object : BasePermission {
                override fun onGranted() {
                    mContext.startActivity(Intent(mContext, ZhiboActivityCustom::class.java))
                }
            }, "视频直播，需要访问 \"摄像头和麦克风权限\"",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO")
        }
    }

    private var executorObjInstance: ExecutorObjInstance? = null
    private var executorObjInstance2: ExecutorObjInstance? = null
    private var timerUtilScroll: TimerUtil? = null
    private var timerUtilZhiboInfo: TimerUtil? = null
    private var timerUtilZhiboPKInfo: TimerUtil? = null
    private var timerUtilZhiboInfoXintiao: TimerUtil? = null
    /**
     * Starts at 0 ms and, being a var, can be changed, unlike the fixed delays below.
     */
    private var requestZhiboInfoXintiaoDelayDuration = 0L
    /**
     * 30000 ms: room info is first requested after 30 s and then every 30 s.
     */
    private val requestZhiboInfoDelayDuration = 30000L
    private val requestZhiboInfoDuration = 30000L
    /**
     * Heartbeat interval of 10000 ms, so 6 calls per minute.
     */
    private val requestZhiboInfoXintiaoDuration = 10000L
    /**
     * PK info waits 1 s, then refreshes every 1 s.
     */
    private val requestZhiboPKInfoDelayDuration = 1000L
    private val requestZhiboPKInfoDuration = 1000L
    private val requestScrollDelayDuration = 1000L
    /**
     * 16 ms per scroll step gives about 62 steps per second, after a 1 s start delay.
     */
    private val requestScrollDuration = 16L
    private var executorObjInstanceKaiqi: ExecutorObjInstance? = null
    private var executorObjInstanceGuanbi: ExecutorObjInstance? = null
    private var fragmentPkTip: ZhiboPersonInfoDialogFragment? = null
    var fragmentPKJieshu: AppTipDialogFragment? = null
    private var isTouch: Boolean = false
}
