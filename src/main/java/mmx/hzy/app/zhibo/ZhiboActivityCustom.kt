/*
 * Runs the broadcaster's side of a live room: a setup form (cover, title, category, agreement)
 * that submits the room, a camera and microphone push to pushUrl through a V2TXLivePusher in RTMP
 * mode, and the in-room feed, viewer lists, wish list, blind box, gifts and PK split screen.
 * requestData and the other request helpers pass their results to observer objects that are given
 * this activity. EventBus handlers turn chat-room socket messages and dialog selections into
 * refreshes, feed rows or PK changes. Four TimerUtil loops read the shared fields. initPush must
 * run before any other pusher call, and onDestroy releases all of it.
 */
package mmx.hzy.app.zhibo

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Service
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType
import cn.luck.picture.lib.entity.LocalMedia
import com.google.gson.Gson
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.liteav.audiosettingkit.AudioEffectPanel
import com.tencent.liteav.demo.beauty.view.BeautyPanel
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.V2TXLivePusherObserver
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.qcloud.ugckit.UGCKitConstants
import com.tencent.rtmp.TXLog
import com.tencent.rtmp.ui.TXCloudVideoView
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.ChatInfoExtBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpClient
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.bean.XinyuandanInfo
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.setCloseWebSocketChatRoomFromMainAct
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginFrame
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import java.lang.ref.WeakReference
import java.net.URL
import java.util.ArrayList
import kotlinx.android.synthetic.main.custom_zhibo_activity_zhibo.*
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.common.XieyiActivity
import mmx.hzy.app.fabu.KindData
import mmx.hzy.app.fabu.ViewPagerListActivity
import mmx.hzy.app.main.ChaimhCareActivity
import mmx.hzy.app.main.GiftDialogFragmentSvga
import mmx.hzy.app.main.MangheJiesuanActivity
import mmx.hzy.app.main.MangheShiwuFragment
import mmx.hzy.app.main.QuerySelectGoodListDialogFragment
import mmx.hzy.app.main.SelectGoodListDialogFragment
import mmx.hzy.app.util.ModuleUtil
import mmx.hzy.app.util.isNoLoginToLogin
import mmx.hzy.app.util.requestCareUser
import mmx.hzy.app.video.comment.PinglunDialogFragment
import mmx.hzy.app.websocket.WebSocketChatRoomEvent
import mmx.hzy.app.websocket.WebSocketChatRoomUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
/**
 * Screen activity built on AppBaseActivity: getLayoutId supplies the layout and getEmptyLayout
 * supplies the root that showEmptyLoading works on. Most views are fetched by id on every use
 * rather than cached, and a few (video_view_layout_right, svga_imageview) are reached through the
 * synthetic layout import.
 */
class ZhiboActivityCustom : AppBaseActivity() {

    companion object {
        const val TAG = "zhiboActivityCustom"

        /**
         * Does not start this screen itself. It only asks for both permissions through ModuleUtil,
         * so whether the screen opens depends on CameraPermissionCustom.
         */
        fun newInstance(mContext: FragmentActivity) {
            // Camera and microphone are asked for together; CameraPermissionCustom handles the
            // outcome.
            ModuleUtil.requestPermissions(mContext, CameraPermissionCustom(mContext), "视频直播，需要访问 \"摄像头和麦克风权限\"",
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
            )

        }
    }

    /**
     * Lets onResume skip its refresh on the first resume. From the second resume on, each return
     * to the screen re-fetches room data in auto mode.
     */
    private var isFirstResume: Boolean = true
    /**
     * Kept so that unInitPhoneListener can detach the same instance from TelephonyManager in
     * onDestroy.
     */
    private var mPhoneListener: TXPhoneStateListener? = null

    /**
     * Assigned only in initPush. Any pusher call that runs before initPush, including resumePush
     * from onResume or the teardown in onDestroy, throws UninitializedPropertyAccessException.
     */
    private lateinit var mLivePusher: V2TXLivePusher
    /**
     * Read by startPush when the camera opens, and flipped by switchCamera. It therefore survives
     * a stopPush/startPush restart.
     */
    private var mFrontCamera = true  //默认开启前置摄像头
    /**
     * True means camera autofocus is on. setTouchFocus stores the inverse of its argument here,
     * and startPush reapplies it.
     */
    private var mIsFocusEnable = true
    private var mIsEarMonitoringEnable = false
    private var mWaterMarkBitmap: Bitmap? = null
    private var mIsWaterMarkEnable = false
    private var mIsMirrorEnable = false
    /**
     * Remembered so that resumePush can pause audio again after a call or background pause instead
     * of always unmuting.
     */
    private var mIsMuteAudio = false
    /**
     * Only written by resumePush and pausePush and printed in their logs; nothing here branches on
     * it.
     */
    private var mIsResume = false

    /**是否正在推流*/
    private var mIsPushing = false

    /**
     * One encoder parameter object reused on every startPush. Resolution, portrait mode, bitrate
     * and fps are written into it each time before setVideoQuality, so values set elsewhere do not
     * carry over.
     */
    private val param = V2TXLiveDef.V2TXLiveVideoEncoderParam(UGCKitConstants.TX_LIVE_VIDEO_RESOLUTION_DEFAULT)
    private val mVideoResolution: V2TXLiveDef.V2TXLiveVideoResolution = UGCKitConstants.TX_LIVE_VIDEO_RESOLUTION_DEFAULT
    private val mAudioQuality: V2TXLiveDef.V2TXLiveAudioQuality = V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault

    // 直播间ID
    var zhiboRoomId = "";
    var pushUrl = "";
    var pullUrl = "";
    /**
     * Created in initView and used by requestZhiboFenlei both to load categories and to show the
     * category chooser.
     */
    private lateinit var kindData: KindData

    /**
     * ==========直播间信息==========
     */
    var zhiboInfo: ZhiboRoomInfo? = null
    /**
     * Non-null while a PK has been accepted or is running. A pkId above 0 blocks opening the PK
     * list, and onBackPressed ends the PK first when this is set. The -14 and -12 messages,
     * requesTuichuZhiboPk and the local branch of startPk set it back to null.
     */
    var pkInfo: ZhiboRoomInfo? = null//PK信息
    var mangheInfo: DataInfoBean? = null//盲盒
    var xinyuandanInfo: DataInfoBean? = null//心愿单

    // 直播PK信息
    var zhiboPkInfoByPkId: ZhiboRoomInfo? = null//获取PK的直播间信息
    /**
     * Set to true only; nothing in this class sets it back to false.
     */
    var updateFlag = false// allowUpdateZhiboInfo answered with no data
    /**
     * Goods on sale in this room. It is handed by reference to the goods dialogs, and the
     * AddGoodMhEvent handler searches it by id to choose between add and delete.
     */
    val mListGood = ArrayList<DataInfoBean>()
    /**
     * Chosen live category; id 0 means none, and requestGetRoomCategory turns that into null.
     */
    private val optionZhibo = KindInfoBean()
    /**
     * Draft text of the comment dialog. It is kept when a send fails so the next dialog opens
     * prefilled, and cleared only in the success callback of requestSendMsgChatRoom.
     */
    private var content = ""
    var isStartedZhiboSuccess = false
    /**
     * When this gift dialog is on screen, gift animations play inside it and the room's own SVGA
     * view is hidden.
     */
    var mFragmentGift: GiftDialogFragmentSvga? = null
    var isAllowUpdateBiaoti: Boolean = true
    /**
     * Checked by the cover click handler: when false and a cover already exists, changing the
     * cover is refused.
     */
    var isAllowUpdateFengmian: Boolean = true

    /**
     * ==========长链接相关==========
     */
    private var mWebSocketUtil: WebSocketChatRoomUtil? = null
    /**
     * Cover reference. It can be the server value set by initViewData, a local file path from the
     * picker, or the file name returned by OSS after upload. Empty means no cover, which blocks
     * the start button.
     */
    private var coverStr = ""
    private var mAdapterComment: BaseRecyclerAdapter<JPushBean>? = null
    private var mAdapterPerson: BaseRecyclerAdapter<PersonInfoBean>? = null
    var mAdapterPersonPkLeft: BaseRecyclerAdapter<PersonInfoBean>? = null
    var mAdapterPersonPkRight: BaseRecyclerAdapter<PersonInfoBean>? = null
    /**
     * Backs the comment RecyclerView. Index 0 may be the warning-tip placeholder that initView
     * adds and that the 10-second callback in initViewData removes.
     */
    private val mListComment = ArrayList<JPushBean>()
    private val mListPerson = ArrayList<PersonInfoBean>()
    val mListPersonPkLeft = ArrayList<PersonInfoBean>()
    val mListPersonPkRight = ArrayList<PersonInfoBean>()
    /**
     * Used for the 3-second hide of the PK waiting layout after a refusal. A new PK invitation
     * destroys it so a pending hide does not close the fresh waiting layout.
     */
    private var executorObjInstance: ExecutorObjInstance? = null
    /**
     * Schedules the 10-second removal of the warning tip in initViewData.
     */
    private var executorObjInstanceWarnTip: ExecutorObjInstance? = null
    private var timerUtilScroll: TimerUtil? = null

    //*****************************************直播间定时器 开始**********************************************************
    /**
     * 刷新直播间信息
     */
    private var timerUtilZhiboInfo: TimerUtil? = null

    /**
     * 刷新直播PK状态
     */
    private var timerUtilZhiboPKInfo: TimerUtil? = null

    /**
     * 直播间心跳
     */
    private var timerUtilZhiboInfoXintiao: TimerUtil? = null

    /**
     * Zero delay, so the heartbeat fires as soon as startTimerZhiboInfoXintiao runs, then repeats
     * every requestZhiboInfoXintiaoDuration.
     */
    private var requestZhiboInfoXintiaoDelayDuration = 0L

    /**
     * With a 30 s delay and a 30 s period, the first auto refresh comes 30 s after a full
     * initViewData, then one every 30 s.
     */
    private val requestZhiboInfoDelayDuration = 30000L
    private val requestZhiboInfoDuration = 30000L

    /**
     * Heartbeat period: one zhiboXintiaoUpdate call every 10 s while that timer runs.
     */
    private val requestZhiboInfoXintiaoDuration = 10000L

    private val requestZhiboPKInfoDelayDuration = 1000L

    /**
     * 设备请求信息定时器间隔时间
     */
    private val requestZhiboPKInfoDuration = 1000L
    /**
     * Auto-scroll starts 1 s after startTimer. It then moves the comment list 1 px every 16 ms,
     * which is about 62 px per second (1000 / 16 = 62.5 ticks).
     */
    private val requestScrollDelayDuration = 1000L

