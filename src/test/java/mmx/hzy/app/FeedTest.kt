/*
 * Tests the video feed screens against the test server: each test signs a seeded user in, builds
 * MainActivity and reaches a TxVideoPlayFragment inside its tabs. openFeed builds a new
 * MainActivity on every call, so a second call reloads the feed from the server and shows whether
 * a change was kept. Results are checked in three places: on screen through the row's views,
 * through toasts, and through TestServer.call, which reads or changes server state directly. touch
 * drives the player's gesture handling with real MotionEvents and steps the paused main looper's
 * clock, so single taps, double taps and the wait between them depend on those durations.
 */
package mmx.hzy.app

import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.main.MainQitaTabFragment
import mmx.hzy.app.main.MainTabFragment
import mmx.hzy.app.mine.UserInfoActivity
import mmx.hzy.app.mine.VodListFragment
import mmx.hzy.app.txplayer.TXVideoBaseView
import mmx.hzy.app.txplayer.TXVodPlayerWrapper.TxVodStatus
import mmx.hzy.app.txplayer.TxVideoPlayFragment
import mmx.hzy.app.video.VideoPlayFragmentActivity
import mmx.hzy.app.video.comment.CommentListDialogFragment
import mmx.hzy.app.video.comment.CommentListFragment
import mmx.hzy.app.video.comment.OperateDialogFragment
import mmx.hzy.app.video.comment.PinglunDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import mmx.hzy.app.TestServer.all
import mmx.hzy.app.TestServer.find
import mmx.hzy.app.TestServer.tapText
import mmx.hzy.app.TestServer.tap
import mmx.hzy.app.TestServer.texts
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import org.robolectric.shadows.ShadowToast

/**
 * The home tab's video feed: a like that the server keeps, a comment posted and deleted, a follow
 * that fills the follow tab, the author's page with its video list, tap to pause and double tap to like.
 */
@RunWith(RobolectricTestRunner::class)
class FeedTest {

