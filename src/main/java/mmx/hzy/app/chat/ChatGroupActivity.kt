/*
 * Opens the shared chat screen for a group. A process-wide companion field records which group is
 * on screen, and IMListener reads it to skip notifications for that group. The field is written
 * before super.onCreate, so it is set before any base-class setup runs. onDestroy clears it only
 * if no later screen has claimed it.
 */
package mmx.hzy.app.chat

import android.content.Intent
import android.os.Bundle
import hzy.app.networklibrary.base.BaseActivity
import mmx.hzy.app.util.isNoLoginToLogin

/** A group conversation: the chat screen with the group's id and type "gc_". */
class ChatGroupActivity : ChatActivity() {

    companion object {
        /**
         * One value shared by all instances; an empty string means no group chat screen has
         * claimed it.
         */
        private var conversationIdObj = ""

        /** The group open on screen, read by MainActivity when a notification is tapped. */
        val conversationId: String
            get() = conversationIdObj

        fun newInstance(mContext: BaseActivity, toUserName: String?, conversationId: String?, conversationType: String? = "gc_") {
            // When isNoLoginToLogin returns false, no chat screen is started.
            if (!mContext.isNoLoginToLogin()) return
            mContext.startActivity(Intent(mContext, ChatGroupActivity::class.java)
                .putExtra("toUserName", toUserName)
                .putExtra("conversationId", conversationId)
                .putExtra("conversationType", conversationType ?: "gc_"))
        }
    }

    /**
     * The id this instance wrote. Example: group A is destroyed after group B has opened, so the
     * shared value stays B.
     */
    private var ownConversationId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        conversationIdObj = intent.getStringExtra("conversationId") ?: ""
        ownConversationId = conversationIdObj
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        // An intent without the extra keeps the current id.
        conversationIdObj = intent?.getStringExtra("conversationId") ?: conversationIdObj
        ownConversationId = conversationIdObj
        super.onNewIntent(intent)
    }

    override fun onDestroy() {
        if (conversationIdObj == ownConversationId) conversationIdObj = ""
        super.onDestroy()
    }
}
