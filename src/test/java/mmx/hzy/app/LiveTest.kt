/*
 * Drives the live-streaming screens end to end under Robolectric against TestServer, playing
 * anchor and viewers in one process. Each test signs a phone in, starts the main screen with home
 * and taps real views. It then checks two things: what the screens show, and the server's state as
 * read through api with separately obtained tokens. Screens are reached in one of two ways.
 * enterRoom opens the home tab's live list and finds a room's row. next takes the next started
 * activity of a class from the application's queue and builds it. TestServer.settle follows the
 * steps that start work, before their results are asserted. The tests share the seeded users and
 * rooms, so the third one puts a seeded anchor back on air first.
 */
package mmx.hzy.app

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import mmx.hzy.app.TestServer.all
import mmx.hzy.app.TestServer.find
import mmx.hzy.app.TestServer.tap
import mmx.hzy.app.TestServer.texts
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.fabu.ViewPagerListActivity
import mmx.hzy.app.good.GoodInfoActivity
import mmx.hzy.app.main.GiftDialogFragment
import mmx.hzy.app.main.GoodListMhAddFragment
import mmx.hzy.app.main.MainTabFragment
import mmx.hzy.app.main.QuerySelectGoodListDialogFragment
import mmx.hzy.app.main.SelectGoodListDialogFragment
import mmx.hzy.app.mine.UploadInfoActivity
import mmx.hzy.app.video.VideoTipDialogFragment
import mmx.hzy.app.video.comment.PinglunDialogFragment
import mmx.hzy.app.xiaoshipin.videorecord.TCVideoRecordActivity
import mmx.hzy.app.zhibo.ZhiboActivity
import mmx.hzy.app.zhibo.ZhiboFensiInfoDialogFragment
import mmx.hzy.app.zhibo.ZhiboJieshuActivity
import mmx.hzy.app.zhibo.ZhiboJieshuZhuboActivity
import mmx.hzy.app.zhibo.ZhiboJinyanDialogFragment
import mmx.hzy.app.zhibo.ZhiboListFragment
import mmx.hzy.app.zhibo.ZhiboPersonListFragment
import mmx.hzy.app.zhibo.ZhiboPkListTabFragment
import mmx.hzy.app.zhibo.ZhiboRoomListActivity
import mmx.hzy.app.zhibo.ZhiboRoomListFragment
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import server.Server
import java.io.File
import java.net.URLDecoder
import java.time.Duration

/** Watching a room from the home tab's live list; going live as an anchor (a seeded one, a new one), its PK list. Seeded users and rooms 401-406. */
@RunWith(RobolectricTestRunner::class)
class LiveTest {

