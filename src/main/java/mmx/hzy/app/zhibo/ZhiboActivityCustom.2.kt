package mmx.hzy.app.zhibo

import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.tencent.liteav.audiosettingkit.AudioEffectPanel
import com.tencent.liteav.demo.beauty.view.BeautyPanel
import com.tencent.live2.V2TXLivePusher
import com.tencent.rtmp.TXLog
import com.tencent.rtmp.ui.TXCloudVideoView
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginFrame
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.fabu.KindData
import mmx.hzy.app.main.SelectGoodListDialogFragment

class ZhiboActivityCustom : AppBaseActivity() {

    private var mIsPushing = false //当前是否正在推流
    private var mIsResume = false
    private var mIsMirrorEnable = false

    private lateinit var mLivePusher: V2TXLivePusher;

    private var mFrontCamera = true //前后置摄像头
    private var mIsFocusEnable = true
    internal lateinit var zhiboRoomId: String
    internal val mListGood = ArrayList<DataInfoBean>()
    private lateinit var kindData: KindData

    private val mListComment = ArrayList<JPushBean>()
    private val mListPerson = ArrayList<PersonInfoBean>()
    private lateinit var mAdapterComment: BaseRecyclerAdapter<JPushBean>
    private lateinit var mAdapterPerson: BaseRecyclerAdapter<PersonInfoBean>
    internal val mListPersonPkLeft = ArrayList<PersonInfoBean>()
    internal val mListPersonPkRight = ArrayList<PersonInfoBean>()
    internal lateinit var mAdapterPersonPkLeft: BaseRecyclerAdapter<PersonInfoBean>
    internal lateinit var mAdapterPersonPkRight: BaseRecyclerAdapter<PersonInfoBean>
    private var mIsEarMonitoringEnable = false

    private lateinit var executorObjInstance: ExecutorObjInstance//定时器
    private lateinit var executorObjInstance2: ExecutorObjInstance
    private lateinit var executorObjInstanceKaiqi: ExecutorObjInstance
    private lateinit var executorObjInstanceGuanbi: ExecutorObjInstance

    private fun resumePush() {
        TXLog.i("zhiboActivityCustom", "resume: mIsResume -> $mIsResume")
        findViewById<TXCloudVideoView>(R.id.mPusherView).onResume()
        // Resuming keeps the user's mute choice, so returning to the screen does not unmute audio.
        if (mIsMuteAudio) {
            mLivePusher.pauseAudio()
        } else {
            mLivePusher.resumeAudio()
        }
        mLivePusher.resumeVideo()
        mIsResume = true
        findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).resumeBGM()
    }

    private var mIsMuteAudio = false//静音

    private fun pausePush() {
        TXLog.i("zhiboActivityCustom", "pause: mIsResume -> $mIsResume")
        findViewById<TXCloudVideoView>(R.id.mPusherView).onPause()
        mLivePusher.pauseAudio()
        mIsResume = false
        findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).pauseBGM()
    }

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
        // Turning touch focus on turns camera auto-focus off, so the stored flag is the opposite
        // of the argument.
        mIsFocusEnable = !enable
        // 打开手动聚焦和关闭自动聚焦
        mLivePusher.deviceManager.enableCameraAutoFocus(mIsFocusEnable)
        // 检测推流状态是否正常
        if (mLivePusher.isPushing() == 1) {
            // The push is restarted only while it is running (isPushing() == 1), so the focus
            // change takes effect without starting a push that was stopped.
            stopPush()
            startPush()
        }
    }

    private fun snapshot() {
        mLivePusher.snapshot()
    }

    private fun switchCamera() {
        // The flag is flipped before the call, so it always names the camera now in use, with
        // front as the start.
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
        // Returns early when not pushing, so calling it twice or before any push does nothing.
        if (!mIsPushing) {
            return
        }
        // The camera is stopped and the observer detached before stopPush, so this activity gets
        // no pusher callbacks after stopping.
        mLivePusher.stopCamera()
        mLivePusher.setObserver(null)
        mLivePusher.stopPush()
        findViewById<TXCloudVideoView>(R.id.mPusherView).visibility = View.GONE
        mIsPushing = false
        // The panel is reset only after a real stop, because the early return skips it when
        // nothing was pushing.
        findViewById<AudioEffectPanel>(R.id.mAudioEffectPanel).reset()
    }

    override fun initView() {
        // The timers are created first because the init calls below use them.
        executorObjInstance = ExecutorObjInstance()
        executorObjInstance2 = ExecutorObjInstance()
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

        // The layout is full screen, so each tip is offset by the status bar height plus a fixed
        // dp value. For example, 108dp plus a 24dp-equivalent status bar puts the top margin at
        // dp2px(108) + 24dp in pixels.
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

        // The soft keyboard neither resizes nor pans the window, so the video and overlays stay in
        // place while typing.
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        findViewById<ImageView>(R.id.tuichu_img).setOnClickListener {
            // Repeated fast taps are ignored, so back handling is not run twice.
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
        // The comment list always starts with one warning-tip item, so the first row shown is that
        // tip.
        mListComment.clear()
        val bean = JPushBean()
        bean.isZhiboWarnTip = 1
        mListComment.add(bean)
        // The adapters are created before initData, so the data loaded there has adapters to fill.
        mAdapterComment = initMainCommentRecyclerAdapter(findViewById(R.id.recycler_view_comment), mListComment)
        mAdapterPerson = initMainPersonRecyclerAdapter(findViewById(R.id.recycler_view_person), mListPerson)
        mAdapterPersonPkLeft = initMainPersonPKRecyclerAdapter(findViewById(R.id.recycler_view_pk_left), mListPersonPkLeft)
        mAdapterPersonPkRight = initMainPersonPKRecyclerAdapter(findViewById(R.id.recycler_view_pk_right), mListPersonPkRight)

        initData()
    }

    internal fun shangpinAction() {
        // The dialog gets the current goods list and room id. zhiboRoomId must be set before this
        // runs, or the lateinit read throws.
        SelectGoodListDialogFragment.newInstance(mListGood, zhiboRoomId).show(
            supportFragmentManager,
            SelectGoodListDialogFragment::class.java.name
        )
    }

    internal fun qiehuanAction() {
        switchCamera()
    }

    internal fun meiyanAction() {

        // The audio panel is hidden in both branches, so only the beauty panel can be open at a
        // time.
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

    internal fun yinxiaoAction() {
        // The beauty panel is hidden in both branches, so the two panels never show together.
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

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            // A touch whose rawY is above a panel's top edge closes that panel. The event still
            // goes to super, so the touch also reaches the view underneath.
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
}
