package mmx.hzy.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.tencent.qcloud.ugckit.module.effect.bgm.TcMusicListActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.EditTextApp
import mmx.hzy.app.common.SearchActivity
import mmx.hzy.app.fabu.ViewPagerListActivity
import mmx.hzy.app.good.GoodInfoActivity
import mmx.hzy.app.main.FriendListFragment
import mmx.hzy.app.main.MainTabFragment
import mmx.hzy.app.main.MusicInfoActivity
import mmx.hzy.app.main.PaihangbTabFragment
import mmx.hzy.app.main.PaihangbangListFragment
import mmx.hzy.app.main.SearchAllFragment
import mmx.hzy.app.main.TopicInfoActivity
import mmx.hzy.app.mine.UserInfoActivity
import mmx.hzy.app.txplayer.TxVideoPlayFragment
import mmx.hzy.app.video.VideoPlayFragmentActivity
import mmx.hzy.app.xiaoshipin.videorecord.TCVideoRecordActivity
import mmx.hzy.app.zhibo.ZhiboRoomListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Searching from the home tab's search button, and the ranking from its rank button. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    /** Signs user 1 in, starts MainActivity and clicks the home tab's button; answers the screen it opened. */
    private fun fromHome(buttonId: Int): Intent {
        TestServer.server
        TestServer.signIn("13800000001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestServer.settle()
        main.findViewById<View>(buttonId).performClick()
        return shadowOf(main).nextStartedActivity
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> start(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    private fun texts(v: View, out: ArrayList<String> = ArrayList()): List<String> {
        if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    private fun findText(v: View, text: String): View? {
        if (v is TextView && v.text.startsWith(text) && v.isShown) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The next screen started whose class is [cls]. */
    private fun started(cls: Class<*>): Intent {
        while (true) {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: throw AssertionError(cls.simpleName + " was not started")
            if (next.component?.className == cls.name) return next
        }
    }

    /** The list row showing a text starting with [text]. */
    private fun rowOf(v: View, text: String): View {
        var row = findText(v, text) ?: throw AssertionError("no row of \"$text\"")
        while (row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    /** Taps the first link (topic or @) in a text view, as a finger on it does. */
    private fun tapLink(text: TextView) {
        AppUtil::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java).first().onClick(text)
        TestServer.settle()
    }

    @Test
    fun aKeywordFindsSeededVideosUsersRoomsAndGoodsEachOpeningItsScreen() {
        val search = start<SearchActivity>(fromHome(R.id.sousuo_img))
        TestServer.settle()
        search.findViewById<EditTextApp>(R.id.search_edit).setText("播")
        search.findViewById<View>(R.id.search_text).performClick()
        TestServer.settle()
        // The "all" tab lists the seeded video whose text holds the keyword; its topic link opens
        // the topic, the row plays the video.
        val all = search.supportFragmentManager.fragments.first { it is SearchAllFragment }.view!!
        assertFalse(texts(all).any { it.startsWith("第一次拍视频") })
        val video = rowOf(all, "今晚直播预告，来抽盲盒")
        tapLink(video.findViewById(R.id.content_text))
        assertEquals(2, started(TopicInfoActivity::class.java).getIntExtra("objectId", 0))
        TestServer.tap(video)
        started(VideoPlayFragmentActivity::class.java)
        val pager = search.findViewById<ViewPager>(R.id.viewpager)
        // The users tab finds the seeded user by nickname; tapping him opens his page.
        pager.currentItem = 2
        TestServer.settle()
        val users = search.supportFragmentManager.fragments.first { it is FriendListFragment }.view!!
        assertTrue(texts(users).contains("阿象主播"))
        TestServer.tap(rowOf(users, "阿象主播"))
        assertEquals(2, started(UserInfoActivity::class.java).getIntExtra("objectId", 0))
        // The live tab finds the seeded room by its anchor's nickname; tapping it enters the room.
        pager.currentItem = 3
        TestServer.settle()
        TestServer.tap(rowOf(search.window.decorView, "阿象的深夜电台"))
        started(ZhiboRoomListActivity::class.java)
        // The goods tab finds the seeded good; tapping it opens the good.
        pager.currentItem = 4
        TestServer.settle()
        TestServer.tap(rowOf(search.window.decorView, "直播补光灯"))
        assertEquals(300, started(GoodInfoActivity::class.java).getIntExtra("objectId", 0))
        // An empty keyword is sent as no keyword: the videos without it are listed too.
        val found = all.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount
        search.findViewById<EditTextApp>(R.id.search_edit).setText("")
        search.findViewById<View>(R.id.search_text).performClick()
        TestServer.settle()
        assertTrue(all.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount > found)
    }

    @Test
    fun theRankButtonOpensTheRankingsOfGiftsGivenAndCoinsTaken() {
        val intent = fromHome(R.id.rank_img)
        assertEquals(ViewPagerListActivity::class.java.name, intent.component!!.className)
        assertEquals(8, intent.getIntExtra("showType", 0))
        // The home feed's current video: the hot one, video 2.
        assertEquals(2, intent.getIntExtra("objectId", 0))
        val rank = start<ViewPagerListActivity>(intent)
        TestServer.settle()
        fun list(entryType: Int) = TestServer.all(rank.supportFragmentManager).filterIsInstance<PaihangbangListFragment>()
            .first { it.arguments!!.getInt("entryType") == entryType }.view!!
        val pager = TestServer.find<PaihangbTabFragment>(rank.supportFragmentManager).view!!.findViewById<ViewPager>(R.id.viewpager)
        // 赠送本视榜: who gave gifts on this video, and how much.
        assertEquals("520.00", rowOf(list(0), "阿布").findViewById<TextView>(R.id.num_text).text.toString())
        // 作品总榜: the videos by the gifts they received, with their authors.
        pager.currentItem = 1
        TestServer.settle()
        assertTrue(rowOf(list(1), "阿象主播").findViewById<TextView>(R.id.content_tip_text_zb).text.startsWith("打赏："))
        // 领币本视榜: who took coins from this video's rewards.
        pager.currentItem = 2
        TestServer.settle()
        assertEquals("8.00", rowOf(list(2), "阿布").findViewById<TextView>(R.id.num_text).text.toString())
    }

    @Test
    fun aTopicAndAMusicPageListTheirVideosAndTheRecorderListsMusic() {
        TestServer.server
        TestServer.signIn("13800000001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        TestServer.settle()
        val feed = TestServer.find<MainTabFragment>(main.supportFragmentManager).childFragmentManager.fragments
            .filterIsInstance<TxVideoPlayFragment>().single()
        val row = feed.view!!.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0)
        // The playing video's topic link opens the topic's page, which lists its videos.
        tapLink(row.findViewById(R.id.topic_text_dongtai))
        val topic = TestServer.open<TopicInfoActivity>(started(TopicInfoActivity::class.java))
        assertTrue(TestServer.screenTexts(topic).any { it.startsWith("今晚直播预告，来抽盲盒") })
        // Its music opens the music's page, which lists the videos using it.
        TestServer.tap(row.findViewById(R.id.music_text_dongtai))
        val music = TestServer.open<MusicInfoActivity>(started(MusicInfoActivity::class.java))
        assertTrue(TestServer.screenTexts(music).any { it.startsWith("今晚直播预告，来抽盲盒") })
        assertFalse(TestServer.screenTexts(music).any { it.startsWith("西湖边的清晨") })
        // The recorder's music button lists the music to choose from.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        var plus = findText(main.window.decorView, "+")!!
        while (!plus.hasOnClickListeners()) plus = plus.parent as View
        TestServer.tap(plus)
        val recorder = TestServer.open<TCVideoRecordActivity>(started(TCVideoRecordActivity::class.java))
        TestServer.tap(recorder.findViewById(R.id.music_text))
        val list = TestServer.open<TcMusicListActivity>(shadowOf(recorder).nextStartedActivityForResult.intent)
        assertTrue(TestServer.screenTexts(list).containsAll(listOf("晨光", "夜色")))
    }
}
