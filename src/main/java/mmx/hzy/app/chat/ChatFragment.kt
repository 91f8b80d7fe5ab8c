/*
 * Builds the messages tab from the IM SDK's local conversations. requestData reads each
 * conversation that has a last message and turns it into a MessageBean. It sorts pinned rows
 * before unpinned ones and newer before older, then sends the one-to-one ids to getMessageUserInfo
 * together with a ChatRequestObserver that holds the fragment and the sorted list. The list
 * reloads on first data load, on pull-to-refresh, on every resume once isInitRoot is set and on
 * every MessageEvent on the bus. Each row's pin flag and remark are read back from its
 * conversation's ext field, which the pin switches write as ConversationExtBean JSON.
 */
package mmx.hzy.app.chat

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.chatlibrary.chat.ConversationExtBean
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.StringUtil
import kotlin.jvm.internal.Ref
import mmx.hzy.app.MainActivity
import mmx.hzy.app.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The conversation list (messages tab): one row per IM conversation, pinned ones first, then the
 * newest; the names and heads come from getMessageUserInfo (ChatRequestObserver).
 */
class ChatFragment : BaseFragment() {

    companion object {
        /**
         * entryType goes into the arguments bundle, so it comes back when the system recreates the
         * fragment.
         */
        fun newInstance(entryType: Int): ChatFragment {
            val fragment = ChatFragment()
            fragment.arguments = Bundle().apply { putInt("entryType", entryType) }
            return fragment
        }
    }

    /**
     * The adapter reads this list. DeleteMessageClickListener removes rows from it directly, and
     * getSearchData filters it; in the non-empty branch of requestData this class does not fill
     * it.
     */
    val mList = ArrayList<MessageBean>()
    var mAdapter: RecyclerView.Adapter<*>? = null

    override fun getLayoutId(): Int = R.layout.chat_fragment_chat

    override fun getEmptyLayout(): View? = mView?.findViewById(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView(mView: View) {
        val recycler = mView.findViewById<RecyclerView>(R.id.recycler_view)
        recycler.layoutManager = LinearLayoutManager(mContext)
        // The adapter gets the fragment itself, which lets the row listeners reach mContext,
        // mList, requestData, requestSimpleNotify and showEmptyNoDataView.
        mAdapter = ChatMainRecyclerAdapter(this, mList, StringUtil.dp2px(24f), mContext, Ref.ObjectRef<Any>(),
            R.layout.chat_item_chat_main, mList)
        recycler.adapter = mAdapter
        // A pull reloads the whole list. finishRefresh is called here only in the empty branch of
        // requestData.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData() }
    }

    override fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() = requestData()

    override fun onResume() {
        super.onResume()
        // Each return to the tab reloads the list, so read marks and messages handled on other
        // screens show up; the first load comes from initData.
        if (isInitRoot) requestData()
    }

    /**
     * Every MessageEvent rebuilds the whole list rather than patching one row: a new message, a
     * pin, mute or delete from the settings screen, or a contact change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {
        if (isInitRoot) requestData()
    }

    /** Reads the conversations, then asks the server for their people (ChatRequestObserver shows them). */
    fun requestData() {
        // Conversations without a last message are dropped, because toMessageBean reads the last
        // message without a null check. Sort example: pinned at time 100, unpinned at 300 and
        // pinned at 200 come out as pinned 200, pinned 100, unpinned 300.
        val list = EMClient.getInstance().chatManager().allConversations.values
            .filter { it.lastMessage != null }
            .map { toMessageBean(it) }
            .sortedWith(compareByDescending<MessageBean> { it.isTop }.thenByDescending { it.lastTime })
        // With no conversations no request is made, so the list, the refresh spinner, the empty
        // view and the unread count are all settled here.
        if (list.isEmpty()) {
            mList.clear()
            mAdapter?.notifyDataSetChanged()
            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            showEmptyNoDataView("暂无消息")
            requestSimpleNotify()
            return
        }
        // Only person ids are sent, as a JSON array such as ["a","b"]. Group rows stay in the
        // list, but their ids are left out of the request.
        val ids = Gson().toJson(list.filter { !it.isGroup }.map { it.userId })
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().getMessageUserInfo(ids), mContext, this,
            ChatRequestObserver(this, list.toMutableList(), mContext))
    }

    private fun toMessageBean(conversation: EMConversation): MessageBean {
        val last = conversation.lastMessage
        val bean = MessageBean()
        bean.conversationId = conversation.conversationId()
        // For a person chat the conversation id is also the other user's id, and
        // getMessageUserInfo is keyed by it.
        bean.userId = conversation.conversationId()
        bean.isGroup = conversation.chatType == EMMessage.ChatType.GroupChat
        // A group's name comes with its messages (MessageExtBean.groupName, set by the sender's chat screen).
        if (bean.isGroup) bean.nickName = conversation.allMessages.asReversed().mapNotNull {
            // asReversed walks from the newest message to the oldest, so the latest non-empty
            // groupName wins. runCatching skips messages whose ext is missing or malformed; if
            // none has a name, nickName stays unset.
            runCatching { Gson().fromJson(it.getStringAttribute("isMsgExt", ""), MessageExtBean::class.java)?.groupName }.getOrNull()
        }.firstOrNull { it.isNotEmpty() }
        // An empty placeholder until the server answers, so the search filter finds no name yet.
        bean.userInfo = PersonInfoBean()
        bean.unReadNum = conversation.unreadMsgCount
        bean.emMessage = last
        bean.fromId = last.from
        bean.lastTime = last.msgTime
        // Image, voice, video and location messages get a fixed label passed through
        // StringUtil.encode. Text shows its body, and any other body type shows an empty string.
        bean.lastMessage = when (last.type) {
            EMMessage.Type.IMAGE -> StringUtil.encode("[图片]")
            EMMessage.Type.VOICE -> StringUtil.encode("[语音]")
            EMMessage.Type.VIDEO -> StringUtil.encode("[视频]")
            EMMessage.Type.LOCATION -> StringUtil.encode("[位置]")
            else -> (last.body as? EMTextMessageBody)?.message ?: ""
        }
        // Unparseable ext content is ignored, which leaves the row unpinned and without a remark.
        if (!conversation.extField.isNullOrEmpty()) {
            try {
                Gson().fromJson(conversation.extField, ConversationExtBean::class.java)?.let {
                    bean.isTop = it.isTop
                    bean.nickNameAlias = it.nameAlias
                }
            } catch (e: Exception) {
            }
        }
        return bean
    }

    /** The rows whose name or remark holds keyWord. */
    fun getSearchData(): List<MessageBean> = mList.filter {
        (it.nickNameAlias ?: "").contains(keyWord) || (it.userInfo?.nickname ?: "").contains(keyWord) ||
                (it.userInfo?.name ?: "").contains(keyWord)
    }

    /** The unread messages of every conversation go to the messages tab's count. */
    fun requestSimpleNotify() {
        (mContext as? MainActivity)?.unreadNum = EMClient.getInstance().chatManager().unreadMessageCount
    }
}
