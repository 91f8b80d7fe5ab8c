package mmx.hzy.app.chat

import android.media.MediaPlayer
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import hzy.app.chatlibrary.chat.ChatRecyclerAdapter
import hzy.app.chatlibrary.chat.ChatRecyclerData
import hzy.app.chatlibrary.chat.EmojiFragment
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.emoji.EmojiIconInfo
import hzy.app.chatlibrary.emoji.EmojiUtils
import hzy.app.chatlibrary.record.AudioModeManager
import hzy.app.chatlibrary.record.AudioRecorderButton
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import java.lang.ref.WeakReference
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.mine.UserInfoActivity
import mmx.hzy.app.video.VideoPlayFragmentActivity
import mmx.hzy.app.video.VodCameraActivity
import hyz.app.gaodemaplibrary.SearchAddressActivity

// This file shows part 4 of 8 of the ChatActivity class. This part sets up the chat screen
// in initView: the media and audio managers, the keyboard observer, the click and touch
// listeners, the message list adapter and the emoji panel. It uses these members declared elsewhere:
//
// private fun setHeightEmojiInit()
// private fun stopPlay()
// private fun initData()
// private fun requestChatList(isFirst: Boolean)
// private fun requestUpdateHongbaoStatus(info: RedPacketInfo?, z: Boolean) (z has a default value)
// private fun requestUpdateZhuanzhangStatus(info: RedPacketInfo?, z: Boolean) (z has a default value)
// private fun requestSendText(str: String)
// private fun requestSendVoice(voicePath: String, voiceSeconds: Int)
// private fun initBothSelector()
// private fun requestVipList()
// private fun requestGetHongbao(info: RedPacketInfo)
// private fun requestGetZhuanzhang(info: RedPacketInfo)
/**
 * 聊天主页面
 */
class ChatActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {
    var isGroup = false
    var toUserName = ""
    var conversationId = ""
    val mList = ArrayList<MessageBean>()
    private var city = ""
    private var chatRecyclerData: ChatRecyclerData? = null
    var mAdapter: ChatRecyclerAdapter? = null
    private var audioModeManager: AudioModeManager? = null

    private var manager: MediaManager? = null

    /** 表情和动作页面 */
    lateinit var mFragment: EmojiFragment

    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    /**
     * 语音播放完成的监听器
     */
    private class CompletionListener(activity: ChatActivity) : MediaPlayer.OnCompletionListener {
        /**
         * Only a weak reference is held, so a completion that arrives after the activity is gone
         * does not keep it in memory; get() then returns null and stopPlay is skipped.
         */
        private val weakReference: WeakReference<ChatActivity> =
            WeakReference<ChatActivity>(activity)

        override fun onCompletion(mp: MediaPlayer) {
            val activity = weakReference.get()
            activity?.stopPlay()
        }
    }

