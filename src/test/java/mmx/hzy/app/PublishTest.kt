/*
 * Robolectric tests that publish posts as user 300 and then check the result on the server and in
 * other users' feeds. postScreen drives the whole path to FabuPhotoVodActivity: the main screen's
 * +, the recorder's album choice, the video picker and the system content picker, which it answers
 * with a temp file. started reads the application's started intents and skips any of other classes
 * until the wanted one appears. Server state is read with ask, which sends the token stored at
 * call time, so it acts as whoever signed in last. until polls with settle for toasts that come
 * after background work.
 */
package mmx.hzy.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import hyz.app.gaodemaplibrary.SearchAddressActivity
import hzy.app.networklibrary.util.getToken
import mmx.hzy.app.TestServer.find
import mmx.hzy.app.TestServer.settle
import mmx.hzy.app.TestServer.tap
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.fabu.ViewPagerListActivity
import mmx.hzy.app.mine.QianbaoActivity
import mmx.hzy.app.mine.VodListFragment
import mmx.hzy.app.publish.FabuPhotoVodActivity
import mmx.hzy.app.txplayer.TxVideoPlayFragment
import mmx.hzy.app.video.SelectPhotoVodDialogFragment
import mmx.hzy.app.video.VideoPlayFragmentActivity
import mmx.hzy.app.xiaoshipin.videochoose.TCVideoPickerActivity
import mmx.hzy.app.xiaoshipin.videorecord.TCVideoRecordActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Publishing a picked video from the main screen's "+", free and paid; a post with no video refused. */
@RunWith(RobolectricTestRunner::class)
class PublishTest {

