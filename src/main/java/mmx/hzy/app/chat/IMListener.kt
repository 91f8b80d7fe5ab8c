/*
 * A singleton holding one instance of each IM SDK listener. The getters return the same objects on
 * every call, and getMsgListener also stores the context used for notifications. For each received
 * batch, a MessageEvent with the messages is posted first. Then, once a context is stored, each
 * distinct conversation in the batch gets a notification unless its chat screen is in the
 * foreground showing it or its id is on the mute list. Read receipts become an IsReadedEvent,
 * leaving or losing a group deletes its conversation, and contact changes just post a
 * MessageEvent.
 */
package mmx.hzy.app.chat

import android.content.Context
import com.hyphenate.EMConnectionListener
import com.hyphenate.EMContactListener
import com.hyphenate.EMGroupChangeListener
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import hzy.app.chatlibrary.chat.IsReadedEvent
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getGroupMiandarao
import org.greenrobot.eventbus.EventBus

/**
 * The app's IM listeners, one of each (adding them again changes nothing). New messages go to the
 * open chat and the conversation list (MessageEvent, which also refreshes the unread count) and, unless
 * their conversation is on screen or muted, to a notification.
 */
object IMListener {

    /**
     * Set only by getMsgListener; until then messages are posted but no notification is built.
     */
    private var context: Context? = null

    private val msgListener = object : EMMessageListener {
        override fun onMessageReceived(messages: List<EMMessage>) {
            // Posted before the context check, so the open chat and the list update even without
            // notifications.
            EventBus.getDefault().post(MessageEvent().apply { messageList = ArrayList(messages) })
            val ctx = context ?: return
            // The same comma-separated list ChatGroupSettingActivity writes, matched by exact id.
            val muted = getGroupMiandarao(ctx).split(",")
            // One notification per conversation, not per message. Example: three messages from two
            // conversations give two calls.
            messages.map { it.conversationId() }.distinct().forEach { id ->
                val open = (AppManager.isForeground(ctx, ChatActivity::class.java.name) && ChatActivity.conversationId == id) ||
                        (AppManager.isForeground(ctx, ChatGroupActivity::class.java.name) && ChatGroupActivity.conversationId == id)
                // return@forEach skips only this conversation.
                if (open || muted.contains(id)) return@forEach
                val bean = MessageBean()
                bean.conversationId = id
                // The first message of this conversation in the batch decides between group and
                // person.
                bean.isGroup = messages.first { it.conversationId() == id }.chatType == EMMessage.ChatType.GroupChat
                NotifyUtil.initNotify(ctx, bean)
            }
        }

        override fun onMessageRead(messages: List<EMMessage>) {
            EventBus.getDefault().post(IsReadedEvent().apply { messageList = ArrayList(messages) })
        }
    }

    private val connectionListener = object : EMConnectionListener {
        override fun onConnected() {
            LogUtil.show("IM connected", "IMListener")
        }

        override fun onDisconnected(errorCode: Int) {
            LogUtil.show("IM disconnected: $errorCode", "IMListener")
        }
    }

    /** A group this user left or lost disappears from the list. */
    private val groupChangeListener = object : EMGroupChangeListener {
        override fun onUserRemoved(groupId: String, groupName: String?) = dropConversation(groupId)

        override fun onGroupDestroyed(groupId: String, groupName: String?) = dropConversation(groupId)
    }

    private val friendListener = object : EMContactListener {
        override fun onContactAdded(username: String?) {
            EventBus.getDefault().post(MessageEvent())
        }

        override fun onContactDeleted(username: String?) {
            EventBus.getDefault().post(MessageEvent())
        }
    }

    private fun dropConversation(id: String) {
        // true also deletes the stored messages, and the isDelete event makes the list reload.
        EMClient.getInstance().chatManager().deleteConversation(id, true)
        EventBus.getDefault().post(MessageEvent().apply { isDelete = true })
    }

    fun getMsgListener(context: Context): EMMessageListener {
        // Each call replaces the stored context but returns the same listener, so registering it
        // again does not add a second one.
        this.context = context
        return msgListener
    }

    fun getConnectionListener(context: Context): EMConnectionListener = connectionListener

    fun getGroupChangeListener(context: Context): EMGroupChangeListener = groupChangeListener

    fun getFriendListener(context: Context): EMContactListener = friendListener
}
