/*
 * Runs one chat screen, single or group, on the Hyphenate IM client: it loads history, shows it in
 * a recycler list, sends typed messages and reacts to incoming ones. onCreate or onNewIntent reads
 * the conversation id and type from the intent, initView wires the input bar, keyboard-sized
 * panel, emoji fragment and adapter, and initData starts the first load. Loading runs getData on
 * an executor, turning each EMMessage into a MessageBean through dealMessage. dealData then passes
 * that page to requestMessageUserinfo, which puts the rows into mList on the main thread. Every
 * send path stores a MessageExtBean JSON under the "isMsgExt" attribute, appends a row to mList
 * and sends the message. EventBus subscribers deliver received messages, read receipts, media,
 * addresses and payment results, and most of them match on mContext.hashCode() as a string so only
 * this instance reacts.
 */
package mmx.hzy.app.chat

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType
import com.alipay.sdk.app.PayTask
import com.github.florent37.viewanimator.ViewAnimator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMFileMessageBody
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMLocationMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVideoMessageBody
import com.hyphenate.chat.EMVoiceMessageBody
import com.hyphenate.exceptions.HyphenateException
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import hyz.app.gaodemaplibrary.SearchAddressActivity
import hzy.app.chatlibrary.chat.ChatComparator
import hzy.app.chatlibrary.chat.ChatRecyclerAdapter
import hzy.app.chatlibrary.chat.ChatRecyclerData
import hzy.app.chatlibrary.chat.ConversationExtBean
import hzy.app.chatlibrary.chat.EmojiFragment
import hzy.app.chatlibrary.chat.IsReadedEvent
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.chatlibrary.chat.PublishEvent
import hzy.app.chatlibrary.emoji.EmojiIconInfo
import hzy.app.chatlibrary.emoji.EmojiUtils
import hzy.app.chatlibrary.record.AudioModeManager
import hzy.app.chatlibrary.record.AudioRecorderButton
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PageInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.basbean.TakePhotoEvent
import hzy.app.networklibrary.basbean.VideoEventBean
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.bean.RedPacketInfo
import hzy.app.networklibrary.bean.TujingAddressInfo
import hzy.app.networklibrary.db.PersonInfoLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getVipStatus
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.setVipStatus
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.WebViewActivity
import mmx.hzy.app.main.KindAutoLayout
import mmx.hzy.app.mine.UserInfoActivity
import mmx.hzy.app.sort.ContactListFragment
import mmx.hzy.app.util.isNoLoginToLogin
import mmx.hzy.app.video.VideoPlayFragmentActivity
import mmx.hzy.app.video.VodCameraActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import org.litepal.LitePal
/**
 * 聊天主页面
 */
open class ChatActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    companion object {
        const val KEFU_PHOTO = "https://assets.example/android/image/kefu_photo.png"
        /**
         * Process-wide copy of the conversation id of the most recently opened or re-targeted
         * chat. onCreate and onNewIntent write it, and onDestroy clears it only while it still
         * equals that instance's id, so destroying an older screen leaves a newer screen's value
         * in place.
         */
        private var conversationIdObj = ""

        // Read as ChatActivity.conversationId (MainActivity); the instance's own conversationId
        // shadows it inside the class.
        val conversationId: String
            get() {
                return conversationIdObj
            }

