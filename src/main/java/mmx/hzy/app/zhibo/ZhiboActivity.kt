/*
 * Runs the streamer's side of a live room: local camera preview and RTMP pushing through
 * V2TXLivePusher, a room setup form (title, cover, category), a chat room through EMClient, and
 * goods and audience lists loaded over HTTP. Setup starts in initView, which builds the pusher,
 * starts preview only with startPush(false), and then calls requestData. requestData sends each
 * room-info result to RoomInfoObserver, and initViewData fills the form and wires the buttons.
 * Chat messages arrive through EventBus or the send callback and are appended to mListComment, and
 * notifyCommentData then restarts the one-pixel auto-scroll timer, which the isTouch flag holds
 * back. The lifecycle methods switch the pusher between the camera and a still image, and
 * onDestroy leaves the chat room and releases the pusher, the timers and the player.
 */
package mmx.hzy.app.zhibo

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import com.google.gson.Gson
import com.hyphenate.EMCallBack
import com.hyphenate.EMValueCallBack
import com.hyphenate.chat.EMChatRoom
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMLocationMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVideoMessageBody
import com.hyphenate.chat.EMVoiceMessageBody
import com.tencent.liteav.audiosettingkit.AudioEffectPanel
import com.tencent.liteav.demo.beauty.view.BeautyPanel
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.V2TXLivePusherObserver
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.rtmp.TXLog
import com.tencent.rtmp.ui.TXCloudVideoView

import hzy.app.chatlibrary.chat.ChatComparator
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.AppShareDialogFragment
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.common.XieyiActivity
import mmx.hzy.app.fabu.KindData
import mmx.hzy.app.fabu.ViewPagerListActivity
import mmx.hzy.app.main.MangheShiwuFragment
import mmx.hzy.app.main.QuerySelectGoodListDialogFragment
import mmx.hzy.app.main.SelectGoodListDialogFragment
import mmx.hzy.app.util.isNoLoginToLogin
import mmx.hzy.app.video.comment.PinglunDialogFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity keeps all room, chat and pusher state in fields, so the HTTP observers, EventBus
 * handlers, timer ticks and SDK callbacks below all read and write the same instance and must run
 * after initView has created the views and the pusher.
 */
class ZhiboActivity : AppBaseActivity() {
    // 直播间刷新间隔
    private val requestZhiboInfoDelayDuration = 60 * 1000L
    /**
     * The first delay and the repeat period are both 60 000 ms, so once startTimerZhiboInfo runs,
     * requestData(isAuto = true) fires one minute after the room loads and then once a minute
     * after that.
     */
    private val requestZhiboInfoDuration = 60 * 1000L

    //聊天消息刷新间隔
    private val requestScrollDelayDuration = 1 * 1000L
    /**
     * Integer division gives 1000 / 60 = 16 ms between ticks after a 1000 ms start delay, and each
     * tick scrolls the comment list by one pixel, so the list creeps upward at roughly 60 px per
     * second.
     */
    private val requestScrollDuration = 1000 / 60L

    /**
     * Only initVideoViewData reads this field, and because it is non-null and initialised here,
     * the info?.let block there always runs.
     */
    private var info: ZhiboRoomInfo = ZhiboRoomInfo()
    private var timerUtilZhiboInfo: TimerUtil? = null
    private var timerUtilScroll: TimerUtil? = null
    /**
     * Only the chat-room join callback changes this. While it is false, requestSendMsgChatRoom
     * shows a toast and sends nothing, and requestLeaveChatRoom skips leaving.
     */
    private var isJoinSuccess = false
    /**
     * True while a finger is down or a fling is settling on the comment list. The scroll timer
     * checks it so the auto-scroll never moves the list under the user's hand.
     */
    private var isTouch = false
    override fun getEmptyLayout(): View? {
        return findViewById(R.id.root_layout)
    }

    /**
     * Both adapters are created in initView and stay null before that, which is why
     * notifyCommentData and the audience callback call them with ?.
     */
    private var mAdapterComment: BaseRecyclerAdapter<MessageBean>? = null
    private var mAdapterPerson: BaseRecyclerAdapter<PersonInfoBean>? = null

    /**
     * requestCloseZhibo returns early while this is empty, but the goods, audience and auto
     * room-info requests send it as it is.
     */
    var zhiboRoomId = ""
    /**
     * 推流连接地址，String 类型。 【必填】
     * 用于连接腾讯云直播服务器的地址。 【必填】
     */
    var pushUrl = ""

    /**
     * 拉流地址
     */
    var pullUrl = ""
    /**
     * Holds the goods currently on sale in this room. requestZhiboGoodList replaces its contents,
     * a successful add appends to it and a successful delete filters it. The same list is handed
     * to both goods dialogs and is what eventInfo(AddGoodMhEvent) checks for an existing id.
     */
    val mListGood = ArrayList<DataInfoBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 避免在直播和推流过程中，应用发生屏幕锁定
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * This also runs on first show. Because mIsResume starts false, resumePush does its full work
     * even though nothing was paused before.
     */
    override fun onResume() {
        super.onResume()
        resumePush()
        resumeVideo()
    }

    /**
     * Pausing does not end the stream: pausePush swaps the camera feed for a still image and stops
     * microphone audio, so viewers see a pause card while the app is in the background.
     */
    override fun onPause() {
        super.onPause()
        pausePush()
        pauseVideo()
    }

