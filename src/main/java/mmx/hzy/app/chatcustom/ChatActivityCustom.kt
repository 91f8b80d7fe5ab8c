/*
 * Runs a one-to-one chat screen: it loads paged history for the partner id held in conversationId
 * and shows it through ChatRecyclerDataCustom over the shared mList. It sends text, quote, recall,
 * location, image, video and voice messages. Every send first appends a local ChatInfoBean to
 * mList and notes its index. When the path is local it then uploads the media to OSS, and finally
 * it calls sendChatContent, passing that index to a response observer. Incoming pushes, read
 * receipts and results from the camera, address search and gallery arrive as EventBus events or
 * activity results. Because the window uses SOFT_INPUT_ADJUST_NOTHING, the panel flAction is sized
 * from the cached keyboard height so that it can stand in for the keyboard.
 */
package mmx.hzy.app.chatcustom

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.view.animation.LinearInterpolator

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import com.github.florent37.viewanimator.ViewAnimator
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hyz.app.gaodemaplibrary.SearchAddressActivity

import hzy.app.chatlibrary.chat.ChatRecyclerAdapterCustom
import hzy.app.chatlibrary.chat.ChatRecyclerDataCustom
import hzy.app.chatlibrary.chat.EmojiFragment
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.chatlibrary.emoji.EmojiIconInfo
import hzy.app.chatlibrary.emoji.EmojiUtils
import hzy.app.chatlibrary.record.AudioModeManager
import hzy.app.chatlibrary.record.AudioRecorderButton
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.ChatInfoExtBean
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.basbean.TakePhotoEvent
import hzy.app.networklibrary.basbean.VideoEventBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import hzy.app.networklibrary.util.setCloseWebSocketFromMainAct
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.showToast

import java.lang.ref.WeakReference
import java.util.ArrayList

import kotlinx.android.synthetic.main.custom_chat_activity_chat.*

