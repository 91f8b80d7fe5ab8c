package mmx.hzy.app

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.hyphenate.chat.EMMessage
import hzy.app.chatlibrary.chat.EmojiFragment
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.MsgEditText
import java.io.File
import mmx.hzy.app.chat.ChatActivity
import mmx.hzy.app.chat.ChatFragment
import mmx.hzy.app.chat.ChatGroupActivity
import mmx.hzy.app.chat.ChatSettingActivity
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.common.InputContentDialogFragment
import mmx.hzy.app.mine.UserInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Messages between two users, the conversation list, chat settings. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    /** Signs a seeded user in and starts the app, whose MainActivity signs him in to IM (which fetches what waits for him). */
    private fun startAs(phone: String): ActivityController<MainActivity> {
        TestServer.server
        TestServer.signIn(phone)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        return Robolectric.buildActivity(MainActivity::class.java).setup().visible().also { TestServer.settle() }
    }

    /** From the main screen: the user's page (userId) → 私信 → confirm → the chat with him. */
    private fun chatWith(main: Activity, userId: Int): ChatActivity {
        UserInfoActivity.newInstance(main as BaseActivity, userId)
        val page = TestServer.open<UserInfoActivity>(shadowOf(main).nextStartedActivity)
        TestServer.tap(page.findViewById(R.id.chat_text))
        TestServer.tap(TestServer.find<AppTipDialogFragment>(page.supportFragmentManager).view!!.findViewById(R.id.confirm_text))
        return TestServer.open(shadowOf(page).nextStartedActivity)
    }

    /** Opens the group chat an intent names; the controller closes it. */
    private fun groupChat(intent: Intent): ActivityController<ChatGroupActivity> =
        Robolectric.buildActivity(ChatGroupActivity::class.java, intent).setup().visible().also { TestServer.settle() }

    private fun send(chat: ChatActivity, text: String) {
        chat.findViewById<MsgEditText>(R.id.chat_edit).setText(text)
        TestServer.tap(chat.findViewById(R.id.fasong_sixin))
    }

    /** The messages tab's conversation list. */
    private fun conversations(main: Activity): ChatFragment {
        TestServer.tap(main.findViewById(R.id.tab_chat_text))
        return TestServer.find((main as MainActivity).supportFragmentManager)
    }

    private fun row(list: ChatFragment, name: String): View {
        val recycler = list.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }.first { TestServer.texts(it).contains(name) }
    }

    /** The texts of a chat's rows, each scrolled into view (the last one stays in view). */
    private fun messages(chat: ChatActivity): List<String> {
        val list = chat.findViewById<RecyclerView>(R.id.recycler_view)
        return (0 until list.adapter!!.itemCount).flatMap { list.scrollToPosition(it); TestServer.settle(1); TestServer.texts(list) }
    }

    private fun findText(v: View, text: String): View? {
        if (v is TextView && v.text.toString() == text && v.isShown) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun aSendsTextEmojiAndImageBSeesThemUnreadReadsAndReplies() {
        val mainA = startAs("13800000700")
        val chat = chatWith(mainA.get(), 701)
        send(chat, "你好，阿乙")
        // An emoji from the emoji panel, sent by itself.
        TestServer.tap(chat.findViewById(R.id.jianpan_emoji_img))
        val panel = TestServer.find<EmojiFragment>(chat.supportFragmentManager).view as RecyclerView
        val emoji = (panel.getChildAt(0) as TextView).text.toString()
        TestServer.tap(panel.getChildAt(0))
        TestServer.tap(chat.findViewById(R.id.fasong_sixin))
        // A picture from the picker: 图片 in the more panel, then the system picker's answer.
        TestServer.tap(chat.findViewById(R.id.add_img))
        TestServer.tap(findText(panel, "图片")!!)
        val picked = File(RuntimeEnvironment.getApplication().cacheDir, "chat-photo.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        TestServer.settle()
        val shown = messages(chat)
        assertTrue(shown.toString(), shown.contains("你好，阿乙") && shown.contains(emoji))
        assertTrue(chat.findViewById<View>(R.id.photo_chat).isShown)

        // B: the conversation list shows A with three unread and the last message, a picture.
        val mainB = startAs("13800000701")
        val list = conversations(mainB.get())
        TestServer.waitFor { runCatching { TestServer.texts(row(list, "阿甲")).contains("[图片]") }.getOrDefault(false) }
        val rowA = TestServer.texts(row(list, "阿甲"))
        assertTrue(rowA.toString(), rowA.contains("3") && rowA.contains("[图片]"))
        TestServer.tap(row(list, "阿甲").findViewById(R.id.message_root_layout))
        val chatB = TestServer.open<ChatActivity>(shadowOf(mainB.get()).nextStartedActivity)
        val seen = messages(chatB)
        assertTrue(seen.toString(), seen.contains("你好，阿乙") && seen.contains(emoji))
        assertTrue(chatB.findViewById<View>(R.id.photo_chat).isShown)
        send(chatB, "收到啦")
        // Back on the list: read, so no unread count; the reply is the last message.
        mainB.pause().resume()
        TestServer.settle()
        assertEquals(listOf("阿甲", "收到啦"), TestServer.texts(row(list, "阿甲")).filter { it == "阿甲" || it == "收到啦" || it == "3" })

        // A gets the reply.
        val mainA2 = startAs("13800000700")
        val listA = conversations(mainA2.get())
        TestServer.waitFor { runCatching { TestServer.texts(row(listA, "阿乙")).containsAll(listOf("收到啦", "1")) }.getOrDefault(false) }
        assertTrue(TestServer.texts(row(listA, "阿乙")).containsAll(listOf("收到啦", "1")))

        // A's chat with B, left for the home screen: B's next message comes with a notice.
        TestServer.tap(row(listA, "阿乙").findViewById(R.id.message_root_layout))
        Robolectric.buildActivity(ChatActivity::class.java, shadowOf(mainA2.get()).nextStartedActivity).setup().pause()
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancelAll()
        TestServer.call("im/send", "message" to Gson().toJson(EMMessage.createTxtSendMessage("在忙吗", "700")), phone = "13800000701")
        TestServer.waitFor { shadowOf(manager).allNotifications.isNotEmpty() }
        assertEquals(1, shadowOf(manager).allNotifications.size)
    }

    @Test
    fun aPinsRemarksAndBlocksBWhoseNextMessageIsRefusedAndAGroupOpensFromItsNotice() {
        val mainA = startAs("13800000702")
        val chat = chatWith(mainA.get(), 703)
        send(chat, "在吗")
        TestServer.tap(chat.findViewById<LayoutHeader>(R.id.layout_header).getMoreImg())
        val settings = TestServer.open<ChatSettingActivity>(shadowOf(chat).nextStartedActivity)
        TestServer.tap(settings.findViewById(R.id.zhiding_tip_img))
        TestServer.tap(settings.findViewById(R.id.beizhu))
        val remark = TestServer.find<InputContentDialogFragment>(settings.supportFragmentManager).view!!
        remark.findViewById<TextView>(R.id.content_edit).text = "老丁"
        TestServer.tap(remark.findViewById(R.id.confirm_text))
        TestServer.tap(settings.findViewById(R.id.lahei_tip_layout))
        TestServer.tap(TestServer.find<AppTipDialogFragment>(settings.supportFragmentManager).view!!.findViewById(R.id.confirm_text))
        assertTrue(settings.findViewById<View>(R.id.lahei_tip_img).isSelected)
        // The list shows the conversation under its remark; the settings, opened again, keep pin and remark.
        val rows = TestServer.texts(conversations(mainA.get()).view!!)
        assertTrue(rows.toString(), rows.contains("老丁"))
        TestServer.tap(chat.findViewById<LayoutHeader>(R.id.layout_header).getMoreImg())
        val again = TestServer.open<ChatSettingActivity>(shadowOf(chat).nextStartedActivity)
        assertTrue(again.findViewById<View>(R.id.zhiding_tip_img).isSelected && TestServer.screenTexts(again).contains("老丁"))

        // B (blocked): his message is refused by the server and shows as failed.
        val mainB = startAs("13800000703")
        val notices = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .allNotifications
        val chatB = chatWith(mainB.get(), 702)
        send(chatB, "为什么不回")
        assertTrue(chatB.findViewById<View>(R.id.fail_tip_imgbtn_chat_right).isShown)
        // The group message and A's message waiting for B came with a notice each; tapping the group's, the
        // first one, still opens the group chat.
        assertEquals(listOf("700", "702"), notices.map { shadowOf(it.contentIntent).savedIntent.getStringExtra("actionmessage") }.sorted())
        notices.first { shadowOf(it.contentIntent).savedIntent.getStringExtra("actionmessage") == "700" }.contentIntent.send()
        val groupNotice = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, groupNotice).setup().get()
        val group = groupChat(shadowOf(main).nextStartedActivity)
        assertTrue(TestServer.screenTexts(group.get()).contains("周末见"))
        // B's messages tab lists the group under its name; its chat's title counts the team's members (阿丙 its owner and B).
        TestServer.tap(row(conversations(mainB.get()), "萌友群").findViewById(R.id.message_root_layout))
        val fromList = groupChat(shadowOf(mainB.get()).nextStartedActivity)
        val title = fromList.get().findViewById<LayoutHeader>(R.id.layout_header).titleText
        TestServer.waitFor { title.text.toString() == "萌友群(2)" }
        assertEquals("萌友群(2)", title.text.toString())
        // Left: an open group screen would take user 700's messages (his conversation is "700" too) as its own and mark them read.
        group.destroy()
        fromList.destroy()

        // A: B's message never arrived.
        val mainA2 = startAs("13800000702")
        assertFalse(TestServer.texts(conversations(mainA2.get()).view!!).contains("为什么不回"))
    }

    @Test
    fun anEmptyMessageOrRemarkIsRefused() {
        val main = startAs("13800000700")
        val chat = chatWith(main.get(), 702)
        val before = TestServer.screenTexts(chat)
        send(chat, "")
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals(before, TestServer.screenTexts(chat))
        TestServer.tap(chat.findViewById<LayoutHeader>(R.id.layout_header).getMoreImg())
        val settings = TestServer.open<ChatSettingActivity>(shadowOf(chat).nextStartedActivity)
        TestServer.tap(settings.findViewById(R.id.beizhu))
        TestServer.tap(TestServer.find<InputContentDialogFragment>(settings.supportFragmentManager).view!!.findViewById(R.id.confirm_text))
        assertEquals("备注不能为空", ShadowToast.getTextOfLatestToast())
    }
}