    /** The feed of MainActivity's home tab ("热门") and the video row it shows. */
    private fun openFeed(): Pair<TxVideoPlayFragment, View> {
        // A new activity each call, so the row reflects what the server now holds and not state
        // cached in an earlier screen.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        TestServer.settle()
        // single() fails if the home tab holds no feed fragment, or more than one, among its
        // direct children.
        val feed = find<MainTabFragment>(main.supportFragmentManager).childFragmentManager.fragments
            .filterIsInstance<TxVideoPlayFragment>().single()
        // Null when the feed is empty, which the next line reports.
        val row = feed.view!!.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0)
        assertNotNull("the feed shows a video", row)
        return feed to row
    }

    @Test
    fun aLikeChangesTheCountAndStaysAfterReopening() {
        TestServer.signIn("13800000001")
        var (_, row) = openFeed()
        val title = row.findViewById<TextView>(R.id.content_text_dongtai).text.toString()
        var like = row.findViewById<TextView>(R.id.dianzan_text_part)
        // The starting state is read rather than assumed, so the test works whichever way the seed
        // has it: liked at 5 gives unliked at 4, unliked at 5 gives liked at 6.
        val wasLiked = like.isSelected
        val count = like.text.toString().toInt()

        tap(like)
        assertEquals(!wasLiked, like.isSelected)
        assertEquals(if (wasLiked) count - 1 else count + 1, like.text.toString().toInt())

        // The title check on the next line makes sure the reopened feed shows the same video
        // first.
        row = openFeed().second
        assertEquals(title, row.findViewById<TextView>(R.id.content_text_dongtai).text.toString())
        like = row.findViewById(R.id.dianzan_text_part)
        assertEquals(!wasLiked, like.isSelected)
        assertEquals(if (wasLiked) count - 1 else count + 1, like.text.toString().toInt())
    }

    @Test
    fun aCommentIsPostedShownAndDeletedAndAnEmptyOneRefused() {
        TestServer.signIn("13800000001")
        val (feed, row) = openFeed()
        val count = row.findViewById<TextView>(R.id.pinglun_text_part).text.toString().toInt()
        tap(row.findViewById(R.id.pinglun_text_part))
        // More comments than the list's first page: the feed's count still follows the server's.
        var dialog = find<CommentListDialogFragment>(feed.childFragmentManager)
        val video = find<CommentListFragment>(dialog.childFragmentManager).arguments!!.getInt("objectId")
        // Posted through the server, bypassing the dialog, with contents from 第0条 to 第24条. This
        // puts more comments than the list's first page holds.
        repeat(25) { TestServer.call("vod/addComment", "objectId" to video, "content" to "第${it}条") }
        // Dismissing and reopening the dialog makes the list and the row's count load again from
        // the server.
        dialog.dismiss()
        TestServer.settle()
        tap(row.findViewById(R.id.pinglun_text_part))
        dialog = find(feed.childFragmentManager)
        val comments = find<CommentListFragment>(dialog.childFragmentManager)
        val before = texts(comments.view!!)

        // An empty comment is refused: the input stays open and says why.
        tap(comments.view!!.findViewById(R.id.pinglun_input_text))
        var input = find<PinglunDialogFragment>(comments.childFragmentManager)
        // Sending with nothing typed must leave the input dialog open, as the next two lines
        // check.
        tap(input.view!!.findViewById(R.id.send_text_pinglun))
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast())
        assertTrue(input.isAdded)

        val text = "拍得真好看"
        // The padded input is expected to show starting with the bare text, so leading spaces are
        // dropped before posting.
        input.view!!.findViewById<EditText>(R.id.pinglun_edit).setText("  $text ")
        tap(input.view!!.findViewById(R.id.send_text_pinglun))
        assertFalse(input.isAdded)
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast())
        val shown = texts(comments.view!!)
        assertTrue(shown.toString(), shown.any { it.startsWith(text) })
        assertNotEquals(before, shown)
        // 25 posted through the server plus this one, so a starting count of 3 must read 29.
        assertEquals("${count + 26}", row.findViewById<TextView>(R.id.pinglun_text_part).text.toString())

        // Long press on one's own comment: delete, confirm.
        val list = comments.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        // Only laid-out children are searched, so the new comment must be among the visible rows.
        val mine = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.content_text_comment) }
            .firstOrNull { it.text.startsWith(text) } ?: throw AssertionError("no row of the comment")
        tap(mine, long = true)
        tap(find<OperateDialogFragment>(comments.childFragmentManager).view!!.findViewById(R.id.delete_text))
        // The confirm dialog is shown by the activity's fragment manager, not by the comment
        // list's.
        tap(find<AppTipDialogFragment>(feed.activity!!.supportFragmentManager).view!!.findViewById(R.id.confirm_text))
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertFalse(texts(comments.view!!).any { it.startsWith(text) })
        // Deleting takes one off the count, leaving only the 25 server-posted comments.
        assertEquals("${count + 25}", row.findViewById<TextView>(R.id.pinglun_text_part).text.toString())
    }

    @Test
    fun followingTheAuthorFillsTheFollowTab() {
        TestServer.signIn("13800000202")
        val (feed, row) = openFeed()
        val author = feed.getListData()[0].userInfo
        val care = row.findViewById<View>(R.id.guanzhu_img_person)
        assertEquals(View.VISIBLE, care.visibility)
        tap(care)
        // The follow button becomes INVISIBLE, not GONE, so the row keeps its layout.
        assertEquals(View.INVISIBLE, care.visibility)

        val tabs = find<MainTabFragment>(feed.activity!!.supportFragmentManager)
        tapText(tabs.view!!.findViewById(R.id.tab_layout_main_fragment), "其他")
        val follow = find<MainQitaTabFragment>(tabs.childFragmentManager).childFragmentManager.fragments
            .filterIsInstance<TxVideoPlayFragment>().single { it.isFromCare() }
        assertTrue(follow.getListData().isNotEmpty())
        // Every entry belongs to the followed author, so the seeded user must start out following
        // nobody else.
        assertTrue(follow.getListData().all { it.userInfo.userId == author.userId })
        assertTrue(texts(follow.view!!).contains(author.nickname))
    }

    /** A tap (or two) on the video, below its texts, as a finger gives it; then the time a single tap waits to be sure. */
    private fun touch(v: View, twice: Boolean = false) {
        val looper = shadowOf(Looper.getMainLooper())
        // Idling a second first puts any earlier tap outside the double-tap window.
        looper.idleFor(Duration.ofSeconds(1))
        fun finger(action: Int, down: Long) {
            // The touch lands at three quarters of the view's height, below the texts, so it
            // reaches the video rather than a text view.
            v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, v.width / 2f, v.height * 0.75f, 0))
            looper.idleFor(Duration.ofMillis(60))
        }
        repeat(if (twice) 2 else 1) {
            // A tap's down and up events share one down time, and each event is followed by 60 ms
            // of idle time.
            val down = SystemClock.uptimeMillis()
            finger(MotionEvent.ACTION_DOWN, down)
            finger(MotionEvent.ACTION_UP, down)
        }
        // 1.5 s is long enough for a lone tap to count as a single tap and not the first half of a
        // double tap; settle then lets any like request finish.
        looper.idleFor(Duration.ofMillis(1500))
        TestServer.settle()
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    fun theAuthorsPageListsHisVideosWhereATapPausesAndADoubleTapLikes() {
        TestServer.signIn("13800000200")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        TestServer.settle()
        val tabs = find<MainTabFragment>(main.supportFragmentManager)
        tapText(tabs.view!!.findViewById(R.id.tab_layout_main_fragment), "其他")
        val follow = all(tabs.childFragmentManager).filterIsInstance<TxVideoPlayFragment>().single { it.isFromCare() }
        val first = follow.view!!.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0)
        // Drains any activities the feed started while loading, so the next one taken is the
        // profile opened by the avatar tap.
        while (shadowOf(main).nextStartedActivity != null) Unit
        tap(first.findViewById(R.id.circle_img_person))
        val page = TestServer.open<UserInfoActivity>(shadowOf(main).nextStartedActivity)
        assertTrue(TestServer.screenTexts(page).contains("视频作者"))

        val works = all(page.supportFragmentManager).filterIsInstance<VodListFragment>().first { it.isFromZuopin() }
        val grid = works.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, grid.childCount)
        // The player opens with the second work at list position 1, which is the position read
        // below.
        tap(grid.getChildAt(1))
        val player = TestServer.open<VideoPlayFragmentActivity>(shadowOf(page).nextStartedActivity)
        val list = find<TxVideoPlayFragment>(player.supportFragmentManager).view!!.findViewById<RecyclerView>(R.id.recycler_view)
        val video = (list.layoutManager as LinearLayoutManager).findViewByPosition(1)!!
        assertEquals("作者的日常", video.findViewById<TextView>(R.id.content_text_dongtai).text.toString())

        val screen = video.findViewById<View>(R.id.root_view)
        val vod = video.findViewById<TXVideoBaseView>(R.id.vod_player)
        assertEquals(TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING, vod.currentVodStatus)
        // One tap pauses playback and the next one resumes it, as the two status checks show.
        touch(screen)
        assertEquals(TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED, vod.currentVodStatus)
        touch(screen)
        assertEquals(TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING, vod.currentVodStatus)

        val like = video.findViewById<TextView>(R.id.dianzan_text_part)
        val count = like.text.toString().toInt()
        touch(screen, twice = true)
        assertTrue(like.isSelected)
        assertEquals(count + 1, like.text.toString().toInt())
        // The like is also checked on the server: video 201 must report isPraise 1 for the
        // signed-in user.
        assertEquals(1, TestServer.call("vod/vodInfo", "objectId" to 201).asJsonObject["isPraise"].asInt)
    }
}