    /**
     * Teardown order: leave the chat room, release the render view, stop the push, release
     * capture, stop call listening, cancel both timers, clear ExecutorObj, then free the audio
     * panel and the small player. stopPush returns early when nothing is pushing, so the explicit
     * stopCamera and stopMicrophone calls are what release a preview started with
     * startPush(false).
     */
    override fun onDestroy() {
        super.onDestroy()
        requestLeaveChatRoom()
        findViewById<TXCloudVideoView>(R.id.mPusherView).onDestroy()
        stopPush()
        mLivePusher.stopCamera()
        mLivePusher.stopMicrophone()
        unInitPhoneListener()
        cancelTimer()
        cancelTimerZhiboInfo()
        ExecutorObj.destroy()
        findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).unInit()
        releaseVideo()
    }

    private var mFrontCamera = true // 是否开前置摄像头
    /**
     * This object is reused by every startPush. Its resolution and portrait mode are written again
     * before each setVideoQuality call, so changing mVideoResolution only affects later calls.
     */
    private val param = V2TXLiveDef.V2TXLiveVideoEncoderParam(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720)
    private val mVideoResolution = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720
    private val mAudioQuality = V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault
    private var mIsWaterMarkEnable = false // 是否启用下水印
    private var mWaterMarkBitmap: Bitmap? = null // 水印图片
    private var mIsMirrorEnable = false // 是否启用镜像画面
    private var mIsEarMonitoringEnable = false // 是否启用耳返
    private var mIsFocusEnable = false // 是否启用点击聚焦
    private var mIsMuteAudio = false // 是否启用静音

    private var mPhoneListener: TXPhoneStateListener? = null // 电话监听器，通话状态的变化会收到相关的回调
    /**
     * Assigned in initPush, which runs from initView. Every method below that touches the pusher,
     * including the resume, pause and destroy paths, depends on that assignment having happened.
     */
    private lateinit var mLivePusher: V2TXLivePusher // 直播推流器
    /**
     * Set only in startPush(true) and cleared in stopPush. The preview-only startPush(false)
     * leaves it false, so stopPush then returns at once, and onBackPressed exits without the
     * end-stream prompt unless zhibo_info_layout is visible.
     */
    private var mIsPushing = false // 是否正在推流
    /**
     * Guards resumePush against running twice in a row. For example, when a call ends while the
     * activity is already resumed, the CALL_STATE_IDLE callback returns early instead of
     * restarting audio, video and music again.
     */
    private var mIsResume = false // 是否已恢复推流

    /**
     * Registers for call-state changes so that a ringing or active call pauses the push and
     * hanging up resumes it. The listener keeps the activity only through a weak reference.
     */
    private fun initListener() {
        mPhoneListener = TXPhoneStateListener(this)
        val tm = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    /**
     * Passing LISTEN_NONE with the same listener instance that initListener stored stops its
     * callbacks.
     */
    private fun unInitPhoneListener() {
        val tm = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE)
    }

    /**
     * 设置静音状态
     *
     * @param enable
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
     * 开始推流
     */
    internal fun startPush(isPush: Boolean = true) {
        findViewById<TXCloudVideoView>(R.id.mPusherView).setVisibility(View.VISIBLE)
        // A new observer is attached on each start, and stopPush detaches it with
        // setObserver(null) before stopping the push.
        mLivePusher.setObserver(MyPusherObserver(this))
        param.videoResolution = mVideoResolution
        param.videoResolutionMode = V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait
        mLivePusher.setVideoQuality(param)
        mLivePusher.setEncoderMirror(mIsMirrorEnable) // 设置画面是否镜像
        findViewById<TXCloudVideoView>(R.id.mPusherView).showLog(false) // 设置是否显示日志窗口
        if (mIsWaterMarkEnable) {
            // 设置左上方水印
            mLivePusher.setWatermark(mWaterMarkBitmap, 0.02f, 0.05f, 0.2f)
        } else {
            mLivePusher.setWatermark(null, 0f, 0f, 0f)
        }
        mLivePusher.getDeviceManager().enableCameraAutoFocus(mIsFocusEnable) // 开启点击自动聚焦
        mLivePusher.getAudioEffectManager().enableVoiceEarMonitor(mIsEarMonitoringEnable) // 开启耳返
        mLivePusher.setAudioQuality(mAudioQuality) // 设置音质
        mLivePusher.setRenderView(findViewById<TXCloudVideoView>(R.id.mPusherView)) // 设置预览画面
        mLivePusher.startCamera(mFrontCamera) // 启动视频采集
        mLivePusher.startMicrophone() // 启动音频采集

        // SDK默认使用前置摄像头，使用后置时需要切换
        if (!mFrontCamera) {
            mLivePusher.getDeviceManager().switchCamera(mFrontCamera)
        }

        // mIsPushing becomes true whatever pushRet turns out to be. onPushStart then reacts to the
        // code, and for -6 its dialog's confirm button calls stopPush, which runs because the flag
        // is already set.
        if (isPush) {
            //启动推流
            val pushRet = mLivePusher.startPush(pushUrl)
            mIsPushing = true
            onPushStart(pushRet)
        }
    }

    /**
     * 检测推流状态检测码
     *
     * @param code
     */
    private fun onPushStart(code: Int) {
        TXLog.d("zhiboActivity", "onPusherStart: code -> $code")
        when (code) {
            -6 -> {
                val info = getString(R.string.livepusher_license_check_fail)
                // start is the length of the failure text, and the coloured and clickable range
                // covers the next click_use_info characters, exactly the part appended on the
                // spannable line below. For example, a 10-character message plus a 4-character
                // link text marks indices 10 to 14.
                val start = info.length
                val message = info + getString(R.string.livepusher_license_click_info)
                val end = message.length
                val endClick: Int = (start + getString(R.string.livepusher_license_click_use_info)
                    .length)
                val spannable: Spannable = SpannableStringBuilder(info + getString(R.string.livepusher_license_click_use_info))
                val style = object : ClickableSpan() {
                    override fun onClick(widget: View) { //协议
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        val content = Uri.parse("https://cloud.tencent.com/document/product/454/34750")
                        intent.data = content
                        startActivity(intent)
                    }
                }
                spannable.setSpan(ForegroundColorSpan(-0xffff01), start, endClick, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(style, start, endClick, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val context = this
                val tv = TextView(context)
                // LinkMovementMethod is what lets the ClickableSpan receive taps inside this plain
                // TextView used as the dialog body.
                tv.movementMethod = LinkMovementMethod.getInstance()
                tv.text = spannable
                tv.setPadding(20, 0, 20, 0)
                val builder = AlertDialog.Builder(context)
                builder.setTitle(getString(R.string.livepusher_push_fail))
                    .setView(tv)
                    .setPositiveButton(getString(R.string.livepusher_comfirm)) { di, i -> stopPush() }
                builder.show()
            }
            -2 -> getMContext().showToast(getString(R.string.livepusher_url_illegal))
        }
    }

    /**
     * 恢复推流
     */
    private fun resumePush() {
        TXLog.i("zhiboActivity", "resume: mIsResume -> $mIsResume")
        if (mIsResume) return
        findViewById<TXCloudVideoView>(R.id.mPusherView).onResume()
        mLivePusher.stopVirtualCamera() // 停止推送静态图
        if (mIsMuteAudio) mLivePusher.pauseAudio() else mLivePusher.resumeAudio()
        mLivePusher.resumeVideo() // 继续推送摄像头
        mIsResume = true

        // 恢复背景音乐
        findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).resumeBGM()
        return
    }

    /**
     * 暂停推流
     */
    private fun pausePush() {
        TXLog.i("zhiboActivity", "pause: mIsResume -> $mIsResume")
        findViewById<TXCloudVideoView>(R.id.mPusherView).onPause()
        mLivePusher.startVirtualCamera(BitmapFactory.decodeResource(resources, R.drawable.livepusher_pause_publish)) // 开始推送静态图
        mLivePusher.pauseAudio() // 暂停麦克风收音
        mIsResume = false

        // 暂停背景音乐
        findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).pauseBGM()
        return
    }

    /**
     * 切换推流状态
     */
    private fun togglePush() {
        if (mIsPushing) {
            stopPush()
        } else {
            startPush()
        }
    }

    /**
     * 启用耳返
     *
     * @param enable
     */
    private fun enableAudioEarMonitoring(enable: Boolean) {
        mIsEarMonitoringEnable = enable
        mLivePusher.getAudioEffectManager().enableVoiceEarMonitor(enable)
    }

    /**
     * 控制是否允许触摸聚焦
     *
     * @param enable
     */
    private fun setTouchFocus(enable: Boolean) {
        mIsFocusEnable = !enable
        mLivePusher.getDeviceManager().enableCameraAutoFocus(mIsFocusEnable)
        //更换mIsFocusEnable的值后需要推流停止后再重启推流才能生效
        if (mLivePusher.isPushing() == 1) {
            // A stop followed by startPush() runs the whole configuration again with isPush = true
            // and the same pushUrl, so the new focus value is applied when capture restarts.
            stopPush()
            startPush()
        }
        return
    }

    /**
     * 快照截屏
     */
    private fun snapshot() {
        mLivePusher.snapshot()
    }

    /**
     * 切换摄像头
     */
    private fun switchCamera() {
        mFrontCamera = !mFrontCamera
        mLivePusher.getDeviceManager().switchCamera(mFrontCamera)
    }

    /**
     * 镜像
     *
     * @param enable
     */
    private fun setMirror(enable: Boolean) {
        mIsMirrorEnable = enable
        mLivePusher.setEncoderMirror(enable)
        return
    }

    /**
     * 前置灯光
     *
     * @param enable
     */
    private fun turnOnFlashLight(enable: Boolean) {
        mLivePusher.getDeviceManager().enableCameraTorch(enable)
        return
    }

    /**
     * 停止推流
     */
    private fun stopPush() {
        if (!mIsPushing) {
            return
        }
        mLivePusher.stopCamera() // 关闭摄像头采集
        mLivePusher.setObserver(null)
        mLivePusher.stopPush() // 停止推流
        findViewById<TXCloudVideoView>(R.id.mPusherView).setVisibility(View.GONE)
        mIsPushing = false


        // UI复位
        findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).reset()
        return
    }

    /**
     * Order matters here: kindData must exist before requestZhiboFenlei uses it, initPush must run
     * before any pusher call, and both adapters must exist before initData starts requests whose
     * results refresh them.
     */
    override fun initView() {
        kindData = KindData()
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(), getMContext(), findViewById<View>(R.id.view_temp_zhibo_room),
            true, true, R.color.white, false
        )

        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(), getMContext(), findViewById<View>(R.id.view_temp_zhibo_room2),
            true, true, R.color.white, false
        )

        (getMContext() as Activity).window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        findViewById<ImageView>(R.id.tuichu_img).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            onBackPressed()
        }

        findViewById<ImageView>(R.id.tuichu_img2).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            onBackPressed()
        }

        //初始化小窗口播放器
        initVideoViewLayout(findViewById(R.id.video_view_layout_right))

        // Starting state: the live info and action bars are hidden and the back tip and input
        // layouts are shown. onBackPressed later uses the visibility of zhibo_info_layout to
        // decide whether ending needs confirmation.
        findViewById<LinearLayout>(R.id.zhibo_info_layout).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.action_info_layout).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.back_info_tip_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.input_info_layout).visibility = View.VISIBLE

        //初始化推流器
        initPush()

        //点击美颜
        findViewById<TextViewApp>(R.id.meiyan_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The beauty and audio panels never show together. Opening either hides the other, and
            // hiding the audio panel always pairs GONE with hideAudioPanel().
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

        //点击音效
        findViewById<TextViewApp>(R.id.yinxiao).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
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

        // The timers are only created here. The room timer is started from initViewData and the
        // scroll timer from notifyCommentData.
        initTimerZhibo()
        initTimer(findViewById<RecyclerView>(R.id.recycler_view_comment))
        mAdapterComment = initMainCommentRecyclerAdapter(findViewById<RecyclerView>(R.id.recycler_view_comment), mListComment)
        mAdapterPerson = initMainPersonRecyclerAdapter(findViewById<RecyclerView>(R.id.recycler_view_person), mListPerson)
        initData()
    }


    /**
     * Any touch whose raw screen Y lies above a visible panel's top edge closes that panel, and
     * the event is still dispatched normally afterwards. rawY is measured from the screen while
     * top is relative to the panel's parent; for example, with top at 1200 a touch at rawY 800
     * closes the panel and one at 1300 does not.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if(ev!=null){
            if(findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).visibility!=View.GONE){
                if(ev.rawY<findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).top){
                    findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).visibility=View.GONE
                    findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).hideAudioPanel()
                }
            }

            if(findViewById<BeautyPanel>(R.id.mBeautyPanelView).visibility!=View.GONE){
                if(ev.rawY<findViewById<BeautyPanel>(R.id.mBeautyPanelView).top){
                    findViewById<BeautyPanel>(R.id.mBeautyPanelView).visibility=View.GONE
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 初始化推流器。
     */
    private fun initPush() {
        mLivePusher = V2TXLivePusherImpl(this, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP)

        //初始化美颜与美白
        mLivePusher.getBeautyManager().setBeautyStyle(0) // 设置美颜风格
        mLivePusher.getBeautyManager().setBeautyLevel(5f)
        mLivePusher.getBeautyManager().setWhitenessLevel(3f) // 美白
        mLivePusher.getBeautyManager().setRuddyLevel(2f) // 红润

        mWaterMarkBitmap = BitmapFactory.decodeResource(resources, R.drawable.livepusher_watermark)
        findViewById<BeautyPanel>(R.id.mBeautyPanelView).setBeautyManager(mLivePusher.getBeautyManager())
        findViewById<BeautyPanel>(R.id.mBeautyPanelView).setOnBeautyListener(object : BeautyPanel.OnBeautyListener {
            override fun onClose(): Boolean {
                findViewById<BeautyPanel>(R.id.mBeautyPanelView).visibility = View.GONE
                return true
            }
        })

        findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).setAudioEffectManager(mLivePusher.getAudioEffectManager())
        findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).setBackgroundColor(resources.getColor(R.color.black_1323f))
        findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).setOnAudioEffectPanelHideListener(object : AudioEffectPanel.OnAudioEffectPanelHideListener {
            override fun onClosePanel() {
                findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).visibility = View.GONE
            }
        })
        // Call listening is registered only after the pusher exists, because its callbacks call
        // pausePush and resumePush.
        initListener()
        // This starts preview only. Streaming begins later, when a start request (isStartZhibo)
        // succeeds in RoomInfoObserver.
        startPush(false)

        //点击切换摄像头
        findViewById<TextViewApp>(R.id.qiehuan_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            switchCamera()
        }

        //点击选择商品
        findViewById<TextViewApp>(R.id.shangpin_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The dialog receives mListGood itself together with the room id. This is the same
            // list that the add and delete observers change and that eventInfo(AddGoodMhEvent)
            // checks.
            SelectGoodListDialogFragment.newInstance(mListGood, zhiboRoomId).show(
                supportFragmentManager,
                SelectGoodListDialogFragment::class.java.name
            )
        }


        findViewById<ImageView>(R.id.zhibo_gwc_bot).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            QuerySelectGoodListDialogFragment.newInstance(mListGood, zhiboRoomId, true).show(
                supportFragmentManager,
                QuerySelectGoodListDialogFragment::class.java.name
            )
        }

        //点击PK列表
        findViewById<ImageView>(R.id.zhibo_pk_img).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            ViewPagerListActivity.newInstance(
                getMContext(),
                ViewPagerListActivity.SHOW_TYPE_ZHIBO_PK_LIST,
                0,
                "搜索主播",
                "PK列表"
            )
        }
    }


    /**
     * Works as a toggle keyed by id: if mListGood already holds an item with the same id, the
     * server is asked to delete it, otherwise to add it. The local list changes only when that
     * request succeeds, and an event with null info is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MangheShiwuFragment.AddGoodMhEvent) {
        //盲盒查询中添加商品
        val info = event.info
        if (info != null) {
            var isHave = false
            // Scanning from the end and stopping at the first match gives the same answer as a
            // forward scan. Only whether the id is present matters.
            for (i in mListGood.indices.reversed()) {
                val temp = mListGood[i]
                if (temp.id == info.id) {
                    isHave = true
                    break
                }
            }
            if (!isHave) {
                //添加商品
                requestAddZhiboGood(info)
            } else {
                //删除商品
                requestDeleteZhiboGood(info)
            }
        }
    }

    /**
     * Finishes through the base implementation and skips the panel and confirmation logic in the
     * override below. It is used once the room has been closed or when nothing is live.
     */
    private fun backPress() {
        super.onBackPressed()
    }

    /**
     * Priority order: close the audio panel, otherwise close the beauty panel, otherwise exit at
     * once when the live info bar is hidden and nothing is pushing, otherwise ask for
     * confirmation, whose confirm button calls requestCloseZhibo.
     */
    override fun onBackPressed() {
        if (findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).visibility != View.GONE) {
            findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).visibility = View.GONE
            findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).hideAudioPanel()
            return
        } else if (findViewById<BeautyPanel>(R.id.mBeautyPanelView).visibility != View.GONE) {
            findViewById<BeautyPanel>(R.id.mBeautyPanelView).visibility = View.GONE
            return
        }
        //未开播且未推流时直接退出，否则提示确认结束直播
        if (!(findViewById<LinearLayout>(R.id.zhibo_info_layout).visibility == View.VISIBLE || mIsPushing)) {
            backPress()
            return
        }
        AppTipDialogFragment.newInstance("确定结束直播吗？", "结束直播").apply {
            setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    requestCloseZhibo()
                }
            })
        }.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Same as initData: reloads the room info with both flags false, so the category list is
     * fetched again as well.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Sends closeZhibo with the room id and 2. Success and failure both send a type-4 chat message
     * and then finish the activity, and only a successful response with data also opens the
     * end-of-stream summary. Because the message type is non-zero, requestSendMsgChatRoom also
     * issues one more requestData(isAuto = true) just before the activity finishes.
     */
    private fun requestCloseZhibo() {
        if (zhiboRoomId.isEmpty()) {
            return
        }
        getMContext().showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().closeZhibo(zhiboRoomId, 2),
            getMContext(), this, object : HttpObserver<ZhiboRoomInfo>(getMContext()) {
                override fun next(t: BaseResponse<ZhiboRoomInfo>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@ZhiboActivity, null, 1)
                    val info = t.data
                    if (info != null) {
                        ZhiboJieshuZhuboActivity.newInstance(getMContext(), info)
                    }
                    requestSendMsgChatRoom("下播了，下次再见！", 4)
                    backPress()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(getMContext(), this@ZhiboActivity, errorInfo, null, 1)
                    requestSendMsgChatRoom("下播了，下次再见！", 4)
                    backPress()
                }
            })
    }

    /**
     * This getter and the two below turn blank form values into null so that the room-info request
     * leaves them out. An unset category (id 0) also becomes null.
     */
    private fun requestGetRoomTitle(): String? {
        return if (findViewById<EditTextApp>(R.id.title_edit).text.isNullOrEmpty())
            null
        else
            findViewById<EditTextApp>(R.id.title_edit).text.toString()
    }

    private fun requestGetRoomCover(): String? {
        return if (coverStr.isEmpty())
            null
        else
            coverStr
    }

    private fun requestGetRoomCategory(): Int? {
        return if (optionZhibo.id == 0)
            null
        else
            optionZhibo.id
    }

    /**
     * Loads the category list through kindData. Only when isClick is true does the callback then
     * pass textView, the loaded list and optionZhibo to changeKindData to open the picker. Without
     * a click, the load just keeps the list ready.
     */
    private fun requestZhiboFenlei(textView: TextView?, isShowDialog: Boolean, isClick: Boolean) {
        kindData.requestKindList(getMContext(), isShowDialog, isClick, 10,
            object : KindData.KindListListener {
                override fun kindList(type: Int, list: ArrayList<KindInfoBean>) {
                    if (isClick) {
                        kindData.changeKindData(
                            getMContext(), textView,
                            kindData.mListZhibo, optionZhibo, "选择直播分类"
                        )
                    }
                }
            }, 1, 0, 1)
    }


    //选择直播分类列表
    private lateinit var kindData: KindData
    /**
     * Holds the chosen category. id 0 means none is chosen, which the start button rejects and
     * requestGetRoomCategory sends as null.
     */
    private val optionZhibo = KindInfoBean()


    /**
     * The last text confirmed in the comment dialog. It is passed back as the initial content the
     * next time initPinglunDialog opens it.
     */
    var content = ""
    /**
     * Holds a local path from the picker, a URL from room info, or the file name returned by an
     * upload. uploadPhoto uses the http prefix to decide whether an upload is still needed.
     */
    private var coverStr = ""

    //聊天功能
    var chatRoomId = ""


    /**
     * Only ever grows: incoming chat batches and locally sent messages are both appended, and the
     * comment adapter and the scroll timer read it directly.
     */
    val mListComment = arrayListOf<MessageBean>()
    private val mListPerson = arrayListOf<PersonInfoBean>()
    /**
     * Copied from the room info's user level in initViewData and placed in the user JSON of every
     * outgoing message.
     */
    private var userLevel = 0

    /**
     * Returns without opening the dialog if the login check fails. The single-string confirm
     * callback does nothing, while the five-argument one stores the text in content and sends it
     * to the chat room.
     */
    private fun initPinglunDialog(
        objectId: Int = 0, replyId: Int = 0, contentHint: String = "与观众互动下吧~"
    ) {
        if (!getMContext().isNoLoginToLogin()) {
            return
        }
        PinglunDialogFragment.newInstance(
            0, objectId, replyId, content, contentHint, showKeyBoard = true, bot = false
        ).apply {
            setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(content: String) {

                }

                override fun onConfirmClick(
                    objectId: Int,
                    replyId: Int,
                    content: String,
                    ateId: String,
                    objectType: Int
                ) {
                    this@ZhiboActivity.content = content
                    requestSendMsgChatRoom(content)
                }
            })
            show(supportFragmentManager, PinglunDialogFragment::class.java.name)
        }
    }


    /**
     * Three modes. The initial load (both flags false) also fetches categories and calls
     * getLiveRoomInfo with flag 0. Start mode (isStartZhibo) submits the form with flag 1. Auto
     * mode polls zhiboInfo by user id and room id and wins over isStartZhibo if both are set.
     * Every result goes to RoomInfoObserver along with both flags.
     */
    private fun requestData(isStartZhibo: Boolean = false, isAuto: Boolean = false) {
        if (!isStartZhibo && !isAuto) {
            requestZhiboFenlei(null, false, false)
        }
        BaseRequestUtil.requestApiEntity(
            if (isAuto) {
                BaseRequestUtil.getHttpApi().zhiboInfo(
                    getUserId(getMContext()), zhiboRoomId
                )
            } else {
                BaseRequestUtil.getHttpApi().getLiveRoomInfo(
                    getUserId(getMContext()), requestGetRoomTitle(), requestGetRoomCover(),
                    requestGetRoomCategory(), if (isStartZhibo) 1 else 0, null
                )
            },
            getMContext(), this, RoomInfoObserver(this, isStartZhibo, isAuto, getMContext())
        )
    }

    /**
     * The goods id is sent as a string. The local list is appended only in the success observer,
     * so a failed request leaves mListGood unchanged.
     */
    private fun requestAddZhiboGood(info: DataInfoBean) {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().zhiboAddGood(zhiboRoomId, "${info.id}"),
            getMContext(), this, RequestAddZhiboGoodObserver(this, info, getMContext()))
    }

    /**
     * On success this appends the item to the activity's goods list without checking ids again.
     * eventInfo(AddGoodMhEvent) checks for a duplicate before this request is sent.
     */
    private class RequestAddZhiboGoodObserver(
        val activity: ZhiboActivity,
        val info: DataInfoBean,
        context: BaseActivity
    ) : HttpObserver<String>(context) {
        override fun next(t: BaseResponse<String>) {
            BaseRequestUtil.nextInfoCommon(activity.getMContext(), activity, null, 1)
            activity.mListGood.add(this.info)
        }

        override fun error(errorInfo: String) {
            BaseRequestUtil.errorInfoCommon(activity.getMContext(), activity, errorInfo, null, 1)
        }
    }

    private fun requestDeleteZhiboGood(info: DataInfoBean) {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().zhiboDeleteGood(zhiboRoomId, "${info.id}"),
            getMContext(), this, RequestDeleteZhiboGoodObserver(this, info, getMContext()))
    }

    /**
     * On success it removes every entry with the matching id from mListGood, so duplicates of that
     * id are removed as well.
     */
    private class RequestDeleteZhiboGoodObserver(
        val activity: ZhiboActivity,
        val info: DataInfoBean,
        context: BaseActivity
    ) : HttpObserver<String>(context) {
        override fun next(t: BaseResponse<String>) {
            BaseRequestUtil.nextInfoCommon(activity.getMContext(), activity, null, 1)
            activity.mListGood.removeAll { it.id == this.info.id }
        }

        override fun error(errorInfo: String) {
            BaseRequestUtil.errorInfoCommon(activity.getMContext(), activity, errorInfo, null, 1)
        }
    }

    /**
     * Fetches page 0 with a size of 1000 and replaces mListGood with each entry's goodsInfo. A
     * response with null data leaves the previous list in place.
     */
    fun requestZhiboGoodList() {
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.getHttpApi().zhiboGoodList(zhiboRoomId, 0, 1000),
            getMContext(), this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(getMContext()) {
                override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@ZhiboActivity, null, 1)
                    val pageInfo = t.data
                    if (pageInfo != null) {
                        mListGood.clear()
                        for (info in pageInfo.list) {
                            mListGood.add(info.goodsInfo)
                        }
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(getMContext(), this@ZhiboActivity, errorInfo, null, 1)
                }
            })
    }

    //加入聊天室
    private fun requestJoinChatRoom() {
        if (chatRoomId.isEmpty()) {
            return
        }
        EMClient.getInstance().chatroomManager().joinChatRoom(
            chatRoomId,
            object : EMValueCallBack<EMChatRoom> {
                override fun onSuccess(value: EMChatRoom?) {
                    if (value != null) {
                        isJoinSuccess = true
                        LogUtil.show("加入聊天室成功 ", "请求环信")
                    }
                }

                override fun onError(error: Int, errorMsg: String?) {
                    isJoinSuccess = false
                    LogUtil.show(
                        "加入聊天室失败  code:$error  msg:$errorMsg",
                        "请求环信"
                    )
                }

            })
    }

    //退出聊天室
    private fun requestLeaveChatRoom() {
        // Leaving is attempted only after a successful join, so a failed or never-started join
        // sends no leave request from onDestroy.
        if (chatRoomId.isEmpty() || !isJoinSuccess) {
            return
        }
        EMClient.getInstance().chatroomManager().leaveChatRoom(chatRoomId)
    }


    //----------------------------------------------------聊天公共
    //MessageExt转Json
    private fun toJsonMessageExt(info: MessageExtBean): String {
        return Gson().toJson(info)
    }

    //设置属性
    private fun messageSetAttr(message: EMMessage, json: String) {
        // The key isMsgExt must match the one getMessageExtJson reads back; otherwise received
        // messages lose their sender name, icon and type.
        message.setAttribute("isMsgExt", json)
    }

    //获取Message扩展属性Json
    private fun getMessageExtJson(message: EMMessage?): String {
        if (message == null) {
            return ""
        }
        // A missing attribute yields the default empty string, which dealMessage treats as a plain
        // message and adds without sender details.
        return message.getStringAttribute("isMsgExt", "")
    }

    //MessageExt Json转实体类
    private fun getMessageExt(json: String?): MessageExtBean? {
        if (json.isNullOrEmpty()) {
            return null
        }
        if (!json.contains("{")) {
            return null
        }
        return try {
            Gson().fromJson(json, MessageExtBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    //用户信息 Json转实体类
    private fun getMessagePersonExt(json: String?): PersonInfoBean? {
        if (json.isNullOrEmpty()) {
            return null
        }
        if (!json.contains("{")) {
            return null
        }
        return try {
            Gson().fromJson(json, PersonInfoBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    //商品信息 Json转实体类
    private fun getMessageDataInfoExt(json: String?): DataInfoBean? {
        if (json.isNullOrEmpty()) {
            return null
        }
        if (!json.contains("{")) {
            return null
        }
        return try {
            Gson().fromJson(json, DataInfoBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    //礼物信息 Json转实体类
    private fun getMessageGiftInfoExt(json: String?): GiftListInfoBean.GiftListBean? {
        if (json.isNullOrEmpty()) {
            return null
        }
        if (!json.contains("{")) {
            return null
        }
        return try {
            Gson().fromJson(json, GiftListInfoBean.GiftListBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    //----------------------------------------------------聊天功能
    /**
     * 新收到的聊天室消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {
        if (event.messageList.isEmpty()) {
            return
        }
        val listMessage = arrayListOf<MessageBean>()
        event.messageList.forEach {
            if (it.conversationId() == chatRoomId) {
                //聊天室消息
                dealMessage(it, listMessage)
            }
        }
        if (listMessage.isNotEmpty()) {
            Collections.sort(listMessage, ChatComparator())
            mListComment.addAll(listMessage)
            notifyCommentData()
        }
    }

    /**
     * 处理消息
     */
    private fun dealMessage(emMessage: EMMessage, listMessage: ArrayList<MessageBean>) {
        val message = MessageBean()
        message.emMessage = emMessage
        message.lastTime = emMessage.msgTime
        message.fromId = emMessage.from
        message.readedVoice = if (emMessage.isListened) 1 else 0
        when (emMessage.type) {
            EMMessage.Type.TXT -> {
                val body = emMessage.body
                if (body is EMTextMessageBody) {
                    //解析文字
                    message.lastMessage = body.message
                }
            }
            EMMessage.Type.IMAGE -> {
                val body = emMessage.body
                if (body is EMImageMessageBody) {
                    //显示图片
                    message.imagePath = body.remoteUrl
                    // Prefers the remote image URL and falls back to the local path when the
                    // remote one is null or empty.
                    if (message.imagePath.isNullOrEmpty()) {
                        message.imagePath = body.localUrl
                    }
                }
            }
            EMMessage.Type.VOICE -> {
                val body = emMessage.body
                if (body is EMVoiceMessageBody) {
                    message.voicePath = body.localUrl
                    message.remoteVoicePath = body.remoteUrl
                    message.voiceSeconds = body.length
                }
            }
            EMMessage.Type.VIDEO -> {
                val body = emMessage.body
                if (body is EMVideoMessageBody) {
                    message.vodPath = body.localUrl
                    message.remoteVodPath = body.remoteUrl
                    message.vodThumbPath = body.thumbnailUrl
                    message.vodSeconds = body.duration
                }
            }
            EMMessage.Type.LOCATION -> {
                val body = emMessage.body
                if (body is EMLocationMessageBody) {
                    message.latitude = body.latitude
                    message.longitude = body.longitude
                    message.address = body.address
                }
            }
            EMMessage.Type.FILE -> {
                //文件消息不显示
                return
            }
            EMMessage.Type.CMD -> {
                val body = emMessage.body
                if (body is EMCmdMessageBody) {
                    val action = body.action()
                    LogUtil.show("=======action:$action=====", "CMD")
                }
                return
            }
            else -> {
                val body = emMessage.body
                if (body is EMTextMessageBody) {
                    //解析文字
                    message.lastMessage = body.message
                }
            }
        }
        val messageExtStr = getMessageExtJson(emMessage)
        if (messageExtStr.isEmpty()) {
            //防止因为没有扩展属性导致消息不显示
            listMessage.add(message)
        } else {
            val messageExt = getMessageExt(messageExtStr)
            messageExt?.let {
                message.fromHeadIcon = it.userHeadIcon
                message.fromName = it.userName
                message.msgType = it.msgType
                if (message.msgType != 0) {
                    requestData(isAuto = true)
                }
                val giftInfo = getMessageGiftInfoExt(it.giftInfo)
                giftInfo?.let {
                    message.giftInfoBean = it
                }
                val info = getMessagePersonExt(it.userInfo)
                info?.let {
                    message.userInfo = it
                }
                listMessage.add(message)
            }
        }
    }

    /**
     * 给服务器发送消息
     */
    fun requestSendMsgChatRoom(content: String, msgType: Int = 0, giftInfo: GiftListInfoBean.GiftListBean? = null) {
        if (chatRoomId.isEmpty()) {
            return
        }
        if (!isJoinSuccess) {
            LogUtil.show("加入聊天室失败 ", "请求环信")
            getMContext().showToast("加入聊天室失败")
            return
        }
        if (!isAllowSendMessage()) {
            return
        }
        if(MinganciUtil.isContainMinganci(getMContext(), content)){
            getMContext().showToast("含有违禁词，请重新输入")
            return
        }
        showEmptyContentView()
        val message = EMMessage.createTxtSendMessage(
            StringUtil.encode(content), chatRoomId
        )
        // The extension holds the sender name, icon and msgType, optional gift JSON, and a nested
        // user JSON with name, icon, id and userLevel. The user and gift objects are serialised
        // first and stored as strings inside the extension, which is then serialised again.
        val messageExt = MessageExtBean()
        messageExt.userName = getName(this)
        messageExt.userHeadIcon = getUrl(this)
        val pInfo = PersonInfoBean()
        pInfo.nickname = getName(this)
        pInfo.headIcon = getUrl(this)
        pInfo.userId = getUserId(this)
        pInfo.level = userLevel
        messageExt.userInfo = Gson().toJson(pInfo)
        messageExt.msgType = msgType
        if(giftInfo!=null){
            messageExt.giftInfo = Gson().toJson(giftInfo)
        }
        val messageExtJson = toJsonMessageExt(messageExt)
        LogUtil.show("================$messageExtJson", "请求环信")
        //发送属性
        messageSetAttr(message, messageExtJson)
        message.chatType = EMMessage.ChatType.ChatRoom
        message.setMessageStatusCallback(
            SendMessageStatusCallback(this, message, content,pInfo, msgType, giftInfo)
        )

        EMClient.getInstance().chatManager().sendMessage(message)

        // A non-zero type refreshes the room info as soon as the send is queued, without waiting
        // for delivery to succeed.
        if (msgType != 0) {
            requestData(isAuto = true)
        }
    }

    /**
     * Holds the activity and the message through weak references so that a pending send does not
     * keep a destroyed activity alive. On success it builds the local comment row on the UI thread
     * from the captured content, user info, type and gift.
     */
    private class SendMessageStatusCallback(
        activity: ZhiboActivity, emMessage: EMMessage, val content: String,val pInfo: PersonInfoBean,
        val msgType: Int = 0, val giftInfo: GiftListInfoBean.GiftListBean? = null
    ) :
        EMCallBack {
        private var activityWeakReference = WeakReference(activity)
        private val activity: ZhiboActivity?
            get() = activityWeakReference.get()
        private var emMessageWeakReference = WeakReference(emMessage)
        private val emMessage: EMMessage?
            get() = emMessageWeakReference.get()

        override fun onSuccess() {
            activity?.let {
                it.runOnUiThread {
                    val message = MessageBean()
                    message.emMessage = emMessage
                    message.lastMessage = content
                    message.lastTime = emMessage?.msgTime ?: 0L
                    // The sender fields come from the local user, so the row carries the same
                    // fields that dealMessage fills in from a received extension.
                    message.fromId = getUserId(it).toString()
                    message.readedVoice = if (emMessage?.isListened == true) 1 else 0
                    message.fromName = getName(it)
                    message.fromHeadIcon = getUrl(it)
                    message.msgType = msgType
                    message.giftInfoBean = giftInfo
                    message.userInfo = pInfo
                    it.mListComment.add(message)
                    it.notifyCommentData()
                }
            }

        }

        override fun onError(error: Int, errorMsg: String?) {
            activity?.let {
                it.runOnUiThread {
                    it.getMContext().showToast("系统繁忙，请稍后再试")
                }
            }
        }

        override fun onProgress(progress: Int, status: String?) {

        }
    }

    /**
     * Refreshes the whole list, then after the next layout pass cancels and restarts the scroll
     * timer, so auto-scroll resumes one second after the latest message.
     */
    fun notifyCommentData() {
        mAdapterComment?.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.recycler_view_comment).post {
            //重新开始自动滚动到最新的消息
            cancelTimer()
            startTimer()
        }
    }

    /**
     * With isFresh false this is the first fill: it starts the room timer, joins the chat room,
     * and fills the header, form and one-time listeners. With isFresh true it only refreshes the
     * counts, the confirm text and the listeners. Both paths reload the audience list and take
     * userLevel from the room info.
     */
    fun initViewData(info: ZhiboRoomInfo, isFresh: Boolean) {
        if (!isFresh) {
            cancelTimerZhiboInfo()
            startTimerZhiboInfo()
        }
        info.isFansGroup=1
        val userInfo = info.userInfo
        userLevel = userInfo.level

        requestGuanzhongList()

        if (!isFresh) {
            requestJoinChatRoom()
            findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(
                info.userInfo.headIcon
            )
            findViewById<TextViewApp>(R.id.name_text).text = info.userInfo.nickname

            //观众进入直播间提示文案设置
            findViewById<TextViewApp>(R.id.zhibo_warn_tip_text).visibility=View.VISIBLE
            findViewById<TextViewApp>(R.id.zhibo_warn_tip_text).text="欢迎来到直播间！严禁未成年人进行直播打赏，请大家共同遵守、监督。直播间严禁出现违法违规。欢迎来到直播间！严禁未成年人进行直播打赏，请大家共同遵守、监督。直播间严禁出现违法 违规。"
            // Hides the welcome banner after 10 000 ms through ExecutorObj, which onDestroy
            // clears.
            ExecutorObj.delayInvoke(getMContext() as Activity, 10 * 1000L, object : ExecutorObj.DelayCallBack {
                override fun callBack() {
                    findViewById<TextViewApp>(R.id.zhibo_warn_tip_text).visibility=View.GONE
                }
            })

            findViewById<LinearLayout>(R.id.user_info_layout).setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                ZhiboFensiInfoDialogFragment.newInstance(info.id, info, 3)
                    .show(supportFragmentManager, ZhiboFensiInfoDialogFragment::class.java.name)
            }

            findViewById<EditTextApp>(R.id.title_edit)
                .setText(info.roomTitle ?: "")
            findViewById<EditTextApp>(R.id.title_edit).setSelection(
                (info.roomTitle ?: "").length
            )
            // Seeds coverStr with the server's cover so that an unchanged cover passes validation
            // and, being a URL, skips the upload.
            coverStr = info.frontImg ?: ""
            if (info.frontImg.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.cover_image).setImageURLRound(
                    R.drawable.default_add_img_photo, AppUtil.dp2px(6f)
                )
            } else {
                findViewById<ImageView>(R.id.cover_image).setImageURLRound(
                    info.frontImg, AppUtil.dp2px(6f)
                )
            }
            findViewById<ImageView>(R.id.cover_image).setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                initPictureSelector()
            }

            optionZhibo.id = info.categoryType
            findViewById<TextViewApp>(R.id.category_text).text = info.categoryName
            findViewById<TextViewApp>(R.id.category_text).setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                requestZhiboFenlei(findViewById<TextViewApp>(R.id.category_text), true, true)
            }

            findViewById<TextViewApp>(R.id.yonghu_zhiboxieyi).setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                XieyiActivity.newInstance(getMContext(), 6, "用户直播协议")
            }

            findViewById<TextViewApp>(R.id.zhibo_guifan_text).setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                XieyiActivity.newInstance(getMContext(), 8, "直播规范")
            }

            // The agreement box starts checked when a cover already exists, and each tap on
            // agree_layout flips it.
            findViewById<ImageView>(R.id.agree_img).isSelected =
                !info.frontImg.isNullOrEmpty()

            findViewById<FrameLayout>(R.id.agree_layout).setOnClickListener {
                findViewById<ImageView>(R.id.agree_img).isSelected =
                    !findViewById<ImageView>(R.id.agree_img).isSelected
            }
        }

        // The button text depends on verifyStatus: 1 gives start, 2 gives rejected-resubmit, and
        // any other value gives start when no cover is set and under-review-resubmit otherwise.
        // The click handler below is the same in every case.
        when (info.verifyStatus) {
            1 -> {
                //等待开播
                findViewById<TextViewApp>(R.id.confirm_text).text = "开始直播"
            }
            2 -> {
                findViewById<TextViewApp>(R.id.confirm_text).text = "审核未通过，重新提交"
            }
            else -> {
                if (info.frontImg.isNullOrEmpty()) {
                    findViewById<TextViewApp>(R.id.confirm_text).text = "开始直播"
                } else {
                    findViewById<TextViewApp>(R.id.confirm_text).text = "直播审核中，重新提交"
                }
            }
        }

        // Validation order: cover, title, category (both id and visible text), then the agreement
        // box, but only while xieyi_layout is visible. Passing all checks calls uploadPhoto, which
        // ends in requestData(true).
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            //确认开播信息，打开播放器
            if (coverStr.isEmpty()) {
                getMContext().showToast("请上传直播间封面")
                return@setOnClickListener
            }
            if (findViewById<EditTextApp>(R.id.title_edit).text.isNullOrEmpty()) {
                getMContext().showToast("请输入直播间标题")
                return@setOnClickListener
            }
            if (optionZhibo.id == 0 || findViewById<TextViewApp>(R.id.category_text)
                    .text.isNullOrEmpty()
            ) {
                getMContext().showToast("请选择直播分类")
                return@setOnClickListener
            }
            if (findViewById<LinearLayout>(R.id.xieyi_layout).visibility == View.VISIBLE && !findViewById<ImageView>(
                    R.id.agree_img
                ).isSelected
            ) {
                getMContext().showToast("请阅读并同意协议内容")
                return@setOnClickListener
            }

            uploadPhoto(coverStr)
        }

        findViewById<ImageView>(R.id.fensi_tip_img).isSelected = info.isFansGroup != 0
        findViewById<TextViewApp>(R.id.dianzan_num_text).text = "点赞：${AppUtil.getFormatNumber(info.likeNum)}"
        findViewById<TextViewApp>(R.id.person_num_text).text = AppUtil.getFormatNumber(info.audienceNum)
        findViewById<TextViewApp>(R.id.person_num_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            ViewPagerListActivity.newInstance(
                getMContext(),
                ViewPagerListActivity.SHOW_TYPE_ZHIBO_GUANZHONG_LIST,
                2,
                "搜索用户",
                "总观众",
                null,
                0,
                -1,
                "",
                zhiboRoomId
            )
        }

        findViewById<TextViewApp>(R.id.comment_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            initPinglunDialog()
        }

        findViewById<ImageView>(R.id.zhibo_more_img).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            AppShareDialogFragment.newInstance(AppShareDialogFragment.ENTRY_TYPE_ZHIBO_MORE_ZHUBO,null,"更多操作").apply {
                setMOnDismissListener(MoreOperationDismissListener())
                show(supportFragmentManager, AppShareDialogFragment::class.java.name)
            }
        }

        // The listener captures this call's info object, and every call of initViewData installs a
        // new listener holding the newer info.
        findViewById<ImageView>(R.id.zhibo_liwu_img).setOnClickListener(GiftButtonClickListener(this, info))
    }

    private fun pauseVideo() {
        findViewById<VideoViewLayout>(R.id.video_view_layout_right).pauseVideo()
    }
    private fun resumeVideo(){
        findViewById<VideoViewLayout>(R.id.video_view_layout_right).resumeVideo()
    }
    private fun releaseVideo(){
        findViewById<VideoViewLayout>(R.id.video_view_layout_right).releaseVideo()
    }

    /**
     * 188 is the default request code of initPictureSelector. The first selected path becomes
     * coverStr and the preview, and because it is a local path, uploadPhoto will upload it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null || resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            188 -> {
                val selectList = PictureSelector.obtainMultipleResult(data)
                coverStr = selectList[0].path
                findViewById<ImageView>(R.id.cover_image).setImageURLRound(
                    coverStr, AppUtil.dp2px(6f)
                )
            }
        }
    }

    /**
     * Asks for storage read and write permission first. When granted, it opens a single-choice
     * image gallery with the camera shortcut and no crop or compression. Both denial paths show
     * the same explanation dialog.
     */
    private fun initPictureSelector(requestCode: Int = 188) {
        //申请权限
        StringUtil.requestPermissions(
            getMContext() as Activity, object : BasePermission {
                override fun grantPermission(name: String) {
                    //打开系统相册、相机
                    PictureSelector.create(this@ZhiboActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_QQ_style)// 主题样式设置
                        .selectionMode(1) //单选
                        .previewImage(true)
                        .imageSpanCount(3)// 每行显示个数
                        .isCamera(true)// 是否显示拍照按钮
                        .isGif(false)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .enableCrop(false)// 是否裁剪
                        .freeStyleCropEnabled(true)//裁剪框是否可拖拽
                        .showCropFrame(true)//是否显示裁剪框
                        .showCropGrid(false)//是否显示裁剪框网格
                        .compress(false)// 是否压缩
                        .synOrAsy(true)//是否异步压缩
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(requestCode)
                }

                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        getMContext() as Activity,
                        getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        getMContext() as Activity,
                        getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    // 上传封面图片
    private fun uploadPhoto(imageUrl: String) {
        getMContext().showDialogLoading(true)
        if (imageUrl.isEmpty()) {
            requestData(true)
        } else {
            if (imageUrl.startsWith("http", true)) {
                //如果封面是网络地址
                requestData(true)
            } else {
                OSSUploadUtil.uploadOss(
                    getMContext() as Activity,
                    imageUrl,
                    Constant.DIR_IMG,
                    object : OSSUploadProgressCallback {
                        override fun onSuccess(fileName: String, filePath: String) {
                            LogUtil.show(
                                "====fileName=====$fileName=======filePath=======$filePath========${Thread.currentThread().name}",
                                this@ZhiboActivity
                            )
                            coverStr = fileName
                            requestData(true)
                        }

                        override fun onFail() {
                            getMContext().showDialogLoading(false)
                            getMContext().showToast("上传封面失败")
                        }

                        override fun onUploading(
                            currentSize: Int, progressString: String, totalSize: String
                        ) {

                        }
                    }
                )
            }
        }
    }

    /**
     * Gives each of the five level badges a 14 dp square with setBounds, since a drawable without
     * bounds draws at zero size, and passes them with the list to the comment adapter.
     */
    private fun initMainCommentRecyclerAdapter(
        recyclerView: RecyclerView, list: ArrayList<MessageBean>
    ): BaseRecyclerAdapter<MessageBean> {
        val otherEndId=this.hashCode().toString()
        val wh=AppUtil.dp2px(14f)
        val drawable1= resources.getDrawable(R.drawable.zb_yhdj_1)
        drawable1.setBounds(0,0,wh,wh)
        val drawable2= resources.getDrawable(R.drawable.zb_yhdj_2)
        drawable2.setBounds(0,0,wh,wh)
        val drawable3= resources.getDrawable(R.drawable.zb_yhdj_3)
        drawable3.setBounds(0,0,wh,wh)
        val drawable4= resources.getDrawable(R.drawable.zb_yhdj_4)
        drawable4.setBounds(0,0,wh,wh)
        val drawable5= resources.getDrawable(R.drawable.zb_yhdj_5)
        drawable5.setBounds(0,0,wh,wh)
        val adapter = ZhiboMessageCommentAdapter(
            this,
            list,
            drawable1,
            drawable2,
            drawable3,
            drawable4,
            drawable5,
            otherEndId,
            R.layout.main_item_zhibo_comment_list,
            list
        ).apply {
            setOnItemClickListener(CommentItemClickListener())
        }
        val manager = LinearLayoutManager(getMContext())
        // stackFromEnd keeps a short comment list against the bottom of its area, and a zero
        // change duration removes the fade when notifyDataSetChanged rebinds rows.
        manager.stackFromEnd = true
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    private fun initMainPersonRecyclerAdapter(
        recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>
    ):
            BaseRecyclerAdapter<PersonInfoBean> {
        // A tap on any audience avatar opens the same room-wide audience list; the position only
        // reads the tapped item.
        val adapter: BaseRecyclerAdapter<PersonInfoBean> =
            object : ZhiboPersonAdapter(
                list,
                R.layout.main_item_zhibo_person_list,
                list
            ) {}.apply {
                setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                    override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                        if (AppUtil.isFastClick()) {
                            return
                        }
                        val info = list[position]
                        ViewPagerListActivity.newInstance(
                            getMContext(),
                            ViewPagerListActivity.SHOW_TYPE_ZHIBO_GUANZHONG_LIST,
                            2,
                            "搜索用户",
                            "总观众",
                            null,
                            0,
                            -1,
                            "",
                            zhiboRoomId
                        )
                    }
                })
            }

        val manager = LinearLayoutManager(getMContext())
        manager.orientation = LinearLayoutManager.HORIZONTAL
        // The guard stops a second decoration from stacking on the same RecyclerView if this setup
        // runs again.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(PersonItemDecoration())
        }
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Requests the first audience page with the arguments passed as they are and replaces
     * mListPerson with it. Null data keeps the previous list, and errors go through the common
     * error handler.
     */
    private fun requestGuanzhongList() {
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.getHttpApi().zhiboGuanzhongList(0, zhiboRoomId, null, null,3),
            getMContext(), this,
            object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(getMContext()) {
                override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                    val info=t.data
                    if(info!=null){
                        mListPerson.clear()
                        mListPerson.addAll(info.list)
                        mAdapterPerson?.notifyDataSetChanged()
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(getMContext(), this@ZhiboActivity, errorInfo, null, 1)
                }
            })
    }


    /**
     * Each tick performs an auto room-info refresh. The timer starts only when initViewData runs
     * with isFresh false.
     */
    private fun initTimerZhibo() {
        timerUtilZhiboInfo = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                requestData(isAuto = true)
            }
        })
    }

    private fun startTimerZhiboInfo() {
        timerUtilZhiboInfo?.startTimer(
            getMContext() as Activity,
            requestZhiboInfoDelayDuration,
            requestZhiboInfoDuration
        )
    }

    private fun cancelTimerZhiboInfo() {
        timerUtilZhiboInfo?.cancelTime()
    }

    private fun startTimer() {
        timerUtilScroll?.startTimer(
            getMContext() as Activity,
            requestScrollDelayDuration,
            requestScrollDuration
        )
    }

    private fun cancelTimer() {
        timerUtilScroll?.cancelTime()
    }


    private fun isSlideBot(recyclerView: RecyclerView): Boolean {
        // canScrollVertically(1) returning false means the list is already at its bottom, which
        // stops the auto-scroll there.
        return !recyclerView.canScrollVertically(1)
    }

    private fun isSlideTop(recyclerView: RecyclerView): Boolean {
        return !recyclerView.canScrollVertically(-1)
    }

    /**
     * The auto-scroll moves one pixel per tick only when comments exist, the list is not at its
     * bottom and no touch or fling is in progress. isTouch is updated from scroll states (dragging
     * or settling sets it, idle clears it) and from raw touch actions.
     */
    private fun initTimer(recyclerView: RecyclerView) {
        isTouch = false
        timerUtilScroll = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                if (mListComment.isNotEmpty() && !isSlideBot(recyclerView) && !isTouch) {
                    recyclerView.scrollBy(0, 1)
                }
            }
        })

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                LogUtil.show("onScrollStateChanged:$newState", "RecyclerView触摸")
                when (newState) {
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        isTouch = true
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        isTouch = true
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        isTouch = false
                    }
                }
            }
        })

        var downY=0f
        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                // called when a child does not want this parent and its ancestors to intercept touch events
                LogUtil.show("onRequestDisallowInterceptTouchEvent", "RecyclerView触摸")
            }

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent?): Boolean {
                //返回true时事件被拦截，不再向下传递
                if (e != null) {
                    LogUtil.show("onInterceptTouchEvent:${e.action}===${MotionEvent.actionToString(e.action)}", "RecyclerView触摸")
                    when (e.action) {
                        MotionEvent.ACTION_CANCEL -> {
                            recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                        }
                        MotionEvent.ACTION_MOVE -> {
                            isTouch=true
                        }
                        MotionEvent.ACTION_DOWN -> {
                            isTouch=true
                            downY=e.rawY
                            // While a finger is down, ancestors are asked not to intercept, so
                            // vertical drags stay with the comment list. Up and cancel release
                            // that request.
                            recyclerView.parent.requestDisallowInterceptTouchEvent(true)
                        }
                        MotionEvent.ACTION_UP -> {
                            isTouch=false
                            recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }

                }
                // Returning false leaves touches to the list's own scrolling and item clicks, so
                // this listener only observes them and updates the flags.
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent?) {
                if (e != null) {
                    LogUtil.show("onTouchEvent:${e.action}===${MotionEvent.actionToString(e.action)}", "RecyclerView触摸")
                    when (e.action) {
                        MotionEvent.ACTION_CANCEL -> {
                            recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                        }
                        MotionEvent.ACTION_MOVE -> {
                            isTouch=true
                        }
                        MotionEvent.ACTION_DOWN -> {
                            recyclerView.parent.requestDisallowInterceptTouchEvent(true)
                            isTouch=true
                        }
                        MotionEvent.ACTION_UP -> {
                            recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                            isTouch=false
                        }
                    }
                }
            }
        })
        recyclerView.setOnTouchListener { _, _ -> false }
    }

    /**
     * When the small player reports a status change, the activity submits the room info again with
     * isStartZhibo true.
     */
    private fun initVideoViewLayout(videoViewLayout: VideoViewLayout) {
        videoViewLayout.setUpdateStatusListener(object : VideoViewLayout.UpdateStatusListener {
            override fun refreshZhiboInfo() {
                requestData(true)
            }
        })
    }

    private fun initVideoViewData() {
        //赋值播放器信息
        info?.let { it ->
            it.zhiboStatus=1
            it.frontImg="http://oss.example/webStorage/web_cover.jpg"
            it.pullUrl="http://liteavapp.qcloud.com/live/liteavdemoplayerstreamid.flv"
            findViewById<VideoViewLayout>(R.id.video_view_layout_right).setZhiboInfo(it)
            findViewById<VideoViewLayout>(R.id.video_view_layout_right).bgImg.setImageURLRound(it.frontImg, 0)

            updateViewStatus(it)

            // Starting is posted to the player view's queue so it runs after layout. startVideo
            // then plays only if both the container and the player are visible.
            findViewById<VideoViewLayout>(R.id.video_view_layout_right).videoView.post(object :
                Runnable {
                override fun run() {
                    startVideo(it)
                }
            })
        }
    }

    private fun updateViewStatus(info: ZhiboRoomInfo) {
        findViewById<VideoViewLayout>(R.id.video_view_layout_right).updateViewStatus(
            info
        )
    }

    private fun startVideo(info: ZhiboRoomInfo) {
        if(findViewById<FrameLayout>(R.id.video_view_layout_right_layout).visibility == View.VISIBLE){
            if(findViewById<VideoViewLayout>(R.id.video_view_layout_right).visibility == View.VISIBLE){
                findViewById<VideoViewLayout>(R.id.video_view_layout_right).startVideo(info)
            }
        }
    }


    /**
     * Keeps the activity through a weak reference. Every callback only logs, except
     * onSnapshotComplete, which checks the SDK's push state before saving or showing a toast.
     */
    private class MyPusherObserver(activity: ZhiboActivity) : V2TXLivePusherObserver() {
        private val weakReference: WeakReference<ZhiboActivity> = WeakReference<ZhiboActivity>(activity)
        override fun onWarning(code: Int, msg: String?, extraInfo: Bundle?) {
            Log.w("zhiboActivity", "[Pusher] onWarning errorCode: $code, msg $msg")
            // 网络繁忙
            if (code == 1101) {
                Log.w("zhiboActivity", "网络不好")
            }
        }

        override fun onError(code: Int, msg: String?, extraInfo: Bundle?) {
            Log.e("zhiboActivity", "[Pusher] onError: $msg, extraInfo $extraInfo")
        }

        override fun onCaptureFirstAudioFrame() {
            Log.i("zhiboActivity", "[Pusher] onCaptureFirstAudioFrame")
        }

        override fun onCaptureFirstVideoFrame() {
            Log.i("zhiboActivity", "[Pusher] onCaptureFirstVideoFrame")
            val activity = weakReference.get()
        }

        override fun onPushStatusUpdate(status: V2TXLiveDef.V2TXLivePushStatus, msg: String?, bundle: Bundle?) {
            Log.i("zhiboActivity", "[Pusher] onPushStatusUpdate,status:$status")
        }

        override fun onSnapshotComplete(bitmap: Bitmap?) {
            val activity = weakReference.get()
            if (activity != null) {
                if (activity.mLivePusher.isPushing() == 1) {
                    if (bitmap != null) {
                        activity.saveSnapshotBitmap(bitmap)
                    } else {
                        activity.showToast(activity.getString(R.string.livepusher_screenshot_fail))
                    }
                } else {
                    activity.showToast(activity.getString(R.string.livepusher_screenshot_fail_push))
                }
            }
        }

        /**
         * Packs the statistics into a Bundle only to format one debug log line. Both CPU values
         * are divided by 10 using integer division; for example, appCpu 235 and systemCpu 480 log
         * as 23/48%. NET_SPEED is the video plus audio bitrate, and GOP is always written as 5.
         */
        override fun onStatisticsUpdate(statistics: V2TXLiveDef.V2TXLivePusherStatistics) {
            val bundle = Bundle()
            bundle.putInt(
                "VIDEO_WIDTH",
                statistics.width
            )
            bundle.putInt(
                "VIDEO_HEIGHT",
                statistics.height
            )

            // CPU使用情况
            val downScore: Int
            val cpuRate: Int = statistics.appCpu / 10
            val deviceRate: Int = statistics.systemCpu / 10
            downScore = cpuRate
            bundle.putCharSequence("CPU_USAGE", "$downScore/$deviceRate%")

            // 网络速度
            bundle.putInt(
                "NET_SPEED",
                statistics.videoBitrate + statistics.audioBitrate
            )

            // 音频比特率
            bundle.putInt("AUDIO_BITRATE", statistics.audioBitrate)

            // 视频比特率
            bundle.putInt("VIDEO_BITRATE", statistics.videoBitrate)

            // FPS
            bundle.putInt("VIDEO_FPS", statistics.fps)

            // GOP
            bundle.putInt("VIDEO_GOP", 5)

            // 在log窗口显示
            Log.d("zhiboActivity", "Current status" +
                    ", CPU:" + bundle.getString("CPU_USAGE") +
                    ", RES:" + bundle.getInt("VIDEO_WIDTH") + "*" + bundle.getInt("VIDEO_HEIGHT") +
                    ", SPD:" + bundle.getInt("NET_SPEED") + "Kbps" +
                    ", FPS:" + bundle.getInt("VIDEO_FPS") +
                    ", ARA:" + bundle.getInt("AUDIO_BITRATE") + "Kbps" +
                    ", VRA:" + bundle.getInt("VIDEO_BITRATE") + "Kbps"
            )
        }

        override fun onMicrophoneVolumeUpdate(volume: Int) {
        }
    }

    /**
     * Ringing or off-hook pauses the push and idle resumes it. An idle report while already
     * resumed returns early because of the mIsResume guard in resumePush.
     */
    private class TXPhoneStateListener(activity: ZhiboActivity) : PhoneStateListener() {
        private val weakReference: WeakReference<ZhiboActivity> = WeakReference<ZhiboActivity>(activity)

        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            TXLog.i("zhiboActivity", "onCallStateChanged: state -> $state")
            val activity = weakReference.get()
            if (activity != null) {
                when (state) {
                    TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK -> activity.pausePush()
                    TelephonyManager.CALL_STATE_IDLE -> activity.resumePush()
                }
            }
        }
    }

    private fun saveSnapshotBitmap(bmp: Bitmap) {
    }


    private fun isAllowSendMessage(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.zhibo_activity_zhibo
    }


    companion object {
        const val TAG = "zhiboActivity"
        /**
         * This method does not start the activity. It only requests camera and audio permissions
         * and passes the calling activity to a CameraPermission callback.
         */
        fun newInstance(mContext: Activity) {
            StringUtil.requestPermissions(
                mContext,
                CameraPermission(mContext),
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
            )
        }
    }

}