    private val requestScrollDuration = 16L
    private var executorObjInstanceKaiqi: ExecutorObjInstance? = null
    private var executorObjInstanceGuanbi: ExecutorObjInstance? = null
    /**
     * At most one invitation dialog at a time. The -10 handler returns early while this dialog is
     * showing, and the dialog's onDestroy callback clears the field.
     */
    private var fragmentPkTip: ZhiboPersonInfoDialogFragment? = null
    var fragmentPKJieshu: AppTipDialogFragment? = null
    /**
     * True while the user drags, flings or presses the comment list; the auto-scroll tick skips
     * its 1 px step while it is set.
     */
    private var isTouch: Boolean = false

    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.root_layout)
    }

    private fun initListener() {
        // Call-state changes pause or resume the push and the PK video through
        // TXPhoneStateListener.
        mPhoneListener = TXPhoneStateListener(this)
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    private fun unInitPhoneListener() {
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // LISTEN_NONE detaches the same listener object that initListener registered.
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display awake for the whole life of the window, since the push needs the
        // camera running.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one. This needs mLivePusher to have been
        // created by then.
        resumePush()
        resumeVideo()
        // The first resume is skipped because initData has already issued its own request.
        if (!isFirstResume) {
            requestData(false, true)
        }
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        // pausePush pauses audio and the preview view, but not the pusher's video.
        pausePush()
        pauseVideo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Marks the chat-room socket as closed from this side before closing it, so the flag and
        // the connection agree.
        setCloseWebSocketChatRoomFromMainAct(mContext, true)
        getWebSocketUtil()?.closeConnect()
        findViewById<TXCloudVideoView>(R.id.mPusherView).onDestroy()
        // stopPush returns at once when no push is running (for example during the setup preview).
        // The direct camera, microphone, observer and stopPush calls after it therefore still
        // release a preview-only pusher.
        stopPush()
        mLivePusher.stopCamera()
        mLivePusher.stopMicrophone()
        mLivePusher.setObserver(null)
        mLivePusher.stopPush()
        unInitPhoneListener()
        cancelTimerZhiboPKInfo()
        cancelTimer()
        cancelTimerZhiboInfo()
        cancelTimerZhiboInfoXintiao()
        executorObjInstance?.destroy()
        executorObjInstanceWarnTip?.destroy()
        executorObjInstanceKaiqi?.destroy()
        executorObjInstanceGuanbi?.destroy()
        findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).unInit()
        releaseVideo()
    }

    /**
     * Stores the choice before calling the pusher, so resumePush can reapply it later.
     */
    private fun setMute(enable: Boolean) {
        mIsMuteAudio = enable
        if (enable) {
            mLivePusher.pauseAudio()
        } else {
            mLivePusher.resumeAudio()
        }
    }

    /**
     * Configures the pusher and opens camera and microphone. isPush = false gives a local preview
     * only, which initPush uses on the setup screen; isPush = true also starts streaming to
     * pushUrl. Each call sets 4000 kbps, 30 fps and portrait mode, and attaches a new
     * MyPusherObserver.
     */
    internal fun startPush(isPush: Boolean = true) {
        val pushView = findViewById<TXCloudVideoView>(R.id.mPusherView)
        pushView.visibility = View.VISIBLE
        mLivePusher.setObserver(MyPusherObserver(this))
        param.videoResolution = mVideoResolution
        param.videoResolutionMode =
            V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait
        param.videoBitrate = 4000
        param.videoFps = 30
        LogUtil.show("param:$param", "V2TXLiveDef")
        mLivePusher.setVideoQuality(param)
        mLivePusher.setEncoderMirror(mIsMirrorEnable)
        findViewById<TXCloudVideoView>(R.id.mPusherView).showLog(false)
        // The watermark is drawn only when mIsWaterMarkEnable is set; otherwise a null bitmap with
        // zero sizes clears any earlier watermark.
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
        // startCamera opens the camera chosen by mFrontCamera. When that is the rear camera, the
        // camera is switched to it again after opening.
        if (!mFrontCamera) {
            mLivePusher.deviceManager.switchCamera(mFrontCamera)
        }
        if (isPush) {
            val result = mLivePusher.startPush(pushUrl)
            // Set before the result is checked, so a failed start (for example code -2) still
            // counts as pushing until stopPush runs.
            mIsPushing = true
            onPushStart(result)
        }
    }

    /**
     * Only -6 (license check failed) and -2 (illegal push URL) get a UI reaction; any other code
     * is just logged.
     */
    private fun onPushStart(code: Int) {
        TXLog.d(TAG, "onPusherStart: code -> $code")
        when (code) {
            // 许可校验失败
            -6 -> {
                val preStr: String = getString(R.string.livepusher_license_check_fail)
                val url = getString(R.string.livepusher_license_click_use_info)
                // The link span runs from the end of preStr to the end of the appended text. With
                // a 20-character preStr and a 6-character link it covers indexes 20 to 26, which
                // is only the appended part.
                val linkUrlIndex = preStr.length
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
                // Without LinkMovementMethod the ClickableSpan would be drawn but taps on it would
                // not reach onClick.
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
     * Holds the activity through a WeakReference, because the TelephonyManager registration can
     * outlive the activity. A collected activity is skipped at the start of onCallStateChanged.
     */
    private class TXPhoneStateListener constructor(activity: ZhiboActivityCustom) : PhoneStateListener() {
        private val weakReference: WeakReference<ZhiboActivityCustom>

        override fun onCallStateChanged(state: Int, incomingNumber: String) {
            TXLog.i(TAG, "onCallStateChanged: state -> " + state)
            val activity = weakReference.get() ?: return
            // IDLE resumes audio, video and the PK stream. RINGING and OFFHOOK pause them, so the
            // call's audio is not pushed into the stream.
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

    /**
     * Reapplies the remembered mute state instead of unmuting, resumes pushed video and background
     * music, and marks the screen as resumed.
     */
    private fun resumePush() {
        TXLog.i("zhiboActivityCustom", "resume: mIsResume -> $mIsResume")
        findViewById<TXCloudVideoView>(R.id.mPusherView).onResume()
        if (mIsMuteAudio) {
            mLivePusher.pauseAudio()
        } else {
            mLivePusher.resumeAudio()
        }
        mLivePusher.resumeVideo()
        mIsResume = true
        findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).resumeBGM()
    }

    /**
     * Pauses audio and background music; the pushed video is left running.
     */
    private fun pausePush() {
        TXLog.i("zhiboActivityCustom", "pause: mIsResume -> $mIsResume")
        findViewById<TXCloudVideoView>(R.id.mPusherView).onPause()
        mLivePusher.pauseAudio()
        mIsResume = false
        findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).pauseBGM()
    }

    /**
     * Switches between a full streaming start and stopPush, depending on mIsPushing.
     */
    private fun togglePush() {
        if (mIsPushing) {
            stopPush()
        } else {
            startPush()
        }
    }

    // 耳返
    private fun enableAudioEarMonitoring(enable: Boolean) {
        mIsEarMonitoringEnable = enable
        mLivePusher.audioEffectManager.enableVoiceEarMonitor(enable)
    }

    private fun setTouchFocus(enable: Boolean) {
        // The argument means manual touch focus, so true turns autofocus off. For example,
        // setTouchFocus(true) stores false and disables autofocus.
        mIsFocusEnable = !enable
        // 打开手动聚焦和关闭自动聚焦
        mLivePusher.deviceManager.enableCameraAutoFocus(mIsFocusEnable)
        // 检测推流状态是否正常
        if (mLivePusher.isPushing() == 1) {
            stopPush()
            startPush()
        }
    }

    private fun snapshot() {
        // The bitmap comes back asynchronously in MyPusherObserver.onSnapshotComplete.
        mLivePusher.snapshot()
    }

    private fun switchCamera() {
        // The flag is flipped first so a later startPush reopens the same camera.
        mFrontCamera = !mFrontCamera
        mLivePusher.deviceManager.switchCamera(mFrontCamera)
    }

    private fun setMirror(enable: Boolean) {
        mIsMirrorEnable = enable
        mLivePusher.setEncoderMirror(enable); //硬件编码镜像
    }

    private fun turnOnFlashLight(enable: Boolean) {
        mLivePusher.deviceManager.enableCameraTorch(enable)
    }

    /**
     * 停止推流
     */
    private fun stopPush() {
        // A no-op when not pushing. That makes it safe to call twice, as onDestroy and the license
        // dialog may do.
        if (!mIsPushing) {
            return
        }
        // Also stops the camera and hides the preview; the preview returns only with the next
        // startPush.
        mLivePusher.stopCamera()
        mLivePusher.setObserver(null)
        mLivePusher.stopPush()
        findViewById<TXCloudVideoView>(R.id.mPusherView).visibility = View.GONE
        mIsPushing = false
        findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).reset()
    }

    /**
     * Sets up the screen in a fixed order. Executors and kindData come first because later
     * callbacks use them. initPush then creates the pusher and starts the preview, the timers are
     * built, and the comment list is seeded with a warning-tip row. Adapters are bound to the list
     * fields, and initData runs last so responses find everything ready.
     */
    override fun initView() {
        executorObjInstance = ExecutorObjInstance()
        executorObjInstanceWarnTip = ExecutorObjInstance()
        executorObjInstanceKaiqi = ExecutorObjInstance()
        executorObjInstanceGuanbi = ExecutorObjInstance()
        kindData = KindData()
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            mContext,
            findViewById(R.id.view_temp_zhibo_room),
            true,
            true,
            R.color.white,
            false
        )
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            mContext,
            findViewById(R.id.view_temp_zhibo_room2),
            true,
            true,
            R.color.white,
            false
        )

        // Each PK overlay's top margin is a fixed dp offset plus the status bar height. For
        // example, 108 dp at density 3 is 324 px; with a 72 px status bar the top margin is 396
        // px.
        viewSetLayoutParamsMarginLinear(
            findViewById(R.id.pk_tip_img_layout),
            0,
            AppUtil.dp2px(108f) + AppUtil.getStatusHeight(mContext),
            0,
            0
        )
        viewSetLayoutParamsMarginFrame(
            findViewById(R.id.pk_chengfa_tip_layout),
            0,
            AppUtil.dp2px(122f) + AppUtil.getStatusHeight(mContext),
            0,
            0
        )
        viewSetLayoutParamsMarginFrame(
            findViewById(R.id.pk_pingju_tip_text),
            0,
            AppUtil.dp2px(188f) + AppUtil.getStatusHeight(mContext),
            0,
            0
        )
        viewSetLayoutParamsMarginFrame(
            findViewById(R.id.pk_tip_img),
            0,
            AppUtil.dp2px(96f) + AppUtil.getStatusHeight(mContext),
            0,
            0
        )

        // The soft keyboard neither resizes nor pans this window, so the video layout stays put
        // while the title or comment is typed.
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // All three exit controls go through onBackPressed, so panel closing and the end-live
        // confirmation apply to each of them.
        findViewById<ImageView>(R.id.tuichu_img).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            onBackPressed()
        }
        findViewById<ImageView>(R.id.tuichu_img2).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            onBackPressed()
        }
        findViewById<FrameLayout>(R.id.guanbi_zhibo_bot).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            onBackPressed()
        }

        val videoViewLayout = findViewById<VideoViewLayout>(R.id.video_view_layout_right)
        initVideoViewLayout(videoViewLayout)

        // Starts in setup mode: the live info and action bars are hidden and the input form is
        // shown. zhibo_info_layout being VISIBLE is later treated as being live, by onBackPressed
        // and by startPk.
        findViewById<LinearLayout>(R.id.zhibo_info_layout).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.action_info_layout).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.back_info_tip_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.input_info_layout).visibility = View.VISIBLE
        initPush()

        findViewById<TextViewApp>(R.id.meiyan_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            meiyanAction()
        }
        findViewById<TextViewApp>(R.id.yinxiao).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            yinxiaoAction()
        }

        //爱心定时器
        initTimerZhiboXintiao()
        //PK动画定时器
        initTimerZhiboPK()
        //计时
        initTimerZhibo()

        //设置评论区域
        initTimer(findViewById(R.id.recycler_view_comment))
        // The one-row seed with isZhiboWarnTip = 1 makes the feed show the warning tip until
        // initViewData's delayed callback removes it.
        mListComment.clear()
        val bean = JPushBean()
        bean.isZhiboWarnTip = 1
        mListComment.add(bean)
        // The adapters hold these list objects, so later code changes the lists in place and calls
        // notify instead of replacing them.
        mAdapterComment = initMainCommentRecyclerAdapter(findViewById(R.id.recycler_view_comment), mListComment)
        mAdapterPerson = initMainPersonRecyclerAdapter(findViewById(R.id.recycler_view_person), mListPerson)
        mAdapterPersonPkLeft = initMainPersonPKRecyclerAdapter(findViewById(R.id.recycler_view_pk_left), mListPersonPkLeft)
        mAdapterPersonPkRight = initMainPersonPKRecyclerAdapter(findViewById(R.id.recycler_view_pk_right), mListPersonPkRight)

        initData()
    }

    internal fun shangpinAction() {
        // Hands over mListGood itself, so changes made by the dialog are visible through the same
        // list here.
        SelectGoodListDialogFragment.newInstance(mListGood, zhiboRoomId).show(
            supportFragmentManager,
            SelectGoodListDialogFragment::class.java.name
        )
    }

    internal fun qiehuanAction() {
        switchCamera()
    }

    /**
     * Toggles the beauty panel. The audio-effect panel is always hidden alongside, so at most one
     * of the two panels is open.
     */
    internal fun meiyanAction() {

        if (findViewById<BeautyPanel>(R.id.mBeautyPanelView).visibility == View.VISIBLE) {
            findViewById<BeautyPanel>(R.id.mBeautyPanelView).visibility = View.GONE
            findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).visibility = View.GONE
            findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).hideAudioPanel()
        } else {
            findViewById<BeautyPanel>(R.id.mBeautyPanelView).visibility = View.VISIBLE
            findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).visibility = View.GONE
            findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).hideAudioPanel()
        }
    }

    /**
     * Toggles the audio-effect panel and keeps the beauty panel hidden. Opening also calls
     * showAudioPanel, and closing calls hideAudioPanel.
     */
    internal fun yinxiaoAction() {
        if (findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).visibility == View.VISIBLE) {
            findViewById<BeautyPanel>(R.id.mBeautyPanelView).visibility = View.GONE
            findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).visibility = View.GONE
            findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).hideAudioPanel()
        } else {
            findViewById<BeautyPanel>(R.id.mBeautyPanelView).visibility = View.GONE
            findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).visibility = View.VISIBLE
            findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).showAudioPanel()
        }
    }

    /**
     * A touch whose screen Y lies above a visible panel's top closes that panel. For example, with
     * a panel top of 1200 a tap at rawY 800 hides it. The event is still passed on to super, so
     * the tap also reaches the view under it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            if (findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).visibility != View.GONE && ev.rawY < findViewById<AudioEffectPanel>(
                    R.id.mAudioEffectPanel
                ).top
            ) {
                findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).visibility = View.GONE
                findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).hideAudioPanel()
            }
            if (findViewById<BeautyPanel>(R.id.mBeautyPanelView).visibility != View.GONE && ev.rawY < findViewById<BeautyPanel>(
                    R.id.mBeautyPanelView
                ).top
            ) {
                findViewById<BeautyPanel>(R.id.mBeautyPanelView).visibility = View.GONE
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Creates the RTMP pusher, sets default beauty (style 0, beauty 5, whiteness 3, ruddy 2), and
     * connects the beauty and audio panels to the pusher's managers. It then registers the call
     * listener and starts a preview without pushing. The click handlers set up here need
     * mLivePusher to exist, so this runs before them.
     */
    private fun initPush() {
        //推流
        mLivePusher = V2TXLivePusherImpl(this, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP)

        mLivePusher.getBeautyManager().setBeautyStyle(0)
        mLivePusher.getBeautyManager().setBeautyLevel(5.0f)
        mLivePusher.getBeautyManager().setWhitenessLevel(3.0f)
        mLivePusher.getBeautyManager().setRuddyLevel(2.0f)
        mWaterMarkBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.livepusher_watermark)

        // 美颜控件初始化
        findViewById<BeautyPanel>(R.id.mBeautyPanelView).setBeautyManager(mLivePusher.getBeautyManager());
        // Returning true from onClose tells the panel that closing has been handled here by hiding
        // it.
        findViewById<BeautyPanel>(R.id.mBeautyPanelView).setOnBeautyListener(object : BeautyPanel.OnBeautyListener {
            override fun onClose(): Boolean {
                findViewById<BeautyPanel>(R.id.mBeautyPanelView).visibility = View.GONE
                return true
            }
        })
        //音效管理
        findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).setAudioEffectManager(mLivePusher.audioEffectManager)
        findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).setBackgroundColor(resources.getColor(R.color.black_1323f));
        findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).setOnAudioEffectPanelHideListener(object :
            AudioEffectPanel.OnAudioEffectPanelHideListener {
            override fun onClosePanel() {
                findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).visibility = View.GONE
            }

        })

        initListener()
        startPush(isPush = false)

        //切换视频源
        findViewById<TextViewApp>(R.id.qiehuan_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            qiehuanAction()
        }

        //商品列表
        findViewById<TextViewApp>(R.id.shangpin_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            shangpinAction()
        }
        //查询商品列表
        findViewById<ImageView>(R.id.zhibo_gwc_bot).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            QuerySelectGoodListDialogFragment.newInstance(mListGood, zhiboRoomId, isFromZhubo = true)
                .show(
                    supportFragmentManager,
                    QuerySelectGoodListDialogFragment::class.java.name
                )

        }
        //PK列表
        findViewById<ImageView>(R.id.zhibo_pk_img).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // A PK with a server pkId above 0 blocks opening the list of PK opponents.
            if (pkInfo!=null&&pkInfo!!.pkId>0){
                mContext.showToast("正在PK中")
            }else{
                ViewPagerListActivity.newInstance(
                        mContext,
                        ViewPagerListActivity.SHOW_TYPE_ZHIBO_PK_LIST,
                        0,
                        "搜索主播",
                        "PK列表",
                )
            }
        }

    }

    //商品列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MangheShiwuFragment.AddGoodMhEvent) {
        val info=event.info
        if (info!=null){
            var isAlter=false
            for ( it in mListGood.size-1 downTo 0){
                val good=mListGood[it]
                if (good.id==info.id){
                    isAlter=true
                    break
                }
            }

            if (isAlter){
                requestDeleteZhiboGood(info)
            }else{
                requestAddZhiboGood(info)
            }
        }

    }

    /**
     * Calls the base back handling directly, skipping the panel checks and confirmation in
     * onBackPressed. It is used once the room has been closed.
     */
    private fun backPress(){
        super.onBackPressed()
    }

    /**
     * Back is handled in order: an open audio panel closes, then an open beauty panel closes.
     * After that, the screen leaves at once only when not live and not pushing; otherwise it asks
     * before ending the live.
     */
    override fun onBackPressed() {
        if (findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).visibility != View.GONE) {//音效面板显示
            findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).visibility = View.GONE
            findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).hideAudioPanel()
            return
        }
        if (findViewById<BeautyPanel>(R.id.mBeautyPanelView).visibility != View.GONE) {//美颜面板显示
            findViewById<BeautyPanel>(R.id.mBeautyPanelView).visibility = View.GONE
            return
        }
        if (findViewById<LinearLayout>(R.id.zhibo_info_layout).visibility!=View.VISIBLE&&!mIsPushing){
             backPress()
        }else{
            //停止直播弹出提示框
            AppTipDialogFragment.newInstance("确定结束直播吗？", "结束直播")
                .apply {
                    mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            // During a PK the PK is ended first, with isFromClose = true, so
                            // requesTuichuZhiboPk goes on to requestCloseZhibo after leaving the
                            // PK.
                            if (pkInfo!=null){
                                //结束PK
                                startPk(false, pkInfo, true, true)
                            }else{
                                requestCloseZhibo()
                            }

                        }

                    }
                }
                .show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }

    }

    /**申请登记后刷新数据*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ShenqingDengjiActivity.ShenqingDengjiActionEvent) {

        // An auto refresh, so the room form is not rebuilt.
        requestData(isStartZhibo = false, isAuto = true)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketChatRoomEvent) {
        val webSocketBean = AppUtil.getWebSocketBean(event.message)
        // Messages without data are dropped. A message passes the room filter when its roomId is
        // this room, or when its pkRoomId is this room. For example, roomId "A" with pkRoomId "B"
        // is accepted in room "B", while an empty pkRoomId with roomId "A" is dropped there.
        val data = webSocketBean?.data ?: return
        if (data.roomId != zhiboRoomId && (data.pkRoomId.isNullOrEmpty() || data.pkRoomId != zhiboRoomId)) {
            return
        }
        LogUtil.show("WebSocketEvent zhiboActivityCustom  推送data.type:${data.pushType}   data.content:${data.content}   data.title:${data.title}", "WebSocketUtil")
        // pushType 3 is chat. type 0 is appended as is; any other type is read as a
        // ChatInfoExtBean JSON, and a content that does not parse is shown as plain chat.
        if (data.pushType == 3) {
            if (data.type == 0) { //聊天消息
                mListComment.add(data)
                notifyCommentData()
            } else {
                val bean = AppUtil.getChatExtBean(data.content)
                if (bean != null) {
                    // Any non-zero msgType triggers an auto refresh, including the silent -15, -16
                    // and -17 and the PK types.
                    if (bean.msgType != 0) { //刷新主播数据
                        requestData(false, true)
                    }
                    if (bean.msgType == -10 || bean.msgType == -11
                        || bean.msgType == -12 || bean.msgType == -13
                        || bean.msgType == -14
                    ) { //PK消息，只处理别人发来的
                        // PK control messages the user sent are ignored here, since the sending
                        // side already acted on them. Messages from the other broadcaster get the
                        // parsed ext attached and go to openPkDialog.
                        if (data.sendUserDetails.userId != getUserId(mContext)) {
                            data.chatInfoExtBean = bean
                            openPkDialog(data)
                        }
                    } else if (bean.msgType != -15 && bean.msgType != -16 && bean.msgType != -17) {
                        // -15, -16 and -17 never enter the feed; every other ext message,
                        // including gifts and -18, is shown.
                        mListComment.add(data)
                        notifyCommentData()
                    }
                    if (bean.msgType == 2
                        && bean.giftInfoBean != null
                    ) {
                        //礼物动画
                        val gift = bean.giftInfoBean
                        // Started even when the gift dialog is open. The room SVGA view is then
                        // hidden so the animation shows only inside the dialog.
                        loadGiftAnimation(gift)
                        if (mFragmentGift != null && mFragmentGift!!.dialog != null && mFragmentGift!!.dialog!!.isShowing) {
                            mFragmentGift!!.loadGiftAnimation(bean.giftInfoBean)
                            findViewById<SVGAImageView>(R.id.svga_imageview).visibility = View.GONE
                        } else {
                            findViewById<SVGAImageView>(R.id.svga_imageview).visibility = View.VISIBLE
                        }
                    }
                } else { //普通聊天消息
                    mListComment.add(data)
                    notifyCommentData()
                }
            }
        } else if (data.pushType == 4) {
            // pushType 4, 11 and any unknown type all lead to an auto refresh.
            requestData(false, true)
        } else if (data.pushType == 11) {
            requestData(false, true)
        } else if (data.pushType == 21) {//封禁
            // Uses the server's title when present, else a default text, then ends the live
            // through requestCloseZhibo.
            showToast(mContext, if (data.title.isNullOrEmpty()) "您的直播间已被封禁" else data.title)
            requestCloseZhibo()
        } else {
            requestData(false, true)
        }
    }

    private fun initData() {
        // Shows the loading state, refreshes the sensitive-word list used by
        // requestSendMsgChatRoom, and requests the room in setup mode.
        showEmptyLoading()
        MinganciUtil.refreshMinganci(mContext)
        requestData()
    }

    fun getWebSocketUtil(): WebSocketChatRoomUtil? {
        return mWebSocketUtil
    }

    /**
     * 开启WebSocket
     */
    fun startWebSocketService(lastZhiboId: String) {
        if (StringUtil.getIsLoginOnly() && StringUtil.getUserId() != 0) { //登录的时候
            setCloseWebSocketChatRoomFromMainAct(mContext, false)
            if (mWebSocketUtil == null || mWebSocketUtil!!.client == null || mWebSocketUtil!!.client!!.isClosed || mWebSocketUtil!!.lastUserId != StringUtil.getUserId() || mWebSocketUtil?.lastZhiboId != lastZhiboId) {
                try {
                    mWebSocketUtil?.closeConnect()
                    mWebSocketUtil = WebSocketChatRoomUtil.getInstance()
                    mWebSocketUtil?.startWebSocket(lastZhiboId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                LogUtil.show("心跳包检测WebSocket连接状态：已连接  " + HttpClient.getWebSocketChatRoomUrl(lastZhiboId), "WebSocketChatRoomUtil")
            }
        } else { //未登录状态
            setCloseWebSocketChatRoomFromMainAct(mContext, true)
            mWebSocketUtil?.closeConnect()
        }
    }

    /**
     * Retry from the empty or error view repeats the initial setup-mode load.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * 关闭直播
     */
    fun requestCloseZhibo() {
        // Without a room id there is nothing to close, and the screen stays as it is.
        if (zhiboRoomId.isEmpty()) {
            return
        }
        mContext.showDialogLoading(true)
        // The end-of-live message (msgType 4) is sent before the close request, while the room id
        // is still valid.
        requestSendMsgChatRoom(null, "直播结束！", 4)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().closeZhibo(zhiboRoomId, 2),
            mContext, this,
            object : HttpObserver<ZhiboRoomInfo>(mContext) {
                // Both success and failure leave the screen and close the socket, so the
                // broadcaster is never stuck on a room that failed to close. Success also opens
                // the summary screen when data came back, and posts EndLiveInfoEvent.
                override fun next(t: BaseResponse<ZhiboRoomInfo>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboActivityCustom, null, 1)
                    val data = t.data
                    if (data != null) {
                        ZhiboJieshuZhuboActivity.newInstance(mContext, data)
                    }
                    EventBusUtil.post(EndLiveInfoEvent())
                    backPress()
                    setCloseWebSocketChatRoomFromMainAct(mContext, true)
                    getWebSocketUtil()?.closeConnect()
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboActivityCustom, errorInfo, null, 1)
                    backPress()
                    setCloseWebSocketChatRoomFromMainAct(mContext, true)
                    getWebSocketUtil()?.closeConnect()
                }
            }
        )
    }

    /**
     * Empty marker event posted after a successful close so other screens can react.
     */
    class EndLiveInfoEvent()

    private fun requestGetRoomTitle(): String? {
        val text = findViewById<EditTextApp>(R.id.title_edit).text
        /**
         * Returns null instead of an empty string so getLiveRoomInfo gets no title when the field
         * is blank.
         */
        return if (text.isNullOrEmpty()) null else text.toString()
    }

    private fun requestGetRoomCover(): String? {
        return if (coverStr.isEmpty()) null else coverStr
    }

    private fun requestGetRoomCategory(): Int? {
        return if (optionZhibo.id == 0) null else optionZhibo.id
    }

    /**
     * Loads live categories. With isClick true it then opens the chooser over kindData.mListZhibo,
     * which writes the choice into optionZhibo and shows it in textView. requestData calls it with
     * both flags false as a silent preload.
     */
    private fun requestZhiboFenlei(textView: TextView?, isShowDialog: Boolean, isClick: Boolean) {
        kindData.requestKindList(
            mContext, isShowDialog, isClick, 10,
            object : KindData.KindListListener {
                override fun kindList(type: Int, list: ArrayList<KindInfoBean>) {
                    if (isClick) {
                        kindData.changeKindData(
                            mContext, textView, kindData.mListZhibo, optionZhibo,
                            "选择直播分类"
                        )
                    }
                }
            }, 1, 0, 1)
    }

    class AdminRefreshEvent{ }

    /**
     * Requires login. The dialog opens with the saved draft; on confirm the text is stored as the
     * new draft and sent as plain chat (msgType 0), so it goes through the sensitive-word check.
     */
    private fun initPinglunDialog( objectId: Int = 0, replyId: Int = 0, contentHint: String = "") {
        if (!isNoLoginToLogin(mContext)) return
        val pinglunDialog = PinglunDialogFragment.newInstance(stage = 0, objectId = objectId,
                replyId = replyId, contentHint = contentHint, content = content)
        pinglunDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {
                this@ZhiboActivityCustom.content = content
                requestSendMsgChatRoom(null, content)
            }

            override fun onConfirmClick(content: String) {}
        }
        pinglunDialog.show(supportFragmentManager, PinglunDialogFragment::class.java.name)
    }

    /**
     * Three uses. (false, false) from initData preloads categories and loads the room in setup
     * mode. (true, false) from uploadPhoto submits title, cover and category with the start flag
     * 1. (false, true) from timers and socket events calls the lighter zhiboInfo refresh. Every
     * call also reloads the wish list, level data and update permission.
     */
    internal fun requestData(isStartZhibo: Boolean = false, isAuto: Boolean = false) {
        if (!isStartZhibo && !isAuto)
            requestZhiboFenlei(null, false, false)
        requestXinyuandanInfo(getUserId(mContext))
        mContext.requestDengjiConfigInfo()
        mContext.requestDengjiInfo(getUserId(mContext))
        requestAllowUpdate()
        BaseRequestUtil.requestApiEntity(if (isAuto) BaseRequestUtil.httpApi.zhiboInfo(getUserId(mContext), zhiboRoomId) else BaseRequestUtil.httpApi.getLiveRoomInfo(getUserId(mContext), requestGetRoomTitle(), requestGetRoomCover(),
                requestGetRoomCategory(), if (isStartZhibo) 1 else 0, null), mContext, this, ZhiboActivityCustomRequestDataObserver(this, isStartZhibo, isAuto, mContext))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdminRefreshEvent) {
        // msgType -15 is shown by no receiver in this class; it only makes them refresh their room
        // data.
        requestSendMsgChatRoom(null, "刷新管理员身份", -15)
    }

    private fun requestAddZhiboGood(info: DataInfoBean) {
        // Result handling, including updating mListGood, is left to RequestAddZhiboGoodObserver.
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.zhiboAddGood(zhiboRoomId, info.id.toString()), mContext, this, RequestAddZhiboGoodObserver(this, info, mContext))
    }

    private fun requestDeleteZhiboGood(info: DataInfoBean) {
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.zhiboDeleteGood(zhiboRoomId, info.id.toString()), mContext, this, ZhiboActivityCustomRequestDeleteZhiboGoodObserver(this, info, mContext))
}

     /**
      * Loads up to 1000 goods on page 0 and replaces mListGood with the goodsInfo of each entry.
      * With null data the list is left as it was.
      */
     fun requestZhiboGoodList() {
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.zhiboGoodList(zhiboRoomId, 0, 1000), mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboActivityCustom, null, 1)
                t.data?.let {
                    mListGood.clear()
                    for (bean in it.list) {
                        mListGood.add(bean.goodsInfo)
                    }
                }
            }
            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboActivityCustom, errorInfo, null, 1)
            }
        })
}

    /**
     *处理PK相关的推送消息
     */
    private fun openPkDialog(data: JPushBean) {
        if (data.chatInfoExtBean == null) {
            return
        }
        val bean = data.chatInfoExtBean ?: return

        when (bean.msgType) {
            // 取消PK
            -14 -> {
                if (isAttach()) {
                    if (data.sendUserDetails.userId != getUserId(mContext)) {
                        showToast(mContext, "${data.sendUserDetails.nickname}已取消PK")
                    } else {
                        showToast(mContext, "已取消PK")
                    }
                }
                if (fragmentPkTip != null) {
                    if (fragmentPkTip!!.dialog != null && fragmentPkTip!!.dialog!!.isShowing) {
                        fragmentPkTip?.dismiss()
                    }
                }
                // Dropping pkInfo lets the PK list open again and makes back skip the PK exit.
                pkInfo = null
                findViewById<FrameLayout>(R.id.pk_dengdai_layout).visibility = View.INVISIBLE
            }
            // 结束PK
            -13 -> {
                if (isAttach()) {
                    if (data.sendUserDetails.userId != getUserId(mContext)) {
                        showToast(mContext, "${data.sendUserDetails.nickname}已结束PK")
                    } else {
                        showToast(mContext, "已结束PK")
                    }
                }
                if (fragmentPKJieshu != null) {
                    if (fragmentPKJieshu!!.dialog != null && fragmentPKJieshu!!.dialog!!.isShowing) {
                        fragmentPKJieshu?.dismiss()
                    }
                }
                findViewById<FrameLayout>(R.id.pk_dengdai_layout).visibility = View.INVISIBLE
                // startPk with isSendTuichuMsg = false only resets the layout locally, because the
                // other side has already ended the PK.
                if (pkInfo != null) {
                    startPk(false, pkInfo!!, false)
                }
            }
            // 拒绝PK
            -12 -> {
                if (isAttach()) {
                    if (data.sendUserDetails.userId != getUserId(mContext)) {
                        showToast(mContext, "${data.sendUserDetails.nickname}已拒绝PK")
                    } else {
                        showToast(mContext, "已拒绝PK")
                    }
                }
                //隐藏等待pkdialog
                findViewById<TextViewApp>(R.id.pk_dengdai_text).visibility = View.INVISIBLE
                // The waiting layout stays up with the refusal text, and is hidden 3 s later only
                // if it is still visible at that moment.
                findViewById<TextViewApp>(R.id.pk_jujue_text).visibility = View.VISIBLE

                pkInfo = null

                if (findViewById<FrameLayout>(R.id.pk_dengdai_layout).visibility == View.VISIBLE) {
                    executorObjInstance?.delayInvoke(mContext, 3000L, object : ExecutorObj.DelayCallBack {
                        override fun callBack() {
                            findViewById<FrameLayout>(R.id.pk_dengdai_layout).visibility = View.INVISIBLE
                        }

                    })
                }

            }
            // 同意PK
            -11 -> {
                //允许pk，进入直播
                if (bean.zhiboInfo == null) {
                    return
                }
                if (isAttach()) {
                    if (data.sendUserDetails.userId != getUserId(mContext)) {
                        showToast(mContext, "${data.sendUserDetails.nickname}已同意PK")
                    } else {
                        showToast(mContext, "已同意PK")
                    }
                }
                //pk房间号赋值
                pkInfo = bean.zhiboInfo
                if (zhiboInfo != null) {
                    zhiboInfo!!.pkId = bean.zhiboInfo!!.pkId
                }
                pkInfo?.pkId = bean.zhiboInfo!!.pkId
                //隐藏等待pkdialog
                findViewById<FrameLayout>(R.id.pk_dengdai_layout).visibility = View.INVISIBLE
                //开始pk
                startPk(true, pkInfo)
            }
            // 收到PK邀请
            -10 -> {
                if (bean.zhiboInfo == null) {
                    return
                }
                // An invitation is ignored when the screen is detached or another invitation
                // dialog is already open.
                if (!isAttach()) {
                    return
                }
                if (fragmentPkTip != null) {
                    if (fragmentPkTip!!.dialog != null && fragmentPkTip!!.dialog!!.isShowing) {
                        //主要是在直播间内，已经有pk提示框时不再弹新的tip
                        return
                    }
                }
                // Expects the invitation's room info to include userInfo; a null one throws here.
                val sendUserInfo = bean.zhiboInfo!!.userInfo!!
                fragmentPkTip = ZhiboPersonInfoDialogFragment.newInstance(sendUserInfo.userId, 2,
                        bean.zhiboInfo, false)
                if (fragmentPkTip != null) {
                    fragmentPkTip!!.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {

                        // Accepting goes to the server through requesTongyiZhiboPk. Refusing
                        // clears pkInfo and sends -12 back into the inviter's room. Choice type 0
                        // follows the inviting user.
                        override fun onConfirmClick() {
                            //同意pk,进入直播，开始pk
                            requesTongyiZhiboPk(bean)
                        }

                        override fun onDismissClick() {
                            pkInfo = null
                            //被邀请方拒绝，通知邀请方拒绝
                            joinPkChatRoom(zhiboInfo, bean.zhiboInfo, "拒绝PK", -12, "已拒绝PK")
                        }

                        override fun onDestroy() {
                            fragmentPkTip = null
                        }

                        override fun onConfirmClick(type: Int) {
                            if (type == 0) {
                                requestCareUser(mContext, this@ZhiboActivityCustom
                                        , bean.zhiboInfo as BaseDataBean, 0, bean.zhiboInfo!!.userInfo!!.userId
                                        , null, "")
                            }
                        }
                    })
                }
                fragmentPkTip?.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }
    }

    ////////////////////////////////////////////接口请求/////////////////////////////////////////////////////////////////////////////

    private fun requesTuichuZhiboPk(pkId: Int, isCloseZhibo: Boolean) {
        if (pkId <= 0) {
            joinPkChatRoom(zhiboInfo, pkInfo, "结束PK", -13, "已结束PK")
            viewSetLayoutParamsWh(findViewById<LinearLayout>(R.id.zhibo_view_layout), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            viewSetLayoutParamsWh(findViewById<FrameLayout>(R.id.video_view_layout_left_layout), 0, ViewGroup.LayoutParams.MATCH_PARENT)
            viewSetLayoutParamsWh(findViewById<FrameLayout>(R.id.video_view_layout_right_layout), 0, ViewGroup.LayoutParams.MATCH_PARENT)
            findViewById<FrameLayout>(R.id.video_view_layout_right_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.pk_person_list_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.user_info_tip_layout_pk).visibility = View.GONE
            findViewById<VideoViewLayout>(R.id.video_view_layout_right).visibility = View.GONE
            findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).visibility = View.GONE
            findViewById<VideoViewLayout>(R.id.video_view_layout_right).isMuteAudio=false
            findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).isSelected=findViewById<VideoViewLayout>(R.id.video_view_layout_right).isMuteAudio
            findViewById<LinearLayout>(R.id.pk_tip_img_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.pk_tip_img).visibility = View.GONE
            findViewById<LinearLayout>(R.id.pk_chengfa_tip_layout).visibility = View.GONE
            findViewById<TextViewApp>(R.id.pk_tuichu_img).visibility = View.GONE
            findViewById<TextViewApp>(R.id.pk_pingju_tip_text).visibility = View.GONE
            findViewById<ImageView>(R.id.pk_shengli_shibai_tip_img_left).visibility = View.GONE
            findViewById<ImageView>(R.id.pk_shengli_shibai_tip_img_right).visibility = View.GONE
            findViewById<TextViewApp>(R.id.pk_start_img).visibility = View.GONE
            findViewById<LinearLayout>(R.id.pk_tuichu_img_layout).visibility = View.INVISIBLE
            releaseVideo()
            pkInfo = null
            if (isCloseZhibo) {
                requestCloseZhibo()
            }
            return
        }
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.tuichuZhiboPK(pkId), mContext, this, TuichuZhiboPkObserver(this, isCloseZhibo, mContext))
    }

    ///////////////////////////////////////////发送消息//////////////////////////////////////////////////////////////////////////
    internal fun requestSendMsgChatRoom(zhiboPKRoomId: String?, content: String, msgType: Int = 0, giftInfo: GiftListInfoBean.GiftListBean? = null, zhiboInfo: hzy.app.networklibrary.bean.ZhiboRoomInfo? = null) {
        var content = content
        if (!isAllowSendMessage()) {
            return
        }
        if (msgType == 0) {
            //敏感词过滤
            if (MinganciUtil.isContainMinganci(mContext, content)) {
                mContext.showToast("含有违禁词，请重新输入")
                return
            }

        }
        // Every send first checks the socket and reconnects it when needed, so replies reach this
        // screen.
        startWebSocketService(zhiboRoomId)
        showEmptyContentView()
        val type: Int
        if (msgType != 0) {
            type = 1
            val extBean = ChatInfoExtBean()
            extBean.content = content
            extBean.msgType = msgType
            if (giftInfo != null) {
                extBean.giftInfoBean = giftInfo
            }
            if (zhiboInfo != null) {
                extBean.zhiboInfo = zhiboInfo
            }
            // For example, a gift send with msgType 2 becomes JSON carrying content, msgType 2 and
            // giftInfoBean, so receivers can play its animation.
            content = Gson().toJson(extBean)
        } else {
            type = 0
        }
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatRoomContent(zhiboRoomId, zhiboPKRoomId, type, content), mContext, this, object : HttpObserver<ChatInfoBean>(mContext) {
            override fun next(t: BaseResponse<ChatInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboActivityCustom, null, 1)
                this@ZhiboActivityCustom.content = ""
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboActivityCustom, errorInfo, null, 1)
            }
        }, false)
        // Plain chat and PK control types (-10 to -14) do not refresh; every other typed message
        // refreshes room data right after being sent.
        if (msgType != 0 && msgType != -10 && msgType != -11 && msgType != -12 && msgType != -13 && msgType != -14) {
            requestData(false, true)
        }

    }

    ////////////////////////////////////////////////end//////////////////////////////////////////////////////////////////////////

    private fun requesTongyiZhiboPk(info: ChatInfoExtBean) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.tongyiZhiboPk(getUserId(mContext), zhiboRoomId, info.zhiboInfo.userInfo.userId, info.zhiboInfo.id), mContext, this, TongyiZhiboPkObserver(this, info, mContext))

    }

    /**
     * Starts the PK countdown on the server. It needs a pkInfo with a positive pkId and does
     * nothing otherwise.
     */
    private fun requesTongyiZhiboPkDaojishi() {
        if (pkInfo == null) {
            return
        }
        if (pkInfo!!.pkId <= 0) {
            return
        }
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.startZhiboPK(pkInfo!!.pkId), mContext, this, TongyiZhiboPkDaojishiObserver(this, pkInfo!!, mContext))

    }

    /**
     * Leaves the PK countdown using the id of zhiboPkInfoByPkId, and on success tells the partner
     * room with the silent type -17.
     */
    private fun requesTuichuZhiboPkDaojishi() {
        if (zhiboPkInfoByPkId == null) {
            return
        }
        val pkId = zhiboPkInfoByPkId!!.id.toInt()
        if (pkId <= 0) {
            return
        }
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.tuichuZhiboPK(pkId, 0), mContext, this, object : HttpObserver<hzy.app.networklibrary.bean.ZhiboRoomInfo>(mContext) {
            override fun next(t: BaseResponse<hzy.app.networklibrary.bean.ZhiboRoomInfo>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboActivityCustom, null, 1)
                joinPkChatRoom(zhiboInfo, this@ZhiboActivityCustom.pkInfo, "结束PK倒计时", -17, "已结束PK倒计时")
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboActivityCustom, errorInfo, null, 1)
            }

        })
    }

    /**
     * Redraws the whole feed. The scroll timer is cancelled and restarted after layout has run
     * (through post), so only one timer runs and it sees the new item heights.
     */
    private fun notifyCommentData() {
        if (mAdapterComment != null) {
            mAdapterComment!!.notifyDataSetChanged()
        }
        findViewById<RecyclerView>(R.id.recycler_view_comment).post {
            cancelTimer()
            startTimer()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MangheJiesuanActivity.ManghePaySuccessEvent) {
        // -16 is the silent refresh signal and -18 is the visible feed entry for the blind box.
        requestSendMsgChatRoom(null, "盲盒", -16)
        requestSendMsgChatRoom(null, "发出了盲盒", -18)
    }

    ////////////////////////////////////////////////////心愿单////////////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: XinyuandanListDialogFragment.SelectXinyuandanListEvent) {
        // An empty selection does nothing. The card shows the first item at once with progress 0
        // over its giftNum, before the server has stored anything.
        val list = event.list
        if (list.isNotEmpty()) {
            val info = list[0]
            findViewById<LinearLayout>(R.id.zhibo_xinyuandan_layout).visibility = View.VISIBLE
            findViewById<TextViewApp>(R.id.tianjia_xinyuan_text).visibility = View.GONE
            findViewById<ImageView>(R.id.xinyuandan_image).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.xinyuan_info_layout).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.xinyuandan_image).setImageURL(info.url)
            findViewById<TextViewApp>(R.id.xinyuandan_name).text = info.name
            findViewById<TextViewApp>(R.id.xinyuandan_num_current).text = "0"
            findViewById<TextViewApp>(R.id.xinyuandan_num_total).text = "/" + info.giftNum
            requestCreateXinyuandan(list)
        }
    }

    /**
     * Sends every selected gift as a giftId and num pair in one JSON array; on success it
     * broadcasts -15 so viewers refresh.
     */
    private fun requestCreateXinyuandan(list: ArrayList<GiftListInfoBean.GiftListBean>) {
        mContext.showDialogLoading(true)
        val listSend = ArrayList<XinyuandanInfo>()
        list.forEach {
            val info = XinyuandanInfo()
            info.giftId = it.id
            info.num = it.giftNum
            listSend.add(info)
        }
        val json = Gson().toJson(listSend)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.addXinyuandan(json), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboActivityCustom, null, 1)
                requestSendMsgChatRoom(null, "自定心愿单", -15)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboActivityCustom, errorInfo, null, 1)
            }

        })
    }

    ////////////////////////////////////////////////////end////////////////////////////////////////////

    private fun requestZhiboPKInfo(pkId: Int) {

        // Skips when there is no PK id or the PK video area is hidden. The countdown's
        // fetch-on-expiry therefore stops once the PK layout is gone.
        if (pkId <= 0) {
            return
        }
        if (findViewById<FrameLayout>(R.id.video_view_layout_right_layout).visibility != View.VISIBLE) {
            return
        }
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.zhiboPKInfo(pkId), mContext, this, ZhiboPkInfoObserver(this, pkId, mContext))

    }

    /**
     * Three outcomes, all with the card visible. A non-empty wish list shows its first entry as
     * received over target (for example 3/10). An empty list or null data shows only the add
     * prompt. Network errors leave the card as it was.
     */
    private fun requestXinyuandanInfo(userId : Int) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.xinyuandanInfo(userId), mContext, this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    xinyuandanInfo = t.data
                    xinyuandanInfo?.also {
                        if (it.wishList.isNotEmpty()) {
                            // Show the first wish entry
                            val item = it.wishList[0]
                            findViewById<LinearLayout>(R.id.zhibo_xinyuandan_layout).visibility = View.VISIBLE
                            findViewById<TextViewApp>(R.id.tianjia_xinyuan_text).visibility = View.GONE
                            findViewById<ImageView>(R.id.xinyuandan_image).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.xinyuan_info_layout).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.xinyuandan_image).setImageURL(item.gift.url)
                            findViewById<TextViewApp>(R.id.xinyuandan_name).text = item.gift.name
                            findViewById<TextViewApp>(R.id.xinyuandan_num_current).text = "${item.receiveNum}"
                            findViewById<TextViewApp>(R.id.xinyuandan_num_total).text = "/${item.num}"
                        }else{
                            findViewById<LinearLayout>(R.id.zhibo_xinyuandan_layout).visibility = View.VISIBLE
                            findViewById<TextViewApp>(R.id.tianjia_xinyuan_text).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.xinyuandan_image).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.xinyuan_info_layout).visibility = View.GONE
                        }
                    }?:let {
                        findViewById<LinearLayout>(R.id.zhibo_xinyuandan_layout).visibility = View.VISIBLE
                        findViewById<TextViewApp>(R.id.tianjia_xinyuan_text).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.xinyuandan_image).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.xinyuan_info_layout).visibility = View.GONE
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboActivityCustom, errorInfo, null, 1)
                }
            })
    }

    /**
     * The blind-box icon is visible only when the room has a box. mangheInfo then decides what
     * tapping it opens.
     */
    internal fun requestGetMangheByVod(zhiboRoomId : String) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.vodmangheInfoByIdZhibo(zhiboRoomId), mContext, this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    mangheInfo = t.data
                    findViewById<ImageView>(R.id.zhibo_manghe_img).visibility = if (mangheInfo != null) View.VISIBLE else View.GONE
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboActivityCustom, errorInfo, null, 1)
                }
            })
    }

    /**
     * Only a null data value has an effect: it sets updateFlag. Errors are left to the base
     * HttpObserver.
     */
    private fun requestAllowUpdate() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.allowUpdateZhiboInfo(), mContext, this,
            object : HttpObserver<ZhiboServerAllowBean?>(mContext) {
                override fun next(t: BaseResponse<ZhiboServerAllowBean?>) {
                    val allowBean = t.data
                    if (allowBean == null) {
                        updateFlag = true
                    }
                }
            })
    }

    /**
     * Fills the screen from room info. isAuto false does the full setup: it restarts the refresh
     * timer, sets avatar, name, form fields and click handlers, and schedules the tip removal.
     * isAuto true only updates the start button, fan, like, viewer and action handlers, so a
     * refresh keeps unsaved text in the form.
     */
    fun initViewData(info: ZhiboRoomInfo,
                     isAuto: Boolean) {
        if (!isAuto) {
            cancelTimerZhiboInfo()
            startTimerZhiboInfo()
        }
        // Forced to 1 before fensi_tip_img reads it below, so that icon always shows as selected.
        info.isFansGroup = 1
        requestGuanzhongList()
        if (!isAuto) {
            // 设置直播间头像
            this.findViewById<CircleImageView>(R.id.header_icon_img)
                    .setCircleImageUrl(info.userInfo.headIcon)

            this.findViewById<TextViewApp>(R.id.name_text).setText(info.userInfo.nickname)

            // 更新提示框
            executorObjInstanceWarnTip?.delayInvoke(getMContext(), 10000L, object : ExecutorObj.DelayCallBack {
                override fun callBack() {
                    // After 10 seconds, the head comment is removed only if it is a warning tip,
                    // then the tip text is hidden. If executorObjInstanceWarnTip is null, nothing is
                    // scheduled and the tip stays visible.
                    if (mListComment.isNotEmpty()) {
                        val model = mListComment[0]
                        if (model.isZhiboWarnTip != 0) {
                            mListComment.removeAt(0)
                            notifyCommentData()
                        }
                    }
                    this@ZhiboActivityCustom.findViewById<TextViewApp>(R.id.zhibo_warn_tip_text)
                            .visibility = View.GONE
                }
            })

            // 直播间信息
            this.findViewById<LinearLayout>(R.id.user_info_layout)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (AppUtil.isFastClick()) {
                                return
                            }
                            val dialog = ZhiboPersonInfoDialogFragment.newInstance(
                                    info.userInfo.userId, 0, info,
                                    true)
                            dialog.setMOnDismissListener(ZhiboActivityCustomDismissListener())
                            dialog.show(getMContext().getSupportFragmentManager(),
                                    ZhiboPersonInfoDialogFragment::class.java.name)
                        }
                    })

            // 标题
            var roomTitle = if (info.roomTitle == null) "" else info.roomTitle
            this.findViewById<EditTextApp>(R.id.title_edit).setText(roomTitle)
            this.findViewById<EditTextApp>(R.id.title_edit).setSelection(roomTitle.length)

            this.findViewById<TextViewApp>(R.id.title_text).setText(roomTitle)

            // A full init replaces coverStr with the server cover, dropping any local pick that
            // was not yet uploaded.
            coverStr = info.frontImg ?: ""
            if (info.frontImg.isNullOrEmpty()) {
                this.findViewById<ImageView>(R.id.cover_image)
                        .setImageURLRound(R.drawable.default_add_img_photo, AppUtil.dp2px(6f))
            } else {
                this.findViewById<ImageView>(R.id.cover_image)
                        .setImageURLRound(info.frontImg, AppUtil.dp2px(6f))
            }

            this.findViewById<ImageView>(R.id.cover_image).setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    // The first cover can always be set; only replacing an existing one depends on
                    // isAllowUpdateFengmian.
                    if (coverStr.isNotEmpty() && !isAllowUpdateFengmian) {
                        getMContext().showToast("直播间封面暂不允许修改")
                        return
                    }

                    initPictureSelector()
                }
            })

            // 分类
            optionZhibo.id = info.categoryType

            this.findViewById<TextViewApp>(R.id.category_text).setText(info.categoryName)

            this.findViewById<TextViewApp>(R.id.category_text).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    requestZhiboFenlei(this@ZhiboActivityCustom.findViewById<TextViewApp>(R.id.category_text), true, true)
                }
            })

            this.findViewById<TextViewApp>(R.id.yonghu_zhiboxieyi).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    XieyiActivity.newInstance(getMContext(), 6, "用户直播协议")
                }
            })

            this.findViewById<TextViewApp>(R.id.zhibo_guifan_text).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    XieyiActivity.newInstance(getMContext(), 8, "直播规范")
                }
            })
            // 同意协议
            this.findViewById<ImageView>(R.id.agree_img).isSelected = !(info.frontImg.isNullOrEmpty())

            this.findViewById<FrameLayout>(R.id.agree_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    this@ZhiboActivityCustom.findViewById<ImageView>(R.id.agree_img).isSelected =
                            !this@ZhiboActivityCustom.findViewById<ImageView>(R.id.agree_img).isSelected
                }
            })
        }

        // verifyStatus 1 shows start and 2 shows a rejected resubmit. Any other status reads as
        // under review when a cover exists, otherwise as start.
        when (info.verifyStatus) {
            1 -> this.findViewById<TextViewApp>(R.id.confirm_text).setText("开始直播")
            2 -> this.findViewById<TextViewApp>(R.id.confirm_text).setText("审核未通过，重新提交")
            else -> {
                if (info.frontImg.isNullOrEmpty()) {
                    this.findViewById<TextViewApp>(R.id.confirm_text).setText("开始直播")
                } else {
                    this.findViewById<TextViewApp>(R.id.confirm_text).setText("直播审核中，重新提交")
                }
            }
        }

        this.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Checks in order: cover, title, category (non-zero id and non-empty label), then
                // the agreement, which is required only while xieyi_layout is visible. The first
                // failure shows its toast and stops.
                if (coverStr.length == 0) {
                    getMContext().showToast("请上传直播间封面")
                    return
                }
                if (this@ZhiboActivityCustom.findViewById<EditTextApp>(R.id.title_edit).text.isNullOrEmpty()) {
                    getMContext().showToast("请输入直播间标题")
                    return
                }
                if (optionZhibo.id == 0 || this@ZhiboActivityCustom.findViewById<TextViewApp>(R.id.category_text).text.isNullOrEmpty()) {
                    getMContext().showToast("请选择直播分类")
                    return
                }
                if (this@ZhiboActivityCustom.findViewById<LinearLayout>(R.id.xieyi_layout).visibility == View.VISIBLE && !this@ZhiboActivityCustom.findViewById<ImageView>(R.id.agree_img).isSelected) {
                    getMContext().showToast("请阅读并同意协议内容")
                    return
                }
                // uploadPhoto uploads a local cover if needed and then submits with
                // requestData(true).
                uploadPhoto(coverStr)
            }
        })

        // 粉丝团提醒
        this.findViewById<ImageView>(R.id.fensi_tip_img).isSelected = (info.isFansGroup != 0)
        this.findViewById<ImageView>(R.id.fensi_tip_img).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                ZhiboFensiInfoDialogFragment.newInstance(info.id,
                        info,
                        3)
                        .show(getSupportFragmentManager(), ZhiboFensiInfoDialogFragment::class.java.name)
            }
        })
        // 直播间所有人点赞数
        this.findViewById<TextViewApp>(R.id.dianzan_num_text)
                .setText(AppUtil.getFormatNumber(info.likeNum) + "本场点赞")

        // 在线观众
        this.findViewById<TextViewApp>(R.id.person_num_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                ViewPagerListActivity.newInstance(getMContext(),
                        ViewPagerListActivity.SHOW_TYPE_ZHIBO_GUANZHONG_LIST,
                        2, "搜索用户", "在线观众", null, 0, -1, "", zhiboRoomId)
            }
        })

        // 评论
        this.findViewById<TextViewApp>(R.id.comment_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                initPinglunDialog()
            }
        })

        // 心愿单
        this.findViewById<LinearLayout>(R.id.zhibo_xinyuandan_layout).setOnClickListener(XinyuandanClickListener(this, info))
        // 盲盒
        this.findViewById<ImageView>(R.id.zhibo_manghe_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // With a box already set, tapping opens it; without one, it opens the list used to
                // create one.
                if (mangheInfo != null) {
                    // 已设置盲盒，直接打开盲盒
                    ChaimhCareActivity.newInstance(getMContext(), 0, mangheInfo!!.boxId, zhiboRoomId)
                    return
                }
                ViewPagerListActivity.newInstance(getMContext(),
                        ViewPagerListActivity.SHOW_TYPE_MANGHE_MAIN_LIST, 0,
                        "搜索", "发盲盒", null, 0, -1, "", zhiboRoomId)
            }
        })

        this.findViewById<ImageView>(R.id.zhibo_more_img).setOnClickListener(MoreClickListener(this))

        // 直播礼物
        this.findViewById<ImageView>(R.id.zhibo_liwu_img).visibility = View.GONE
        this.findViewById<ImageView>(R.id.zhibo_liwu_img).setOnClickListener(LiwuClickListener(this, info))
    }

    internal fun requestSendGift(giftInfo: GiftListInfoBean.GiftListBean) {

        // Without room info there is no recipient, so nothing is sent.
        zhiboInfo ?: return

        getMContext().showDialogLoading(true)
        // Sends one gift of this id from the current user to the room owner's user id;
        // RequestSendGiftObserver gets the gift for the follow-up.
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().sendGiftZhibo(
                zhiboRoomId,
                getUserId(getMContext()),
                zhiboInfo!!.userInfo.userId,
                giftInfo.id,
                1
            ),
            getMContext(),
            this,
            RequestSendGiftObserver(this, giftInfo, getMContext())
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 188 is the default request code of initPictureSelector. Single selection mode gives
            // one item, whose local path becomes coverStr and the preview; it is uploaded only
            // when the start button is pressed.
            188 -> if (resultCode == RESULT_OK)
                if (data != null) {
                    val selectImgList = PictureSelector.obtainMultipleResult(data)
                    val mLocalMedia = selectImgList[0] as LocalMedia
                    val coverStr = mLocalMedia.path
                    this.coverStr = coverStr

                    findViewById<ImageView>(R.id.cover_image).setImageURLRound(
                        coverStr,
                        AppUtil.dp2px(6f)
                    )
                }
        }
    }

    // 选择封面图片
    private fun initPictureSelector(requestCode: Int = 188) {
        // 需要动态申请的权限
        ModuleUtil.requestPermissions(getMContext(), object : BasePermission {

            override fun grantPermission(name: String) {
                // 进入相册
                PictureSelector.create(this@ZhiboActivityCustom)
                    .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_QQ_style)// 主题样式设置
                    .imageSpanCount(3)// 每行显示个数 int
                    .selectionMode(1)// 单选
                    .previewImage(true)// 是否可预览图片 true or false
                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .isGif(false)// 是否显示gif图片 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(false)// 是否压缩 true or false
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .synOrAsy(true)// 同步true或异步false 压缩 默认同步
                    .minimumCompressSize(100)// 小于多少kb的图片不压缩
                    .forResult(requestCode)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(getMContext(), getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(getMContext(), getString(R.string.duxie_quxian_jujue_tip_text))
            }
        }, "选择图片，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    // 上传封面图片
    private fun uploadPhoto(imageUrl: String) {
        getMContext().showDialogLoading(true)
        if (imageUrl.isEmpty()) {// 封面为空直接提交
            requestData(true)
            return
        }
        if (imageUrl.startsWith("http", true)) {
            requestData(true)
            return
        }
        OSSUploadUtil.uploadOss(
            getMContext(),
            imageUrl,
            Constant.DIR_IMG,
            object : OSSUploadProgressCallback {
                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show(
                        "====fileName=====$fileName=======filePath=======$filePath========${Thread.currentThread().name}",
                        this@ZhiboActivityCustom
                    )

                    coverStr = fileName

                    requestData(true)
                }

                override fun onFail() {
                    getMContext().showDialogLoading(false)
                    getMContext().showToast("上传封面失败")
                }

                override fun onUploading(
                    current: Int,
                    currentSize: String,
                    totalSize: String
                ) {
                }
            }
        )
    }

    /**
     * Comment feed: vertical, with stackFromEnd so the newest rows sit at the bottom. The change
     * animation is off so notifyDataSetChanged redraws without fading.
     */
    private fun initMainCommentRecyclerAdapter(
        mRecyclerView: RecyclerView,
        dataList: ArrayList<JPushBean>
    ): BaseRecyclerAdapter<JPushBean> {
        val adapter = ZhiboCommentAdapter(
            this,
            dataList,
            hashCode().toString(),
            AppUtil.dp2px(1f),
            R.layout.main_item_zhibo_comment_list,
            dataList
        )
        adapter.setOnItemClickListener(CommentItemClickListener())
        val manager = LinearLayoutManager(getMContext())
        manager.stackFromEnd = true
        manager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.itemAnimator.changeDuration = 0

        mRecyclerView.layoutManager = manager
        mRecyclerView.adapter = adapter

        return adapter
    }

    private fun initMainPersonRecyclerAdapter(
        mRecyclerView: RecyclerView,
        dataList: ArrayList<PersonInfoBean>
    ): BaseRecyclerAdapter<PersonInfoBean> {
        val adapter = ZhiboPersonAdapter(
            dataList, R.layout.custom_main_item_zhibo_person_list, dataList
        )
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {

            // Any avatar tap opens the full online viewer list for this room; the tapped position
            // does not change the target.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val itemData = dataList[position]
                ViewPagerListActivity.newInstance(
                    getMContext(),
                    ViewPagerListActivity.SHOW_TYPE_ZHIBO_GUANZHONG_LIST,
                    2,
                    "搜索用户",
                    "在线观众",
                    null,
                    0,
                    -1,
                    "",
                    zhiboRoomId
                )
            }
        })
        val manager = LinearLayoutManager(getMContext())
        manager.orientation = LinearLayoutManager.HORIZONTAL
        mRecyclerView.itemAnimator.changeDuration = 0

        mRecyclerView.layoutManager = manager
        mRecyclerView.adapter = adapter

        return adapter
    }

    /**
     * Same horizontal setup as the viewer row, with the PK item layout; one instance serves each
     * side of a PK.
     */
    private fun initMainPersonPKRecyclerAdapter(
        mRecyclerView: RecyclerView,
        dataList: ArrayList<PersonInfoBean>
    ): BaseRecyclerAdapter<PersonInfoBean> {
        val adapter = ZhiboPersonAdapter(
            dataList, R.layout.custom_main_item_zhibo_person_list_pk, dataList
        )
        adapter.setOnItemClickListener(CommentItemClickListener())
        val manager = LinearLayoutManager(getMContext())
        manager.orientation = LinearLayoutManager.HORIZONTAL
        mRecyclerView.itemAnimator.changeDuration = 0

        mRecyclerView.layoutManager = manager
        mRecyclerView.adapter = adapter

        return adapter
    }

    /**
     * 直播观众列表
     */
    private fun requestGuanzhongList() {
        // Replaces mListPerson with the returned page and shows the page's total, not the list
        // size, as the online count.
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.getHttpApi().zhiboGuanzhongList(
                0,
                zhiboRoomId,
                0,
                null,
                3
            ),
            getMContext(),
            this,
            object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(getMContext()) {
                override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                    t.data?.run {
                        mListPerson.clear()
                        mListPerson.addAll(list)
                        mAdapterPerson?.notifyDataSetChanged()
                        findViewById<TextViewApp>(R.id.person_num_text).text =
                            AppUtil.getFormatNumber(total)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(getMContext(), this@ZhiboActivityCustom, errorInfo, null, 1)
                }
            }
        )
    }

    /**
     * 直播PK队员列表
     */
    internal fun requestPkPersonList(roomId: String, pkId: Int, isLeft: Boolean) {
        // isLeft is handed to the observer together with the result.
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.getHttpApi().zhiboPKPersonList(0, roomId, pkId, 5),
            getMContext(),
            this,
            ZhiboActivityCustomRequestPkPersonListObserver(this, isLeft, getMContext())
        )
    }

    private fun initTimerZhibo() {
        // Each tick runs an auto-mode requestData. It is started or restarted only by a full
        // initViewData.
        timerUtilZhiboInfo = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                requestData(false, true)
            }
        })
    }

    /**
     * 开始定时器
     */
    private fun startTimerZhiboInfo() {
        timerUtilZhiboInfo?.startTimer(
            getMContext(),
            requestZhiboInfoDelayDuration,
            requestZhiboInfoDuration
        )
    }

    /**
     * 停止定时器
     */
    private fun cancelTimerZhiboInfo() {
        timerUtilZhiboInfo?.cancelTime()
    }

    private fun initTimerZhiboXintiao() {
        timerUtilZhiboInfoXintiao = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                requestZhiboXintiaoUpdate()
            }
        })
    }

    /**
     * 开始定时器
     */
    internal fun startTimerZhiboInfoXintiao() {
        // Cancels first so that repeated starts do not run two heartbeats.
        cancelTimerZhiboInfoXintiao()
        timerUtilZhiboInfoXintiao?.startTimer(
            getMContext(),
            requestZhiboInfoXintiaoDelayDuration,
            requestZhiboInfoXintiaoDuration
        )
    }

    /**
     * 停止定时器
     */
    private fun cancelTimerZhiboInfoXintiao() {
        timerUtilZhiboInfoXintiao?.cancelTime()
    }

    //直播间心跳
    private fun requestZhiboXintiaoUpdate() {
        if (zhiboRoomId.isEmpty()) {
            return
        }
        // Results and errors are both ignored; a missed heartbeat is simply retried on the next 10
        // s tick.
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().zhiboXintiaoUpdate(zhiboRoomId),
            getMContext(),
            this,
            object : HttpObserver<String>(getMContext()) {
                override fun next(t: BaseResponse<String>) {
                }

                override fun error(errorInfo: String) {
                }
            }
        )
    }

    private fun initTimerZhiboPK() {
        timerUtilZhiboPKInfo = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {

                // Each second, remaining = endTime - now. While pkStatus is 1 and remaining is
                // positive, the time is shown; for example, endTime 65 000 ms ahead shows about 65
                // s. Otherwise the timer stops and the PK info is fetched once. With no PK info
                // the timer just stops.
                zhiboPkInfoByPkId?.run {
                    val pkNowDuration = endTime - System.currentTimeMillis()
                    if (pkStatus == 1 && pkNowDuration > 0) {

                        findViewById<TextViewApp>(R.id.pk_chengfa_text).text =
                            FormatTimeUtil.formatTimeMsToHmsmEn(pkNowDuration)

                    } else {
                        cancelTimerZhiboPKInfo()
                        requestZhiboPKInfo(id.toInt())
                    }
                } ?: cancelTimerZhiboPKInfo()
            }
        })
    }

    /**
     * 开始定时器
     */
    internal fun startTimerZhiboPKInfo() {
        // Zero delay, so the first countdown text appears right away.
        cancelTimerZhiboPKInfo()
        timerUtilZhiboPKInfo?.startTimer(
            getMContext(),
            0,
            requestZhiboPKInfoDuration
        )
    }

    /**
     * 停止定时器
     */
    internal fun cancelTimerZhiboPKInfo() {
        timerUtilZhiboPKInfo?.cancelTime()
    }

    private fun startTimer(){
        // Reads mContext as an Activity, which TimerUtil.startTimer is given here.
        timerUtilScroll?.startTimer(mContext as Activity,requestScrollDelayDuration,requestScrollDuration)
    }

    private fun cancelTimer(){
        timerUtilScroll?.cancelTime()
    }

    /**
     * canScrollVertically(1) is false once the last row is fully shown, which ends auto-scroll for
     * now.
     */
    private fun isSlideBot(recyclerView: RecyclerView): Boolean {
        //canScrollVertically(1)返回false表示不能继续向下滑了,已经到底部了
        return !recyclerView.canScrollVertically(1)
    }

    private fun isSlideTop(recyclerView: RecyclerView): Boolean {
        //canScrollVertically(-1)返回false表示不能继续向上滑了,已经到顶部了
        return !recyclerView.canScrollVertically(-1)
    }

    //单次触发一直触摸屏幕：down→move→move→up
    //触摸滑动离开,动画继续一段距离后再离开
    //多次触发:down→move→up→down→move→up

    private fun initTimer(recyclerView: RecyclerView){
        // Auto-scroll moves 1 px per tick while the list has rows, is not at the bottom and is not
        // being touched. A new message restarts the timer from notifyCommentData and scrolling
        // continues toward the new bottom.
        isTouch = false
        timerUtilScroll = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                if(mListComment.isNotEmpty()) {
                    if (!isSlideBot(recyclerView)) {//未滑动到底部
                        if(!isTouch)
                        recyclerView.scrollBy(0,1)
                    }
                }
            }
        })

        /**
         * [RecyclerView.SCROLL_STATE_IDLE]=0 :停止滑动
         * [RecyclerView.SCROLL_STATE_DRAGGING]=1 ：手指trigger未离开屏幕,控件正在滑动中
         * [RecyclerView.SCROLL_STATE_SETTLING]=2 ：手指trigger在离开屏幕前滑动,手指离开后,控件由于惯性继续滑动一段距离
         */
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            // IDLE clears isTouch; DRAGGING and SETTLING set it, so a fling keeps auto-scroll
            // paused until it comes to rest.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                LogUtil.show("onScrollStateChanged:$newState","RecyclerView触摸")
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        //停止滑动
                        isTouch = false
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        //手指trigger未离开屏幕,控件正在滑动中
                        isTouch = true
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        //手指在离开屏幕前滑动,手指离开后,控件由于惯性继续滑动一段距离
                        isTouch = true
                    }
                }
            }
        })

        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener{
            private var downY : Float = 0f

            // Returns false so rows still get their clicks. On DOWN the parent is told not to
            // intercept, so a vertical drag on the feed is not taken by an outer view; UP and
            // CANCEL give that back.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent?): Boolean {
                if(e != null) {
                    LogUtil.show("onInterceptTouchEvent:${e.action}===${MotionEvent.actionToString(e.action)}","RecyclerView触摸")
                    when (e.action) {
                        MotionEvent.ACTION_DOWN -> {
                            isTouch = true
                            downY = e.rawY
                            recyclerView.parent.requestDisallowInterceptTouchEvent(true)//不让可以拦截子view的事件
                        }
                        MotionEvent.ACTION_MOVE -> {
                            isTouch = true
                        }
                        MotionEvent.ACTION_UP -> {
                            isTouch = false
                            recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                        }
                        MotionEvent.ACTION_CANCEL -> {
                            recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
                return false
            }

            // Mirrors the intercept handling for events the RecyclerView handles itself. CANCEL
            // releases the parent without clearing isTouch; the scroll state callback clears it
            // once the list is idle.
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent?) {
                if(e != null) {
                    LogUtil.show("onTouchEvent:${e.action}===${MotionEvent.actionToString(e.action)}", "RecyclerView触摸")
                    when (e.action) {
                        MotionEvent.ACTION_DOWN -> {
                            isTouch = true
                            recyclerView.parent.requestDisallowInterceptTouchEvent(true)//不让可以拦截子view的事件
                        }
                        MotionEvent.ACTION_MOVE -> {
                            isTouch = true
                        }
                        MotionEvent.ACTION_UP -> {
                            recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                            isTouch = false
                        }
                        MotionEvent.ACTION_CANCEL -> {
                            recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                LogUtil.show("onRequestDisallowInterceptTouchEvent","RecyclerView触摸")
            }
        })

        recyclerView.setOnTouchListener(RecyclerTouchLogger)
    }

    private fun initVideoViewLayout(videoViewLayout: VideoViewLayout){
        videoViewLayout.setUpdateStatusListener(VideoViewUpdateStatusListener())
    }

    /**
     * 展示PK邀请等待布局
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ZhiboPkListFragment.SelectPkInfoEvent){
        // Sends the invitation (-10) into the chosen room and shows the waiting layout with its
        // avatar. The tap handler on the waiting layout gets the event and this room info.
        joinPkChatRoom(zhiboInfo, event.pkInfo,
            "PK邀请", -10, "PK邀请已发送")
        event.pkInfo?.apply {

            // Destroys the executor so a pending 3 s hide from an earlier refusal cannot hide this
            // new waiting layout.
            executorObjInstance?.destroy()

            findViewById<FrameLayout>(R.id.pk_dengdai_layout).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.header_icon_img_pk).setImageURLRound(userInfo.headIcon,
                AppUtil.dp2px(8f))
            findViewById<TextViewApp>(R.id.pk_dengdai_text).visibility = View.VISIBLE
            findViewById<TextViewApp>(R.id.pk_jujue_text).visibility = View.INVISIBLE

            findViewById<FrameLayout>(R.id.pk_dengdai_layout).setOnClickListener(EventInfoClickListener(this@ZhiboActivityCustom, this, event))
        }
    }

    /**
     * Needs a pkInfo with a non-empty id. -11 and -13 are also posted into this room
     * (zhiboPKRoomId null). Every type is then posted to the partner room with zhiboInfo attached,
     * followed by the toast. For -11 the PK layout opens using the field pkInfo, not the argument.
     */
    internal fun joinPkChatRoom(zhiboInfo: ZhiboRoomInfo?, pkInfo: ZhiboRoomInfo?,
                                content: String, msgType: Int, tipToast: String){
        pkInfo?.apply {
            if(id.isNullOrEmpty()){
                return
            }

            if(msgType == -11 || msgType == -13) {
                requestSendMsgChatRoom(null, content, msgType)
            }

            requestSendMsgChatRoom(id!!, content, msgType, null, zhiboInfo)

            mContext.showToast(tipToast)

            if(msgType == -11) {
                startPk(true, this@ZhiboActivityCustom.pkInfo)
            }
        }
    }

    private fun requestTargetUserInfo(userId: Int){
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(userId),mContext,this,
            TargetUserInfoObserver(this, userId, mContext))
    }

    /**
     * 切换PK状态布局
     */
    internal fun startPk(isStartRight: Boolean, pkInfo: ZhiboRoomInfo?, isSendTuichuMsg: Boolean = true, isFromClose: Boolean = false, isAuto: Boolean = false){
        if(findViewById<LinearLayout>(R.id.zhibo_info_layout).visibility != View.VISIBLE) {
            return
        }
        pkInfo?.apply {
            if(isStartRight){
                viewSetLayoutParamsWh(findViewById<LinearLayout>(R.id.zhibo_view_layout), ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dp2px(280f))
                viewSetLayoutParamsWh(findViewById<FrameLayout>(R.id.video_view_layout_left_layout), 0, AppUtil.dp2px(280f))
                viewSetLayoutParamsWh(findViewById<FrameLayout>(R.id.video_view_layout_right_layout), 0, AppUtil.dp2px(280f))
                findViewById<FrameLayout>(R.id.video_view_layout_right_layout).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.pk_person_list_layout).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.user_info_tip_layout_pk).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).visibility = View.VISIBLE
                // soundStatus 0 means the partner's audio starts muted; the speaker icon's
                // selected state mirrors that.
                findViewById<VideoViewLayout>(R.id.video_view_layout_right).setIsMuteAudio(soundStatus == 0)
                findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).isSelected = findViewById<VideoViewLayout>(R.id.video_view_layout_right).getIsMuteAudio()
                if(findViewById<VideoViewLayout>(R.id.video_view_layout_right).getIsMuteAudio()){
                    findViewById<VideoViewLayout>(R.id.video_view_layout_right).pauseAudio(false)
                }else {
                    findViewById<VideoViewLayout>(R.id.video_view_layout_right).resumeAudio(false)
                }
                findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).setOnClickListener(PkSoundClickListener(this@ZhiboActivityCustom, this))

                requestTargetUserInfo(userId)
                findViewById<VideoViewLayout>(R.id.video_view_layout_right).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.pk_tip_img_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.pk_tip_img).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.pk_chengfa_tip_layout).visibility = View.VISIBLE
                findViewById<TextViewApp>(R.id.pk_start_img).setText("开始PK")
                findViewById<TextViewApp>(R.id.pk_start_img).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {
                        if(AppUtil.isFastClick()){
                            return
                        }
                        requesTongyiZhiboPkDaojishi()
                    }
                })

                // Loads the PK session, whose observer can then fill zhiboPkInfoByPkId and start
                // the countdown.
                requestZhiboPKInfo(pkId)

                findViewById<LinearLayout>(R.id.pk_tuichu_img_layout).visibility = View.VISIBLE
                initVideoViewData(this, isAuto)  // 初始化及切换至PK模式
                findViewById<TextViewApp>(R.id.pk_tuichu_img).setOnClickListener(PkTuichuClickListener(this@ZhiboActivityCustom, this))
            }else{
                if (isSendTuichuMsg) {
                    requesTuichuZhiboPk(pkId, isFromClose)
                } else {
                    viewSetLayoutParamsWh(findViewById<LinearLayout>(R.id.zhibo_view_layout), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    viewSetLayoutParamsWh(findViewById<FrameLayout>(R.id.video_view_layout_left_layout), 0, ViewGroup.LayoutParams.MATCH_PARENT)
                    viewSetLayoutParamsWh(findViewById<FrameLayout>(R.id.video_view_layout_right_layout), 0, ViewGroup.LayoutParams.MATCH_PARENT)

                    findViewById<LinearLayout>(R.id.pk_person_list_layout).visibility = View.GONE

                    findViewById<FrameLayout>(R.id.video_view_layout_right_layout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.user_info_tip_layout_pk).visibility = View.GONE
                    findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).visibility = View.GONE
                    findViewById<VideoViewLayout>(R.id.video_view_layout_right).setIsMuteAudio(false)
                    findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).isSelected = findViewById<VideoViewLayout>(R.id.video_view_layout_right).getIsMuteAudio()
                    findViewById<VideoViewLayout>(R.id.video_view_layout_right).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.pk_tip_img_layout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.pk_tip_img).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.pk_chengfa_tip_layout).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.pk_tuichu_img).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.pk_start_img).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.pk_pingju_tip_text).visibility = View.GONE
                    findViewById<ImageView>(R.id.pk_shengli_shibai_tip_img_left).visibility = View.GONE
                    findViewById<ImageView>(R.id.pk_shengli_shibai_tip_img_right).visibility = View.GONE

                    findViewById<LinearLayout>(R.id.pk_tuichu_img_layout).visibility = View.INVISIBLE

                    releaseVideo()  // 关闭PK模式
                    this@ZhiboActivityCustom.pkInfo = null
                }
            }
        }
    }

    /**
     * 视频的播放地址
     * @param isAuto 是否需要判断播放状态，无论是否在播放都播放
     * */
    private fun initVideoViewData(info: ZhiboRoomInfo?, isAuto: Boolean) {
        // With isAuto true the stream starts only when it is not already playing, so periodic
        // refreshes do not restart a running stream. Posting to videoView waits for the view's
        // layout pass before starting.
        if (info != null) {
            if (!isAuto || (!video_view_layout_right.isPlaying)) {
                video_view_layout_right.bgImg.setImageURLRound(info.frontImg)
                video_view_layout_right.videoView.post {
                    startVideo(info)
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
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
        // Starts only when both the PK container and the video view are visible, so a delayed post
        // after the PK ended does nothing.
        if (video_view_layout_right_layout.visibility == View.VISIBLE) {
            if (video_view_layout_right.visibility == View.VISIBLE) {
                video_view_layout_right.startVideo(info)
            }
        }
    }

    /**
     * 加载图片动画
     */
    private fun loadGiftAnimation(info: GiftListInfoBean.GiftListBean) {
        // Needs a gif URL. A gift that arrives while another animation is playing is dropped, not
        // queued. Decoding runs asynchronously, and on completion playback starts from frame 0;
        // errors are only logged, and exceptions such as a malformed URL are printed.
        val url = info.gifUrl
        if (url.isNullOrEmpty())
            return
        try {
            val isAnimating = svga_imageview.isAnimating
            LogUtil.show("加载动画 isAnimating:$isAnimating", "SVGA")
            if (isAnimating) {
                return
            }
            val mSVGAParser = SVGAParser(mContext)
            mSVGAParser.decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    svga_imageview!!.setVideoItem(videoItem)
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
        private val weakReference = WeakReference(activity)

        override fun onWarning(code: Int, msg: String?, extraInfo: Bundle?) {
            Log.w(TAG, "[Pusher] onWarning errorCode: $code, msg $msg")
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
            // On a disconnect a running push is restarted on the same pusher, but only while the
            // activity is still reachable.
            if (status == V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusDisconnected) {
                weakReference.get()?.run {
                    if (mIsPushing) {
                        stopPush()
                        startPush()
                    }
                }
            }
        }

        override fun onSnapshotComplete(bitmap: Bitmap?) {
            weakReference.get()?.run {
                // A snapshot is saved only while the push is live; otherwise, or when the bitmap
                // is null, a failure toast is shown.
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
            // statistics must not be null here. CPU is shown as app/system tenths divided by 10;
            // for example, appCpu 235 and systemCpu 480 give "23/48%". Net speed is the sum of the
            // video and audio bitrates, and GOP is fixed at 5.
            params.putInt("VIDEO_WIDTH", statistics!!.width)
            params.putInt("VIDEO_HEIGHT", statistics.height)
            params.putCharSequence("CPU_USAGE", "${statistics.appCpu / 10}/${statistics.systemCpu / 10}%")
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

    private fun isAllowSendMessage(): Boolean {
        return true
    }

    private fun saveSnapshotBitmap(bitmap: Bitmap?) {
    }

    override fun getLayoutId(): Int {
        // This layout also backs the synthetic view properties used above, such as
        // video_view_layout_right and svga_imageview.
        return R.layout.custom_zhibo_activity_zhibo
    }
}
