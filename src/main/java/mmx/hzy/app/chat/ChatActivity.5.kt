package mmx.hzy.app.chat

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.chatlibrary.chat.ChatComparator
import hzy.app.chatlibrary.chat.ChatRecyclerAdapter
import hzy.app.chatlibrary.chat.ChatRecyclerData
import hzy.app.chatlibrary.chat.ConversationExtBean
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.chatlibrary.chat.PublishEvent
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.bean.RedPacketInfo
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import java.util.ArrayList
import java.util.Collections

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.WebViewActivity
import mmx.hzy.app.mine.UserInfoActivity
import mmx.hzy.app.sort.ContactListFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver{
    private val pageSize = 30
    private lateinit var messageListTemp: ArrayList<MessageBean>
    private var isKefu = false
    private var isGroup = false
    private var messageChatType = EMMessage.ChatType.Chat
    private var conversationType = "c_"
    var conversationId = ""

    var allMsgCount = 0
    private var chatRecyclerData: ChatRecyclerData? = null
    var mAdapter: ChatRecyclerAdapter? = null
    val mList = ArrayList<MessageBean>()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        // Events carry the posting screen's hash as eventType, so only the ChatActivity instance
        // that started the click handles it. A nonzero objectId opens a profile, otherwise the
        // name is opened as a web page.
        if (event.eventType == mContext.hashCode().toString()) {
            if (event.objectId != 0) {
                UserInfoActivity.newInstance(mContext,event.objectId)
            } else {
                WebViewActivity.newInstance(mContext, event.name ?: "", "")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatRecyclerData.CollectMessageEvent) {
        if (event.eventType == mContext.hashCode().toString()) {
            val info = event.info ?: return
            // Checks run voice, then video, then image, then text, so a message carrying both a
            // voice path and an image is collected as voice. The last argument is the type code:
            // voice 1, video 3, image 2, text 0.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ContactListFragment.SelectListEvent) {
        // Only selectType 2 inserts mentions. The first selected person gets an empty ateValue and
        // every later one gets "@".
        if (event.eventType == mContext.hashCode().toString() && event.selectType == 2) {
            event.list?.forEachIndexed { index, personInfoBean ->
                if (index == 0) ateData(personInfoBean, "")
                else ateData(personInfoBean, "@")
            }
        }
    }

    private fun ateData(info: PersonInfoBean, ate: String) {
        val publishEvent = PublishEvent()
        publishEvent.eventType = mContext.hashCode().toString()
        publishEvent.type = 6
        publishEvent.ateName = info.nickname
        publishEvent.ateId = info.hisId
        publishEvent.ateValue = ate
        EventBus.getDefault().post(publishEvent)
    }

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

    class RefreshChatEvent {
        var toId: String? = null
        var emMessage: EMMessage? = null
        var dataInfoBean: DataInfoBean? = null
        var lastMessage: String? = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshChatEvent) {
        // Messages for other conversations are ignored. The bean is filled with the current user's
        // id, avatar and name, so this event only suits messages this user sent.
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
                // Scrolls to the row just appended. It is skipped while the adapter is not yet
                // created.
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }
    }

    private fun stopPlay(){
        chatRecyclerData?.stopPlay()
    }

    override fun onBackPressed() {
        val flAction = findViewById<FrameLayout>(R.id.flAction)
        // An open action panel is closed first, clearing both toggle buttons, and the screen only
        // closes when the panel is already gone.
        if (flAction.visibility != View.GONE) {
            flAction.visibility = View.GONE
            findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
            findViewById<ImageButton>(R.id.add_img).isSelected = false
        } else super.onBackPressed()
    }

    var toUserName: String? = ""//头部昵称
    override fun onCreate(savedInstanceState: Bundle?) {
        toUserName = intent.getStringExtra("nameTitle")
        // The conversation fields are assigned before super.onCreate, so anything the base class
        // reads during creation sees this conversation rather than the defaults.
        conversationId = intent.getStringExtra("conversationId")
        conversationType = intent.getStringExtra("conversationType")
        // Conversation id "-666" marks the kefu conversation.
        isKefu = conversationId == "-666"

        messageChatType =
            if (conversationType == "gc_")
                EMMessage.ChatType.GroupChat
            else
                EMMessage.ChatType.Chat

        isGroup = conversationType == "gc_"

        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return

        toUserName = intent.getStringExtra("nameTitle")
        //判断直接界面更新还是重启界面
        val isRefresh = intent.getStringExtra("conversationId") == conversationId
        LogUtil.show("conversationId:$conversationId====intent.getStringExtra(conversationId):${intent.getStringExtra("conversationId")}","请求chat")
        //重新初始化
        conversationId = intent.getStringExtra("conversationId")
        conversationType = intent.getStringExtra("conversationType")
        isKefu = conversationId == "-666"
        messageChatType =
            if (conversationType == "gc_")
                EMMessage.ChatType.GroupChat
            else
                EMMessage.ChatType.Chat
        isGroup = conversationType == "gc_"


        //如果是另一个会话，就关闭当前界面
        if (!isRefresh) {
            // A different conversation is not rebuilt in place. This screen closes without
            // animation and a fresh one is started with the new extras.
            finish()
            overridePendingTransition(0, 0)
            //重新启动
            newInstance(mContext, toUserName, conversationId, conversationType)
        }
    }

    fun notifyDataSetChanged() {
        // Posts to the UI thread, so callers on any thread may use it.
        mContext.runOnUiThread {
            mAdapter?.notifyDataSetChanged()
        }
    }

    private fun initData() {
        showEmptyLoading()
        requestIsMoshengren()
        requestConversationInfo()
        requestChatList(true)
    }


    override fun retry() {
        requestIsMoshengren()
        requestConversationInfo()
        requestChatList(true)
    }

    private fun requestChatList(isFirst: Boolean) {
        // A first request restarts paging at page 0.
        if (isFirst) pageNum = 0
        queryDB(isFirst)
    }

    private val messageList = ArrayList<EMMessage>()

    override fun getData(isFirst: Boolean) {
        super.getData(isFirst)
        //获取此会话
        val conversation = EMClient.getInstance().chatManager().getConversation(conversationId)
        if(conversation != null) {
            allMsgCount = conversation.allMsgCount
            //将此会话中的未读消息数量设为0
            conversation.markAllMessagesAsRead()
            messageList.clear()
            if (isFirst) {
                val allMessageList = ArrayList<EMMessage>()
                allMessageList.addAll(conversation.allMessages ?: ArrayList())
                messageList.addAll(allMessageList)
                val size = messageList.size
                // The first page is topped up from the database to pageSize with messages older
                // than the earliest one in memory. With 12 in memory and 100 in total, 18 more are
                // loaded.
                if(size < conversation.allMsgCount && size < pageSize){
                    val loadCount = pageSize - size// 获取还应该加载的数目

                    //最早一条消息的id
                    val extJson: String = messageList.getOrNull(0)?.msgId ?: ""
                    //从db加载更多消息
                    messageList.addAll(conversation.loadMoreMsgFromDB(extJson, loadCount) ?: ArrayList())
                }
            } else {
                val allMessageList = ArrayList<EMMessage>()
                allMessageList.addAll(conversation.allMessages ?: ArrayList())

                //从db加载更多消息
                val startMsgId = if (allMessageList.isNotEmpty()) allMessageList[0].msgId else ""
                messageList.addAll(conversation.loadMoreMsgFromDB(startMsgId, pageSize) ?: ArrayList())
            }

            messageListTemp.clear()
            messageList.forEach {
                dealMessage(it, messageListTemp)
            }
            // Memory and database results are merged, so the list is re-sorted with ChatComparator
            // before use.
            Collections.sort(messageListTemp, ChatComparator())

            // The last page is reached when this page plus the rows already shown equals the
            // stored total. With 45 in total, 30 shown and 15 new, paging stops and
            // pull-to-refresh is disabled at 277.
            isLastPage = messageListTemp.size + mList.size == allMsgCount
        }

        findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(!isLastPage)
    }

    //==================================解析数据===========================================
    fun getConversationExt(conversationExtJson: String?) : ConversationExtBean? {
        try {
            // Returns null for null, empty or brace-less text, and for any text Gson rejects, so
            // callers never see a parse exception.
            return if (conversationExtJson.isNullOrEmpty() || conversationExtJson?.contains("{") == false) null
            else Gson().fromJson(conversationExtJson, object : TypeToken<ConversationExtBean>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    private fun getMessageAteInfoExt(messageExtJson: String?) : ArrayList<MessageExtBean.AteInfoBean>? {
        try {
            // Only a JSON array of objects is attempted. Text lacking either "[" or "{" returns
            // null.
            return if (messageExtJson.isNullOrEmpty() || messageExtJson?.contains("[") == false || messageExtJson.contains("{") == false) null
            else Gson().fromJson(messageExtJson, object : TypeToken<ArrayList<MessageExtBean.AteInfoBean>>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun getMessageExt(messageExtJson: String?) : MessageExtBean? {
        try {
            return if (messageExtJson.isNullOrEmpty() || messageExtJson?.contains("{") == false) null
            else Gson().fromJson(messageExtJson, MessageExtBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun getMessageExtJson(message: EMMessage?) : String {
        return if (message != null) {
            // Returns "" when there is no message or it has no "isMsgExt" attribute, which the
            // parsers above turn into null.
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
        // A null or empty id returns null without querying the chat manager.
        return if (!msgId.isNullOrEmpty()) EMClient.getInstance().chatManager().getMessage(msgId) else null
    }
}
