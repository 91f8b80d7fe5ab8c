/*
 * Click listeners for one row of the conversation list. Each holds the row view, the adapter and
 * the row's MessageBean. A tap on the row opens the group or person chat. The swipe actions first
 * close the menu, then change the SDK conversation and refresh the list. Read and delete patch the
 * adapter's list in place and refresh the tab's unread total. Pin rewrites the ext field and
 * reloads everything through requestData, so the order is rebuilt.
 */
package mmx.hzy.app.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import hzy.app.chatlibrary.chat.ConversationExtBean
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.networklibrary.util.AppUtil
import mmx.hzy.app.R

// Taps on a row of the conversation list (ChatMainRecyclerAdapter) and on its swipe menu.

/** Opens the conversation: a group in ChatGroupActivity, a person in ChatActivity. */
class MessageRootClickListener(private val itemView: View, private val name: String?, private val adapter: ChatMainRecyclerAdapter,
                               private val data: MessageBean, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A tap that comes too soon after the last one is ignored, so a double tap does not open
        // two chat screens.
        if (AppUtil.isFastClick()) return
        val context = adapter.fragment.mContext
        // name becomes toUserName on the chat screen. Groups always get the type "gc_".
        if (data.isGroup) ChatGroupActivity.newInstance(context, name, data.conversationId, "gc_")
        else ChatActivity.newInstance(context, name, data.conversationId)
    }
}

/** Marks the conversation read, or a read one unread again. */
class ReadToggleClickListener(private val itemView: View, private val adapter: ChatMainRecyclerAdapter,
                              private val data: MessageBean, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        itemView.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_message).quickClose()
        // An unread conversation is marked read in the SDK and its row count set to 0.
        if (data.unReadNum > 0) {
            EMClient.getInstance().chatManager().getConversation(data.conversationId)?.markAllMessagesAsRead()
            data.unReadNum = 0
        } else {
            data.unReadNum = 1
        }
        adapter.notifyDataSetChanged()
        // The tab total is computed again from the SDK's unread count.
        adapter.fragment.requestSimpleNotify()
    }
}

/** Pins or unpins the conversation; the flag lives in the conversation's ext field with its remark. */
class TopToggleClickListener(private val itemView: View, private val adapter: ChatMainRecyclerAdapter,
                             private val data: MessageBean, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        itemView.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_message).quickClose()
        // If there is no local conversation, nothing changes beyond closing the menu.
        val conversation = EMClient.getInstance().chatManager().getConversation(data.conversationId) ?: return
        // A new bean is built from the row instead of parsing the stored ext, so only the pin flag
        // and the remark carry over.
        val ext = ConversationExtBean()
        ext.isTop = !data.isTop
        ext.nameAlias = data.nickNameAlias
        conversation.extField = Gson().toJson(ext)
        // A full reload is needed so the changed pin flag moves the row in the sort.
        adapter.fragment.requestData()
    }
}

/** Deletes the conversation with its messages. */
class DeleteMessageClickListener(private val itemView: View, private val adapter: ChatMainRecyclerAdapter,
                                 private val data: MessageBean, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        itemView.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_message).quickClose()
        EMClient.getInstance().chatManager().deleteConversation(data.conversationId, true)
        // The row is removed by bean equality from the list the adapter shows.
        adapter.fragment.mList.remove(data)
        adapter.notifyDataSetChanged()
        adapter.fragment.requestSimpleNotify()
        // After the last row goes, the empty view takes over.
        if (adapter.fragment.mList.isEmpty()) adapter.fragment.showEmptyNoDataView("暂无消息")
    }
}