        /**
         * Returns at once when isNoLoginToLogin yields false; otherwise it requests write-storage
         * permission and starts the activity only once that is granted. conversationType "gc_"
         * makes the chat a group, and any other value, including the default "c_", makes it single
         * chat.
         */
        fun newInstance(mContext: BaseActivity, toUserName: String?, conversationId: String?,
                        conversationType: String? = "c_", chexianInfo: DataInfoBean? = null, chexianType: Int = 0) {
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            StringUtil.requestPermissions(mContext, object : BasePermission {
                override fun grantPermission(name: String) {
                    if (chexianInfo != null) {
                        // Posted sticky before startActivity, so the event is already waiting when
                        // the new instance's sticky subscriber eventInfo(ChexianInfoEvent)
                        // registers.
                        EventBus.getDefault().postSticky(ChexianInfoEvent().apply {
                            this.chexianInfo = chexianInfo
                            this.chexianType = chexianType
                        })
                    }
                    mContext.startActivity(Intent(mContext, ChatActivity::class.java)
                            .putExtra("toUserName", toUserName)
                            .putExtra("conversationId", conversationId)
                            .putExtra("conversationType", conversationType))
                }

                // Both denial paths show the same permission dialog and do not start the chat.
                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * Card data for showChexianInfoView, taken from the sticky ChexianInfoEvent only while
     * isFirstResume is still true; when it is null no card is drawn.
     */
    private var chexianInfo: DataInfoBean? = null

    /**
     * 对方头像
     */
    var toUserHeadIcon = ""
    var toUserName = ""

    /**
     * 会话id
     */
    var conversationId = ""
    /**
     * Payment channel used by requestPay and dealPay: 0 goes through the Alipay PayTask, 1 through
     * the WeChat API. It starts at 1.
     */
    private var paymentType = 1
    /**
     * Stays true until the first onResume ends. The first resume shows the info card, later
     * resumes reload the limit flag and the peer's details, and the sticky card event is ignored
     * once this is false.
     */
    private var isFirstResume = true
    private var conversationType = "c_" //默认单聊
    /**
     * Stamped on every outgoing EMMessage; set to GroupChat only when conversationType is "gc_",
     * alongside isGroup.
     */
    private var messageChatType = EMMessage.ChatType.Chat

    /**
     * 是否是群
     */
    var isGroup = false;
    /**
     * True only when conversationId equals "-666". An empty history then gets a single greeting
     * row at index 0 instead of the start-chatting row used for other single chats.
     */
    private var isKefu = false
    var mAdapter: ChatRecyclerAdapter? = null

    /** 表情和动作页面 */
    lateinit var mFragment: EmojiFragment
    /**
     * Backing list of the adapter. Older pages are inserted at index 0 and sent or received
     * messages are appended at the end, so list order is display order and the last index is the
     * newest row.
     */
    val mList = ArrayList<MessageBean>()//消息集合
    /**
     * Page size for history: the first load tops the in-memory messages up to 30 from the
     * database, and each later pull loads 30 more.
     */
    private val pageSize = 30
    /**
     * Filled by getData on the executor thread and read by dealData on the main thread after it;
     * getData clears it at the start of every load.
     */
    private var messageListTemp = ArrayList<MessageBean>()
    /**
     * Raw EMMessages of the page being loaded; cleared at the start of each getData before any of
     * them are converted.
     */
    private val messageList = ArrayList<EMMessage>()
    /**
     * Total message count of the conversation, taken on every getData and compared with the shown
     * rows to decide isLastPage.
     */
    private var allMsgCount = 0

    /**
     * 软键盘高度监听
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    /**
     * Mirrors the last keyboard visibility reported by KeyboardHeightProvider.
     */
    private var isShowKeyBoard = false
    /**
     * Width, in pixels, that the send button grows to in the isShowFasongText animation; with 0
     * the button gets no width from the animation.
     */
    var widthText = 0
    /**
     * Selects the card layout in showChexianInfoView: 0, 1 or 2; any other value leaves the card
     * hidden.
     */
    private var chexianType = 0
    var isAddKefuTipMsg = false //是否添加过  线下客服介入   提示语
    /**
     * City passed to the address search. initView fills it from the located city when empty, and
     * each SearchAddressEvent overwrites it with the chosen address's city.
     */
    private var city = ""

    //是否是第一次请求数据
    private var isFirstRequestData = true

    /**
     * 录音管理器
     */
    private var manager: MediaManager? = null
    /**
     * Routes audio: the speaker is switched on in onResume and off in onPause and onDestroy; its
     * listener replays the current voice clip when the route changes.
     */
    private var audioModeManager: AudioModeManager? = null
    /**
     * Owns the recycler setup and remembers the last animated voice views, whose tags hold the
     * file path that the speaker listener replays.
     */
    private var chatRecyclerData: ChatRecyclerData? = null
    /**
     * 0 makes isAllowSendMessage return true at once; any other value turns on the five-message
     * cap.
     */
    private var isLimitChat = 0//是否限制聊天

    /**
     * KeyboardHeightProvider callback. Because the window does not resize for the keyboard, the
     * action panel below the input bar stands in for it, sized to the keyboard's height.
     */
    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        LogUtil.show("=====onKeyboardHeightChanged===height=======" + height + "=isShow==" + isShow, tag = "height")
        isShowKeyBoard = isShow
        // On show, the height is stored for later panels and flAction becomes INVISIBLE at that
        // height, reserving the keyboard's space without drawing the emoji page. The three toggles
        // are deselected and input switches from voice back to text.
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
            // On hide, a VISIBLE panel means the user switched from keyboard to emoji or add
            // panel, so it must stay open; an INVISIBLE placeholder collapses to GONE.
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

    /**
     * Replaces the hold-to-talk button with the text field. The send button appears only when
     * there is text and it is not already showing: the add button fades from alpha 1 to 0 while
     * the send button's width grows from 0 to widthText over 200 ms.
     */
    internal fun isShowFasongText() {
        val voiceText = findViewById<AudioRecorderButton>(R.id.voice_text)
        voiceText.visibility = View.GONE
        val chatEdit = findViewById<MsgEditText>(R.id.chat_edit)
        chatEdit.visibility = View.VISIBLE
        if (chatEdit.text == null || chatEdit.text!!.isEmpty()) {
            return
        }
        val fasongSixin = findViewById<TextViewApp>(R.id.fasong_sixin)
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
     * Sizes flAction to the stored keyboard height and makes it INVISIBLE so it holds the space
     * the keyboard takes. A stored height of 0 means nothing has been measured, and the panel
     * keeps its layout height and visibility.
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
     * Same sizing as setHeightEmoji, but leaves the panel GONE, so the first screen shows no gap
     * before the keyboard has ever opened.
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
     * Leaving the screen hides the keyboard and pauses voice playback. It collapses an INVISIBLE
     * placeholder panel, clears this chat's notification and read state, and switches the speaker
     * off.
     */
    override fun onPause() {
        super.onPause()
        AppUtil.hideInput(this)
        val flAction = findViewById<FrameLayout>(R.id.flAction)
        // An open emoji or add panel (VISIBLE) is kept so it is still there on return; only the
        // placeholder state is collapsed and the toggles reset.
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
        // Runs on pause as well as resume so messages that arrived while the screen was open do
        // not remain unread or in the notification bar.
        cancelNotify()
        audioModeManager?.setSpeakerPhoneOn(false)
    }

    /**
     * Speaker on and notifications cleared on every resume.
     */
    override fun onResume() {
        super.onResume()
        audioModeManager?.setSpeakerPhoneOn(true)
        cancelNotify()
        // initView's initData has already run both requests on the first resume, so they are
        // repeated only on later resumes, picking up name or VIP changes made on other screens.
        // Only the first resume may show the info card.
        if (!isFirstResume) {
            requestIsMoshengren()
            requestConversationInfo()
        } else {
            showChexianInfoView()
        }
        isFirstResume = false
    }

    /**
     * Parses a JSON array into TujingAddressInfo items. Null or empty input, or any exception
     * thrown by Gson, yields null rather than an empty list.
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

    /**
     * 关于车险的信息显示
     */
    private fun showChexianInfoView() {
        // Draws a dismissible card above the chat for the item passed in through newInstance and
        // schedules hideChexianInfoView after 6000 ms. With no card data it returns before any
        // view is touched; otherwise the buttons are wired whatever the type.
        if (chexianInfo != null) {
            ExecutorObj.delayInvoke(
                getMContext() as Activity,
                6000,
                object : ExecutorObj.DelayCallBack {
                    override fun callBack() {
                        hideChexianInfoView()
                    }
                })
        } else {
            return
        }
        // Label used as the text of the message the consult button sends; this default remains for
        // any chexianType without a branch below.
        var tipStr: String = "[信息]"
        when (chexianType) {
            //需求
            0 -> {
                findViewById<FrameLayout>(R.id.root_layout_chexian_info).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.content_layout_xq).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.content_layout_person).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.content_layout_person_zhiwei)
                    .setVisibility(View.GONE)

                findViewById<TextViewApp>(R.id.title_text_xq).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
                findViewById<TextViewApp>(R.id.title_text_xq).text = chexianInfo!!.title
                findViewById<TextViewApp>(R.id.content_text_xq).text = chexianInfo!!.content
                findViewById<TextViewApp>(R.id.content_text_xq).visibility =
                    if (chexianInfo!!.content.isNullOrEmpty()) View.GONE else View.VISIBLE

                // Demand card: info type 0 is labelled as a general demand, every other type as a
                // labour demand.
                tipStr =
                    if (chexianInfo!!.type == 0) "[通用需求]" else "[劳务需求]"
            }
            //人才信息
            2 -> {
                findViewById<FrameLayout>(R.id.root_layout_chexian_info).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.content_layout_xq).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.content_layout_person).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.content_layout_person_zhiwei)
                    .setVisibility(View.GONE)

                findViewById<TextViewApp>(R.id.title_text_person).text = chexianInfo!!.name
                findViewById<TextViewApp>(R.id.content_text_person).text =
                    chexianInfo!!.userInfo.enterpriseName + if (chexianInfo!!.userInfo.enterprisePosition.isNullOrEmpty()) "" else " · " + chexianInfo!!.userInfo.enterprisePosition
                findViewById<TextViewApp>(R.id.content_text_person).visibility =
                    if (chexianInfo!!.userInfo.enterpriseName.isNullOrEmpty()) View.GONE else View.VISIBLE

                // Summary line built from up to three parts joined by "  |  ". workYears "3",
                // education "本科" and salary "8k" give "3年  |  本科  |  8k". workYears "0" with empty
                // education and salary "8k" gives just "8k", because a "0" year count is dropped.
                var workYears = if (chexianInfo!!.workYears.isNullOrEmpty() || "0" == chexianInfo!!.workYears
                ) "" else "" + chexianInfo!!.workYears + "年"
                var education =
                    if (chexianInfo!!.education.isNullOrEmpty()) "" else (if (workYears.length > 0) "  |  " + chexianInfo!!.education else chexianInfo!!.education)
                var salary =
                    if (chexianInfo!!.salary.isNullOrEmpty()) "" else (if (workYears.length == 0 && education.length == 0) chexianInfo!!.salary else "  |  " + chexianInfo!!.salary)
                findViewById<TextViewApp>(R.id.tip_text_person).text =
                    workYears + education + salary

                tipStr = "[人才信息]"
            }
            //职位信息
            1 -> {
                findViewById<FrameLayout>(R.id.root_layout_chexian_info).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.content_layout_xq).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.content_layout_person).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.content_layout_person_zhiwei)
                    .setVisibility(View.VISIBLE)

                findViewById<TextViewApp>(R.id.title_text_person_zhiwei).text =
                    chexianInfo!!.categoryInfo.name
                findViewById<TextViewApp>(R.id.money_text_person_zhiwei).text =
                    chexianInfo!!.salary
                findViewById<TextViewApp>(R.id.content_text_person_zhiwei).text =
                    chexianInfo!!.userInfo.enterpriseName
                findViewById<TextViewApp>(R.id.content_text_person_zhiwei).visibility =
                    if (chexianInfo!!.userInfo.enterpriseName.isNullOrEmpty()) View.GONE else View.VISIBLE
                // Position card: work years and education become tag chips, empty values are
                // skipped, and the chip row is hidden when no chip was added.
                var workYears = chexianInfo!!.workYears ?: ""
                var education = chexianInfo!!.education ?: ""

                val itemList = arrayOf<String>(workYears, education)
                findViewById<AutoLineLayout>(R.id.auto_layout_person_zhiwei).removeAllViews()
                for (item in itemList) {
                    if (item.length > 0) {
                        val kindItem = KindAutoLayout(getMContext())
                        kindItem.getTextItem().text = item
                        kindItem.getTextItem().setTextColor(resources.getColor(R.color.gray_82))
                        kindItem.getTextLayout().setBackgroundResource(R.drawable.corner_dp2_gray_f5)
                        findViewById<AutoLineLayout>(R.id.auto_layout_person_zhiwei).addView(
                            kindItem
                        )
                    }
                }
                findViewById<AutoLineLayout>(R.id.auto_layout_person_zhiwei).setVisibility(
                    if (findViewById<AutoLineLayout>(R.id.auto_layout_person_zhiwei).childCount > 0) View.VISIBLE else View.GONE
                )

                tipStr = "[职位信息]"
            }
        }

        // Close button: a fast second tap is ignored. It hides the card, then calls
        // ExecutorObj.destroy(), the same call onDestroy makes.
        findViewById<ImageView>(R.id.close_img_chexian_info).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                hideChexianInfoView()
                ExecutorObj.destroy()
            }
        })

        // Consult button: sends the card as a chat message through requestSendDataInfo with the
        // label chosen above, then hides the card. chexianType is passed unchanged, so it also
        // picks the ext field the data is stored in.
        findViewById<TextViewApp>(R.id.zixun_text_chexian_info).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                requestSendDataInfo(chexianInfo!!, chexianType, tipStr)

                hideChexianInfoView()
                ExecutorObj.destroy()
            }
        })
    }

    private fun hideChexianInfoView() {
        findViewById<FrameLayout>(R.id.root_layout_chexian_info).setVisibility(View.GONE)
    }

    /**
     * Fetches the current user's own profile and sends it as a contact-exchange message: entry
     * type -2 with "[微信]" when isWeixin, otherwise -3 with "[电话]". The DataInfoBean passed is
     * empty because these two types read personInfo instead. A response without data only hides
     * the loading dialog.
     */
    internal fun requestUserInfoMine(isWeixin: Boolean) {
        getMContext().showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.userInfo(
                getUserId(
                    getMContext()
                )
            ),
            getMContext(),
            this, object : HttpObserver<PersonInfoBean?>(
                getMContext()
            ) {
                override fun next(t: BaseResponse<PersonInfoBean?>) {
                    getMContext().showDialogLoading(false)
                    if (t.data != null) {
                        if (isWeixin) {
                            requestSendDataInfo(
                                DataInfoBean(),
                                -2,
                                "[微信]",
                                t.data
                            )
                        } else {
                            requestSendDataInfo(
                                DataInfoBean(),
                                -3,
                                "[电话]",
                                t.data
                            )
                        }
                    }
                }

                override fun error(errorInfo: String?) {
                    getMContext().showDialogLoading(false)
                    getMContext().showToast("获取个人信息失败，请重试")
                }
            })
    }

    /**
     * Fetches the current user's resume and sends it as entry type -1 with "[简历]"; a response
     * without data tells the user to write a resume first.
     */
    internal fun requestJianliInfo() {
        getMContext().showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.jianliInfoByUserId(
                getUserId(
                    getMContext()
                )
            ),
            getMContext(),
            this, object : HttpObserver<DataInfoBean?>(
                getMContext()
            ) {
                override fun next(t: BaseResponse<DataInfoBean?>) {
                    getMContext().showDialogLoading(false)
                    if (t.data != null) {
                        requestSendDataInfo(
                            t.data!!,
                            -1,
                            "[简历]"
                        )
                    } else {
                        getMContext().showToast("您还没有简历，请先完善简历")
                    }
                }

                override fun error(errorInfo: String?) {
                    getMContext().showDialogLoading(false)
                    getMContext().showToast("获取简历失败，请重试")
                }
            })
    }

    /**
     * 发送一条消息类型
     * @param info 发送的信息数据
     * @param entryType 发送消息来源类型
     * @param msgTipText 发送消息提示文字
     * @param personInfo 微信或电话信息
     */
    internal fun requestSendDataInfo(
        info: DataInfoBean, entryType: Int,
        msgTipText: String, personInfo: PersonInfoBean? = null
    ) {
        // When the chat limit blocks sending, it returns before any row is added or message
        // created.
        if (!isAllowSendMessage()) {
            return
        }
        showEmptyContentView()

        //创建消息内容体
        val message = EMMessage.createTxtSendMessage(StringUtil.encode(msgTipText), conversationId)
        //自定义扩展属性
        var message_txt_ext = MessageExtBean()
        message_txt_ext.userName = getName(this)
        message_txt_ext.userHeadIcon = getUrl(this)
        if (isGroup) {
            message_txt_ext.groupHeadIcon = toUserHeadIcon
            message_txt_ext.groupName = toUserName
        } else {
            message_txt_ext.toUserHeadIcon = toUserHeadIcon
            message_txt_ext.toUserName = toUserName
        }
        // entryType picks the one ext field that carries the JSON: -3 phone, -2 WeChat (both from
        // personInfo), -1 resume, 0 demand, 1 position, 2 talent (all from info). Any other value
        // sends only the sender and recipient fields.
        when (entryType) {
            -3 -> {
                message_txt_ext.dianhuaInfo = Gson().toJson(personInfo)
            }
            -2 -> {
                message_txt_ext.weixinInfo = Gson().toJson(personInfo)
            }
            -1 -> {
                message_txt_ext.jianliInfo = Gson().toJson(info)
            }
            0 -> {
                message_txt_ext.xuqiuInfo = Gson().toJson(info)
            }
            1 -> {
                message_txt_ext.zhiweiInfo = Gson().toJson(info)
            }
            2 -> {
                message_txt_ext.rencaiInfo = Gson().toJson(info)
            }
        }
        val ext = toJsonMessageExt(message_txt_ext)
        LogUtil.show("================" + ext, "环信")
        messageSetAttr(message, ext)

        //根据聊天类型判断是普通单聊还是群组聊天
        message.chatType = messageChatType
        //发送消息回调
        val size = mList.size
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                runOnUiThread { mAdapter?.notifyItemChanged(size) }
            }

            override fun onError(code: Int, error: String?) {
                runOnUiThread { mAdapter?.notifyItemChanged(size) }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })

        //消息实体类
        val messageBean = MessageBean()
        messageBean.emMessage = message
        messageBean.fromId = getUserId(getMContext()).toString()
        messageBean.fromHeadIcon = getUrl(this@ChatActivity)
        messageBean.fromName = getName(this@ChatActivity)
        messageBean.lastMessage = StringUtil.encode(msgTipText)
        messageBean.lastTime = message.msgTime
        // The same field mapping is copied onto the local bean so the new row renders at once
        // without parsing the ext JSON back.
        when (entryType) {
            -3 -> {
                messageBean.dianhuaInfo = personInfo
            }
            -2 -> {
                messageBean.weixinInfo = personInfo
            }
            -1 -> {
                messageBean.jianliInfo = info
            }
            0 -> {
                messageBean.xuqiuInfo = info
            }
            1 -> {
                messageBean.zhiweiInfo = info
            }
            2 -> {
                messageBean.rencaiInfo = info
            }
        }
        mList.add(messageBean)

        // The row is added and shown before sendMessage so the status callback always has a row to
        // refresh.
        notifyDataSetChanged()
        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(
                mAdapter!!.itemCount - 1
            )
        }
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * Group chats leave isLimitChat as it is. For single chats the VIP check picks 0 or 1, and the
     * assignment after it decides the value isAllowSendMessage sees.
     */
    private fun requestIsMoshengren() {
        if (!isGroup) {
            if (getVipStatus(getMContext()) != 0) {
                isLimitChat = 0
            } else {
                isLimitChat = 1
            }
            //最终始终不限制聊天
            isLimitChat = 0
        }
    }

    /**
     * Loads the peer's display data from three sources: the local LitePal cache, read on a worker
     * thread; the user-info request for single chats; the group-info request plus member count for
     * groups.
     */
    private fun requestConversationInfo() {
        ExecutorObj.newExecutorService().execute {
            // Written from the worker thread without any UI update; the cached name and avatar are
            // read later when outgoing messages fill their ext fields.
            val personInfo: PersonInfoLitePal? = LitePal.where("userId=?", conversationId).findFirst(PersonInfoLitePal::class.java)
            if (personInfo != null) {
                toUserHeadIcon = personInfo.headIcon
                toUserName = personInfo.nickname
            }
        }
        // Single chats treat conversationId as a numeric user id, both for the profile screen and
        // the user-info request. Header and name taps open that profile, with fast repeats
        // ignored.
        if (!isGroup) {
            findViewById<CircleImageView>(R.id.header_icon_img).setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                UserInfoActivity.newInstance(mContext, conversationId.toInt())
            }
            findViewById<LinearLayout>(R.id.user_info_layout).setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                UserInfoActivity.newInstance(mContext, conversationId.toInt())
            }
            // Replaces the cached avatar and nickname with the server's values and updates the
            // title; errors are ignored, so cached values stay.
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(conversationId.toInt()), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    t.data?.let {
                        toUserHeadIcon = it.headIconUrl
                        toUserName = it.nickName
                        findViewById<LayoutHeader>(R.id.layout_header).title = toUserName
                    }
                }

                override fun error(errorInfo: String) {

                }
            })
        } else {
            // The member count is asked for twice: at once with the current name, and again after
            // group info arrives so the right title shows the fetched name.
            requestGroupMemberSize()
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.groupInfo(conversationId), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    t.data?.let {
                        toUserName = it.name
                        findViewById<LayoutHeader>(R.id.layout_header).title = toUserName
                        requestGroupMemberSize()
                    }
                }

                override fun error(errorInfo: String) {

                }
            })
        }
    }

    /**
     * 获取群成员数
     */
    private fun requestGroupMemberSize() {
        // Runs on a worker thread because the group lookups here are made inline. A public group
        // known locally uses fetchPublicGroupInfo and falls back to getGroupFromServer when that
        // returns null. Private or unknown groups go straight to the server. The right title
        // becomes name plus count, e.g. "Team(12)". HyphenateException leaves the title unchanged.
        ExecutorObj.newExecutorService().execute(Runnable {
            try {
                val group = EMClient.getInstance().groupManager().getGroup(conversationId)
                if (group != null) {
                    if (group.isPublic) {
                        val emGroup = EMClient.getInstance().groupManager()
                                .fetchPublicGroupInfo(conversationId)
                        if (emGroup != null) {
                            runOnUiThread {
                                findViewById<LayoutHeader>(R.id.layout_header).title_right = "$toUserName(${emGroup.memberCount})"
                            }
                        } else {
                            val emGroup = EMClient.getInstance().groupManager()
                                    .getGroupFromServer(conversationId)
                            runOnUiThread {
                                findViewById<LayoutHeader>(R.id.layout_header).title_right = "$toUserName(${emGroup.memberCount})"
                            }
                        }
                    } else {
                        val emGroup = EMClient.getInstance().groupManager()
                                .getGroupFromServer(conversationId)
                        runOnUiThread {
                            findViewById<LayoutHeader>(R.id.layout_header).title_right = "$toUserName(${emGroup.memberCount})"
                        }
                    }
                } else {
                    try {
                        val emGroup = EMClient.getInstance().groupManager()
                                .getGroupFromServer(conversationId)
                        runOnUiThread {
                            findViewById<LayoutHeader>(R.id.layout_header).title_right = "$toUserName(${emGroup.memberCount})"
                        }
                    } catch (e: HyphenateException) {
                    }
                }
            } catch (e: HyphenateException) {

            }
        })
    }

    /**
     * 清除消息通知
     */
    private fun cancelNotify() {
        // The cancelled notification id is conversationId.hashCode(). Marking all messages read
        // also clears the conversation's unread count while the screen is open.
        val manager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        //清除通知栏
        manager.cancel(conversationId.hashCode())

        val conversation = EMClient.getInstance().chatManager().getConversation(
                conversationId.toString())
        if (conversation != null) {
            conversation.markAllMessagesAsRead()
            // For groups the conversation's extField records that the chat was looked at now, with
            // ate reset to false. An empty field gets a new ConversationExtBean.
            if (isGroup) {
                if (TextUtils.isEmpty(conversation.extField)) {
                    val conversationExtBean = ConversationExtBean()
                    conversationExtBean.looked = true
                    conversationExtBean.ate = false
                    conversationExtBean.lookedTime = System.currentTimeMillis()
                    conversation.extField = Gson().toJson(conversationExtBean)
                } else {
                    val t: ConversationExtBean? = getConversationExt(conversation.extField)
                    if (t != null) {
                        t.looked = true
                        t.ate = false
                        t.lookedTime = System.currentTimeMillis()
                    }
                    // When the stored field cannot be parsed, t is null and Gson writes the
                    // literal "null" as the new extField.
                    conversation.extField = Gson().toJson(t)
                }
            }
        }
        // The empty MessageEvent also reaches this activity's own MessageEvent subscriber.
        EventBus.getDefault().post(MessageEvent())

    }

    /**
     * Releases in reverse order of setup: the media player, the keyboard height popup, and the
     * speaker route before the audio listener is unregistered.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (conversationIdObj == conversationId) conversationIdObj = ""
        if (manager != null) {
            manager!!.release()
        }
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider!!.close()
        }

        if (audioModeManager != null) {
            audioModeManager!!.isSpeakerPhoneOn = false
            audioModeManager!!.unregister()
        }
        ExecutorObj.destroy()
    }

    /**
     * Sticky carrier for the card data, posted by newInstance and read once by
     * eventInfo(ChexianInfoEvent).
     */
    class ChexianInfoEvent(){
        var chexianInfo: DataInfoBean? = null
        var chexianType: Int = 0
    }

    /**
     * Gives the base activity the refresh layout as the view its empty and loading states apply
     * to.
     */
    override fun getEmptyLayout(): View {
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    /**
     * Sticky, so an event posted before registration is still delivered; it is accepted only
     * before the first resume, so a stale event cannot redraw the card later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: ChexianInfoEvent) {
        if (isFirstResume) {
            this.chexianInfo = event.chexianInfo
            this.chexianType = event.chexianType
        }
    }

    /**
     * Removes every sticky event on each start, so the card event from newInstance reaches only
     * subscribers registered before this point.
     */
    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    /**
     * 语音播放完成的监听器
     */
    private class CompletionListener(activity: ChatActivity) : MediaPlayer.OnCompletionListener {
        private val weakReference: WeakReference<ChatActivity> =
            WeakReference<ChatActivity>(activity)

        override fun onCompletion(mp: MediaPlayer) {
            val activity = weakReference.get()
            activity?.stopPlay()
        }
    }

    /**
     * Order matters: the MediaManager must exist before ChatRecyclerData.initData receives it, the
     * panel is sized before the keyboard provider starts reporting, and initData runs last, once
     * the adapter and listeners are in place.
     */
    override fun initView() {
        if (city.isEmpty()) {
            city = mContext.getCityLocation()
        }
        // The CompletionListener takes this activity only through a WeakReference.
        this.manager = MediaManager(CompletionListener(this))
        this.audioModeManager = AudioModeManager(mContext)
        audioModeManager?.register()
        // When the route leaves the speaker during playback, the clip is played again from the
        // path stored in the tag of the last animated left or right voice view, so it continues on
        // the new route. Nothing happens when no clip is playing.
        audioModeManager?.setOnSpeakerListener(object : AudioModeManager.onSpeakerListener {
            override fun onSpeakerChanged(isSpeakerOn: Boolean) {
                if (!isSpeakerOn) {
                    val mediaManager = manager
                    val data = chatRecyclerData
                    if (data != null) {
                        if (mediaManager != null) {
                            if (mediaManager.isPlaying) {
                                //播放中切换
                                if (data.mLastAnimViewLeft != null && data.mLastAnimViewLeft!!.tag != null) {
                                    mediaManager.playSound(data.mLastAnimViewLeft!!.tag.toString())
                                }
                                if (data.mLastAnimViewRight != null && data.mLastAnimViewRight!!.tag != null) {
                                    mediaManager.playSound(data.mLastAnimViewRight!!.tag.toString())
                                }
                            }
                        }
                    }
                }
            }

        })
        // The top spacer is pushed down by the real status bar height, since the status bar is
        // made transparent and the window does not fit system windows.
        var statusBarHeight = 0
        if (Build.VERSION.SDK_INT >= 19) {
            statusBarHeight = AppUtil.getStatusBarReal(mContext)
        }
        val tempView = findViewById<View>(R.id.view_temp)
        tempView.viewSetLayoutParamsMarginLinear(0, statusBarHeight, 0, 0)
        val immersionBar = immersionBar()
        immersionBar?.statusBarDarkFont(mContext.isDefaultSelector(), 0.2f)?.keyboardEnable(false, 50)
            ?.fitsSystemWindows(false)?.transparentStatusBar()?.init()
        // The window is not resized or panned for the keyboard; onKeyboardHeightChanged sizes
        // flAction instead, so the list does not jump when the keyboard opens.
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        // Sizing runs before provider.start() so a height stored in an earlier session applies
        // before the first keyboard event.
        setHeightEmojiInit()
        val provider = KeyboardHeightProvider(mContext, this)
        keyboardHeightProvider = provider
        provider.start()
        // The panel and voice toggles are separate listener classes that receive this activity.
        findViewById<ImageButton>(R.id.add_img).setOnClickListener(AddClickListener(this))
        findViewById<ImageButton>(R.id.jianpan_emoji_img).setOnClickListener(EmojiKeyboardClickListener(this))
        findViewById<ImageButton>(R.id.yuyin_img).setOnClickListener(VoiceClickListener(this))
        val audioRecord: AudioRecorderButton = findViewById(R.id.voice_text)
        audioRecord.setAudioRecorderFinishListener(object : AudioRecorderButton.AudioRecorderFinishListener {
            override fun onFinishRecorder(audioSeconds: Float, audioFilePath: String?) {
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
        // Settings button: hides the keyboard, collapses a placeholder panel but keeps an open
        // one, then opens the group or single-chat settings for this conversation.
        findViewById<LayoutHeader>(R.id.layout_header).getMoreImg().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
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

        // initData builds the recycler around mList and returns the adapter. All later list
        // changes go through mList plus notifyDataSetChanged.
        this.chatRecyclerData = ChatRecyclerData()
        mAdapter = chatRecyclerData?.initData(mContext, findViewById<HeaderRecyclerView>(R.id.recycler_view), mList, conversationId, object :
            ChatRecyclerData.ChatDataListener {
            // Every requestType reads params.valueDataList[0], which must be a MessageBean (a
            // DataInfoBean for type 4); an empty list or another type ends the handler.
            override fun clickItem(params: BaseParams) {
                when (params.requestType) {
                    1 -> {//点击头像
                        val valueDataList = params.valueDataList
                        if (valueDataList.isEmpty()) return
                        val info = valueDataList[0]
                        if (info !is MessageBean) return
                        UserInfoActivity.newInstance(mContext, info.fromId.toInt())
                    }
                    // Before a status update, the red packet or transfer info gets its message's
                    // msgId, which ties it to that message.
                    8 -> {//确认转账
                        val valueDataList = params.valueDataList
                        if (valueDataList.isEmpty()) return
                        val info = valueDataList[0]
                        if (info !is MessageBean) return
                        if (info.transferInfo != null) {
                            info.transferInfo!!.msgId = info.msgId
                            requestUpdateZhuanzhangStatus(info.transferInfo)
                        }
                    }
                    // A transfer is collected only while its status is 0; any other status does
                    // nothing.
                    7 -> {//转账收款
                        val valueDataList = params.valueDataList
                        if (valueDataList.isEmpty()) return
                        val info = valueDataList[0]
                        if (info !is MessageBean) return
                        if (info.transferInfo != null) {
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
                    // Red packet tap: status 0 starts a claim, any other status refreshes the
                    // stored status.
                    5 -> {
                        val valueDataList = params.valueDataList
                        if (valueDataList.isEmpty()) return
                        val info = valueDataList[0]
                        if (info !is MessageBean) return
                        if (info.redPacketInfo != null) {
                            info.redPacketInfo!!.msgId = info.msgId
                            if (info.redPacketInfo!!.status == 0) {
                                requestGetHongbao(info.redPacketInfo!!)
                            } else {
                                requestUpdateHongbaoStatus(info.redPacketInfo)
                            }
                        }
                    }
                    // Video tap plays the clip as a one-item local list marked as the last page,
                    // so the player has nothing further to page through.
                    4 -> {//点击短视频
                        val valueDataList = params.valueDataList
                        if (valueDataList.isEmpty()) return
                        val info = valueDataList[0]
                        if (info !is DataInfoBean) return
                        val listInfo = ArrayList<DataInfoBean>()
                        listInfo.add(info)
                        val event = VideoPlayFragmentActivity.VodRequestParamsEvent()
                        event.listInfo = listInfo
                        event.entryType = -1
                        event.isLocalVod = true
                        event.userId = 0
                        event.vodId = 0
                        event.categoryId = 0
                        event.positionInfo = 0
                        event.eventType = ""
                        event.pageNum = 0
                        event.isLastPage = true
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
                        // A WeChat or phone card whose id is 0 copies nothing to the clipboard.
                        if (info.weixinInfo.id != 0){
                            AppUtil.copy(mContext, info.weixinInfo.wxNo, "微信号已复制")
                        }
                    }
                    14 ->{//点击换电话按钮
                        val valueDataList = params.valueDataList
                        if (valueDataList.isEmpty()) return
                        val info = valueDataList[0]
                        if (info !is MessageBean) return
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
        // Pull-down and load-more both call requestChatList(false), so either gesture loads the
        // next older page.
        ViewUtil.initSrlRecycler(findViewById<SmartRefreshLayout>(R.id.srl),
            findViewById<HeaderRecyclerView>(R.id.recycler_view), true, false)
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
        // Send button: fast repeats are ignored and an empty field only shows a toast.
        findViewById<TextViewApp>(R.id.fasong_sixin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick())return
                if (TextUtils.isEmpty(findViewById<MsgEditText>(R.id.chat_edit).text.toString())) {
                    this@ChatActivity.showToast("发送内容不能为空")
                    return
                }
                requestSendText(findViewById<MsgEditText>(R.id.chat_edit).text.toString())
            }

        })
        // On finger up the window focus is cleared and the keyboard is forced up. Returning false
        // lets the field still handle the touch, so the cursor moves to the tapped spot.
        findViewById<MsgEditText>(R.id.chat_edit).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    this@ChatActivity.mContext.window.decorView.clearFocus()
                    EditTextUtil.showSoft(this@ChatActivity.mContext, findViewById<MsgEditText>(R.id.chat_edit))
                }
                return false
            }
        })

        findViewById<MsgEditText>(R.id.chat_edit).addTextChangedListener(ChatEditTextWatcher(this))

        // The fragment is told whether this is a group chat.
        this.mFragment = EmojiFragment.newInstance(isGroup)
        mFragment.setOnEmojiClick(object : EmojiFragment.OnEmojiClick {
            override fun emojiClick(emoji: String) {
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

            // Emoji are inserted at the cursor only while the text stays within 500 characters:
            // 498 characters plus a 3-character emoji is 501, so it is refused with a toast.
            override fun emojiClick(emoji: EmojiIconInfo) {
                val smiledText = EmojiUtils.getSmiledText(mContext, emoji.emojiText)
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
                val downEvent = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
                val upEvent = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                findViewById<MsgEditText>(R.id.chat_edit).onKeyUp(KeyEvent.KEYCODE_DEL, downEvent)
                findViewById<MsgEditText>(R.id.chat_edit).onKeyDown(KeyEvent.KEYCODE_DEL, upEvent)
            }

            // Picture opens the combined image and video picker and camera opens the recorder.
            // Location opens address search; these screens get this instance's hash as their event
            // tag so their results come back to this instance.
            override fun clickItem(type: Int) {
                if (type == EmojiFragment.TYPE_TUPIAN) {
                    initBothSelector()
                } else if (type == EmojiFragment.TYPE_PAIZHAO) {
                    VodCameraActivity.newInstance(mContext, mContext.hashCode().toString())
                } else if (type == EmojiFragment.TYPE_HONGBAO) {
                } else if (type == EmojiFragment.TYPE_ZHUANZ) {
                } else if (type == EmojiFragment.TYPE_WEIZHI) {
                    // The search city is the city last chosen, otherwise the located city, with
                    // "不限" replaced by "北京".
                    SearchAddressActivity.newInstance(
                        mContext,
                        if (city.isEmpty()) {
                            if (mContext.getCityLocation() == "不限") {
                                "北京"
                            } else {
                                mContext.getCityLocation()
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
        // Committed synchronously into flAction so the fragment exists before any panel toggle
        // shows it; the state-loss variant does not throw if state was already saved.
        fragmentTransaction.add(R.id.flAction, mFragment, EmojiFragment::class.java.name).commitNowAllowingStateLoss()
        // Dragging the list ends any pending refresh or load, hides the keyboard and closes the
        // panel; returning false lets the list still scroll.
        findViewById<HeaderRecyclerView>(R.id.recycler_view).setOnTouchListener(object : View.OnTouchListener {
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
        // Runs only after the adapter and all listeners exist, because the load writes into mList
        // and refreshes the adapter.
        initData()
    }

    /**
     * Only link taps tagged for this instance count: a non-zero objectId opens that user's
     * profile, otherwise WebViewActivity opens with event.name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        if (event.eventType == mContext.hashCode().toString()) {
            if (event.objectId != 0) {
                UserInfoActivity.newInstance(mContext,event.objectId)
            } else {
                WebViewActivity.newInstance(mContext, event.name ?: "", "")
            }
        }
    }

    /**
     * A collected message is classified in a fixed order: voice (type 1), then video (type 3),
     * then image (type 2), otherwise decoded text (type 0). A voice row with a remote path
     * therefore never counts as an image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatRecyclerData.CollectMessageEvent) {
        if (event.eventType == mContext.hashCode().toString()) {
            val info = event.info ?: return
            if (info.remoteVoicePath.isNullOrEmpty().not() || info.voiceSeconds > 0) {
                requestCollect(null, info.remoteVoicePath, info.voiceSeconds, info.fromName, info.fromId.toInt(), 1)
            } else if (info.remoteVodPath.isNullOrEmpty().not() || info.vodSeconds > 0) {
                requestCollect(null, info.remoteVodPath, info.vodSeconds, info.fromName, info.fromId.toInt(), 3)
            } else if (info.imagePath.isNullOrEmpty().not()) {
                requestCollect(null, info.imagePath, null, info.fromName, info.fromId.toInt(), 2)
            } else {
                requestCollect(StringUtil.decode(info.lastMessage), null, null, info.fromName, info.fromId.toInt(), 0)
            }
        }
    }

    /**
     * For a contact selection with selectType 2, the first person is inserted without a prefix and
     * every later one with "@"; the PublishEvent goes back to this instance's own handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ContactListFragment.SelectListEvent) {
        if (event.eventType == mContext.hashCode().toString() && event.selectType == 2) {
            event.list?.forEachIndexed { index, personInfoBean ->
                if (index == 0) ateData(personInfoBean, "")
                else ateData(personInfoBean, "@")
            }
        }
    }

    /**
     * Routes through EventBus as a type-6 PublishEvent tagged with this instance's hash, so the
     * at-span is added by eventInfo(PublishEvent).
     */
    private fun ateData(info: PersonInfoBean, ate: String) {
        val publishEvent = PublishEvent()
        publishEvent.eventType = mContext.hashCode().toString()
        publishEvent.type = 6
        publishEvent.ateName = info.nickname
        publishEvent.ateId = info.hisId
        publishEvent.ateValue = ate
        EventBus.getDefault().post(publishEvent)
    }

    /**
     * Type 6 adds an at-mention span carrying the user's name and id, type 7 sends a business-card
     * message, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PublishEvent) {
        if (event.eventType == mContext.hashCode().toString()) {
            when(event.type) {
                6 -> {//@信息
                    findViewById<MsgEditText>(R.id.chat_edit).addAtSpan(event.ateValue, event.ateName, event.ateId.toString())
                }

                7 -> {//名片
                    requestSendMingpian(event.personInfoBean)
                }
            }
        }
    }

    /**
     * Lets another screen push a message it already sent into this chat; only toId equal to this
     * conversation's id is accepted.
     */
    class RefreshChatEvent {
        var toId: String? = null
        var emMessage: EMMessage? = null
        var dataInfoBean: DataInfoBean? = null
        var lastMessage: String? = null
    }

    /**
     * The row is appended as sent by the current user and the list scrolls to it; an event without
     * emMessage adds nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshChatEvent) {
        if (event.toId == conversationId) {
            val messageBean = MessageBean()
            val emMessage = event.emMessage ?: return
            messageBean.emMessage = emMessage
            messageBean.fromId = getUserId(mContext).toString()
            messageBean.fromHeadIcon = getUrl()
            messageBean.fromName = getName()
            messageBean.lastMessage = event.lastMessage
            messageBean.lastTime = emMessage.msgTime
            messageBean.dataInfoBean = event.dataInfoBean
            mList.add(messageBean)
            notifyDataSetChanged()
            if (mAdapter != null)
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }
    }

    private fun stopPlay(){
        chatRecyclerData?.stopPlay()
    }

    /**
     * Back closes the panel first, whether it is open or just holding keyboard space, and only a
     * back press with the panel GONE leaves the screen.
     */
    override fun onBackPressed() {
        val flAction = findViewById<FrameLayout>(R.id.flAction)
        if (flAction.visibility != View.GONE) {
            flAction.visibility = View.GONE
            findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
            findViewById<ImageButton>(R.id.add_img).isSelected = false
        } else super.onBackPressed()
    }

    /**
     * Conversation fields are filled from the intent before super.onCreate runs, ahead of any view
     * setup it starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        toUserName = intent.getStringExtra("toUserName") ?: ""
        conversationId = intent.getStringExtra("conversationId") ?: ""
        conversationIdObj = conversationId
        conversationType = intent.getStringExtra("conversationType") ?: "c_"
        isKefu = conversationId == "-666"

        // For example, conversationType "gc_" gives GroupChat and isGroup true; a missing extra
        // falls back to "c_", which gives single chat.
        messageChatType =
            if (conversationType == "gc_")
                EMMessage.ChatType.GroupChat
            else
                EMMessage.ChatType.Chat

        isGroup = conversationType == "gc_"

        super.onCreate(savedInstanceState)
    }

    /**
     * Reuses this instance when the intent names the same conversation. Otherwise it finishes
     * without animation and reopens through newInstance for the new one, which repeats the login
     * check and permission request.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return

        toUserName = intent.getStringExtra("toUserName") ?: ""
        //判断直接界面更新还是重启界面
        val isRefresh = intent.getStringExtra("conversationId") == conversationId
        val previousConversationId = conversationId
        LogUtil.show("conversationId:$conversationId====intent.getStringExtra(conversationId):${intent.getStringExtra("conversationId")}","请求chat")
        //重新初始化
        conversationId = intent.getStringExtra("conversationId") ?: ""
        conversationIdObj = conversationId
        conversationType = intent.getStringExtra("conversationType") ?: "c_"
        isKefu = conversationId == "-666"
        messageChatType =
            if (conversationType == "gc_")
                EMMessage.ChatType.GroupChat
            else
                EMMessage.ChatType.Chat
        isGroup = conversationType == "gc_"

        //如果是另一个会话，就关闭当前界面
        if (!isRefresh) {
            finish()
            overridePendingTransition(0, 0)
            //重新启动
            newInstance(mContext, toUserName, conversationId, conversationType)
            // The finishing instance gets its old id back while conversationIdObj keeps the new
            // one, so its onDestroy does not clear the new screen's value.
            conversationId = previousConversationId
        }
    }

    /**
     * Posts the refresh to the main thread, so send-status callbacks and other worker threads can
     * call it.
     */
    fun notifyDataSetChanged() {
        mContext.runOnUiThread {
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Shows the loading state first, then runs the limit check, the peer or group details and the
     * first history page.
     */
    private fun initData() {
        showEmptyLoading()
        requestIsMoshengren()
        requestConversationInfo()
        requestChatList(true)
    }

    /**
     * Same three steps as initData, without showing the loading state again.
     */
    override fun retry() {
        requestIsMoshengren()
        requestConversationInfo()
        requestChatList(true)
    }

    /**
     * A first load resets pageNum; later pages keep paging from the oldest message held in memory.
     */
    private fun requestChatList(isFirst: Boolean) {
        if (isFirst) pageNum = 0
        queryDB(isFirst)
    }

    /** Reads the conversation's messages (getData) off the main thread, then shows them (dealData). */
    private fun queryDB(isFirst: Boolean) {
        ExecutorObj.newExecutorService().execute {
            getData(isFirst)
            runOnUiThread { dealData(isFirst) }
        }
    }

    /**
     * Runs on the executor thread and fills messageListTemp, sorted with ChatComparator, for
     * dealData; a missing conversation leaves it as the last load left it.
     */
    override fun getData(isFirst: Boolean) {
        super.getData(isFirst)
        //获取此会话
        val conversation = EMClient.getInstance().chatManager().getConversation(conversationId)
        if(conversation != null) {
            allMsgCount = conversation.allMsgCount
            //将此会话中的未读消息数量设为0
            conversation.markAllMessagesAsRead()
            messageList.clear()
            // First load takes every in-memory message and tops up to pageSize from the database
            // before the oldest one. With 10 in memory and 100 in total, 20 more are loaded for
            // 30.
            if (isFirst) {
                val allMessageList = ArrayList<EMMessage>()
                allMessageList.addAll(conversation.allMessages ?: ArrayList())
                messageList.addAll(allMessageList)
                val size = messageList.size
                if(size < conversation.allMsgCount && size < pageSize){
                    val loadCount = pageSize - size// 获取还应该加载的数目

                    //最早一条消息的id
                    val extJson: String = messageList.getOrNull(0)?.msgId ?: ""
                    //从db加载更多消息
                    messageList.addAll(conversation.loadMoreMsgFromDB(extJson, loadCount) ?: ArrayList())
                }
            } else {
                // Later pages load pageSize messages from the database before the oldest message
                // the conversation currently holds in memory.
                val allMessageList = ArrayList<EMMessage>()
                allMessageList.addAll(conversation.allMessages ?: ArrayList())

                //从db加载更多消息
                val startMsgId = if (allMessageList.isNotEmpty()) allMessageList[0].msgId else ""
                messageList.addAll(conversation.loadMoreMsgFromDB(startMsgId, pageSize) ?: ArrayList())
            }

            // Each message is converted and filtered by dealMessage; FILE and CMD messages and
            // rows it drops are not added.
            messageListTemp.clear()
            messageList.forEach {
                dealMessage(it, messageListTemp)
            }
            Collections.sort(messageListTemp, ChatComparator())

            // No further pages once the rows about to show plus those already shown equal the
            // total: 30 + 30 against 60 gives true. Dropped messages and local tip rows change the
            // sum, so the match must be exact.
            isLastPage = messageListTemp.size + mList.size == allMsgCount
        }

        // Pull-to-refresh is disabled once the last page is reached.
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(!isLastPage)
    }

    //==================================解析数据===========================================
    fun getConversationExt(conversationExtJson: String?) : ConversationExtBean? {
        try {
            return if (conversationExtJson.isNullOrEmpty() || conversationExtJson?.contains("{") == false) null
            else Gson().fromJson(conversationExtJson, object : TypeToken<ConversationExtBean>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Needs both '[' and '{' to parse: "[]" or a lone object gives null; a parse error also gives
     * null.
     */
    private fun getMessageAteInfoExt(messageExtJson: String?) : ArrayList<MessageExtBean.AteInfoBean>? {
        try {
            return if (messageExtJson.isNullOrEmpty() || messageExtJson?.contains("[") == false || messageExtJson.contains("{") == false) null
            else Gson().fromJson(messageExtJson, object : TypeToken<ArrayList<MessageExtBean.AteInfoBean>>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * getMessageExt and the other get...Ext parsers below share the same rule: empty input, no '{'
     * or a parse failure yields null, so missing optional parts of the ext are skipped.
     */
    private fun getMessageExt(messageExtJson: String?) : MessageExtBean? {
        try {
            return if (messageExtJson.isNullOrEmpty() || messageExtJson?.contains("{") == false) null
            else Gson().fromJson(messageExtJson, MessageExtBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Reads the "isMsgExt" attribute written by messageSetAttr; a null message or a message
     * without it gives "".
     */
    private fun getMessageExtJson(message: EMMessage?) : String {
        return if (message != null) {
            message.getStringAttribute("isMsgExt", "")
        } else ""
    }

    private fun getMessagePersonExt(messageExtJson: String?) : PersonInfoBean? {
        try {
            return if (messageExtJson.isNullOrEmpty() || messageExtJson?.contains("{") == false) null
            else Gson().fromJson(messageExtJson, PersonInfoBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun getMessageDataInfoExt(messageExtJson: String?) : DataInfoBean? {
        try {
            return if (messageExtJson.isNullOrEmpty() || messageExtJson?.contains("{") == false) null
            else Gson().fromJson(messageExtJson, DataInfoBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun getMessageGiftInfoExt(messageExtJson: String?) : GiftListInfoBean.GiftListBean? {
        try {
            return if (messageExtJson.isNullOrEmpty() || messageExtJson?.contains("{") == false) null
            else Gson().fromJson(messageExtJson, GiftListInfoBean.GiftListBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun getMessageRedPacketInfoExt(messageExtJson: String?) : RedPacketInfo? {
        return try {
            if (messageExtJson.isNullOrEmpty() || messageExtJson?.contains("{") == false) null
            else Gson().fromJson(messageExtJson, RedPacketInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun toJsonMessageExt(messageExtJson: MessageExtBean) : String {
        return Gson().toJson(messageExtJson)
    }

    private fun toJsonRedPacketExt(messageExtJson: RedPacketInfo?) : String {
        return Gson().toJson(messageExtJson)
    }

    //======================================================================================

    private fun getChatMessage(msgId: String?) : EMMessage? {
        // Null or empty ids return null without asking the chat manager.
        return if (!msgId.isNullOrEmpty()) EMClient.getInstance().chatManager().getMessage(msgId) else null
    }

    private fun updateChatMessage(message: EMMessage) {
        EMClient.getInstance().chatManager().updateMessage(message)
    }

    /**
     * Every outgoing message carries its MessageExtBean JSON under "isMsgExt", the key dealMessage
     * reads back for sender name, avatar and attached cards.
     */
    private fun messageSetAttr(message: EMMessage, ext: String) {
        message.setAttribute("isMsgExt", ext)
    }

    /**
     * Converts one EMMessage into a MessageBean and appends it to listMessage unless it is
     * filtered out. Whether it came from history or live receipt, isReceiver does not change what
     * it does.
     */
    private fun dealMessage(emMessage: EMMessage, listMessage: ArrayList<MessageBean>, isReceiver: Boolean = false) {

        val messageBean = MessageBean()
        messageBean.isAcked = emMessage.isAcked
        messageBean.msgId = emMessage.msgId
        messageBean.emMessage = emMessage
        messageBean.lastTime = emMessage.msgTime
        messageBean.fromId = emMessage.from

        // Incoming messages not yet acked get a read ack for this conversation as soon as they are
        // converted.
        if(messageBean.fromId != getUserId(mContext).toString() && !messageBean.isAcked){
            EMClient.getInstance().chatManager().ackMessageRead(conversationId,messageBean.msgId)
        }

        // 1 when the voice message was already listened to, else 0.
        messageBean.readedVoice = if (emMessage.isListened) 1 else 0
        when (emMessage.type) {
            EMMessage.Type.VOICE -> {
                val body = emMessage.body
                if (body is EMVoiceMessageBody) {
                    messageBean.voicePath = body.localUrl
                    messageBean.remoteVoicePath = body.remoteUrl
                    messageBean.voiceSeconds = body.length
                }
            }
            EMMessage.Type.LOCATION -> {
                val body     = emMessage.body
                if (body is EMLocationMessageBody) {
                    messageBean.latitude   = body.latitude
                    messageBean.longitude  = body.longitude
                    messageBean.address    = body.address
                }

            }
            // The remote URL is preferred; the local file is used while the upload has not
            // produced one.
            EMMessage.Type.IMAGE -> {
                val body = emMessage.body
                if (body is EMImageMessageBody) {
                    messageBean.imagePath = body.remoteUrl

                    if(messageBean.imagePath.isNullOrEmpty()){
                         messageBean.imagePath = body.localUrl
                    }
                }

            }
            EMMessage.Type.VIDEO -> {
                val body = emMessage.body
                if (body is EMVideoMessageBody) {
                    messageBean.vodPath = body.localUrl
                    messageBean.remoteVodPath = body.remoteUrl
                    messageBean.vodThumbPath = body.thumbnailUrl
                    messageBean.vodSeconds = body.duration
                }
            }
            // FILE and CMD messages return here and never reach the list; a CMD action is only
            // logged.
            EMMessage.Type.FILE -> {
                val body = emMessage.body is EMFileMessageBody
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
                    messageBean.lastMessage = body.message
                }
            }
        }

        LogUtil.show("==isAcked==${emMessage.isAcked}========isUnread====${emMessage.isUnread}====msgId====${emMessage.msgId}====content=====${StringUtil.decode(messageBean.lastMessage)}","环信")

        // A message without ext JSON is shown as is. One whose ext exists but cannot be parsed is
        // dropped, because rows are added only inside the non-null branch.
        val msgExt = getMessageExtJson(emMessage)

        if(msgExt.isEmpty()){
            listMessage.add(messageBean)
        }else{
            // Each optional part of the ext is parsed on its own; a missing or broken part leaves
            // that field of the bean unchanged.
            val messageData = getMessageExt(msgExt)

                if(messageData!=null){
                    messageBean.fromHeadIcon = messageData.userHeadIcon
                    messageBean.fromName  = messageData.userName
                    messageBean.msgType = messageData.msgType

                    val listAte   = getMessageAteInfoExt(messageData.ateInfo)
                    val personBean = getMessagePersonExt(messageData.personInfo)
                    val dataBean = getMessageDataInfoExt(messageData.dataInfo)

                    val giftBean = getMessageGiftInfoExt(messageData.giftInfo)

                    val xuqiuBean = getMessageDataInfoExt(messageData.xuqiuInfo)
                    val rencaiBean = getMessageDataInfoExt(messageData.rencaiInfo)
                    val jianliBean = getMessageDataInfoExt(messageData.jianliInfo)

                    val dianhuaBean = getMessagePersonExt(messageData.dianhuaInfo)
                    val weixinBean = getMessagePersonExt(messageData.weixinInfo)
                    val zhiweiBean = getMessageDataInfoExt(messageData.zhiweiInfo)

                    val hongbaoBean = getMessageRedPacketInfoExt(messageData.redPacketInfo)
                    val zhuanzhangBean = getMessageRedPacketInfoExt(messageData.transferInfo)

                    if(listAte != null ){
                        messageBean.listAte = listAte
                    }

                    if(personBean != null){
                        messageBean.personInfoBean = personBean
                    }

                    if(dataBean != null){
                        messageBean.dataInfoBean = dataBean
                    }

                    if(giftBean != null){
                        messageBean.giftInfoBean = giftBean
                    }

                    if(xuqiuBean != null){
                        messageBean.xuqiuInfo = xuqiuBean
                    }

                    if(rencaiBean != null){
                        messageBean.rencaiInfo = rencaiBean
                    }

                    if(jianliBean != null){
                        messageBean.jianliInfo = jianliBean
                    }

                    if(dianhuaBean != null){
                        messageBean.dianhuaInfo = dianhuaBean
                    }

                    if(weixinBean != null){
                        messageBean.weixinInfo = weixinBean
                    }

                    if(zhiweiBean != null){
                        messageBean.zhiweiInfo = zhiweiBean
                    }

                    // Red packet and transfer details are attached only to their own message
                    // types, 2 and 5, and each triggers a status refresh keyed by msgId.
                    if(hongbaoBean != null && messageBean.msgType == 2){
                        hongbaoBean.msgId = messageBean.msgId
                        messageBean.redPacketInfo = hongbaoBean
                        requestUpdateHongbaoStatus(hongbaoBean)
                    }

                    if(zhuanzhangBean != null && messageBean.msgType == 5){
                        zhuanzhangBean.msgId = messageBean.msgId
                        messageBean.transferInfo = zhuanzhangBean
                        requestUpdateZhuanzhangStatus(zhuanzhangBean)
                    }

                    when (messageBean.msgType) {
                        //他人发来的消息,仅当红包或转账属于当前用户时才显示
                        3,6 -> {

                            if (messageBean.fromId != getUserId(mContext).toString()) {
                                when {
                                    hongbaoBean != null && getUserId(mContext) == hongbaoBean.userId -> {
                                        listMessage.add(messageBean)
                                    }
                                    zhuanzhangBean != null && getUserId(mContext) == zhuanzhangBean.userId -> {
                                        listMessage.add(messageBean)
                                    }
                                }
                            }

                        }
                        // Types 4 and 7 are never shown as rows; they only refresh the related red
                        // packet or transfer status with isDelete true.
                        4,7 -> {
                            if(messageBean.msgType == 4){
                                requestUpdateHongbaoStatus(getMessageRedPacketInfoExt(messageData.redPacketInfo),true)
                            }else{
                                requestUpdateZhuanzhangStatus(getMessageRedPacketInfoExt(messageData.transferInfo),true)
                            }
                        }

                        //其他
                        else -> {
                            listMessage.add(messageBean)
                        }
                    }
                }
        }

    }

    /**
     * The page built by getData is handed over as history, so requestMessageUserinfo inserts it at
     * the top of mList.
     */
    override fun dealData(isFirst: Boolean) {
        super.dealData(isFirst)
        requestMessageUserinfo(messageListTemp!!, isFirst)
    }

    /**
     * The recorder reports duration in milliseconds; requestSendVideo converts it to seconds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoEventBean) {
        if (event.eventType == mContext.hashCode().toString()) {
            LogUtil.show("===event.path, event.thumbPath, event.duration====${event.path}=====${event.thumbPath}=========${event.duration}=", "chat")
            requestSendVideo(event.path,null, event.duration)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TakePhotoEvent) {
        if (event.eventType == mContext.hashCode().toString()) {
            requestSendImg(event.path)
        }
    }

    /**
     * A nameAlias updates the title and isDelete closes the screen before any messages are
     * handled. Messages for this conversation are converted, sorted and appended as received rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {

        if(!TextUtils.isEmpty(event.nameAlias)){
            toUserName = event.nameAlias
            findViewById<LayoutHeader>(R.id.layout_header).setTitle(toUserName)

        }

        if(event.isDelete){
            finish()
            return
        }

        if(event.messageList.isEmpty()){
            return
        }

        val list = ArrayList<MessageBean>()
        event.messageList.forEach {
            if(it.conversationId() == conversationId.toString()){
                dealMessage(it,list,true)
            }
        }

        Collections.sort(list, ChatComparator())
        requestMessageUserinfo(list,false,true)
    }

    /**
     * Any receipt for this conversation marks every row acked, incoming ones included, and
     * refreshes the list once per matching message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: IsReadedEvent) {

        if(event.messageList.isEmpty()){
            return
        }

        event.messageList.forEach {
            if(it.conversationId() == conversationId.toString()){
               mList.forEach { msg ->

                   msg.isAcked = true
               }

                notifyDataSetChanged()
            }
        }
    }

    private fun error(): List<MessageBean> {
        throw  Exception()
    }

    /**
     * Handles a converted batch. Empty batches end refresh or load and may add a placeholder row;
     * non-empty batches go into mList on the main thread.
     */
    private fun requestMessageUserinfo(info: List<MessageBean>, isFirst: Boolean, isReceiver: Boolean = false) {
        if (info.isEmpty()) {
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            if (mList.isEmpty()) {
                // On an empty screen, single chats other than that service id get a local
                // start-chatting row with fromId "-999". The service conversation gets a greeting
                // once per instance and its header fields are set. Groups get no placeholder.
                if ((!isKefu && !isGroup)) {
                    val messageBean = MessageBean()
                    messageBean.lastTime = System.currentTimeMillis()
                    messageBean.lastMessage = "可以开始聊天了！"
                    messageBean.fromId = "-999"
                    mList.add(messageBean)
                    notifyDataSetChanged()
                } else if (isKefu && !isAddKefuTipMsg) {
                    toUserName = "客服中心"
                    toUserHeadIcon = "https://cdn.example/android/image/service_head_icon.png"
                    isAddKefuTipMsg = true

                    val messageBean = MessageBean()
                    messageBean.fromId = conversationId.toString()
                    messageBean.fromHeadIcon = "https://cdn.example/android/image/service_head_icon.png"
                    messageBean.fromName = "客服中心"
                    messageBean.lastMessage = StringUtil.encode("hi~你遇到什么问题了呢？很高兴为您服务。")
                    messageBean.lastTime = System.currentTimeMillis()
                    mList.add(0, messageBean)
                    notifyDataSetChanged()
                }
            }
            showEmptyContentView()
        } else {
           // The executor task only posts straight back to the main thread, so the rows are added
           // after this method returns.
           ExecutorObj.newExecutorService().execute {
               runOnUiThread {
                   //新收到的消息追加到末尾,历史消息插入到开头
                   if (isReceiver) {
                       mList.addAll(info)
                   } else {
                       mList.addAll(0, info)
                   }
                   notifyDataSetChanged()
                   // Scrolls to the bottom only on the first load or on receipt, so pulling older
                   // pages keeps the user's position.
                   if ((isFirst || isReceiver) && mAdapter != null) {
                       findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
                   }
               }
           }
           // Called with each non-empty batch, but initRequestData sends its request only for the
           // first one.
           initRequestData(info)
        }
    }

    /**
     * 发送文本
     */
    private fun requestSendText(str: String) {

        // Checks run in order: the chat limit, then the sensitive-word filter; either one stops
        // the send before any row is added.
        if(!isAllowSendMessage()){
            return
        }

        if (MinganciUtil.isContainMinganci(mContext, str)) {
            showToast(mContext, "含有违禁词，请重新输入")
            return
        }

        showEmptyContentView()

        val message         = EMMessage.createTxtSendMessage(StringUtil.encode(str), conversationId.toString())
        val messageData     = MessageExtBean()
        messageData.userName      = getName(this)
        messageData.userHeadIcon  = getUrl(this)

        val msgEditText = findViewById<MsgEditText>(R.id.chat_edit)
        // The edit text reports the at-mentioned users as two comma-separated strings, ids and
        // names, matched by position.
        val userIds = msgEditText.userIdString

        val msgEditText2 = findViewById<MsgEditText>(R.id.chat_edit)
        val userNames = msgEditText2.userNameString

        val listAte = ArrayList<MessageExtBean.AteInfoBean>()

        // Group only: ids "12,34" with names "A,B" become [{12, A}, {34, B}]. Each id must parse
        // as an Int, and there must be at least as many names as ids. Single chats carry recipient
        // fields instead of mentions.
        if(isGroup){
            if(!userIds.isNullOrEmpty()){
                if(!userNames.isNullOrEmpty()){
                    val ids = userIds.split(",")
                    val names = userNames.split(",")

                    ids.forEachIndexed { index, s ->
                        val ate = MessageExtBean.AteInfoBean()
                        ate.userId   = s.toInt()
                        ate.userName = names[index]
                        listAte.add(ate)
                    }
                    messageData.ateInfo    = Gson().toJson(listAte)
                }
            }

            messageData.groupHeadIcon = toUserHeadIcon
            messageData.groupName     = toUserName
        }else{
            messageData.toUserHeadIcon = toUserHeadIcon
            messageData.toUserName     = toUserName
        }

        val json = toJsonMessageExt(messageData)

        LogUtil.show("================$json","环信")

        messageSetAttr(message, json)
        message.chatType = messageChatType

        // Captured only for the error log.
        val size = mList.size
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onError(code: Int, error: String?) {
                LogUtil.show("===发送失败===$size===$code===$error", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })

        val messageBeanSend = MessageBean()
        messageBeanSend.emMessage       = message
        messageBeanSend.fromId          = getUserId(mContext).toString()
        messageBeanSend.fromHeadIcon    = getUrl(this)
        messageBeanSend.fromName        = getName(this)
        messageBeanSend.lastMessage     = StringUtil.encode(str)
        messageBeanSend.lastTime        = message.msgTime
        messageBeanSend.listAte         = listAte
        mList.add(messageBeanSend)
        notifyDataSetChanged()

        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }
        // The field is cleared after the row is added and before sending, so the typed text lives
        // on only in the new row.
        findViewById<MsgEditText>(R.id.chat_edit).setText("")
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * Request for a red packet (type 0) or transfer (type 1); evenType must equal this instance's
     * hash for it to be acted on.
     */
    class SendHongbaoEvent{
        var info: RedPacketInfo? = null
        var type: Int = 0
        var evenType = ""
    }

    //红包,转账发送
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SendHongbaoEvent) {
        // Red packets go out as msgType 2 with "[红包信息]", transfers as msgType 5 with "[转账信息]"; an
        // event without info does nothing.
        if (event.evenType == mContext.hashCode().toString()) {
            event.info?.apply {
                if(event.type ==0)
                    requestSendHongbao(this, 2, "[红包信息]")
                else if(event.type ==1)
                    requestSendZhuanzhang(this, 5, "[转账信息]")
            }
        }
    }

    //发送红包
    fun requestSendHongbao(info: RedPacketInfo, msgType: Int, msg: String) {
        // The red packet travels as JSON in the ext's redPacketInfo, with msgType telling
        // receivers how to render it.
        if (!isAllowSendMessage())
            return
        showEmptyContentView()
        val message = EMMessage.createTxtSendMessage(StringUtil.encode(msg), conversationId.toString())
        val bean = MessageExtBean()
        bean.userName = getName(this)
        bean.userHeadIcon = getUrl(this)
        if(isGroup){
            bean.groupHeadIcon = toUserHeadIcon
            bean.groupName = toUserName
        }else{
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
        }
        bean.msgType = msgType
        bean.redPacketInfo = Gson().toJson(info)
        val json = toJsonMessageExt(bean)
        LogUtil.show("================$json","环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        //每条消息都会有不同的监听事件，所以要new
        val index = mList.size
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                LogUtil.show("====onSuccess====$index====${message.msgId}====$msgType", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onError(code: Int, error: String?) {
                LogUtil.show("====onError====$index====${message.msgId}====$msgType====$error", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })
        // Only msgType 2 adds a visible row. Any other value, such as 4, is sent without a row and
        // refreshes the packet status, with isDelete true for 4.
        if (msgType == 2) {
            //界面添加数据
            val chatMessage = MessageBean()
            chatMessage.emMessage = message
            chatMessage.fromId = getUserId(mContext).toString()
            chatMessage.fromHeadIcon = getUrl(this)
            chatMessage.fromName = getName(this)
            chatMessage.lastMessage = StringUtil.encode(msg)
            chatMessage.lastTime = message.msgTime
            chatMessage.msgType = msgType
            chatMessage.redPacketInfo = info
            mList.add(chatMessage)
            notifyDataSetChanged()
            if (null != mAdapter)
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount-1)
        } else
            requestUpdateHongbaoStatus(info, msgType == 4)
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    //发送转账
    private fun requestSendZhuanzhang(info: RedPacketInfo, msgType: Int, msg: String) {
        // Mirrors requestSendHongbao for transfers: data goes in transferInfo, msgType 5 adds a
        // row, and other values refresh status, with isDelete true for 7.
        if (!isAllowSendMessage())
            return
        showEmptyContentView()
        val message = EMMessage.createTxtSendMessage(StringUtil.encode(msg), conversationId.toString())
        val bean = MessageExtBean()
        bean.userName = getName(this)
        bean.userHeadIcon = getUrl(this)
        if(isGroup){
            bean.groupHeadIcon = toUserHeadIcon
            bean.groupName = toUserName
        }else{
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
        }
        bean.msgType = msgType
        bean.transferInfo = Gson().toJson(info)
        val json = toJsonMessageExt(bean)
        LogUtil.show("================$json","环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        //每条消息都会有不同的监听事件，所以要new
        val index = mList.size
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                LogUtil.show("====onSuccess====$index====${message.msgId}", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onError(code: Int, error: String?) {
                LogUtil.show("====onError====$index====${message.msgId}====$error", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })
        if (msgType == 5) {
            //界面添加数据
            val chatMessage = MessageBean()
            chatMessage.emMessage = message
            chatMessage.fromId = getUserId(mContext).toString()
            chatMessage.fromHeadIcon = getUrl(this)
            chatMessage.fromName = getName(this)
            chatMessage.lastMessage = StringUtil.encode(msg)
            chatMessage.lastTime = message.msgTime
            chatMessage.msgType = msgType
            chatMessage.transferInfo = info
            mList.add(chatMessage)
            notifyDataSetChanged()
            if (null != mAdapter)
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount-1)
        } else
            requestUpdateZhuanzhangStatus(info, msgType ==7)
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    //发送名片
    private fun requestSendMingpian(info: PersonInfoBean) {
        // Sends a contact card: the body is the encoded "[名片信息]" label and the contact's data is
        // JSON in the ext's personInfo.
        if (!isAllowSendMessage())
            return
        showEmptyContentView()
        val message = EMMessage.createTxtSendMessage(StringUtil.encode("[名片信息]"), conversationId.toString())
        val bean = MessageExtBean()
        bean.userName = getName(this)
        bean.userHeadIcon = getUrl(this)
        if(isGroup){
            bean.groupHeadIcon = toUserHeadIcon
            bean.groupName = toUserName
        }else{
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
        }
        bean.personInfo = Gson().toJson(info)
        val json = toJsonMessageExt(bean)
        LogUtil.show("================$json","环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        //每条消息都会有不同的监听事件，所以要new
        val index = mList.size
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                LogUtil.show("====onSuccess====$index", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onError(code: Int, error: String?) {
                LogUtil.show("====onError====$index====$error", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })
        //界面添加数据
        val chatMessage = MessageBean()
        chatMessage.emMessage = message
        chatMessage.fromId = getUserId(mContext).toString()
        chatMessage.fromHeadIcon = getUrl(this)
        chatMessage.fromName = getName(this)
        chatMessage.lastMessage = StringUtil.encode("[名片信息]")
        chatMessage.lastTime = message.msgTime
        chatMessage.personInfoBean = info
        mList.add(chatMessage)
        notifyDataSetChanged()
        if (null != mAdapter)
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount-1)
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    //发送位置
    private fun requestSendLocation(latitude: Double, longitude: Double, address: String) {
        if (!isAllowSendMessage())
            return
        showEmptyContentView()
        // The address argument is the JSON of the whole SearchAddressEvent, so the location body
        // carries the full search result as its address string.
        val message =
                EMMessage.createLocationSendMessage(latitude, longitude, address, conversationId.toString())
        val bean = MessageExtBean()
        bean.userName = getName(this)
        bean.userHeadIcon = getUrl(this)
        if(isGroup){
            bean.groupHeadIcon = toUserHeadIcon
            bean.groupName = toUserName
        }else{
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
        }
        val json = toJsonMessageExt(bean)
        LogUtil.show("================$json","环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        //每条消息都会有不同的监听事件，所以要new
        val index = mList.size
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                LogUtil.show("====onSuccess====$index", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onError(code: Int, error: String?) {
                LogUtil.show("====onError====$index====$error", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })
        //界面添加数据
        val chatMessage = MessageBean()
        chatMessage.emMessage = message
        chatMessage.fromId = getUserId(mContext).toString()
        chatMessage.fromHeadIcon = getUrl(this)
        chatMessage.fromName = getName(this)
        chatMessage.latitude = latitude
        chatMessage.longitude = longitude
        chatMessage.address = address
        chatMessage.lastTime = message.msgTime
        mList.add(chatMessage)
        notifyDataSetChanged()
        if (null != mAdapter)
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount-1)
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    //发送语音
    private fun requestSendVoice(voicePath: String, voiceSeconds: Int) {
        if (!isAllowSendMessage())
            return
        showEmptyContentView()
        // voiceSeconds arrives already truncated from the recorder's float, e.g. 2.9 s gives 2; a
        // null message shows "发送失败" and nothing is added.
        val message = EMMessage.createVoiceSendMessage(voicePath, voiceSeconds, conversationId.toString())
        if (null == message){
            showToast(mContext,"发送失败")
            return
        }
        val bean = MessageExtBean()
        bean.userName = getName(this)
        bean.userHeadIcon = getUrl(this)
        if(isGroup){
            bean.groupHeadIcon = toUserHeadIcon
            bean.groupName = toUserName
        }else{
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
        }
        val json = toJsonMessageExt(bean)
        LogUtil.show("================$json","环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        //每条消息都会有不同的监听事件，所以要new
        val index = mList.size
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                LogUtil.show("====onSuccess====$index", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onError(code: Int, error: String?) {
                LogUtil.show("====onError====$index====$error", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })
        //界面添加数据
        val chatMessage = MessageBean()
        chatMessage.emMessage = message
        chatMessage.fromId = getUserId(mContext).toString()
        chatMessage.fromHeadIcon = getUrl(this)
        chatMessage.fromName = getName(this)
        chatMessage.voicePath = voicePath
        chatMessage.voiceSeconds = voiceSeconds
        chatMessage.lastTime = message.msgTime
        mList.add(chatMessage)
        notifyDataSetChanged()
        if (null != mAdapter)
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount-1)
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    //发送图片
    private fun requestSendImg(imgPath: String, isYuantu: Boolean = true) {
        if (!isAllowSendMessage())
            return
        showEmptyContentView()
        // isYuantu defaults to true, and the media picker's result path never overrides it.
        val message = EMMessage.createImageSendMessage(imgPath, isYuantu, conversationId.toString())
        if (null == message){
            showToast(mContext,"发送失败")
            return
        }
        val bean = MessageExtBean()
        bean.userName = getName(this)
        bean.userHeadIcon = getUrl(this)
        if(isGroup){
            bean.groupHeadIcon = toUserHeadIcon
            bean.groupName = toUserName
        }else{
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
        }
        val json = toJsonMessageExt(bean)
        LogUtil.show("================$json","环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        //每条消息都会有不同的监听事件，所以要new
        val index = mList.size
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                LogUtil.show("====onSuccess====$index", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onError(code: Int, error: String?) {
                LogUtil.show("====onError====$index====$error", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })
        //界面添加数据
        val chatMessage = MessageBean()
        chatMessage.emMessage = message
        chatMessage.fromId = getUserId(mContext).toString()
        chatMessage.fromHeadIcon = getUrl(this)
        chatMessage.fromName = getName(this)
        chatMessage.imagePath = imgPath
        chatMessage.lastTime = message.msgTime
        mList.add(chatMessage)
        notifyDataSetChanged()
        if (null != mAdapter)
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount-1)
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    //发送视频
    private fun requestSendVideo(videoPath: String, imgPath: String?, videoLength: Int) {
        if (!isAllowSendMessage())
            return
        showEmptyContentView()
        //时间毫秒换算成秒传递
        val videoSeconds = videoLength / 1000
        val message = EMMessage.createVideoSendMessage(videoPath,imgPath, videoSeconds, conversationId.toString())
        if (null == message){
            showToast(mContext,"发送失败")
            return
        }
        val bean = MessageExtBean()
        bean.userName = getName(this)
        bean.userHeadIcon = getUrl(this)
        if(isGroup){
            bean.groupHeadIcon = toUserHeadIcon
            bean.groupName = toUserName
        }else{
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
        }
        val json = toJsonMessageExt(bean)
        LogUtil.show("================$json","环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        //每条消息都会有不同的监听事件，所以要new
        val index = mList.size
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                LogUtil.show("====onSuccess====$index", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onError(code: Int, error: String?) {
                LogUtil.show("====onError====$index====$error", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })
        //界面添加数据
        val chatMessage = MessageBean()
        chatMessage.emMessage = message
        chatMessage.fromId = getUserId(mContext).toString()
        chatMessage.fromHeadIcon = getUrl(this)
        chatMessage.fromName = getName(this)
        chatMessage.vodPath = videoPath
        chatMessage.vodThumbPath = imgPath
        chatMessage.vodSeconds = videoSeconds
        chatMessage.lastTime = message.msgTime
        mList.add(chatMessage)
        LogUtil.show("====mList.indexOf(data)======setMessageStatusCallback==${mList.indexOf(chatMessage)}", "环信")
        notifyDataSetChanged()
        if (null != mAdapter)
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount-1)
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    //消息是否允许发送 false不允许 true允许
    private fun isAllowSendMessage():Boolean{
        // Counts rows sent by the current user; an empty list always allows sending. With 4
        // earlier own rows the count is 4, so sending is allowed; at 5 it is refused.
        if(isLimitChat==0){//无限制直接聊天
            return true
        }
        if(mList.isNullOrEmpty())
            return true
        var count = 0
        mList.forEach {
            if(it.fromId == getUserId(mContext).toString())
                count++
        }
        val istrue = count<5//我的消息达到5条就不允许再发送
        if(!istrue){
            AppUtil.hideInput(mContext as Activity)
            val flAction = findViewById<FrameLayout>(R.id.flAction)
            if(flAction.visibility!= View.GONE){
                flAction.visibility = View.GONE
                findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                findViewById<ImageButton>(R.id.add_img).isSelected = false
            }
            // Each refused attempt appends another local row with fromId "-888", scrolls to it and
            // shows a toast.
            val bean = MessageBean()
            bean.lastTime = System.currentTimeMillis()
            bean.fromId = "-888"
            mList.add(bean)
            notifyDataSetChanged()
            if (null != mAdapter)
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount-1)
            showToast(mContext,"5条免费消息已用完，快去充值吧")
        }
        return istrue
    }

    //获取搜索地址返回数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // Only results tagged with this instance's hash are handled. The chosen city is kept for
        // the next search, and the whole event becomes the location message's address text.
        if (event.eventType == mContext.hashCode().toString()) {
            val name = event.addressName
            val latitude = event.latitude
            val longitude = event.longitude
            val address = event.address
            val province = event.addressProvince
            city = event.addressCity ?: ""
            val district = event.addressArea
            requestSendLocation(latitude, longitude, Gson().toJson(event))
        }
    }

    private fun error(message: String): Throwable {
        throw Exception(message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(data!=null) {
            when (requestCode) {
                // 188 is the request code all three picker helpers use; other codes and non-OK
                // results are ignored.
                188 -> if (resultCode == Activity.RESULT_OK) {
                    val images=PictureSelector.obtainMultipleResult(data)
                    images.forEach {
                        when{
                            it.pictureType.contains("image",true)->{
                                // Each picked item is sent as its own message: images directly and
                                // videos with their local duration, using the compressed path when
                                // there is one.
                                val url=if(it.isCompressed)it.compressPath else it.path
                                requestSendImg(url)
                            }
                            it.pictureType.contains("video",true)->{
                                val url=if(it.isCompressed)it.compressPath else it.path
                                val videoLength=AppUtil.getLocalVideoDuration(url)
                                requestSendVideo(url,null,videoLength)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 打开图片选择器
     */
    private fun initPictureSelector(){
         // Image-only picker: up to 9 images, multi-select, no camera, no crop; read and write
         // storage must both be granted first.
         StringUtil.requestPermissions(mContext,object : BasePermission {
             override fun grantPermission(name: String) {
                 PictureSelector.create(mContext)
                         .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                         .theme(R.style.picture_QQ_style)
                         .maxSelectNum(9)// 最大图片选择数量
                         .previewImage(true)
                         .previewVideo(true)
                         .minSelectNum(1)// 最小选择数量 int
                         .imageSpanCount(3)// 每行显示个数 int
                         .selectionMode(2)// 多选
                         .isCamera(false)
                         .isGif(true)// 是否显示gif图片
                         .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                         .enableCrop(false)// 是否裁剪 true or false
                         .compress(false)// 是否压缩 true or false
                         .synOrAsy(true)//同步true或异步false 压缩 默认同步
                         .videoMaxSize(10)//视频最大限制
                         .minimumCompressSize(100)// 小于100kb的图片不压缩
                         .forResult(188)//结果回调onActivityResult code

             }

             override fun deniedAskPermission(name: String) {
                 PermissionUtil.showPermissionDialog(mContext,mContext.getString(R.string.duxie_quxian_jujue_tip_text))
             }

             override fun deniedNoAskPermission(name: String) {
                 PermissionUtil.showPermissionDialog(mContext,mContext.getString(R.string.duxie_quxian_jujue_tip_text))
             }
         },Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
   }

    /**
     * 打开视频选择器
     */
    private fun initVodSelector(){
        // Video-only picker in single-select mode, sharing request code 188 with the other
        // pickers.
        StringUtil.requestPermissions(mContext,object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(mContext)
                        .openGallery(PictureMimeType.ofVideo())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_QQ_style)
                        .previewImage(true)
                        .previewVideo(true)
                        .minSelectNum(1)// 最小选择数量 int
                        .imageSpanCount(3)// 每行显示个数 int
                        .selectionMode(1)// 单选
                        .isCamera(false)
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(false)// 是否裁剪 true or false
                        .compress(false)// 是否压缩 true or false
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .videoMaxSize(10)//视频最大限制
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(188)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext,mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext,mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * 打开图片和视频选择器
     */
    private fun initBothSelector(){
        // Mixed image and video picker, up to 9 items; onActivityResult tells the two kinds apart
        // by pictureType.
        StringUtil.requestPermissions(mContext,object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(mContext)
                        .openGallery(PictureMimeType.ofAll())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_QQ_style)
                        .maxSelectNum(9)// 最大图片选择数量
                        .previewImage(true)
                        .previewVideo(true)
                        .minSelectNum(1)// 最小选择数量 int
                        .imageSpanCount(3)// 每行显示个数 int
                        .selectionMode(2)// 多选
                        .isCamera(false)
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(false)// 是否裁剪 true or false
                        .compress(false)// 是否压缩 true or false
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .videoMaxSize(10)//视频最大限制
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(188)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext,mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext,mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    //请求数据处理
    private fun initRequestData(info: List<MessageBean>) {
        // Only the first non-empty batch of this instance triggers the request.
        if (info.isEmpty()) {
            return
        }
        if (!isFirstRequestData) {
            return
        }
        isFirstRequestData = false
        // One fromId per row, duplicates included, sent as a JSON array; the reply's size is only
        // logged.
        val strList = mutableListOf<Any?>()
        info.forEach {
            strList.add(it.fromId)
        }
        val json = Gson().toJson(strList)
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().getMessageUserInfo(json), mContext, this,
                object : HttpObserver<ArrayList<PersonInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                        t.data?.apply {
                            ExecutorObj.newExecutorService().execute {
                                LogUtil.show("==messageUserInfo size:$size", "ChatActivity")
                            }
                        }
                    }

                    override fun error(errorInfo: String) {
                    }
                })

    }

    override fun getLayoutId(): Int {
        return R.layout.chat_activity_chat
    }

    /***
     * 以下代码 VIP 付费相关
     */
    private fun requestVipList() {
        // Both outcomes go through the shared BaseRequestUtil handlers with type 1.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().vipList(), mContext, this,
                object : HttpObserver<PageInfoBean<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<PageInfoBean<DataInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@ChatActivity, null, 1)
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@ChatActivity, errorInfo, null, 1)
                    }
                })

    }

    internal fun requestPay(vipId: Int) {
        mContext.showDialogLoading(true)
        // The server returns a payment payload for the chosen package and paymentType; dealPay
        // hands it to the matching channel.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().chongzhiVip(vipId, paymentType), mContext, this,
                object : HttpObserver<String>(mContext) {

                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@ChatActivity, null, 1)
                        dealPay(t.data)
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@ChatActivity, errorInfo, null, 1)
                    }

                })
    }

    private fun dealPay(payData: String?) {
        // An empty payload needs no payment step and counts as success straight away.
        if (payData.isNullOrEmpty()) {
            paySuccess()
            return
        }
        when (paymentType) {
            0 -> {
                if (AppUtilJava.checkAliPayInstalled(mContext)) {
                    //支付宝支付线程
                    Thread(Runnable {
                        // payV2 waits for the Alipay flow to finish, so it runs on its own thread
                        // and passes the result map back to the main thread. resultStatus "9000"
                        // counts as paid, "6001" as cancelled, anything else as a failure.
                        val result = PayTask(this).payV2(payData, true)
                        runOnUiThread {
                            when (result["resultStatus"]) {
                                "9000" -> paySuccess()
                                "6001" -> mContext.showToast("取消支付")
                                else -> mContext.showToast("支付失败")
                            }
                        }
                    }).start()
                } else {
                    mContext.showToast("需要安装支付宝应用")
                }
            }
            1 -> {
                val api = WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WX_APP_ID", true)
                if (api.isWXAppInstalled) {
                    Thread(Runnable {
                        api.registerApp("YOUR_WX_APP_ID")
                        val req = PayReq()
                        // payData must be a JSON object with partnerId, prepayId, nonceStr,
                        // timeStamp, packageValue and sign; a missing key makes getString throw on
                        // this worker thread before any request is sent.
                        val obj = JSONObject(payData)
                        req.appId = "YOUR_WX_APP_ID"
                        req.partnerId = obj.getString("partnerId")
                        req.prepayId = obj.getString("prepayId")
                        req.nonceStr = obj.getString("nonceStr")
                        req.timeStamp = obj.getString("timeStamp")
                        req.packageValue = obj.getString("packageValue")
                        req.sign = obj.getString("sign")
                        // extData carries this instance's hash so eventPay can tell its own WeChat
                        // result from results meant for other screens.
                        req.extData = mContext.hashCode().toString()
                        LogUtil.show("==req.extData:${req.extData}", "WxPayEvent")
                        api.sendReq(req)
                    }).start()
                } else {
                    mContext.showToast("需要安装微信应用")
                }
            }
        }
    }

    /**
     * Sets the VIP status to 1 locally and broadcasts PaySuccessEvent for other screens.
     */
    internal fun paySuccess() {
        mContext.showToast("支付成功")
        mContext.setVipStatus(1)
        EventBusUtil.post(PaySuccessEvent())
    }

    @Suppress("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:${eventBus.extData}", "WxPayEvent")
        // Only type-1 results tagged with this instance's hash count: errCode 0 is paid, -2 is
        // cancelled, and any other code is a failure.
        if (eventBus.extData == mContext.hashCode().toString()) {
            if (eventBus.type == 1) {
                if (eventBus.errCode == 0) {
                    paySuccess()
                } else if (eventBus.errCode == -2) {
                    mContext.showToast("取消支付")
                } else {
                    mContext.showToast("支付失败")
                }
            }
        }
    }

    private fun deleteMessage(msgId: String) {
    }

    private fun requestCollect(content: String?, url: String?, duration: Int?, targetUserName: String,
                               targetUserId: Int, type: Int) {
    }

    private fun requestGetHongbao(info: RedPacketInfo) {
    }

    private fun requestGetZhuanzhang(info: RedPacketInfo) {
    }

    private fun requestUpdateHongbaoStatus(info: RedPacketInfo?, isDelete: Boolean = false) {
    }

    private fun requestUpdateZhuanzhangStatus(info: RedPacketInfo?, isDelete: Boolean = false) {
    }
}