    /**
     * The application, looked up on each read.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The next screen started (by any activity) whose class is [cls]. */
    private fun started(cls: Class<*>): Intent {
        // Reads started intents one by one and drops those of other classes; each call consumes
        // what it skips, and running out fails the test.
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: throw AssertionError(cls.simpleName + " was not started")
            if (next.component?.className == cls.name) return next
        }
    }

    /** Taps the shown text [label] (the nearest view holding it with a click listener). */
    private fun tapText(root: View, label: String) = TestServer.tapText(root, label, listened = true)

    private fun until(what: String, ok: () -> Boolean) {
        // Up to 100 rounds of settle(2), then fails with what.
        repeat(100) { if (ok()) return; settle(2) }
        throw AssertionError(what)
    }

    /** Asks the server as the signed-in user. */
    private fun ask(path: String, vararg form: Pair<String, String>): JsonObject {
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        // The token is read at call time, so the server answers for the user signed in last.
        val request = Request.Builder().url(TestServer.server.baseUrl() + path).header("token_mengmaxiang", getToken(app)).post(body).build()
        return JsonParser.parseString(OkHttpClient().newCall(request).execute().body()!!.string()).asJsonObject
    }

    /**
     * Texts of up to 100 posts of a user in server order; the tests expect the newest first.
     */
    private fun contentsOf(userId: Int): List<String> =
        ask("vod/vodList", "userId" to "$userId", "pageSize" to "100")["data"].asJsonObject["list"].asJsonArray
            .map { it.asJsonObject["content"].asString }

    /** User 300 taps "+", then 相册 on the recorder, a video or pictures, and picks a local file: the post screen. */
    private fun postScreen(video: Boolean): FabuPhotoVodActivity {
        TestServer.server
        TestServer.signIn("13800000300")
        // Camera and audio permissions are granted before the recorder starts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        settle()
        tapText(main.window.decorView, "+")
        // started skips any screen started between the tap on + and the recorder.
        val recorder = TestServer.open<TCVideoRecordActivity>(started(TCVideoRecordActivity::class.java))
        tap(recorder.findViewById(R.id.album_text))
        val choice = find<SelectPhotoVodDialogFragment>(recorder.supportFragmentManager)
        tap(choice.view!!.findViewById(if (video) R.id.select_vod_text else R.id.select_photo_text))
        // The dialog's choice starts the video picker, read here directly without skipping.
        val picker = TestServer.open<TCVideoPickerActivity>(shadowOf(app).nextStartedActivity)
        // A 4096-byte temp file whose extension follows the kind, .mp4 or .jpg.
        val file = File.createTempFile("clip", if (video) ".mp4" else ".jpg").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        val system = shadowOf(picker).nextStartedActivityForResult
        // The picker hands off to the system content picker; its result is answered with the temp
        // file's URI.
        assertEquals(Intent.ACTION_GET_CONTENT, system.intent.action)
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        settle()
        // The post screen is started after the pick settles, possibly behind other screens.
        return TestServer.open(started(FabuPhotoVodActivity::class.java))
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun aVideoWithTextAndTopicIsPublishedAndFoundInTheFeedAndWorks() {
        val fabu = postScreen(video = true)
        val text = "小鹿的第一支视频"
        fabu.findViewById<EditText>(R.id.content_edit).setText(text)
        tap(fabu.findViewById(R.id.add_topic_text))
        val topics = TestServer.open<ViewPagerListActivity>(started(ViewPagerListActivity::class.java))
        // Picks the topic #直播预告 and confirms; the post is later found under topicId 2.
        tapText(topics.window.decorView, "#直播预告")
        tapText(topics.window.decorView, "确定")
        // A typed place, no city of the screen's own yet: it takes the located city (北京市, the location stand-in's).
        tap(fabu.findViewById(R.id.address_layout))
        val place = TestServer.open<SearchAddressActivity>(started(SearchAddressActivity::class.java))
        place.findViewById<EditText>(R.id.search_edit).setText("天坛公园")
        tap(place.findViewById(R.id.confirm_text))
        // User 300's posts before the draft and the publish.
        val before = contentsOf(300)

        // 草稿箱 keeps a draft on the server: nothing is published.
        ShadowToast.reset()
        tap(fabu.findViewById(R.id.caogaoxiang_text))
        until("the draft is kept") { ShadowToast.getTextOfLatestToast() == "成功" }
        // Saving a draft leaves the server's post list unchanged.
        assertEquals(before, contentsOf(300))

        ShadowToast.reset()
        tap(fabu.findViewById(R.id.confirm_text))
        until("the post is published") { ShadowToast.getTextOfLatestToast() == "成功" }
        // The published post comes first, ahead of all earlier ones.
        assertEquals(listOf(text) + before, contentsOf(300))
        // with its topic: the topic's page counts it
        assertTrue(ask("vod/vodList", "topicId" to "2")["data"].asJsonObject["list"].asJsonArray.any { it.asJsonObject["content"].asString == text })

        // A follower (user 301) finds it in his 关注 feed.
        TestServer.signIn("13800000301")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        settle()
        tapText(main.window.decorView, "其他")
        // startsWith, since a row may show more text after the post's content.
        assertTrue(TestServer.screenTexts(main).toString(), TestServer.screenTexts(main).any { it.startsWith(text) })
        // ... and in his 同城 feed, which asks for the posts of his located city (其他 again shows its tabs once they have hidden).
        val feeds = main.findViewById<View>(R.id.tab_layout_main_fragment_qita)
        if (feeds.visibility != View.VISIBLE) tapText(main.window.decorView, "其他")
        tapText(feeds, "同城")
        // Picks the same-city feed's fragment by its entryType argument among those TestServer.all
        // returns.
        val sameCity = TestServer.all(main.supportFragmentManager).filterIsInstance<TxVideoPlayFragment>()
            .first { it.arguments!!.getInt("entryType") == TxVideoPlayFragment.ENTRY_TYPE_MAIN_QITA_TONGCHENG }
        assertTrue(TestServer.texts(sameCity.view!!).toString(), TestServer.texts(sameCity.view!!).any { it.startsWith(text) })

        // The author finds it first under his works (我), and it plays from there.
        TestServer.signIn("13800000300")
        val mine = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        settle()
        tapText(mine.window.decorView, "我")
        // The works list is the VodListFragment with entryType 0.
        val works = TestServer.all(mine.supportFragmentManager).filterIsInstance<VodListFragment>().first { it.arguments!!.getInt("entryType") == 0 }
        val list = works.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        // The message prints the init flag, item count and height to show why no row was laid out.
        assertTrue("works shown: root ${works.isInitRoot} items ${list.adapter?.itemCount} height ${list.height}", list.childCount > 0)
        tap(list.getChildAt(0))
        // The first row opens the player, which shows the post's text.
        val player = TestServer.open<Activity>(started(VideoPlayFragmentActivity::class.java))
        assertTrue(TestServer.screenTexts(player).toString(), TestServer.screenTexts(player).any { it.startsWith(text) })
    }

    @Test
    fun aPaidPostTakesTheCoins() {
        val fabu = postScreen(video = true)
        // User 300's wallet mmb before paying.
        val coins = ask("user/userInfo", "userId" to "300")["data"].asJsonObject["walletInfo"].asJsonObject["mmb"].asDouble
        fabu.findViewById<EditText>(R.id.content_edit).setText("小鹿发币啦")
        tapText(fabu.window.decorView, "充币发布")
        // More than the coins held: the tip leads to the wallet (去充值), nothing is published.
        fabu.findViewById<EditText>(R.id.price_edit).setText("200000")
        fabu.findViewById<EditText>(R.id.num_edit).setText("500")
        tap(fabu.findViewById(R.id.confirm_text))
        // The tip's cancel_text leads to the wallet; started fails unless QianbaoActivity was
        // started.
        tap(find<AppTipDialogFragment>(fabu.supportFragmentManager).view!!.findViewById(R.id.cancel_text))
        started(QianbaoActivity::class.java)
        // Price 600 with count 500: the wallet drops by 600, the price alone, not 600 × 500.
        fabu.findViewById<EditText>(R.id.price_edit).setText("600")
        fabu.findViewById<EditText>(R.id.num_edit).setText("500")
        ShadowToast.reset()
        tap(fabu.findViewById(R.id.confirm_text))
        // showedToast checks every toast since the reset, not only the latest.
        until("the paid post is published") { ShadowToast.showedToast("支付发布成功") }
        assertEquals(coins - 600, ask("user/userInfo", "userId" to "300")["data"].asJsonObject["walletInfo"].asJsonObject["mmb"].asDouble, 0.001)
        // The paid post is the newest one of user 300.
        assertEquals("小鹿发币啦", contentsOf(300).first())
    }

    @Test
    fun aPostWithNoVideoIsRefused() {
        // Pictures instead of a video on the same post screen.
        val fabu = postScreen(video = false)
        val before = contentsOf(300)
        fabu.findViewById<EditText>(R.id.content_edit).setText("只有图片")
        ShadowToast.reset()
        // The post screen refuses with 请上传视频, and the server's list stays as it was.
        tap(fabu.findViewById(R.id.confirm_text))
        settle()
        assertEquals("请上传视频", ShadowToast.getTextOfLatestToast())
        assertEquals(before, contentsOf(300))
    }
}