    /**
     * A getter rather than a stored value, so each read returns the application of the running
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A call to the server as the user of token (beside the app's own sign-in); answers its data. */
    private fun api(path: String, token: String?, vararg fields: Pair<String, Any>): JsonElement {
        // Every field value is sent through toString, so an Int id such as 402 goes as "402".
        val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second.toString()) } }.build()
        val request = Request.Builder().url(TestServer.server.baseUrl() + path).post(form)
        // Without a token the call is anonymous, as for sign-in, sending a code and sign-up.
        if (token != null) request.header(Server.TOKEN_HEADER, token)
        // The result is the reply's data member. A reply without a body, or one whose root is not
        // a JSON object, throws here.
        return JsonParser.parseString(OkHttpClient().newCall(request.build()).execute().body()!!.string()).asJsonObject["data"]
    }

    /**
     * Signs in by password, using the same password for every phone passed in, and returns the
     * token for later api calls. The app's own signed-in state is left untouched.
     */
    private fun token(phone: String) = api("user/loginByPwdPhone", null, "phone" to phone, "password" to "123456").asJsonObject["token"].asString

    /**
     * Maps each entry of a page's list to its userId, for membership checks such as the fan club
     * and the muted viewers.
     */
    private fun ids(page: JsonElement) = page.asJsonObject["list"].asJsonArray.map { it.asJsonObject["userId"].asInt }

    /** The next started activity of that class (others started on the way are passed over). */
    private fun started(cls: Class<out Activity>): Intent {
        while (true) {
            // Each read consumes an intent, so the non-matching ones passed over are gone for
            // later calls. An empty queue fails the test, naming the class that was expected.
            val intent = shadowOf(app).nextStartedActivity ?: throw AssertionError(cls.simpleName + " was not started")
            if (intent.component?.className == cls.name) return intent
        }
    }

    /**
     * The activity is built from the intent the app really started, so the extras the app set
     * reach it. It is then run up to visible.
     */
    private fun <T : Activity> next(cls: Class<T>): ActivityController<T> =
        Robolectric.buildActivity(cls, started(cls)).setup().visible().also { TestServer.settle() }

    private fun home(phone: String): MainActivity {
        TestServer.signIn(phone)
        // Camera and microphone are granted before the main screen starts, so the screens reached
        // from it later find them already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        return Robolectric.buildActivity(MainActivity::class.java).setup().visible().get().also { TestServer.settle() }
    }

    /** The home tab's 直播 tab, the row of the room titled title, 进入直播间: the room's screen. */
    private fun enterRoom(main: MainActivity, title: String): ActivityController<ZhiboRoomListActivity> {
        // Tab 1 of the main tab layout is the live list. Its fragment lives in the tab fragment's
        // child manager, which is where the next find looks.
        val tabs = find<MainTabFragment>(main.supportFragmentManager)
        tabs.view!!.findViewById<XTabLayout>(R.id.tab_layout_main_fragment).getTabAt(1)!!.select()
        TestServer.settle()
        val list = find<ZhiboListFragment>(tabs.childFragmentManager).view!!.findViewById<RecyclerView>(R.id.recycler_view)
        // RecyclerView only binds rows near the viewport, so each position is scrolled to and laid
        // out before its holder is looked up. The sequence is lazy and stops at the first row with
        // the wanted title. A position with no holder yields null and fails the test.
        val row = (0 until list.adapter!!.itemCount).asSequence().map {
            list.scrollToPosition(it)
            layOut(list)
            list.findViewHolderForAdapterPosition(it)?.itemView
        }.firstOrNull { it?.findViewById<TextView>(R.id.title_text)?.text == "直播标题：$title" }
            ?: throw AssertionError("$title is not in the live list: " + list.adapter!!.itemCount + " rows, " + texts(list))
        tap(row.findViewById(R.id.jinru_zhibo_text))
        return next(ZhiboRoomListActivity::class.java)
    }

    /** Lays a list out at the screen's size now (a screen behind another one is not laid out again). */
    private fun layOut(list: View): View {
        val screen = list.rootView
        // EXACTLY specs at the root view's size make the list fill the screen whatever its own
        // layout params say.
        list.measure(View.MeasureSpec.makeMeasureSpec(screen.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screen.height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, screen.width, screen.height)
        // Returns the same view, so calls such as texts(layOut(x)) can chain.
        return list
    }

    private fun comment(room: ZhiboRoomListFragment, text: String): PinglunDialogFragment {
        // The comment button opens the input as a child fragment of the room fragment, where find
        // looks for it.
        tap(room.view!!.findViewById(R.id.comment_text))
        val input = find<PinglunDialogFragment>(room.childFragmentManager)
        input.view!!.findViewById<EditText>(R.id.pinglun_edit).setText(text)
        tap(input.view!!.findViewById(R.id.send_text_pinglun))
        // The dialog is returned so a caller can check that it stays open after a refused send.
        return input
    }

    /** The publish button, then 直播 on the recorder: the real-name check follows. */
    private fun goLive(main: MainActivity): TCVideoRecordActivity {
        tap(main.findViewById(R.id.fabu_text_main_parent))
        val recorder = next(TCVideoRecordActivity::class.java).get()
        // Tapping the live entry on the recorder leads either to the live screen or, for an
        // unverified user, to the verification tip; each caller checks which.
        tap(recorder.findViewById(R.id.zhibo_text))
        return recorder
    }

    @Test
    fun aViewerWatchesCommentsLikesGivesJoinsTheFanClubOpensAGoodLeavesAndSeesTheEnd() {
        // The anchor's token lets the test end the live from outside the app. The viewer's token
        // reads his wallet and the room as the signed-in user.
        val anchor = token("13800000401")
        val main = home("13800000402")
        val me = token("13800000402")
        // Both helpers query the server afresh on each call, so before-and-after values compare
        // real state changes.
        fun coins() = api("user/userInfo", me, "userId" to 402).asJsonObject["walletInfo"].asJsonObject["mmb"].asDouble
        fun info() = api("zhibo/zhiboInfo", me, "zhiboRoomId" to 401).asJsonObject

        var screen = enterRoom(main, "鹿鸣的山间花园")
        var room = find<ZhiboRoomListFragment>(screen.get().supportFragmentManager)
        val view = room.view!!
        assertEquals("鹿鸣", view.findViewById<TextView>(R.id.name_text).text.toString())
        assertEquals("1", view.findViewById<TextView>(R.id.person_num_text).text.toString())
        assertEquals(1, view.findViewById<RecyclerView>(R.id.recycler_view_person).adapter!!.itemCount)

        comment(room, "花开得真好")
        val comments = view.findViewById<RecyclerView>(R.id.recycler_view_comment)
        // Comments show as a name and the text after a full-width colon. endsWith checks the name
        // and text without depending on what comes before the name.
        assertTrue(texts(comments).toString(), texts(comments).any { it.endsWith("林间：花开得真好") })

        // The like count is read before the tap, so the check is +1 whatever earlier tests left.
        val likes = info()["likeNum"].asInt
        tap(view.findViewById(R.id.zhibo_dianzan_img))
        assertEquals(likes + 1, info()["likeNum"].asInt)
        assertEquals("点赞：${likes + 1}", view.findViewById<TextView>(R.id.dianzan_num_text).text.toString())

        // A gift: the first one (小心心, 1 coin) is chosen; it shows in the comments.
        val coins = coins()
        tap(view.findViewById(R.id.zhibo_liwu_img))
        tap(find<GiftDialogFragment>(room.childFragmentManager).view!!.findViewById(R.id.fasong))
        // The wallet value is read as a Double, hence the 0.001 tolerance.
        assertEquals(coins - 1, coins(), 0.001)
        assertTrue(texts(comments).toString(), texts(comments).contains("送出小心心"))

        // The fan club: joining costs its badge (粉丝灯牌, 6 coins).
        tap(view.findViewById(R.id.header_icon_img_bot))
        val club = find<ZhiboFensiInfoDialogFragment>(room.childFragmentManager).view!!
        assertTrue(texts(club).toString(), texts(club).any { it.startsWith("特价 6") })
        tap(club.findViewById(R.id.confirm_text))
        // 7 is the total since the snapshot: 1 for the gift plus 6 for the badge.
        assertEquals(coins - 7, coins(), 0.001)
        assertTrue(ids(api("zhibo/fensituanList", me, "zhiboRoomId" to 401)).contains(402))

        tap(view.findViewById(R.id.zhibo_gwc))
        val good = find<QuerySelectGoodListDialogFragment>(room.childFragmentManager).view!!.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0)
        assertTrue(texts(good).contains("萌象毛绒公仔"))
        tap(good)
        // 0 is the default when the extra is absent, so a missing objectId fails as well as a
        // wrong one.
        assertEquals(1, started(GoodInfoActivity::class.java).getIntExtra("objectId", 0))

        tap(view.findViewById(R.id.tuichu_img))
        assertTrue(screen.get().isFinishing)
        // Finishing only marks the activity. The lifecycle is driven to destroy by hand, and after
        // that the server must count no audience.
        screen.pause().stop().destroy()
        TestServer.settle()
        assertEquals(0, info()["audienceNum"].asInt)

        // Back in the room, the anchor ends the live; the room asks for its state each minute.
        screen = enterRoom(main, "鹿鸣的山间花园")
        // The anchor ends the room straight on the server with status 2, the value the second test
        // reads after ending from the app.
        api("zhibo/closeZhibo", anchor, "zhiboRoomId" to 401, "status" to 2)
        // Advancing the main looper by 61 seconds covers one full minute of the room's state check
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        TestServer.settle()
        assertTrue(screen.get().isFinishing)
        val end = TestServer.screenTexts(next(ZhiboJieshuActivity::class.java).get())
        assertTrue(end.toString(), end.contains("鹿鸣") && end.contains("鹿鸣的粉丝团"))
    }

    @Test
    fun aVerifiedUserGoesLiveAViewerCommentsTheAnchorAddsAGoodMutesHimAndEnds() {
        val anchor = token("13800000403")
        // The recorder is kept so that its finishing can be checked at the end.
        val recorder = goLive(home("13800000403"))
        val live = next(ZhiboActivity::class.java).get()

        tap(live.findViewById(R.id.shangpin_text))
        // More than one GoodListMhAddFragment can be attached. The first one whose list has a
        // first row supplies the good.
        val shop = all(live.supportFragmentManager).filterIsInstance<GoodListMhAddFragment>()
            .map { it.view?.findViewById<RecyclerView>(R.id.recycler_view)?.getChildAt(0) }.first { it != null }!!
        val goodName = shop.findViewById<TextView>(R.id.title_text).text.toString()
        tap(shop.findViewById(R.id.add_good_text))
        val goods = api("zhibo/zhiboGoodList", anchor, "zhiboRoomId" to 403).asJsonObject["list"].asJsonArray
        // The room's goods must be exactly the one good added, matched by name.
        assertEquals(listOf(goodName), goods.map { it.asJsonObject["goodsInfo"].asJsonObject["name"].asString })
        find<SelectGoodListDialogFragment>(live.supportFragmentManager).dismiss()

        live.findViewById<EditText>(R.id.title_edit).setText("木子的山野漫步")
        tap(live.findViewById(R.id.category_text))
        // The positive button accepts the category dialog's current choice, which the next
        // assertion pins down.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestServer.settle()
        assertEquals("户外", live.findViewById<TextView>(R.id.category_text).text.toString())
        tap(live.findViewById(R.id.confirm_text))
        // The app sets no licence and none is made: the pusher's licence check fails and the screen says so.
        val licence = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(licence.isShowing)
        assertEquals("推流失败", shadowOf(licence).title.toString())
        licence.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(View.VISIBLE, live.findViewById<View>(R.id.zhibo_info_layout).visibility)
        // Status 1 on the server: the room counts as live even though the push failed.
        assertEquals(1, api("zhibo/zhiboInfo", anchor, "zhiboRoomId" to 403).asJsonObject["status"].asInt)

        // A viewer finds the room in the live list and comments (his phone's IM signs in as him).
        val watching = find<ZhiboRoomListFragment>(enterRoom(home("13800000404"), "木子的山野漫步").get().supportFragmentManager)
        comment(watching, "山里好凉快")
        assertTrue(texts(watching.view!!.findViewById(R.id.recycler_view_comment)).any { it.endsWith("青禾：山里好凉快") })
        // The anchor's phone: his IM client signs in again and fetches the room's messages kept for him.
        TestServer.signIn("13800000403")
        // Both callbacks are empty. Success is judged by the comment reaching the anchor's list
        // below, not by the login result.
        EMClient.getInstance().login("403", "IM_PASSWORD", object : EMCallBack {
            override fun onSuccess() {}
            override fun onError(code: Int, error: String?) {}
        })
        val comments = live.findViewById<View>(R.id.recycler_view_comment)
        // Polls up to 250 times, laying the list out before each look because the live screen is
        // behind the viewer's and is not laid out again. return@run leaves the loop at the first
        // match, and the assertion after the loop reports what was shown.
        run { repeat(250) { if (texts(layOut(comments)).any { it.endsWith("青禾：山里好凉快") }) return@run; TestServer.settle(1) } }
        val shown = texts(layOut(comments))
        assertTrue(shown.toString(), shown.any { it.endsWith("青禾：山里好凉快") })

        // The viewers' list: mute him for a reason.
        tap(live.findViewById(R.id.person_num_text))
        // The viewer-count button opens a pager activity hosting the viewers list.
        val people = find<ZhiboPersonListFragment>(next(ViewPagerListActivity::class.java).get().supportFragmentManager)
        val rows = layOut(people.view!!.findViewById<RecyclerView>(R.id.recycler_view)) as RecyclerView
        // The viewer's row is kept so its button label can be checked again after the mute.
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }.first { texts(it).contains("青禾") }
        tap(row.findViewById(R.id.jinyan_text))
        val reasons = find<ZhiboJinyanDialogFragment>(people.childFragmentManager).view!!
        val reasonRows = reasons.findViewById<ViewGroup>(R.id.list_layout)
        tap((0 until reasonRows.childCount).map { reasonRows.getChildAt(it) as TextView }.first { it.text == "广告" })
        // After the mute, the anchor's audience list read with type 1 must hold user 404.
        assertTrue(ids(api("zhibo/zhiboGuanzhongList", anchor, "zhiboRoomId" to 403, "type" to 1)).contains(404))
        // The same button now offers to lift the mute.
        assertEquals("解除禁言", row.findViewById<TextView>(R.id.jinyan_text).text.toString())

        // Muted, the viewer's next comment is refused (his IM client signs in as him again): a toast says so, the anchor gets nothing.
        TestServer.signIn("13800000404")
        EMClient.getInstance().login("404", "IM_PASSWORD", object : EMCallBack {
            override fun onSuccess() {}
            override fun onError(code: Int, error: String?) {}
        })
        // Waits until the IM client reports user 404, so the comment below is sent as the muted
        // viewer.
        TestServer.waitFor { EMClient.getInstance().currentUser == "404" }
        comment(watching, "还有人吗")
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "你已被禁言！" }
        assertEquals("你已被禁言！", ShadowToast.getTextOfLatestToast())
        assertFalse(texts(watching.view!!.findViewById(R.id.recycler_view_comment)).any { it.endsWith("还有人吗") })
        // The kept messages are URL-encoded, so each one is decoded before the check. Entries
        // without a message body are dropped by mapNotNull.
        val kept = api("im/fetch", anchor).asJsonArray
            .mapNotNull { it.asJsonObject.getAsJsonObject("message")?.getAsJsonObject("body")?.get("message")?.asString }.map { URLDecoder.decode(it, "UTF-8") }
        assertFalse(kept.toString(), kept.contains("还有人吗"))
        TestServer.signIn("13800000403")  // back on the anchor's phone

        // Back does not leave at once: it raises a tip dialog, whose confirm ends the live.
        live.onBackPressed()
        TestServer.settle()
        tap(find<AppTipDialogFragment>(live.supportFragmentManager).view!!.findViewById(R.id.confirm_text))
        assertTrue(live.isFinishing)
        assertEquals(2, api("zhibo/zhiboInfo", anchor, "zhiboRoomId" to 403).asJsonObject["status"].asInt)
        val summary = TestServer.screenTexts(next(ZhiboJieshuZhuboActivity::class.java).get())
        // The anchor's summary must show the one viewer who joined.
        assertTrue(summary.toString(), summary.contains("木子") && summary.contains("观看人数：1"))
        // Ending the live also finishes the recorder it was started from.
        assertTrue(recorder.isFinishing)
    }

    @Test
    fun aNewUserSignsUpIsVerifiedGoesLiveAndFindsTheRoomsOnAirOfEachKindInThePkList() {
        // A new user signs up by SMS code and passes real-name verification (approved as it arrives).
        val phone = "13800000407"
        // Action 0 asks for a code for this phone. codeFor reads back the code the server issued,
        // in place of an SMS.
        api("user/sendCode", null, "phone" to phone, "action" to 0)
        val me = api("user/register", null, "phone" to phone, "code" to TestServer.server.codeFor(phone)!!, "password" to "123456").asJsonObject["token"].asString
        // Verification goes straight to the server with the new user's token, so the later goLive
        // reaches the live screen rather than the verification tip.
        api("user/addShimingrenzheng", me, "name" to "林小舟", "cardNo" to "330106199805010037")
        // 鹿鸣 is on air (again, where another test has ended his live).
        api("zhibo/getLiveRoomInfo", token("13800000401"), "isStart" to 1)

        // His room is new: a cover from the picker, a title, the kind 户外, the agreement; it goes on air up to the push's licence check.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        goLive(home(phone))
        val live = next(ZhiboActivity::class.java).get()
        tap(live.findViewById(R.id.cover_image))
        // A temporary .png file is handed back as the picker's result, and only its Uri reaches
        // the app.
        val cover = File.createTempFile("cover", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
        // Answers the request started by the cover tap, with RESULT_OK and the file's Uri as data.
        shadowOf(live).receiveResult(shadowOf(live).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(cover)))
        live.findViewById<EditText>(R.id.title_edit).setText("小舟的林间小路")
        tap(live.findViewById(R.id.category_text))
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A new room also needs the agreement ticked before confirm.
        tap(live.findViewById(R.id.agree_layout))
        tap(live.findViewById(R.id.confirm_text))
        // Waits until the latest alert is the push failure, then dismisses it to return to the
        // live screen.
        TestServer.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title.toString() } == "推流失败" }
        assertEquals("推流失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The PK list: a tab per live kind, each with the rooms on air of its kind.
        tap(live.findViewById(R.id.zhibo_pk_img))
        val pk = find<ZhiboPkListTabFragment>(next(ViewPagerListActivity::class.java).get().supportFragmentManager).view!!
        val pager = pk.findViewById<ViewPager>(R.id.viewpager)
        // Taps the tab with that text, then reads the texts of the fragment the adapter gives for
        // the pager's current item.
        fun tab(name: String): List<String> {
            TestServer.tapText(pk.findViewById(R.id.tab_layout), name)
            return texts((pager.adapter as FragmentPagerAdapter).getItem(pager.currentItem).view!!)
        }
        // The tab titles, in order: 全部, then the live kinds.
        assertEquals(listOf("全部", "户外", "读书", "聊天", "才艺"), texts(pk.findViewById(R.id.tab_layout)))
        // Compared as a set, because the test does not fix the order of the two rooms of that
        // kind.
        assertEquals(setOf("鹿鸣  鹿鸣的山间花园", "用户0407  小舟的林间小路"), tab("户外").toSet())
        // The 读书 tab must hold exactly this one room.
        assertEquals(listOf("小雨  小雨的读书会"), tab("读书"))
    }

    @Test
    fun anEmptyCommentIsRefusedAndAnUnverifiedUserIsSentToVerification() {
        val main = home("13800000405")
        val room = find<ZhiboRoomListFragment>(enterRoom(main, "小雨的读书会").get().supportFragmentManager)
        // Two spaces count as empty: the toast asks for content and the input dialog stays added.
        val input = comment(room, "  ")
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast())
        assertTrue(input.isAdded)

        val recorder = goLive(main)
        // User 405 is not verified, so going live shows a tip. Confirming it must start
        // UploadInfoActivity, and started fails the test otherwise.
        tap(find<VideoTipDialogFragment>(recorder.supportFragmentManager).view!!.findViewById(R.id.confirm_text))
        started(UploadInfoActivity::class.java)
    }
}