import mmx.hzy.app.R
import mmx.hzy.app.base.App
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.chat.ChatSettingActivity
import mmx.hzy.app.chat.ShowMapAddressActivity
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.common.WebViewActivity
import mmx.hzy.app.mine.UserInfoActivity
import mmx.hzy.app.util.isNoLoginToLogin
import mmx.hzy.app.util.ModuleUtil
import mmx.hzy.app.video.VideoPlayFragmentActivity
import mmx.hzy.app.video.VodCameraActivity
import mmx.hzy.app.websocket.WebSocketEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatActivityCustom : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    private var isLimitChat = 0
    /**
     * Plays voice messages. It is created in initView with a CompletionListener, handed to the
     * adapter, paused in onPause and released in onDestroy.
     */
    private var manager: MediaManager? = null
    /**
     * Watches speaker routing. It is registered in initView, switched to speakerphone in onResume
     * and back off in onPause and onDestroy, and unregistered in onDestroy.
     */
    private var audioModeManager: AudioModeManager? = null
    private var chatRecyclerData: ChatRecyclerDataCustom? = null
    /**
     * isBeiLahei, isShield and isFriend mirror the partner profile returned by
     * requestConversationInfo. Only isFriend is read in this class, by isAllowSendMessage. Until
     * that response arrives isFriend stays 0, so every send is refused.
     */
    private var isBeiLahei = 0
    private var isShield = 0
    private var isFriend = 0
    /**
     * Adapter returned by ChatRecyclerDataCustom.initData. It is null-checked before each scroll
     * to the last item.
     */
    var mAdapter: ChatRecyclerAdapterCustom? = null
    lateinit var mFragment: EmojiFragment
    /**
     * Last keyboard visibility reported by KeyboardHeightProvider.
     */
    private var isShowKeyBoard = false
    /**
     * Lets onResume skip the profile reload on the first resume, because initData, called from
     * initView, already issues those requests.
     */
    private var isFirstResume = true

    /**
     * Measured width of the send button, read in a post after layout. isShowFasongText grows the
     * button from 0 to this value, so before measurement the target width is 0.
     */
    var widthText = 0

    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    /**
     * Message chosen for quoting, set by dealYinyongView. The send button uses it only while the
     * quote bar is visible and shows text.
     */
    private var yinyongInfo: ChatInfoBean? = null

    /**
     * When the keyboard shows, its height is cached and the panel becomes INVISIBLE at that
     * height. With ADJUST_NOTHING the window does not resize, so this invisible panel holds the
     * space under the input bar that the keyboard covers. When the keyboard hides, a panel that is
     * not VISIBLE goes GONE and releases that space. An emoji panel the user actually opened
     * stays.
     */
    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {

        LogUtil.show("=====onKeyboardHeightChanged===height=======" + height + "=isShow==" + isShow, "height")
        isShowKeyBoard = isShow
        //如果有高度，则本地缓存
        if (isShow) {
            StringUtil.setKeyboardHeight(height)
            setHeightEmoji()
            jianpan_emoji_img.isSelected = false
            add_img.isSelected = false
            yuyin_img.isSelected = false
            //输入框有文字时展示发送按钮
            isShowFasongText()
        } else {
            //表情面板未展示时收起
            if (flAction.visibility != VISIBLE) {
                flAction.visibility = GONE
                jianpan_emoji_img.isSelected = false
                add_img.isSelected = false
            }
        }
    }

    /**
     * 输入框有文字时展示发送按钮
     */
    fun isShowFasongText() {
        // Always leaves voice mode and shows the text box, but the send button appears only when
        // there is text. Example: with "hi" typed and the button hidden, add_img fades from alpha
        // 1 to 0 while fasong_sixin widens from 0 to widthText over 200 ms. If the button is
        // already visible, nothing animates.
        voice_text.visibility = GONE
        chat_edit.visibility = VISIBLE
        if (chat_edit.text == null || chat_edit.text.length == 0) {
            return
        }
        if (fasong_sixin.visibility != VISIBLE) {
            fasong_sixin.visibility = VISIBLE

            ViewAnimator.animate(add_img)
                    .alpha(1F, 0F).andAnimate(fasong_sixin).width(0F, widthText.toFloat()).interpolator(LinearInterpolator()).duration(200).start()
        }
    }

    /**
     * 按键盘高度设置表情面板高度
     */
    fun setHeightEmoji() {
        // A cached height of 0 means no keyboard has been measured yet, so the panel keeps its
        // layout height. INVISIBLE rather than GONE keeps the panel in the layout, which is what
        // reserves the keyboard's space.
        val height = StringUtil.getKeyBoardHeight()
        if (height != 0) {
            flAction.visibility = INVISIBLE

            val layoutParams = flAction.getLayoutParams()
            layoutParams.height = height
            flAction.setLayoutParams(layoutParams)
        }
    }

    /**
     * 按键盘高度设置表情面板高度
     */
    private fun setHeightEmojiInit() {
        // Same sizing as setHeightEmoji, but the panel is set GONE. On first open the panel
        // therefore already has the cached height yet takes no space until it is shown.
        val height = StringUtil.getKeyBoardHeight()
        if (height != 0) {
            flAction.visibility = GONE

            val layoutParams = flAction.getLayoutParams()
            layoutParams.height = height
            flAction.setLayoutParams(layoutParams)
        }
    }

    override fun onPause() {
        super.onPause()
        //关闭键盘
        AppUtil.hideInput(this)
        // The keyboard has just been hidden, so a panel that is not VISIBLE is only the
        // placeholder behind it and is collapsed. An opened emoji panel is left as it is.
        if (flAction.visibility != VISIBLE) {
            flAction.visibility = GONE
            jianpan_emoji_img.isSelected = false
            add_img.isSelected = false
        }
        // Playback of a voice message is paused when the screen leaves the foreground.
        if (manager != null) {
            manager!!.pause()
        }
        if (flAction.visibility == INVISIBLE) {
            flAction.visibility = GONE
        }
        // Clears this chat's notification on each pause as well as on each resume.
        cancelNotify()
        // Speakerphone stays on only while this screen is in the foreground; onResume switches it
        // back on.
        if (audioModeManager != null) {
            audioModeManager!!.setSpeakerPhoneOn(false)
        }

    }

    override fun onResume() {
        super.onResume()
        if (audioModeManager != null) {
            audioModeManager!!.setSpeakerPhoneOn(true)
        }
        cancelNotify()
        // Later resumes reload the partner profile, so changes made elsewhere, for example in
        // ChatSettingActivity, are picked up on return.
        if (!isFirstResume) {
            requestIsMoshengren()
            requestConversationInfo()
        }
        isFirstResume = false
        // Called on each resume, not only once.
        startWebSocketService()
    }

    /**
     * 启动ws长连接
     */
    fun startWebSocketService(){
        // Clears the close flag first. The service is started only when the Application object is
        // App.
        setCloseWebSocketFromMainAct(false)
        val ap = application
        if (ap is App) {
            ap.startWebSocketService()
        }
    }

    /**
     * 陌生人聊天限制，目前不做限制
     */
    private fun requestIsMoshengren() {
        // Always sets isLimitChat to 0 and makes no request.
        isLimitChat = 0
    }

    /**
     * 请求对方信息
     */
    private fun requestConversationInfo() {
        // conversationId is parsed with toInt(), so it must be a decimal user id; a non-numeric id
        // throws NumberFormatException before any request is built. Errors are ignored, which
        // leaves the previous flags and title in place.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(conversationId.toInt()) , mContext, this, object : HttpObserver<PersonInfoBean>(mContext){
            override fun error(errorInfo: String?) {

            }

            override fun next(it: BaseResponse<PersonInfoBean>) {

                // A null data body changes nothing. Otherwise the header title and icon follow the
                // server nickname, replacing the name passed in the intent.
                it.data?.let {
                    isBeiLahei = it.hisIsShield
                    isShield = it.isShield
                    isFriend = it.isFriend
                    toUserName = it.nickname
                    layout_header.setTitle(toUserName)
                    toUserHeadIcon = it.headIcon
                }

            }

        })
    }

    private fun cancelNotify() {
        // The notification is cancelled by the id conversationId.hashCode(), so it matches only a
        // notification posted with that same id. An empty MessageEvent is then posted on every
        // call.
        val service = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        service.cancel(conversationId.hashCode())
        EventBus.getDefault().post(MessageEvent())
    }

    override fun onDestroy() {
        // Tears down playback, keyboard tracking, speaker routing and listener registration, and
        // the shared executor.
        super.onDestroy()
        if (manager != null) {
            manager!!.release()
        }
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider!!.close()
        }
        if (audioModeManager != null) {
            audioModeManager!!.setSpeakerPhoneOn(false)
        }
        if (audioModeManager != null) {
            audioModeManager!!.unregister()
        }
        // Shuts down ExecutorObj, which the read-receipt handler uses for its delayed update.
        ExecutorObj.destroy()
    }

    override fun getEmptyLayout(): android.view.View? {
        return srl
    }

    override fun onStart() {
        super.onStart()
        // Drops all sticky EventBus events, through EventBusUtil, every time the screen starts.
        EventBusUtil.removeAllSticky()
    }

    override fun initView() {
        // The completion listener holds this activity only weakly; see CompletionListener.
        manager = MediaManager(CompletionListener(this))
        audioModeManager = AudioModeManager(mContext)
        if (audioModeManager != null) {
            audioModeManager!!.register()
        }
        if (audioModeManager != null) {
            // When output leaves the speaker during playback, the sound is played again with the
            // path stored in the tag of the last animated left voice view, then the right one.
            // Nothing happens when the speaker turns on or when nothing is playing.
            audioModeManager!!.setOnSpeakerListener(object : AudioModeManager.onSpeakerListener {
                override fun onSpeakerChanged(isSpeakerOn: Boolean) {
                    if (!isSpeakerOn) {
                        val mm = manager
                        val data = chatRecyclerData
                        if (data != null && mm != null && mm.isPlaying) {
                            var anim = data.mLastAnimViewLeft
                            if (anim != null) {
                                if (anim.tag != null) {
                                    mm.playSound(anim.tag.toString())
                                }
                            }
                            anim = data.mLastAnimViewRight
                            if (anim != null) {
                                if (anim.tag != null) {
                                    mm.playSound(anim.tag.toString())
                                }
                            }
                        }
                    }
                }
            })
        }

        // The status bar height is measured only on API 19 and above; older versions get a margin
        // of 0. With a transparent status bar and fitsSystemWindows(false), content is drawn under
        // the status bar, and view_temp's top margin pushes the header down by that height.
        val statusHeight = if (Build.VERSION.SDK_INT >= 19) {
            AppUtil.getStatusBarReal(mContext)
        } else {
            0
        }
        //状态栏来占位
        view_temp.viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)
        //设置状态栏样式
        immersionBar()?.apply {
            statusBarDarkFont(mContext.isDefaultSelector, 0.2f)
                    .keyboardEnable(false, 50)
                    .fitsSystemWindows(false)
                    .transparentStatusBar()
                    .init()
        }

        // ADJUST_NOTHING stops the window from resizing for the keyboard; the height reserved by
        // flAction keeps the input bar above it instead. setHeightEmojiInit then applies a height
        // cached earlier, so the panel can open at the right size before any keyboard event.
        mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        setHeightEmojiInit() // 设置首次打开页面的键盘高度
        // Reports to onKeyboardHeightChanged and is closed in onDestroy.
        keyboardHeightProvider = KeyboardHeightProvider(mContext, this)
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider!!.start()
        }
        add_img.setOnClickListener(AddImgClickListener(this))
        jianpan_emoji_img.setOnClickListener(JianpanEmojiClickListener(this))
        yuyin_img.setOnClickListener(YuyinImgClickListener(this))

        // Recording length is truncated to whole seconds, so 3.8 s is sent as 3. A null file path
        // sends nothing.
        voice_text.setAudioRecorderFinishListener(object : AudioRecorderButton.AudioRecorderFinishListener {
            override fun onFinishRecorder(audioSeconds: Float, audioFilePath: String?) {
                val seconds = audioSeconds.toInt()
                LogUtil.show("===============录音完成====" + audioSeconds + "========" + seconds + "=======" + audioFilePath, "record")
                if (audioFilePath != null) {
                    requestSendVoice(audioFilePath, seconds)
                }
            }
        })

        layout_header.setTitle(toUserName)
        layout_header.getMoreImg().setVisibility(View.VISIBLE)
        layout_header.getMoreImg().setImageResource(R.drawable.dhl_xx_gd)
        // Guarded against fast clicks. It hides the keyboard and collapses the placeholder panel
        // before opening the chat settings for this conversation id.
        layout_header.getMoreImg().setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View?) {
                if (!AppUtil.isFastClick()) {
                    //关闭软键盘
                    AppUtil.hideInput(this@ChatActivityCustom)
                    if (flAction.visibility != android.view.View.VISIBLE) {
                        flAction.visibility = android.view.View.GONE
                        jianpan_emoji_img.isSelected = false
                        add_img.isSelected = false
                    }
                    ChatSettingActivity.newInstance(mContext, conversationId)
                }
            }
        })

        //数据初始化
        chatRecyclerData = ChatRecyclerDataCustom()
        // mList is handed to the recycler helper and shared, so items appended or removed here
        // show up after notifyDataSetChanged. clickItem routes on requestType with the item in
        // valueDataList[0]: 1 opens the sender's profile, 2 shows the message's address on a map,
        // 3 plays one video and 5 resends a message. Other types, empty lists and items of the
        // wrong class are ignored.
        mAdapter = chatRecyclerData?.initData(mContext, recycler_view, mList, conversationId, object : ChatRecyclerDataCustom.ChatDataListener {
            override fun clickItem(params: BaseParams) {
                when (params.requestType) {
                    1 -> {
                        if (!params.valueDataList.isEmpty()) {
                            val infoObj = params.valueDataList[0]
                            if (infoObj is ChatInfoBean) {
                                UserInfoActivity.newInstance(mContext, infoObj.sendUserId)
                            }
                        }
                    }
                    2 -> {
                        if (!params.valueDataList.isEmpty()) {
                            val infoObj = params.valueDataList[0]
                            if (infoObj is ChatInfoBean) {
                                // Requires chatInfoExtBean and its addressInfo on the item.
                                // Coordinates and the whole address object are all read from that
                                // same addressInfo.
                                ShowMapAddressActivity.newInstance(mContext, infoObj.chatInfoExtBean.addressInfo.latitude, infoObj.chatInfoExtBean.addressInfo.longitude, infoObj.chatInfoExtBean.addressInfo)
                            }
                        }
                    }
                    3 -> {
                        if (!params.valueDataList.isEmpty()) {
                            val infoObj = params.valueDataList[0]
                            if (infoObj is DataInfoBean) {
                                //先不分页，只传本页，播放
                                val listGson = ArrayList<DataInfoBean>()
                                listGson.add(infoObj)
                                // A one-item list flagged as the last page, with zero ids and page
                                // number, so the player has nothing further to page through.
                                val bean = VideoPlayFragmentActivity.VodRequestParamsEvent()
                                bean.listInfo = listGson
                                bean.entryType = -1
                                bean.isLocalVod = true
                                bean.userId = 0
                                bean.vodId = 0
                                bean.categoryId = 0
                                bean.positionInfo = 0
                                bean.eventType = ""
                                bean.pageNum = 0
                                bean.isLastPage = true
                                VideoPlayFragmentActivity.newInstance(mContext, -1, bean)
                            }
                        }
                    }
                    5 -> {
                        if (!params.valueDataList.isEmpty()) {
                            val infoObj = params.valueDataList[0]
                            if (infoObj is ChatInfoBean) {
                                // Resends the failed item as it stands; see requestRetrySendChat.
                                requestRetrySendChat(infoObj)
                            }
                        }
                    }
                }
            }
        }, manager, false)
        ViewUtil.initSrlRecycler(srl, recycler_view, true, false)
        // Pull-to-refresh and load-more both call requestChatList(false), which keeps the current
        // pageNum instead of resetting it to 1.
        srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestChatList(false)
            }
        })
        srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestChatList(false)
            }
        })
        fasong_sixin.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(p0: android.view.View?) {
                // Quoting applies only when the quote bar is visible, shows text and yinyongInfo
                // is set. Closing the bar clears its text, so a later send falls through to a
                // plain text message even though yinyongInfo still holds the old message.
                if (!AppUtil.isFastClick()) {
                    val chatStr = chat_edit.text.toString()
                    if (TextUtils.isEmpty(chatStr)) {
                        showToast("发送内容不能为空")
                        return
                    }
                    //查看引用的view是否展示
                    if (yinyong_tip_layout.visibility == VISIBLE) {
                        val yinyongcontent = yinyong_tip_text.text
                        //如果引用的内容不为null
                        if (yinyongcontent != null && yinyongcontent.length != 0) {
                            if (yinyongInfo != null) {
                                //调用引用的接口
                                requestYinyongMsg(yinyongInfo!!, chat_edit.text.toString())
                                return
                            }
                        }
                    }

                    //发送文本消息
                    requestSendText(chat_edit.text.toString())
                }
            }
        })

        chat_edit.setOnTouchListener(object : android.view.View.OnTouchListener {
            override fun onTouch(p0: android.view.View?, event: MotionEvent?): Boolean {
                // On finger up, focus is cleared from the whole window and then the keyboard is
                // requested for chat_edit. Returning false leaves the touch to the EditText, so
                // cursor placement still works.
                if (event!!.action == MotionEvent.ACTION_UP) {
                    mContext.window.decorView.clearFocus()
                    EditTextUtil.showSoft(mContext, chat_edit)
                }
                return false
            }
        })

        // The post defers the read until after layout, when the button has a measured width.
        fasong_sixin.post(object : Runnable {
            override fun run() {
                widthText = fasong_sixin.width
            }
        })

        chat_edit.addTextChangedListener(ChatEditTextWatcher(this))

        mFragment = EmojiFragment.newInstance(false)
        mFragment.setOnEmojiClick(object : EmojiFragment.OnEmojiClick {
            // Plain emoji strings are inserted at the cursor without the 500-character check
            // applied to image emojis.
            override fun emojiClick(emoji: String) {
                chat_edit.editableText.insert(chat_edit.selectionStart, emoji)
                chat_edit.setSelection(chat_edit.selectionStart)
            }

            override fun emojiClick(emoji: EmojiIconInfo) {
                val emojiSpan = EmojiUtils.getSmiledText(mContext, emoji.emojiText)
                // Image emojis are checked against a 500-character limit that counts the span's
                // text. With 498 characters and a 3-character span the total is 501, so only the
                // toast is shown.
                if (chat_edit.text.length + emojiSpan.length <= 500) {
                    chat_edit.editableText.insert(chat_edit.selectionStart, emojiSpan)
                    chat_edit.setSelection(chat_edit.selectionStart)
                } else {
                    showToast("最多输入500字")
                }
            }

            override fun emojiDelete() {
                //delete key
                val up = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
                val down = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                chat_edit.onKeyUp(KeyEvent.KEYCODE_DEL, up)
                chat_edit.onKeyDown(KeyEvent.KEYCODE_DEL, down)
            }

            //监听表情页面不同按钮的点击
            override fun clickItem(type: Int) {
                // The camera and address screens receive mContext.hashCode() as a tag, and their
                // results come back as VideoEventBean and SearchAddressEvent carrying it. The
                // address search starts from the last picked city, or from the current location's
                // city when none has been picked yet.
                if (type == EmojiFragment.TYPE_TUPIAN) {
                    initBothSelector()
                } else if (type == EmojiFragment.TYPE_PAIZHAO) {
                    //拍摄视频
                    VodCameraActivity.newInstance(mContext, mContext.hashCode().toString())
                } else if (type == EmojiFragment.TYPE_WEIZHI) {
                    SearchAddressActivity.newInstance(mContext, if (city.isEmpty()) mContext.getCityLocation() else city, mContext.hashCode().toString())
                }
            }
        })
        // commitNowAllowingStateLoss attaches the fragment to flAction synchronously and does not
        // throw if the state has already been saved.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.flAction, mFragment, EmojiFragment::class.java.name)
                .commitNowAllowingStateLoss()

        //滑动列表时收起键盘和表情面板
        recycler_view.setOnTouchListener(object : android.view.View.OnTouchListener {
            override fun onTouch(p0: android.view.View?, event: MotionEvent?): Boolean {
                // Any drag ends pending refresh or load-more animations and hides both the
                // keyboard and the panel, including an opened emoji panel. Returning false lets
                // the RecyclerView still scroll.
                if (event!!.action == MotionEvent.ACTION_MOVE) {
                    srl.finishRefresh()
                    srl.finishLoadmore()
                    AppUtil.hideInput(this@ChatActivityCustom)
                    flAction.visibility = GONE
                    jianpan_emoji_img.isSelected = false
                    add_img.isSelected = false
                }
                return false
            }
        })

        // Runs only after the adapter, refresh layout and listeners are set up.
        initData()
    }

    /**
     * 重发信息
     */
    private fun requestRetrySendChat(info: ChatInfoBean) {
        // Resends the stored msgType and content unchanged. For media whose upload succeeded,
        // content already holds the uploaded name written back by the send step. If the upload
        // itself failed, content still holds the local path or the local-path JSON.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(conversationId,info.msgType, info.content), mContext,
                this, RetrySendChatObserver(this,info,mContext))
    }

    /**
     * 点击链接view的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        // Only taps tagged with this activity's hashCode string are handled. A non-zero objectId
        // opens that user's profile; otherwise WebViewActivity opens with event.name, or an empty
        // string when it is null.
        if (event.eventType == mContext.hashCode().toString()) {
            if (event.objectId != 0) {
                UserInfoActivity.newInstance(mContext, event.objectId)
            } else {
                WebViewActivity.newInstance(mContext, event.name ?: "", "")
            }
        }
    }

    /**
     * 停止播放
     */
    private fun stopPlay() {
        // Forwards to chatRecyclerData; CompletionListener calls this when a voice clip finishes.
        if (chatRecyclerData != null) {
            chatRecyclerData!!.stopPlay()
        }
    }

    override fun onBackPressed() {
        //查看emoji是否展示
        if (flAction.visibility != android.view.View.GONE) {
            flAction.visibility = android.view.View.GONE
            jianpan_emoji_img.isSelected = false
            add_img.isSelected = false
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Static copy of the id of the chat last launched through newInstance. It is written
         * before startActivity and never cleared in this class.
         */
        private var conversationIdObj: String = ""
        fun getConversationId(): String {
            return conversationIdObj
        }

        /**
         * Returns without launching when isNoLoginToLogin reports false. A null name or id becomes
         * an empty string in both the static copy and the extras.
         */
        fun newInstance(mContext: BaseActivity, toUserName: String?, conversationId: String?) {
            if(!mContext.isNoLoginToLogin()){
                return
            }
            conversationIdObj = conversationId ?: ""
            val i = Intent(mContext, ChatActivityCustom::class.java)
            i.putExtra("nameTitle", toUserName ?: "")
            i.putExtra("conversationId", conversationId ?: "")
            mContext.startActivity(i)
        }
    }

    //接受参数
    var toUserHeadIcon = ""
    var toUserName = ""
    var conversationId = ""
    val mList = ArrayList<ChatInfoBean>()
    /**
     * The extras are read before super.onCreate, so any setup the base class runs from onCreate
     * already sees the partner name and id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        toUserName = intent.getStringExtra("nameTitle") ?: ""
        conversationId = intent.getStringExtra("conversationId") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            toUserName = it.getStringExtra("nameTitle") ?: ""
            // sameNewActivity is computed before conversationId is overwritten. For the same chat
            // only toUserName changes. For a different chat the activity finishes without a
            // transition and relaunches itself through newInstance, which runs the login check
            // again.
            val sameNewActivity = it.getStringExtra("conversationId") == conversationId
            LogUtil.show("conversationId:" + conversationId + "====intent.getStringExtra(conversationId):" + it.getStringExtra("conversationId"), "请求chat")
            conversationId = it.getStringExtra("conversationId") ?: ""
            //会话不同则关闭当前页面并无动画重新打开
            if (!sameNewActivity) {
                this.finish()
                this.overridePendingTransition(0, 0)
                newInstance(mContext, toUserName, conversationId)
            }
        }
    }

    //更新数据
    fun notifyDataSetChanged() {
        // runOnUiThread runs the block at once on the main thread and posts it from any other
        // thread, so this is safe to call from the worker in the read-receipt handler.
        mContext.runOnUiThread {
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.custom_chat_activity_chat
    }

    /**
     * The loading state is shown before any request goes out. The sensitive-word list is refreshed
     * for the checks in requestSendText and requestYinyongMsg, and history starts at page 1.
     */
    private fun initData() {
        showEmptyLoading()
        MinganciUtil.refreshMinganci(mContext)
        //判断是否是陌生人
        requestIsMoshengren()
        requestConversationInfo()
        //聊天记录
        requestChatList(true)
    }

    /**
     * Repeats the three requests of initData without the loading view or the sensitive-word
     * refresh.
     */
    override fun retry() {
        requestIsMoshengren()
        requestConversationInfo()
        requestChatList(true)
    }

    /**
     * 请求消息
     */
    private fun requestChatList(isFirst: Boolean) {
        // Only a first load resets pageNum to 1; otherwise the current pageNum is requested. Each
        // request asks for 10 messages.
        if (isFirst) {
            pageNum = 1
        }
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.chatJiluList(conversationId,pageNum,10), mContext,
                this,RequestChatListObserver(this,isFirst,mContext))
    }

    /**
     * 获取地址
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // Remembers the picked city for the next address search, then sends a location message
        // using the whole event as the address info.
        if (event.eventType == mContext.hashCode().toString()) {
            val address = event.addressName
            val latitude = event.latitude
            val longitude = event.longitude
            val addressShang = event.address
            val addressProvince = event.addressProvince
            city = event.addressCity ?: ""
            val addressArea = event.addressArea
            requestSendLocation(latitude,longitude,event)
        }
    }

    var city = ""

    /**
     * 获取聊天记录实体类
     */
    private fun getMessageExt(json: String?): MessageExtBean? {
        // Returns null for null, empty or brace-free text, and a parse failure is caught and also
        // yields null. Example: "[图片]" has no brace, so it returns null without calling Gson.
        if (json.isNullOrEmpty() || !json!!.contains("{")) {
            return null
        }
        return try {
            Gson().fromJson(json, MessageExtBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoEventBean) {
        // Sends a recorded video with a null thumbnail argument and the duration reported by the
        // event.
        if (event.eventType == mContext.hashCode().toString()) {
            LogUtil.show("===event.path, event.thumbPath, event.duration====" + event.path + "=====" + event.thumbPath + "=========" + event.duration + "=", "chat")
            //视频
            requestSendVideo(event.path,null,event.duration)
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TakePhotoEvent) {
        // Sends a photo taken for this activity, matched by the same hashCode tag.
        if (event.eventType == mContext.hashCode().toString()) {
            requestSendImg(event.path)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketEvent) {
        // Pushes that fail to parse or carry no data are ignored.
        val data = AppUtil.getWebSocketBean(event.message)?.data
        data?.let { pushData ->
            LogUtil.show("WebSocketEvent ChatFragmentCustom  推送data.type:" + pushData.pushType + "   data.content:" + pushData.content + "   data.title:" + pushData.title, "WebSocketUtil")
            //已阅消息，更新状态
            if (pushData.pushType == 2) {
                // After a 500 ms sleep on an executor thread, every list item whose id appears in
                // pushData.list gets isRead = 1 on the UI thread. notifyDataSetChanged posts the
                // adapter refresh back to the UI thread.
                ExecutorObj.newExecutorService().execute {
                    // Both runOnUiThread and notifyDataSetChanged post to the main-thread queue
                    // from this worker, so the isRead loop runs before the adapter refresh. Every
                    // item is compared with every id, so 50 items and 3 ids cost 150 comparisons.
                    Thread.sleep(500)
                    mContext.runOnUiThread {
                        for (item in mList) {
                            for (msgId in pushData.list) {
                                if (msgId != null && item!!.id == msgId) {
                                    item.isRead = 1
                                }
                            }
                        }
                    }
                    notifyDataSetChanged()
                }
            } else if (pushData.pushType == 1) {
                //聊天信息
                //不是当前对话者的消息，不处理
                val sendUserId = pushData.details.sendUserId
                // conversationId is the partner's user id as a string, so a push from anyone else
                // returns here, including one sent by this user.
                if (sendUserId.toString() != conversationId) {
                    return
                }
                //新的聊天信息
                val info = ChatInfoBean()
                info.id = pushData.details.id
                info.msgType = pushData.details.msgType
                info.sendUserId = pushData.details.sendUserId
                info.sendUserHeadIcon = pushData.details.sendUserHeadIcon
                info.sendUserNickname = pushData.details.sendUserNickname
                info.content = pushData.details.content
                info.sendTime = pushData.details.sendTime
                mList.add(info)
                notifyDataSetChanged()
                if (mAdapter != null) {
                    recycler_view.smoothScrollToPosition(mAdapter!!.getItemCount() - 1)
                }
                //设置已阅消息
                requestSetChatYidu(pushData.details.id)

                //接受撤回消息
                if (info.msgType == 5) {
                    // A type 5 message whose extension has msgType 1 and a non-zero msgId is a
                    // recall, the shape requestChehuiMsg builds. The search starts from the newest
                    // item and removes only the first match; the recall notice itself stays in the
                    // list.
                    info.chatInfoExtBean = AppUtil.getChatExtBean(info.content)
                    if (info.chatInfoExtBean != null && info.chatInfoExtBean!!.msgType == 1 && info.chatInfoExtBean!!.msgId != 0) {
                        for (i in mList.size - 1 downTo 0) {
                            val item = mList[i]
                            if (item!!.id == info.chatInfoExtBean!!.msgId) {
                                mList.removeAt(i)
                                break
                            }
                        }
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * 请求设置消息已阅
     */
    private fun requestSetChatYidu(id: Int) {
        // Non-positive ids are skipped. The response and any error are both ignored.
        if (id <= 0) {
            return
        }

        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.setChatYidu(id), mContext,
                this, object : HttpObserver<String>(mContext){
            override fun next(response: BaseResponse<String>) {}

            override fun error(errorInfo: String?) {

            }

        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatRecyclerDataCustom.RecallMessageEvent) {
        // Only events with isSuccess false are acted on. entryType 0 asks for a recall and 2 for a
        // quote; every other value is treated as a delete. Recall and delete need both info and
        // holder, while quoting needs only info.
        if (!event.isSuccess) {
            if (event.entryType == 0) {
                //撤回消息
                if (event.info != null && event.holder != null) {
                    requestChehuiChat(event.info!!, event.info!!.id.toString(), event.holder!!)
                }
            } else if (event.entryType == 2) {
                //引用消息
                if (event.info != null) {
                    dealYinyongView(event.info!!)
                }
            } else {
                //删除消息
                if (event.info != null && event.holder != null) {
                    requestDeleteChat(event.info!!, event.info!!.id.toString(), event.holder!!)
                }
            }
        }
    }

    /**
     * 展示引用的信息
     */
    private fun dealYinyongView(info: ChatInfoBean) {
        // yinyongInfo is replaced on every call. Previews: type 2 shows the sender name plus [图片],
        // type 3 the name plus [视频], and type 1 the text itself. Type 5 shows only when its
        // extension is a quote (msgType 2), using that reply's text. Any other case leaves the bar
        // as it was.
        yinyongInfo = info
        yinyong_tip_img.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(p0: android.view.View?) {
                //关闭当前聊天的引用，再次聊天时，参数当做不带引用去聊天
                yinyong_tip_text.text = ""
                yinyong_tip_layout.visibility = GONE
            }
        })
        //将文字添加到上面并显示
        val content = info.content
        if (content != null && content.length != 0 && info.msgType == 2) {
            yinyong_tip_text.text = info.sendUserNickname + "：[图片]"
            yinyong_tip_layout.visibility = VISIBLE
        } else if (content != null && content.length != 0 && info.msgType == 3) {
            yinyong_tip_text.text = info.sendUserNickname + "：[视频]"
            yinyong_tip_layout.visibility = VISIBLE
        } else if (content != null && content.length != 0 && info.msgType == 1) {
            yinyong_tip_text.text = info.sendUserNickname + "：" + info.content
            yinyong_tip_layout.visibility = VISIBLE
        } else if (content != null && content.length != 0 && info.msgType == 5) {
            info.chatInfoExtBean = AppUtil.getChatExtBean(info.content)
            if (info.chatInfoExtBean != null && info.chatInfoExtBean!!.msgType == 2) {
                yinyong_tip_text.text = info.sendUserNickname + "：" + info.chatInfoExtBean!!.content
                yinyong_tip_layout.visibility = VISIBLE
            }
        }

    }

    /**
     * 删除消息
     */
    private fun requestDeleteChat(info: ChatInfoBean, infoId: String, holder: RecyclerView.ViewHolder) {
        //弹框确认是否删除
        val fragment = AppTipDialogFragment.newInstance("确定删除聊天信息吗？", "删除", R.color.black, true, true, "确定", "取消", R.color.white, R.color.white, false)
        // This only shows a confirmation dialog; nothing is removed here. The dismiss listener
        // receives the holder and the id string.
        fragment.setMOnDismissListener(DeleteChatDismissListener(this, holder, infoId))
        fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 撤回消息
     */
    private fun requestChehuiChat(info: ChatInfoBean, infoId: String, holder: RecyclerView.ViewHolder) {
        //弹框确认是否撤回
        val fragment = AppTipDialogFragment.newInstance("确定撤回聊天信息吗？", "撤回", R.color.black, true, true, "确定", "取消", R.color.white, R.color.white, false)
        // Shows the recall confirmation; the listener also receives the full message bean along
        // with the holder and id.
        fragment.setMOnDismissListener(ChehuiChatListener(this, holder, infoId, info))
        fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 发送文字消息
     */
    private fun requestSendText(content: String) {
        // The friend check and the sensitive-word check run before anything is added, so a refused
        // message keeps its text in the input box. positionUpdate is read before the add, so it is
        // the new item's index: with 4 messages it is 4.
        if (!isAllowSendMessage()) {
            return
        }
        if (MinganciUtil.isContainMinganci(mContext, content)) {
            mContext.showToast("含有违禁词，请重新输入")
            return
        }
        val positionUpdate = mList.size
        //展示空白view隐藏
        showEmptyContentView()
        val info = ChatInfoBean()
        info.msgType = 1
        info.sendUserId = getUserId(mContext)
        info.sendUserHeadIcon = getUrl()
        info.sendUserNickname = getName()
        info.content = content
        info.sendTime = System.currentTimeMillis()
        mList.add(info)
        notifyDataSetChanged()
        if (mAdapter != null) {
            recycler_view.smoothScrollToPosition(mAdapter!!.getItemCount() - 1)
        }
        // The input is cleared only after the local copy exists.
        chat_edit.setText("")

        // Only the index of the local item, not the bean, is passed to SendTextObserver.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(conversationId,info.msgType, info.content), mContext,
                this, SendTextObserver(this,positionUpdate,mContext))
    }

    /**
     * 引用消息
     */
    private fun requestYinyongMsg(yinyongInfo: ChatInfoBean, content: String) {
        if (!isAllowSendMessage()) {
            return
        }
        if (MinganciUtil.isContainMinganci(mContext, content)) {
            mContext.showToast("含有违禁词，请重新输入")
            return
        }
        val positionUpdate = mList.size
        //展示空白view隐藏
        showEmptyContentView()
        //组装1
        val info = ChatInfoBean()
        info.msgType = 5
        info.sendUserId = getUserId(mContext)
        info.sendUserHeadIcon = getUrl()
        info.sendUserNickname = getName()
        //组装2
        val chatExt = ChatInfoExtBean()
        // The quoted message's id, the reply text and the whole quoted bean go into the extension.
        // msgType 2 is the quote marker that dealYinyongView checks for.
        chatExt.msgId = yinyongInfo.id
        chatExt.msgType = 2
        chatExt.content = content
        chatExt.yinyongInfo = yinyongInfo
        //组装3
        info.content = AppUtil.toJsonCustom(chatExt)
        info.sendTime = System.currentTimeMillis()
        mList.add(info)
        notifyDataSetChanged()
        if (mAdapter != null) {
            recycler_view.smoothScrollToPosition(mAdapter!!.getItemCount() - 1)
        }
        chat_edit.setText("")
        //发送消息后，将引用的内容去掉
        yinyong_tip_text.text = ""
        yinyong_tip_layout.visibility = GONE
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(conversationId,info.msgType, info.content), mContext,
                this, SendTextObserver(this,positionUpdate,mContext))
    }

    /**
     * 撤回消息
     */
    fun requestChehuiMsg(chehuiInfo: ChatInfoBean) {
        // Builds a type 5 message whose extension has msgType 1 and the target's id, the shape the
        // push handler treats as a recall. Unlike the text senders, it runs no sensitive-word
        // check and leaves the input box untouched.
        if (!isAllowSendMessage()) {
            return
        }
        val positionUpdate = mList.size
        //展示空白view隐藏
        showEmptyContentView()
        //组装1
        val info = ChatInfoBean()
        info.msgType = 5
        info.sendUserId = getUserId(mContext)
        info.sendUserHeadIcon = getUrl()
        info.sendUserNickname = getName()
        //组装2
        val chatExt = ChatInfoExtBean()
        chatExt.msgId = chehuiInfo.id
        chatExt.msgType = 1
        chatExt.content = "[撤回消息]"
        //组装3
        info.content = AppUtil.toJsonCustom(chatExt)
        info.sendTime = System.currentTimeMillis()
        mList.add(info)
        notifyDataSetChanged()
        if (mAdapter != null) {
            recycler_view.smoothScrollToPosition(mAdapter!!.getItemCount() - 1)
        }

        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(conversationId,info.msgType, info.content), mContext,
                this, RequestChehuiMsgObserver(this,positionUpdate,mContext))
    }

    /**
     * 发送地址定位消息
     */
    private fun requestSendLocation(latitude: Double, longitude: Double, addressInfo : SearchAddressEvent) {
        if (!isAllowSendMessage()) {
            return
        }
        // Index of the local item about to be appended.
        val positionUpdate = mList.size
        //展示空白view隐藏
        showEmptyContentView()
        //组装1
        val info = ChatInfoBean()
        info.msgType = 5
        info.sendUserId = getUserId(mContext)
        info.sendUserHeadIcon = getUrl()
        info.sendUserNickname = getName()
        //组装2
        val chatExt = ChatInfoExtBean()
        // The whole SearchAddressEvent is stored as addressInfo, which clickItem type 2 later
        // reads back for the map. No msgType is set on this extension.
        chatExt.addressInfo = addressInfo
        chatExt.content = "[位置消息]"
        //组装3
        info.content = AppUtil.toJsonCustom(chatExt)
        info.sendTime = System.currentTimeMillis()
        mList.add(info)
        notifyDataSetChanged()
        if (mAdapter != null) {
            recycler_view.smoothScrollToPosition(mAdapter!!.getItemCount() - 1)
        }
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(conversationId
                ,info.msgType, info.content), mContext,
                this, SendLocationObserver(this,positionUpdate,mContext))
    }


    /**
     * 发送图片
     */
    private fun requestSendImg(imgPath: String, isYuantu: Boolean = true) {
        if (!isAllowSendMessage()) {
            return
        }
        //展示空白view隐藏
        showEmptyContentView()
        // Read before the add, so it is the index the new item lands at.
        val positionUpdate = mList.size
        val info = ChatInfoBean()
        info.msgType = 2
        info.sendUserId = getUserId(mContext)
        info.sendUserHeadIcon = getUrl()
        info.sendUserNickname = getName()
        // contentLocal keeps the local path after content is replaced by the uploaded name.
        // messageStatus 2 is set while the upload runs, and uploadPhotoChat changes it to 1 if the
        // upload fails.
        info.contentLocal = imgPath
        info.content = imgPath
        info.sendTime = System.currentTimeMillis()
        info.messageStatus = 2
        mList.add(info)
        notifyDataSetChanged()
        if (mAdapter != null) {
            recycler_view.smoothScrollToPosition(mAdapter!!.getItemCount() - 1)
        }
        //先执行上传图片，然后在对图片进行发送
        uploadPhotoChat(imgPath,positionUpdate)
    }

    /**
     * 上传发送的相册图片并发送
     */
    private fun uploadPhotoChat(imageUrl: String,position :Int) {
        //路径为空，直接交给发送处理
        if (imageUrl.isEmpty()) {
            // requestSendPhoto returns at once for an empty path, so nothing is sent and the local
            // item keeps status 2.
            requestSendPhoto(imageUrl,position)
            return
        }
        //如果网络图片
        if (imageUrl.startsWith("http", true)) {
            // A path starting with http, in any letter case, is treated as already uploaded and
            // sent as it is.
            requestSendPhoto(imageUrl,position)
        } else {
            // Otherwise the file goes to OSS under DIR_IMG. On success the callback's fileName,
            // not filePath, becomes the message content.
            OSSUploadUtil.uploadOss(mContext, imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                override fun onUploading(currentSize: Int, currentStr: String, totalStr: String) {
                    LogUtil.show("=======current=======" + currentSize + "===========currentSize======" + currentStr + "==========totalSize=======" + totalStr + "=====", this@ChatActivityCustom)
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "=====", this@ChatActivityCustom)
                    requestSendPhoto(fileName,position)
                }

                override fun onFail() {
                    showToast("上传图片失败")
                    //更新状态
                    if (position >= 0 && position <= mList.size - 1) {
                        val item = mList[position]
                        //更改本地状态
                        item!!.messageStatus = 1
                        if (mAdapter != null) {
                            mAdapter!!.notifyItemChanged(position)
                        }
                    }
                }
            })
        }
    }

    /**
     * 图片发送
     */
    private fun requestSendPhoto(uploadImgUrl :String,position: Int) {
        if (uploadImgUrl.isEmpty()) {
            return
        }
        //更新发送的图片，等待本地失败后从发
        if (position >= 0 && position <= mList.size - 1) {
            val item = mList[position]
            // Writing the uploaded name back means requestRetrySendChat, which resends content,
            // sends the remote file rather than the local path.
            item!!.content = uploadImgUrl
        }
        // The message type is fixed at 2 here instead of being read from the item.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(conversationId, 2, uploadImgUrl),
                mContext, this, SendPhotoObserver(this,position,mContext))

    }

    /**
     * 发送视频
     */
    private fun requestSendVideo(videoPath: String, imgPath: String?, videoLength: Int) {
        if (!isAllowSendMessage()) {
            return
        }
        //展示空白view隐藏
        showEmptyContentView()
        // Read before the add, so it is the new video item's index.
        val positionUpdate = mList.size
        val info = ChatInfoBean()
        info.msgType = 3
        info.sendUserId = getUserId(mContext)
        info.sendUserHeadIcon = getUrl()
        info.sendUserNickname = getName()
        //本地视频路径
        info.content = videoPath
        info.contentLocal = videoPath
        info.sendTime = System.currentTimeMillis()
        // Status 2 is set for the duration of the upload; uploadVod sets 1 if the upload fails.
        info.messageStatus = 2
        mList.add(info)
        LogUtil.show("====mList.indexOf(data)======setMessageStatusCallback==" + mList.indexOf(info), "环信")
        notifyDataSetChanged()
        if (mAdapter != null) {
            recycler_view.smoothScrollToPosition(mAdapter!!.getItemCount() - 1)
        }
        //先执行上传视频，然后在对视频进行发送
        uploadVod(videoPath,positionUpdate,videoLength)
    }

    /**
     * 上传发送的拍摄视频并发送
     */
    private fun uploadVod(imageUrl: String,position :Int,videoLength: Int) {
        //路径为空，直接交给发送处理
        if (imageUrl.isEmpty()) {
            // requestSendVod returns at once for an empty path, so nothing is sent.
            requestSendVod(imageUrl,position,videoLength)
            return
        }
        //如果网络视频
        if (imageUrl.startsWith("http", true)) {
            requestSendVod(imageUrl,position,videoLength)
        } else {
            // Uploaded under DIR_VOD. The callback's fileName becomes the content, and the
            // recorded length is carried along to the send step.
            OSSUploadUtil.uploadOss(mContext, imageUrl, Constant.DIR_VOD, object : OSSUploadProgressCallback {
                override fun onUploading(currentSize: Int, currentStr: String, totalStr: String) {
                    LogUtil.show("=======current=======" + currentSize + "===========currentSize======" + currentStr + "==========totalSize=======" + totalStr + "=====", this@ChatActivityCustom)
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "=====", this@ChatActivityCustom)
                    requestSendVod(fileName,position,videoLength)
                }

                override fun onFail() {
                    showToast("上传视频失败")
                    //更新状态
                    if (position >= 0 && position <= mList.size - 1) {
                        val item = mList[position]
                        //更改本地状态
                        item!!.messageStatus = 1
                        if (mAdapter != null) {
                            mAdapter!!.notifyItemChanged(position)
                        }
                    }
                }
            })
        }
    }

    /**
     * 视频发送
     */
    private fun requestSendVod(uploadVodUrl :String,position: Int,videoLength: Int) {
        if (uploadVodUrl.isEmpty()) {
            return
        }
        //更新发送的视频，等待本地失败后从发
        if (position >= 0 && position <= mList.size - 1) {
            val item = mList[position]
            // Same write-back as for images, so a retry resends the uploaded video.
            item!!.content = uploadVodUrl
        }
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(conversationId, 3, uploadVodUrl),
                mContext, this, SendVodObserver(this,position,mContext))

    }

    /**
     * 发送语音
     */
    private fun requestSendVoice(voicePath: String, voiceSeconds: Int) {
        if (!isAllowSendMessage()) {
            return
        }
        //展示空白view隐藏
        showEmptyContentView()
        // Read before the add, so it is the new voice item's index.
        val positionUpdate = mList.size
        val info = ChatInfoBean()
        info.msgType = 4
        info.sendUserId = getUserId(mContext)
        info.sendUserHeadIcon = getUrl()
        info.sendUserNickname = getName()
        //语音路径和时长
        var chatInfoExt = ChatInfoExtBean()
        chatInfoExt.content = voicePath
        chatInfoExt.seconds = voiceSeconds
        // Before upload the content is extension JSON holding the local path and seconds. The
        // three-argument requestSendVoice rebuilds it with the uploaded name.
        info.content = AppUtil.toJsonCustom(chatInfoExt)
        info.sendTime = System.currentTimeMillis()
        mList.add(info)
        LogUtil.show("====mList.indexOf(data)======setMessageStatusCallback==" + mList.indexOf(info), "环信")
        notifyDataSetChanged()
        if (mAdapter != null) {
            recycler_view.smoothScrollToPosition(mAdapter!!.getItemCount() - 1)
        }
        //先执行上传语音，然后在对语音进行发送
        uploadVoice(voicePath,positionUpdate,voiceSeconds)
    }

    /**
     * 上传录制的语音并发送
     */
    private fun uploadVoice(imageUrl: String,position :Int,voiceSeconds: Int) {
        //路径为空，直接交给发送处理
        if (imageUrl.isEmpty()) {
            // Calls the three-argument overload, which returns at once for an empty path.
            requestSendVoice(imageUrl,position,voiceSeconds)
            return
        }
        //如果网络语音
        if (imageUrl.startsWith("http", true)) {
            requestSendVoice(imageUrl,position,voiceSeconds)
        } else {
            // Uploaded under DIR_AUDIO. Upload failure marks the item status 1 just as for images
            // and videos.
            OSSUploadUtil.uploadOss(mContext, imageUrl, Constant.DIR_AUDIO, object : OSSUploadProgressCallback {
                override fun onUploading(currentSize: Int, currentStr: String, totalStr: String) {
                    LogUtil.show("=======current=======" + currentSize + "===========currentSize======" + currentStr + "==========totalSize=======" + totalStr + "=====", this@ChatActivityCustom)
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "=====", this@ChatActivityCustom)
                    requestSendVoice(fileName,position,voiceSeconds)
                }

                override fun onFail() {
                    showToast("上传语音失败")
                    //更新状态
                    if (position >= 0 && position <= mList.size - 1) {
                        val item = mList[position]
                        //更改本地状态
                        item!!.messageStatus = 1
                        if (mAdapter != null) {
                            mAdapter!!.notifyItemChanged(position)
                        }
                    }
                }
            })
        }
    }

    /**
     * 语音发送
     */
    private fun requestSendVoice(uploadVoiceUrl :String,position: Int,voiceSeconds: Int) {
        // An empty url sends nothing. The rebuilt JSON replaces the local-path JSON in the list
        // item so a retry resends the uploaded file. Voice messages use SendTextObserver.
        if (uploadVoiceUrl.isEmpty()) {
            return
        }
        var chatInfoExt = ChatInfoExtBean()
        chatInfoExt.content = uploadVoiceUrl
        chatInfoExt.seconds = voiceSeconds
        val json = AppUtil.toJsonCustom(chatInfoExt)
        //更新发送的语音，等待本地失败后从发
        if (position >= 0 && position <= mList.size - 1) {
            val item = mList[position]
            item!!.content = json
        }
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(conversationId, 4, json),
                mContext, this, SendTextObserver(this,position,mContext))

    }

    /**
     * 是否允许发送消息
     */
    private fun isAllowSendMessage(): Boolean {
        // Refuses and shows an informational dialog when isFriend is 0, which is also its value
        // until the profile request has answered. The dialog's dismiss listener does nothing.
        if (isFriend == 0) {
            //弹框提示
            val fragment = AppTipDialogFragment.newInstance("只有相互关注的用户才可以私信聊天", "私信提醒", R.color.black, true, true, "我知道了", "取消", R.color.white, R.color.white, true)
            fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun dismiss() {

                }
            })
            fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            return false
        }
        return true
    }

    //从相册选择图片或视频返回
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 188 is the request code passed to forResult in initBothSelector. Each selected item, up
        // to 9, is sent separately with its own local item and upload. The compressed path is used
        // when an item reports compression, and items whose type contains neither image nor video
        // are skipped.
        if (data != null && requestCode == 188 && resultCode == RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            for (media in selectList) {
                if (media.pictureType.contains("image", true)) {
                    //本地图片
                    val localImg = if (media.isCompressed) media.compressPath else media.path
                    requestSendImg(localImg)
                } else if (media.pictureType.contains("video", true)) {
                    //本地视频
                    val localVod = if (media.isCompressed) media.compressPath else media.path
                    // A gallery video has no event-supplied length, so the duration is read from
                    // the local file.
                    requestSendVideo(localVod,null, AppUtil.getLocalVideoDuration(localVod))

                }
            }
        }
    }
    /**
     * Holds the activity through a WeakReference, so the MediaManager keeping this listener does
     * not by itself keep the activity reachable. A completion after the activity has been
     * collected does nothing; otherwise it calls stopPlay.
     */
    private class CompletionListener : MediaPlayer.OnCompletionListener {
        private var weakReference: WeakReference<ChatActivityCustom>

        constructor(activity : ChatActivityCustom){
            weakReference = WeakReference(activity)
        }
        override fun onCompletion(mp: MediaPlayer?) {
            weakReference.get()?.apply {
                this.stopPlay()
            }
        }

    }

    private fun initBothSelector() {
        // The gallery opens only once both storage permissions are granted. Either kind of denial
        // shows the same explanation dialog.
        ModuleUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(permission: String) {
                // Picks 1 to 9 images or videos with no camera entry, cropping or compression.
                // Images under 100 KB would be exempt if compression were on, and the result
                // returns through onActivityResult with request code 188.
                PictureSelector.create(this@ChatActivityCustom.mContext)
                        .openGallery(PictureMimeType.ofAll())
                        .theme(R.style.picture_QQ_style)
                        .maxSelectNum(9)
                        .previewImage(true)
                        .previewVideo(true)//视频能不能预览查看
                        .minSelectNum(1).imageSpanCount(3)
                        .selectionMode(2)
                        .isCamera(false)
                        .isGif(true)
                        .isZoomAnim(true)
                        .enableCrop(false)
                        .compress(false)//相册多选是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩
                        .videoMaxSize(10)
                        .minimumCompressSize(100)//小于100kb的图片不压缩
                        .forResult(188)
            }

            override fun deniedAskPermission(permission: String) {
                PermissionUtil.showPermissionDialog(mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(permission: String) {
                PermissionUtil.showPermissionDialog(mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }

        }, "选择图片或视频，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

}
