package mmx.hzy.app

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.main.MainTabFragment
import mmx.hzy.app.txplayer.TxVideoPlayFragment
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
import mmx.hzy.app.TestServer.find
import mmx.hzy.app.TestServer.tap
import mmx.hzy.app.TestServer.texts
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The home tab's video feed (issue 13): a like that the server keeps, and a comment posted and deleted. */
@RunWith(RobolectricTestRunner::class)
class FeedTest {

    /** The feed of MainActivity's home tab ("热门") and the video row it shows. */
    private fun openFeed(): Pair<TxVideoPlayFragment, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        TestServer.settle()
        val feed = find<MainTabFragment>(main.supportFragmentManager).childFragmentManager.fragments
            .filterIsInstance<TxVideoPlayFragment>().single()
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
        val wasLiked = like.isSelected
        val count = like.text.toString().toInt()

        tap(like)
        assertEquals(!wasLiked, like.isSelected)
        assertEquals(if (wasLiked) count - 1 else count + 1, like.text.toString().toInt())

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
        tap(row.findViewById(R.id.pinglun_text_part))
        val dialog = find<CommentListDialogFragment>(feed.childFragmentManager)
        val comments = find<CommentListFragment>(dialog.childFragmentManager)
        val before = texts(comments.view!!)

        // An empty comment is refused: the input stays open and says why.
        tap(comments.view!!.findViewById(R.id.pinglun_input_text))
        var input = find<PinglunDialogFragment>(comments.childFragmentManager)
        tap(input.view!!.findViewById(R.id.send_text_pinglun))
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast())
        assertTrue(input.isAdded)

        val text = "拍得真好看"
        input.view!!.findViewById<EditText>(R.id.pinglun_edit).setText("  $text ")
        tap(input.view!!.findViewById(R.id.send_text_pinglun))
        assertFalse(input.isAdded)
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast())
        val shown = texts(comments.view!!)
        assertTrue(shown.toString(), shown.any { it.startsWith(text) })
        assertNotEquals(before, shown)

        // Long press on one's own comment: delete, confirm.
        val list = comments.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        val mine = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.content_text_comment) }
            .firstOrNull { it.text.startsWith(text) } ?: throw AssertionError("no row of the comment")
        tap(mine, long = true)
        tap(find<OperateDialogFragment>(comments.childFragmentManager).view!!.findViewById(R.id.delete_text))
        tap(find<AppTipDialogFragment>(feed.activity!!.supportFragmentManager).view!!.findViewById(R.id.confirm_text))
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertFalse(texts(comments.view!!).any { it.startsWith(text) })
    }
}
