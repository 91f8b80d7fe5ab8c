/*
 * Settings screen for one group conversation. It reuses the person-chat settings layout and hides
 * its person-only rows. The pin switch rewrites the conversation's ext field, the mute switch
 * edits a comma-separated id list stored through getGroupMiandarao/setGroupIdMiandarao, and delete
 * removes the conversation with its messages. Each of these posts a MessageEvent, so the
 * conversation list reloads. conversationId is read from the intent before super.onCreate.
 */
package mmx.hzy.app.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import hzy.app.chatlibrary.chat.ConversationExtBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getGroupMiandarao
import hzy.app.networklibrary.util.setGroupIdMiandarao
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import org.greenrobot.eventbus.EventBus

/** Settings of a group chat: pin, do not disturb, delete the conversation with its messages. */
class ChatGroupSettingActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context, conversationId: String) {
            mContext.startActivity(Intent(mContext, ChatGroupSettingActivity::class.java).putExtra("conversationId", conversationId))
        }
    }

    private var conversationId = ""

    override fun getLayoutId(): Int = R.layout.chat_activity_chat_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing extra gives an empty id.
        conversationId = intent.getStringExtra("conversationId") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("群聊设置")
        for (id in intArrayOf(R.id.user_info_layout, R.id.beizhu, R.id.jubao, R.id.lahei_tip_layout)) findViewById<View>(id).visibility = View.GONE
        // This is null when no local conversation exists. The pin switch then only changes its own
        // look, because the write goes through a safe call.
        val conversation = EMClient.getInstance().chatManager().getConversation(conversationId)
        // A missing or malformed ext falls back to a fresh ConversationExtBean, so pinning still
        // works.
        val ext = try {
            Gson().fromJson(conversation?.extField, ConversationExtBean::class.java)
        } catch (e: Exception) {
            null
        } ?: ConversationExtBean()
        val top = findViewById<ImageView>(R.id.zhiding_tip_img)
        top.isSelected = ext.isTop
        top.setOnClickListener {
            top.isSelected = !top.isSelected
            // The whole parsed bean is written back, which keeps the remark stored next to the pin
            // flag.
            ext.isTop = top.isSelected
            conversation?.extField = Gson().toJson(ext)
            EventBus.getDefault().post(MessageEvent())
        }
        val quiet = findViewById<ImageView>(R.id.miandarao_tip_img)
        // Exact matching on the split list: with "a,bb" stored, id "b" is not muted.
        quiet.isSelected = getGroupMiandarao(mContext).split(",").contains(conversationId)
        findViewById<LinearLayout>(R.id.miandarao_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            quiet.isSelected = !quiet.isSelected
            // The list is rebuilt without empty entries or this id, and the id is appended when
            // muting. Example: "a,g1,b" unmuted becomes "a,b"; muted again it becomes "a,b,g1".
            val ids = getGroupMiandarao(mContext).split(",").filter { it.isNotEmpty() && it != conversationId }.toMutableList()
            if (quiet.isSelected) ids.add(conversationId)
            setGroupIdMiandarao(mContext, ids.joinToString(","))
            EventBus.getDefault().post(MessageEvent())
        }
        findViewById<TextViewApp>(R.id.delete_conversation).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // true also deletes the stored messages. isDelete marks the event as a deletion.
            EMClient.getInstance().chatManager().deleteConversation(conversationId, true)
            EventBus.getDefault().post(MessageEvent().also { it.isDelete = true })
            finish()
        }
    }
}