    /**
     * Sets up listeners, the message adapter and the emoji panel. isGroup, toUserName and
     * conversationId must already be set because they are read here.
     */
    override fun initView() {
        // The city is only looked up when none is set yet. It is read again when a location is
        // picked from the emoji panel.
        if (city.isEmpty()) {
            city = mContext.getCityLocation()
        }
        // The manager must exist before the adapter is built, because the same instance is passed
        // to ChatRecyclerData.initData below for voice playback.
        this.manager = MediaManager(CompletionListener(this))
        this.audioModeManager = AudioModeManager(mContext)
        audioModeManager?.register()
        audioModeManager?.setOnSpeakerListener(object : AudioModeManager.onSpeakerListener {
            override fun onSpeakerChanged(isSpeakerOn: Boolean) {
                // When output switches away from the speaker during playback, the voice item whose
                // animation view was last used is played again from the path kept in that view's
                // tag, so it continues on the new route. If both the left and right views are set,
                // playSound is called twice and the right one is called last.
                if (!isSpeakerOn) {
                    val iManager = manager
                    val data = chatRecyclerData
                    if (data != null) {
                        if (iManager != null) {
                            if (iManager.isPlaying) {
                                //播放中切换
                                if (data.mLastAnimViewLeft != null && data.mLastAnimViewLeft!!.tag != null) {
                                    iManager.playSound(data.mLastAnimViewLeft!!.tag.toString())
                                }
                                if (data.mLastAnimViewRight != null && data.mLastAnimViewRight!!.tag != null) {
                                    iManager.playSound(data.mLastAnimViewRight!!.tag.toString())
                                }
                            }
                        }
                    }
                }
            }

        })
        var statusBarHeight = 0
        // Below API 19 the height stays 0, so view_temp gets no top margin.
        if (Build.VERSION.SDK_INT >= 19) {
            statusBarHeight = AppUtil.getStatusBarReal(mContext)
        }
        val tempView = findViewById<View>(R.id.view_temp)
        // The status bar is transparent and fitsSystemWindows is false, so this margin keeps the
        // content below the status bar.
        tempView.viewSetLayoutParamsMarginLinear(0, statusBarHeight, 0, 0)
        val immersionBar = immersionBar()
        immersionBar?.statusBarDarkFont(mContext.isDefaultSelector(), 0.2f)?.keyboardEnable(false, 50)
            ?.fitsSystemWindows(false)?.transparentStatusBar()?.init()
        // With ADJUST_NOTHING the window never resizes for the keyboard. The layout instead
        // follows the heights that KeyboardHeightProvider reports to this activity, which is the
        // observer.
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        // Runs before the provider starts, so the panel height is set before any keyboard height
        // arrives.
        setHeightEmojiInit()
        val provider = KeyboardHeightProvider(mContext, this)
        keyboardHeightProvider = provider
        provider.start()
        findViewById<ImageButton>(R.id.add_img).setOnClickListener(AddClickListener(this))
        findViewById<ImageButton>(R.id.jianpan_emoji_img).setOnClickListener(EmojiKeyboardClickListener(this))
        findViewById<ImageButton>(R.id.yuyin_img).setOnClickListener(VoiceClickListener(this))
        val audioRecord: AudioRecorderButton = findViewById(R.id.voice_text)
        audioRecord.setAudioRecorderFinishListener(object : AudioRecorderButton.AudioRecorderFinishListener {
            override fun onFinishRecorder(audioSeconds: Float, audioFilePath: String?) {
                // toInt drops the fraction, for example 2.7 s becomes 2. When no file path is
                // given, nothing is sent.
                val temp = audioSeconds.toInt()
                LogUtil.show("===============录音完成====${audioSeconds}========${temp}=======${audioFilePath}", "record")
                if (audioFilePath != null) {
                    requestSendVoice(audioFilePath, temp)
                }
            }
        })
        if (isGroup) {
            findViewById<LayoutHeader>(R.id.layout_header).setTitle(toUserName)
            val layout = findViewById<LinearLayout>(R.id.jiaohuan_info_layout)
            layout.visibility = View.GONE
        } else {
            findViewById<LayoutHeader>(R.id.layout_header).setTitle(toUserName)
            val layout = findViewById<LinearLayout>(R.id.jiaohuan_info_layout)
            layout.visibility = View.GONE
        }

        findViewById<TextViewApp>(R.id.huandianhua).setOnClickListener(CallClickListener(this))
        findViewById<TextViewApp>(R.id.huanweixin).setOnClickListener(WeixinClickListener(this))
        findViewById<TextViewApp>(R.id.fajianli).setOnClickListener(ResumeClickListener(this))


        //更多按钮点击进入聊天设置页面
        findViewById<LayoutHeader>(R.id.layout_header).getMoreImg().visibility = View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header).getMoreImg().setImageResource(R.drawable.dhl_xx_gd)
        findViewById<LayoutHeader>(R.id.layout_header).getMoreImg().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Repeated fast taps are ignored, so the settings page does not open twice.
                if (AppUtil.isFastClick())
                return
                AppUtil.hideInput(this@ChatActivity)
                val layout = findViewById<FrameLayout>(R.id.flAction)
                val enter = layout.visibility == View.VISIBLE
                if (!enter) {
                    findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
                    findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                    findViewById<ImageButton>(R.id.add_img).isSelected = false
                }
                if (isGroup) {
                    ChatGroupSettingActivity.newInstance(mContext, conversationId)
                } else {
                    ChatSettingActivity.newInstance(mContext, conversationId)
                }
            }

        })

        this.chatRecyclerData = ChatRecyclerData()
        // The adapter shows mList itself, so messages are added to or removed from this list.
        mAdapter = chatRecyclerData?.initData(mContext, findViewById<HeaderRecyclerView>(R.id.recycler_view), mList, conversationId, object :
            ChatRecyclerData.ChatDataListener {
            override fun clickItem(params: BaseParams) {
                // Each code reads only the first element of valueDataList and returns when the
                // list is empty or the element has another type. Code 4 expects a DataInfoBean,
                // and all other codes expect a MessageBean.
                when (params.requestType) {
                    1 -> {//点击头像
                        val valueDataList = params.valueDataList
                        if (valueDataList.isEmpty()) return
                        val info = valueDataList[0]
                        if (info !is MessageBean) return
                        UserInfoActivity.newInstance(mContext, info.fromId.toInt())
                    }
                    8 -> {//确认转账
                        val valueDataList = params.valueDataList
                        if (valueDataList.isEmpty()) return
                        val info = valueDataList[0]
                        if (info !is MessageBean) return
                        if (info.transferInfo != null) {
                            // The message id is copied onto the transfer info so the status
                            // request can refer to this message.
                            info.transferInfo!!.msgId = info.msgId
                            requestUpdateZhuanzhangStatus(info.transferInfo)
                        }
                    }
                    7 -> {//转账收款
                        val valueDataList = params.valueDataList
                        if (valueDataList.isEmpty()) return
                        val info = valueDataList[0]
                        if (info !is MessageBean) return
                        if (info.transferInfo != null) {
                            // Only a transfer with status 0 starts a receive request. Any other
                            // status is ignored.
                            if (info.transferInfo!!.status == 0) {//未收款  收款
                                info.transferInfo!!.msgId = info.msgId
                                requestGetZhuanzhang(info.transferInfo!!)
                            }
                        }
                    }
                    6 -> {//领取成功
                        val valueDataList = params.valueDataList
                        if (valueDataList.isEmpty()) return
                        val info = valueDataList[0]
                        if (info !is MessageBean) return
                        if (info.redPacketInfo != null) {
                            info.redPacketInfo!!.msgId = info.msgId
                            requestUpdateHongbaoStatus(info.redPacketInfo)
                        }
                    }
                    5 -> {
                        val valueDataList = params.valueDataList
                        if (valueDataList.isEmpty()) return
                        val info = valueDataList[0]
                        if (info !is MessageBean) return
                        if (info.redPacketInfo != null) {
                            info.redPacketInfo!!.msgId = info.msgId
                            // Status 0 tries to claim the red packet. Any other status only
                            // refreshes its stored status.
                            if (info.redPacketInfo!!.status == 0) {
                                requestGetHongbao(info.redPacketInfo!!)
                            } else {
                                requestUpdateHongbaoStatus(info.redPacketInfo)
                            }
                        }
                    }
                    4 -> {//点击短视频
                        val valueDataList = params.valueDataList
                        if (valueDataList.isEmpty()) return
                        val info = valueDataList[0]
                        if (info !is DataInfoBean) return
                        val listInfo = ArrayList<Any>()
                        listInfo.add(info)
                        // Plays this one local video by itself: the list holds just this item,
                        // lastPage is true so no further pages load, and the ids are zero.
                        val event = VideoPlayFragmentActivity.VodRequestParamsEvent()
                        event.listInfo = listInfo
                        event.entryType = -1
                        event.localVod = true
                        event.userId = 0
                        event.vodId = 0
                        event.categoryId = 0
                        event.positionInfo = 0
                        event.eventType = ""
                        event.pageNum = 0
                        event.lastPage = true
                        VideoPlayFragmentActivity.newInstance(mContext, -1, event)
                    }
                    2 -> {//点击地图
                        val valueDataList = params.valueDataList
                        if (valueDataList.isEmpty()) return
                        val info = valueDataList[0]
                        if (info !is MessageBean) return
                        ShowMapAddressActivity.newInstance(mContext, info.latitude, info.longitude, info.addressEvent)
                    }
                    10 ->{//点击职位求购的cell
                        val valueDataList = params.valueDataList
                        if (valueDataList.isEmpty()) return
                        val info = valueDataList[0]
                        if (info !is MessageBean) return
                        val id = info.xuqiuInfo.id
                    }
                    11 ->{//点击发布人才的cell
                        val valueDataList = params.valueDataList
                        if (valueDataList.isEmpty()) return
                        val info = valueDataList[0]
                        if (info !is MessageBean) return
                        val id = info.rencaiInfo.id
                    }
                    12 ->{//点击发布职位的cell
                        val valueDataList = params.valueDataList
                        if (valueDataList.isEmpty()) return
                        val info = valueDataList[0]
                        if (info !is MessageBean) return
                        val id = info.zhiweiInfo.id
                    }
                    13 ->{//点击换微信按钮
                        val valueDataList = params.valueDataList
                        if (valueDataList.isEmpty()) return
                        val info = valueDataList[0]
                        if (info !is MessageBean) return
                        // The WeChat number is copied only when the info carries a non-zero id.
                        if (info.weixinInfo.id != 0){
                            AppUtil.copy(mContext, info.weixinInfo.wxNo, "微信号已复制")
                        }
                    }
                    14 ->{//点击换电话按钮
                        val valueDataList = params.valueDataList
                        if (valueDataList.isEmpty()) return
                        val info = valueDataList[0]
                        if (info !is MessageBean) return
                        // The phone number is copied only when the info carries a non-zero id.
                        if (info.dianhuaInfo.id != 0){
                            AppUtil.copy(mContext, info.dianhuaInfo.phone, "电话号码已复制")
                        }
                    }
                    15 ->{//点击发简历
                        val valueDataList = params.valueDataList
                        if (valueDataList.isEmpty()) return
                        val info = valueDataList[0]
                        if (info !is MessageBean) return
                        val id = info.jianliInfo.id
                    }
                    16 ->{//提示vip弹窗
                        requestVipList()
                    }
                }

            }
        }, manager, isGroup)
        ViewUtil.initSrlRecycler(findViewById<SmartRefreshLayout>(R.id.srl),
            findViewById<HeaderRecyclerView>(R.id.recycler_view), true, false)
        // Refresh and load-more both call requestChatList(false).
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestChatList(false)
            }

        })
        //加载更多
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestChatList(false)
            }
        })
        findViewById<TextViewApp>(R.id.fasong_sixin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick())return
                // TextUtils.isEmpty rejects only zero-length text, so text made only of spaces is
                // still sent.
                if (TextUtils.isEmpty(findViewById<MsgEditText>(R.id.chat_edit).text.toString())) {
                    this@ChatActivity.showToast("发送内容不能为空")
                    return
                }
                requestSendText(findViewById<MsgEditText>(R.id.chat_edit).text.toString())
            }

        })
        findViewById<MsgEditText>(R.id.chat_edit).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // On finger up, focus is cleared from the window and the keyboard is shown for the
                // input. Returning false lets the EditText still place the cursor.
                if (event.action == MotionEvent.ACTION_UP) {
                    this@ChatActivity.mContext.window.decorView.clearFocus()
                    EditTextUtil.showSoft(this@ChatActivity.mContext, findViewById<MsgEditText>(R.id.chat_edit))
                }
                return false
            }
        })

        findViewById<MsgEditText>(R.id.chat_edit).addTextChangedListener(ChatEditTextWatcher(this))

        this.mFragment = EmojiFragment.newInstance(isGroup)
        mFragment.setOnEmojiClick(object : EmojiFragment.OnEmojiClick {
            override fun emojiClick(emoji: String) {
                // The emoji is inserted at the cursor. Setting the selection to its own start then
                // collapses any selected range to a single caret.
                findViewById<MsgEditText>(R.id.chat_edit).editableText.insert(
                    findViewById<MsgEditText>(
                        R.id.chat_edit
                    ).selectionStart, emoji
                )
                findViewById<MsgEditText>(R.id.chat_edit).setSelection(
                    findViewById<MsgEditText>(
                        R.id.chat_edit
                    ).selectionStart
                )
            }

            override fun emojiClick(emoji: EmojiIconInfo) {
                val smiledText = EmojiUtils.getSmiledText(mContext, emoji.emojiText)
                // Checks the styled text length against the 500 limit before inserting. For
                // example, 495 existing characters plus a 6-character emoji are refused.
                if (findViewById<MsgEditText>(R.id.chat_edit).text.length + smiledText.length <= 500) {
                    findViewById<MsgEditText>(R.id.chat_edit).editableText.insert(
                        findViewById<MsgEditText>(
                            R.id.chat_edit
                        ).selectionStart, smiledText
                    )
                    findViewById<MsgEditText>(R.id.chat_edit).setSelection(
                        findViewById<MsgEditText>(
                            R.id.chat_edit
                        ).selectionStart
                    )
                } else {
                    this@ChatActivity.showToast("最多输入500字")
                }
            }


            override fun emojiDelete() {
                // Sends a delete key through the EditText's own key handling, so one character or
                // one emoji span before the cursor is removed.
                val downEvent = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
                val upEvent = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                findViewById<MsgEditText>(R.id.chat_edit).onKeyUp(KeyEvent.KEYCODE_DEL, downEvent)
                findViewById<MsgEditText>(R.id.chat_edit).onKeyDown(KeyEvent.KEYCODE_DEL, upEvent)
            }

            override fun clickItem(type: Int) {
                if (type == EmojiFragment.TYPE_TUPIAN) {
                    initBothSelector()
                } else if (type == EmojiFragment.TYPE_PAIZHAO) {
                    // The activity's hashCode string is passed as an identifier, as in the
                    // location search below.
                    VodCameraActivity.newInstance(mContext, mContext.hashCode().toString())
                } else if (type == EmojiFragment.TYPE_HONGBAO) {
                } else if (type == EmojiFragment.TYPE_ZHUANZ) {
                } else if (type == EmojiFragment.TYPE_WEIZHI) {
                    val ctx = mContext
                    // The search city is chosen in order: the stored city, then the current
                    // location, and "北京" when the location is "不限".
                    SearchAddressActivity.newInstance(
                        ctx,
                        if (city.isEmpty()) {
                            if (ctx.getCityLocation() == "不限") {
                                "北京"
                            } else {
                                ctx.getCityLocation()
                            }
                        } else {
                            city
                        },
                        mContext.hashCode().toString(), "请输入地址"
                    )
                }
            }
        })
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // commitNow attaches the fragment synchronously, so it is already in flAction when
        // initData runs. Allowing state loss avoids an exception when the state has already been
        // saved.
        fragmentTransaction.add(R.id.flAction, mFragment, EmojiFragment::class.java.name).commitNowAllowingStateLoss()
        findViewById<HeaderRecyclerView>(R.id.recycler_view).setOnTouchListener(object : View.OnTouchListener {
            // A drag on the list stops the refresh and load-more indicators, hides the keyboard
            // and the panel, and deselects both toggle buttons. Returning false lets the list keep
            // scrolling.
            override fun onTouch(v: View?, event: MotionEvent) = if (event.action == MotionEvent.ACTION_MOVE) {
                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                AppUtil.hideInput(this@ChatActivity)
                findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
                findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                findViewById<ImageButton>(R.id.add_img).isSelected = false
                false
            } else false
        })
        // Runs last, after the adapter, the refresh layout and the emoji fragment exist.
        initData()
    }

}
