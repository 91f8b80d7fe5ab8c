package mmx.hzy.app

import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import hzy.app.networklibrary.view.EditTextApp
import mmx.hzy.app.common.SearchActivity
import mmx.hzy.app.fabu.ViewPagerListActivity
import mmx.hzy.app.main.FriendListFragment
import mmx.hzy.app.main.PaihangbTabFragment
import mmx.hzy.app.mine.UserInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 15: searching from the home tab's search button, and the ranking from its rank button. */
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
        if (v is TextView && v.text.toString() == text && v.isShown) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun aKeywordFindsSeededVideosUsersAndRoomsAndAUserOpensHisPage() {
        val search = start<SearchActivity>(fromHome(R.id.sousuo_img))
        TestServer.settle()
        search.findViewById<EditTextApp>(R.id.search_edit).setText("播")
        search.findViewById<View>(R.id.search_text).performClick()
        TestServer.settle()
        // The "all" tab lists the seeded video whose text holds the keyword.
        val all = TestServer.screenTexts(search)
        assertTrue(all.contains("今晚直播预告，来抽盲盒"))
        val pager = search.findViewById<ViewPager>(R.id.viewpager)
        // The users tab finds the seeded user by nickname; tapping him opens his page.
        pager.currentItem = 2
        TestServer.settle()
        val users = search.supportFragmentManager.fragments.first { it is FriendListFragment }.view!!
        assertTrue(texts(users).contains("阿象主播"))
        var row = findText(users, "阿象主播")!!
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        val next = shadowOf(search).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("objectId", 0))
        // The live tab finds the seeded room by its anchor's nickname.
        pager.currentItem = 3
        TestServer.settle()
        assertTrue(TestServer.screenTexts(search).contains("阿象的深夜电台"))
    }

    @Test
    fun theRankButtonOpensTheRankingList() {
        val intent = fromHome(R.id.rank_img)
        assertEquals(ViewPagerListActivity::class.java.name, intent.component!!.className)
        assertEquals(8, intent.getIntExtra("showType", 0))
        val rank = start<ViewPagerListActivity>(intent)
        TestServer.settle()
        // The overall tab (作品总榜) ranks the seeded videos by their authors.
        val tabs = rank.supportFragmentManager.fragments.first { it is PaihangbTabFragment }
        tabs.view!!.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        TestServer.settle()
        val shown = TestServer.screenTexts(rank)
        assertTrue(shown.any { it == "萌萌" || it == "阿象主播" || it == "小马" })
    }
}
