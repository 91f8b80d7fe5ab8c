/*
 * Robolectric tests that start MainActivity from the package's launch intent against TestServer,
 * then check what the tabs show, where publishing leads when signed out, the unread badge, the
 * double back press and notification extras. Each test sets the session first, either with
 * TestServer.signIn or with an empty token and user id 0. It then launches through launch or
 * start, which both settle after setup. Screens are read with TestServer.screenTexts and driven
 * with click, which finds a visible TextView by its exact text, while serverUser reads what the
 * server stored with a direct OkHttp call.
 */
package mmx.hzy.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.setToken
import hzy.app.networklibrary.util.setUserId
import mmx.hzy.app.login.LoginAppbarLayoutActivity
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
import android.Manifest
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.tencent.qcloud.ugckit.module.record.draft.RecordDraftInfo
import com.tencent.qcloud.ugckit.module.record.draft.RecordDraftManager
import mmx.hzy.app.chat.ChatActivity
import mmx.hzy.app.chat.ChatGroupActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/** The app from its launcher, the home tab's videos, the bottom tabs, publish when signed out. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {

    /**
     * Shorthand for launch when a test needs only the activity, not its controller for pause,
     * resume or new intents.
     */
    private fun start(extras: Intent.() -> Unit = {}): Activity = launch(extras).get()

    private fun launch(extras: Intent.() -> Unit = {}): ActivityController<MainActivity> {
        // The value is read and dropped; it is touched before setup, ahead of any request the
        // activity makes.
        TestServer.server
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent (!! fails the test if the package has none) is copied by
        // Intent(launch), so the caller's extras go on the copy and the activity starts the way a
        // launcher would start it.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup runs create, start, post-create, resume and visible, so the screen is laid out
        // before settle runs.
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(launch).apply(extras)).setup()
        // Lets queued work and server answers finish before the caller reads the screen.
        TestServer.settle()
        return controller
    }

    /** A user as the server keeps it (userInfo). */
    private fun serverUser(id: Int): JsonObject {
        // Posts a form straight to the test server, outside the app, so the assertion sees what
        // the server kept rather than what the screen shows.
        val form = FormBody.Builder().add("userId", id.toString()).build()
        val body = OkHttpClient().newCall(Request.Builder().url(TestServer.server.baseUrl() + "user/userInfo").post(form).build())
            .execute().body()!!.string()
        // Only the data object of the answer, the user's fields, is returned; a missing body or
        // non-JSON text throws and fails the test.
        return JsonParser.parseString(body).asJsonObject["data"].asJsonObject
    }

    /** Clicks the visible view showing exactly [label], then lets the screen settle. */
    private fun click(activity: Activity, label: String) {
        // Depth-first search from the given view; a view that isn't VISIBLE is skipped with its
        // whole subtree, so labels on hidden pages can't match, and the first exact match in child
        // order wins, so "我" never matches "我的订单".
        fun find(v: View): View? {
            if (v.visibility != View.VISIBLE) return null
            if (v is TextView && v.text.toString() == label) return v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        val view = find(activity.window.decorView) ?: error("no \"$label\" on screen")
        // performClick returns false when no click listener ran, so a label that is only a caption
        // fails here instead of silently doing nothing.
        assertTrue(view.performClick())
        TestServer.settle()
    }

    @Test
    fun signedInUserSeesVideosShopAndOwnName() {
        // Phone 13800000001 is the user the me tab later shows as 萌萌.
        TestServer.signIn("13800000001")
        val activity = start()
        val home = TestServer.screenTexts(activity)
        // Passes if any shown text contains either title; the list of texts is the failure
        // message.
        assertTrue(home.toString(), home.any { it.contains("西湖边的清晨") || it.contains("今晚直播预告") })
        // The shop's goods are absent from home, so the shop check after tapping 商城 proves the tap
        // changed the page.
        assertFalse(home.contains("萌象毛绒公仔"))

        click(activity, "商城")
        val shop = TestServer.screenTexts(activity)
        assertTrue(shop.toString(), shop.contains("萌象毛绒公仔") && shop.contains("潮玩"))
        // The user's name is absent from the shop, so the me tab check below proves 我 brought it
        // up.
        assertFalse(shop.contains("萌萌"))

        click(activity, "我")
        val me = TestServer.screenTexts(activity)
        assertTrue(me.toString(), me.contains("萌萌"))
        // The name is also kept in the app's local store, read back through getName.
        assertEquals("萌萌", getName(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun signedOutShopStaysAndPublishLandsOnLogin() {
        val app = RuntimeEnvironment.getApplication()
        // Clears the session so the app starts as a visitor.
        setToken(app, "")
        setUserId(app, 0)
        val activity = start()
        // A signed-out launch starts no other screen.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        // A visitor browses the shop and stays on the main screen.
        click(activity, "商城")
        assertTrue(TestServer.screenTexts(activity).contains("萌象毛绒公仔"))
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
        // nextStartedActivity consumes each intent it returns, so the earlier null checks ensure
        // the login screen is the first screen started, and it comes only from tapping +.
        click(activity, "+")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LoginAppbarLayoutActivity::class.java.name, next?.component?.className)
    }

    /**
     * Login returns before it completes and the callbacks do nothing, so callers wait on
     * currentUser with TestServer.waitFor.
     */
    private fun imLogin(user: String) = EMClient.getInstance().login(user, "IM_PASSWORD", object : EMCallBack {
        override fun onSuccess() {}
        override fun onProgress(progress: Int, status: String?) {}
        override fun onError(code: Int, error: String?) {}
    })

    /** Settles until [done] holds (the IM's worker answers asynchronously), at most about five seconds. */
    @Test
    fun startWorkUnreadCountAndBackTwice() {
        val app = RuntimeEnvironment.getApplication()
        // User 3 writes twice to user 100 before 100 opens the app; a recording draft is left over.
        imLogin("3")
        // Waits for user 3 to be signed in before sending, so both messages go out as 3.
        TestServer.waitFor { EMClient.getInstance().currentUser == "3" }
        // Two text messages to 100; the badge is later expected to read 2.
        repeat(2) { EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("你好", "100")) }
        // A leftover record part whose file doesn't exist; after launch the draft manager must
        // report no last draft.
        RecordDraftManager(app).saveLastPart(RecordDraftInfo.RecordPart().apply { path = "/nonexistent/part1.mp4" })
        // Only the app's session becomes 100; the next assert shows the launch itself switched the
        // IM user to 100.
        TestServer.signIn("13800000100")

        val controller = launch()
        val activity = controller.get()
        assertEquals("100", EMClient.getInstance().currentUser)
        val unread = activity.findViewById<TextView>(R.id.unread_num_text_main_parent)
        // The IM's worker fetches the two messages after signing 100 in; the count reaches the tab.
        TestServer.waitFor { unread.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, unread.visibility)
        assertEquals("2", unread.text.toString())
        // The launch sent a location to the server; lat 39.908823 and city 北京市 are checked on the
        // stored user, not on screen.
        val kept = serverUser(100)
        assertEquals("39.908823", kept["lat"].asString)
        assertEquals("北京市", kept["localCity"].asString)
        assertEquals(null, RecordDraftManager(app).lastDraftInfo)

        // Coming back to the screen does not sign in to the IM once more.
        imLogin("3")
        // With 3 signed in, a resume that signed in again would switch the IM back to 100, so
        // currentUser staying "3" shows it doesn't.
        controller.pause().resume()
        TestServer.waitFor { EMClient.getInstance().currentUser == "3" }
        assertEquals("3", EMClient.getInstance().currentUser)

        // The first back press only shows a toast built from the app name and keeps the activity;
        // the second finishes it.
        activity.onBackPressed()
        assertEquals("再次点击退出" + activity.getString(R.string.app_name), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        // Logs the IM out so the signed-in IM user doesn't carry over into later tests.
        EMClient.getInstance().logout(true)
    }

    @Test
    fun notificationOpensItsChat() {
        TestServer.signIn("13800000001")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // actionmessage carries the conversation id and actionmessagetype its kind; c_ leads to
        // ChatActivity here and gc_ to ChatGroupActivity below.
        val single: Intent.() -> Unit = { putExtra("actionmessage", "2"); putExtra("actionmessagetype", "c_") }
        val main = launch(single)
        // Creates the chat screen the launch started; its static conversationId then holds "2".
        val chat = TestServer.open<ChatActivity>(shadowOf(main.get()).nextStartedActivity)
        assertEquals("2", ChatActivity.conversationId)
        // The same conversation tapped again while it is on screen opens nothing more.
        main.newIntent(Intent(main.get(), MainActivity::class.java).apply(single))
        assertEquals(null, shadowOf(main.get()).nextStartedActivity)
        // Finished so the open single chat isn't there for the group launch.
        chat.finish()

        // A new main activity with group extras; the id reaches ChatGroupActivity as its
        // conversationId extra.
        val group = start { putExtra("actionmessage", "9001"); putExtra("actionmessagetype", "gc_") }
        val next = shadowOf(group).nextStartedActivity
        assertEquals(ChatGroupActivity::class.java.name, next.component!!.className)
        assertEquals("9001", next.getStringExtra("conversationId"))
    }
}
