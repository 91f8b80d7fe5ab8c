package mmx.hzy.app.chat

import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import com.github.florent37.viewanimator.ViewAnimator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.chat.EMMessage
import hzy.app.chatlibrary.chat.ChatRecyclerAdapter
import hzy.app.chatlibrary.chat.ChatRecyclerData
import hzy.app.chatlibrary.chat.EmojiFragment
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.record.AudioModeManager
import hzy.app.chatlibrary.record.AudioRecorderButton
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.bean.TujingAddressInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity

class ChatActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {


    companion object {
        const val KEFU_PHOTO = "https://assets.example/android/image/kefu_photo.png"
        var conversationId_obj = ""
    }

    private var chexianInfo: DataInfoBean? = null
    private var toUserHeadIcon = ""
    var toUserName = ""
    private var conversationId = ""
    private var paymentType = 1
    private var isFirstResume = true
    private var conversationType = "c_" //默认单聊
    private var messageChatType = EMMessage.ChatType.Chat
    private var isGroup = false
    private var isKefu = false

    private var mAdapter: ChatRecyclerAdapter? = null
    private lateinit var mFragment: EmojiFragment
    val mList = ArrayList<MessageBean<*>>()

    private val pageSize = 10// 获取到消息后在会话中加载的条数。

    private var messageListTemp = ArrayList<MessageBean<*>>()
    private var messageList = ArrayList<EMMessage>()
    private var allMsgCount = 0

    private lateinit var keyboardHeightProvider: KeyboardHeightProvider
    private var isShowKeyBoard = false
    var widthText = 0
    private var chexianType = 0
    var isAddKefuTipMsg = false //是否添加过  线下客服介入   提示语
    private var city = ""
    private var isFirstRequestData = true

    //获取录制对象
    private var manager: MediaManager? = null
    private var audioModeManager: AudioModeManager? = null
    private var chatRecyclerData: ChatRecyclerData? = null
    private var isLimitChat = 0

    /**
     * When shown, the keyboard height is stored and the panel is sized to it. When hidden, the
     * panel collapses only if no emoji or add panel is open, because an open panel is the usual
     * reason the keyboard went away.
     */
    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        LogUtil.show("=====onKeyboardHeightChanged===height=======" + height + "=isShow==" + isShow, tag = "height")
        isShowKeyBoard = isShow
        if (isShow) {
            StringUtil.setKeyboardHeight(height)
            setHeightEmoji()
            val jianpanEmojiImg: ImageButton = findViewById(R.id.jianpan_emoji_img)
            jianpanEmojiImg.isSelected = false
            val addImg: ImageButton = findViewById(R.id.add_img)
            addImg.isSelected = false
            val yuyinImg: ImageButton = findViewById(R.id.yuyin_img)
            yuyinImg.isSelected = false
            isShowFasongText()
        } else {
            val flAction = findViewById<FrameLayout>(R.id.flAction)
            if (flAction.visibility != View.VISIBLE) {
                flAction.visibility = View.GONE
                val jianpanEmojiImg: ImageButton = findViewById(R.id.jianpan_emoji_img)
                jianpanEmojiImg.isSelected = false
                val addImg: ImageButton = findViewById(R.id.add_img)
                addImg.isSelected = false
            }
        }
    }

    internal fun isShowFasongText() {
        val voiceText = findViewById<AudioRecorderButton>(R.id.voice_text)
        voiceText.visibility = View.GONE
        val chatEdit = findViewById<MsgEditText>(R.id.chat_edit)
        chatEdit.visibility = View.VISIBLE
        // With empty text the send button stays as it is and add_img stays shown.
        if (chatEdit.text == null || chatEdit.text!!.isEmpty()) {
            return
        }
        val fasongSixin = findViewById<TextViewApp>(R.id.fasong_sixin)
        // Animates only on the first switch to visible, so typing more text does not replay it.
        // add_img fades out while the send button grows from 0 to widthText.
        if (fasongSixin.visibility != View.VISIBLE) {
            fasongSixin.visibility = View.VISIBLE
            ViewAnimator.animate(findViewById<ImageButton>(R.id.add_img))
                .alpha(1F, 0F)
                .andAnimate(findViewById<TextViewApp>(R.id.fasong_sixin))
                .width(0F, widthText.toFloat())
                .interpolator(LinearInterpolator())
                .duration(200)
                .start()
        }
    }

    /**
     * INVISIBLE keeps the panel's space in the layout at keyboard height, so switching between
     * keyboard and panel does not shift the screen. A stored height of 0 means none is known yet,
     * and nothing changes.
     */
    internal fun setHeightEmoji() {
        val heightKeyBoard = StringUtil.getKeyBoardHeight()
        if (heightKeyBoard != 0) {
            val flAction = findViewById<FrameLayout>(R.id.flAction)
            flAction.visibility = View.INVISIBLE
            val params = flAction.layoutParams
            params.height = heightKeyBoard
            flAction.layoutParams = params
        }
    }

    /**
     * Same sizing as setHeightEmoji but GONE, so no space is reserved until the panel is first
     * opened.
     */
    private fun setHeightEmojiInit() {
        val heightKeyBoard = StringUtil.getKeyBoardHeight()
        if (heightKeyBoard != 0) {
            val flAction = findViewById<FrameLayout>(R.id.flAction)
            flAction.visibility = View.GONE
            val params = flAction.layoutParams
            params.height = heightKeyBoard
            flAction.layoutParams = params
        }
    }

    /**
     * Any panel not fully shown ends up GONE here, so a hidden keyboard does not leave reserved
     * space on return.
     */
    override fun onPause() {
        super.onPause()
        AppUtil.hideInput(this)
        val flAction = findViewById<FrameLayout>(R.id.flAction)
        if (flAction.visibility != View.VISIBLE) {
            flAction.visibility = View.GONE
            val jianpanEmojiImg: ImageButton = findViewById(R.id.jianpan_emoji_img)
            jianpanEmojiImg.isSelected = false
            val addImg: ImageButton = findViewById(R.id.add_img)
            addImg.isSelected = false
        }
        manager?.pause()
        if (findViewById<FrameLayout>(R.id.flAction).visibility == View.INVISIBLE) findViewById<FrameLayout>(R.id.flAction).visibility =
            View.GONE
        cancelNotify()
        // Speaker is off while paused and turned back on in onResume.
        audioModeManager?.setSpeakerPhoneOn(false)
    }

    override fun onResume() {
        super.onResume()
        audioModeManager?.setSpeakerPhoneOn(true)
        cancelNotify()
        // On the first resume only the static view is shown. Every later resume refreshes both
        // requests.
        if (!isFirstResume) {
            requestIsMoshengren()
            requestConversationInfo()
        } else {
            showChexianInfoView()
        }
        isFirstResume = false
    }


    /**
     * Returns null for null or empty input and for JSON that fails to parse. The TypeToken keeps
     * the element type that generics erasure would drop.
     */
    private fun getTujingInfoFromJson(json: String?): java.util.ArrayList<TujingAddressInfo>? {
        var list: java.util.ArrayList<TujingAddressInfo>? = null
        if (!json.isNullOrEmpty()) {
            try {
                list = Gson().fromJson<java.util.ArrayList<TujingAddressInfo>>(
                    json,
                    object : TypeToken<java.util.ArrayList<TujingAddressInfo>>() {}.type
                )
            } catch (e: Exception) {
                LogUtil.show("json解析异常", tag = "请求日志")
                e.printStackTrace()
            }
        }
        return list
    }
}
