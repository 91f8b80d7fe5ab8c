/*
 * Exercises a video's share sheet, gift button and reward dialog against seeded users and videos.
 * Each test starts MainActivity for a phone, reaches a video row either through the follow feed or
 * through the user's own works opened in VideoPlayFragmentActivity, and taps inside it. Dialogs
 * are looked up in the feed's child fragment manager. Wallet and video state are then read back
 * from the server through TestServer.call to check how many coins moved.
 */
package mmx.hzy.app

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.tencent.rtmp.TXLiveConstants
import mmx.hzy.app.TestServer.all
import mmx.hzy.app.TestServer.find
import mmx.hzy.app.TestServer.screenTexts
import mmx.hzy.app.TestServer.tap
import mmx.hzy.app.TestServer.tapText
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.common.ZhifuDialogFragment
import mmx.hzy.app.main.GiftDialogFragment
import mmx.hzy.app.main.JinliTipDialogFragment
import mmx.hzy.app.main.MainTabFragment
import mmx.hzy.app.main.ShangrmDialogFragment
import mmx.hzy.app.mine.VodListFragment
import mmx.hzy.app.mine.YijianfankuiActivity
import mmx.hzy.app.txplayer.TXVideoBaseView
import mmx.hzy.app.txplayer.TxVideoPlayFragment
import mmx.hzy.app.video.VideoPlayFragmentActivity
import mmx.hzy.app.video.VideoShareDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * A video's buttons: the share sheet (collect, report, delete one's own video, buy a promotion with
 * coins or, short of coins, through a third-party payment that stays unpaid), a gift to the author, and the reward
 * dialog when a watched video grants one. Users 200-204 and videos 200-203 are seeded for these tests.
 */
@RunWith(RobolectricTestRunner::class)
class ShareGiftTest {

    /** A phone's screen: the profile's header leaves its video grid no room on Robolectric's default 470dp. */
    private companion object { const val PHONE = "w360dp-h780dp" }

    /**
     * Signs the phone in before building MainActivity, so the activity starts as that user.
     */
    private fun start(phone: String): MainActivity {
        TestServer.signIn(phone)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        TestServer.settle()
        return main
    }

    /** The home tab's follow feed ("其他", first tab "关注") and its first video. */
    private fun followFeed(phone: String): Pair<TxVideoPlayFragment, View> {
        val tabs = find<MainTabFragment>(start(phone).supportFragmentManager)
        // The 其他 tab is selected before the feeds are searched.
        tapText(tabs.view!!.findViewById(R.id.tab_layout_main_fragment), "其他")
        // single requires exactly one feed that is a follow feed; none or several would fail the
        // test.
        val feed = all(tabs.childFragmentManager).filterIsInstance<TxVideoPlayFragment>().single { it.isFromCare() }
        return feed to feed.view!!.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0)
    }

    /** One of the signed-in user's own videos, opened from "我" → 作品 (row [index]) in the player screen. */
    private fun ownVideo(phone: String, index: Int): Pair<TxVideoPlayFragment, View> {
        val main = start(phone)
        tapText(main.window.decorView, "我")
        val works = all(main.supportFragmentManager).filterIsInstance<VodListFragment>().first { it.isFromZuopin() }
        // Earlier started intents are drained, so the next one read is the player that the tap
        // below opens.
        while (shadowOf(main).nextStartedActivity != null) Unit
        tap(works.view!!.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(index))
        val player = TestServer.open<VideoPlayFragmentActivity>(shadowOf(main).nextStartedActivity)
        val feed = find<TxVideoPlayFragment>(player.supportFragmentManager)
        val list = feed.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        // The player's row is taken at the same index as the tapped grid cell.
        return feed to (list.layoutManager as LinearLayoutManager).findViewByPosition(index)!!
    }

    private fun share(feed: TxVideoPlayFragment, row: View, label: String) {
        tap(row.findViewById(R.id.fenxiang_text_part))
        // The sheet is found in the feed's child fragment manager, and the entry is chosen by its
        // label.
        tapText(find<VideoShareDialogFragment>(feed.childFragmentManager).view!!, label)
    }

    /** A promotion of 500 coins in 500 parts, confirmed in ShangrmDialogFragment. */
    private fun promote(feed: TxVideoPlayFragment, row: View) {
        share(feed, row, "上热门")
        val dialog = find<ShangrmDialogFragment>(feed.childFragmentManager).view!!
        // Price and count are both 500, so 500 coins are expected to leave the wallet.
        dialog.findViewById<EditText>(R.id.price_edit).setText("500")
        dialog.findViewById<EditText>(R.id.num_edit).setText("500")
        tap(dialog.findViewById(R.id.confirm_image))
    }

    /**
     * Reads walletInfo from the user/userInfo answer, called as the given phone.
     */
    private fun wallet(phone: String, userId: Int): JsonObject =
        TestServer.call("user/userInfo", "userId" to userId, phone = phone).asJsonObject["walletInfo"].asJsonObject

    /**
     * Reads a video as the server currently holds it; a deleted video comes back as JSON null.
     */
    private fun video(id: Int): JsonObject = TestServer.call("vod/vodInfo", "objectId" to id).asJsonObject

    @Test
    fun aCollectedVideoIsAmongTheFavourites() {
        val (feed, row) = followFeed("13800000200")
        assertEquals("锦鲤视频等你领", row.findViewById<TextView>(R.id.content_text_dongtai).text.toString())
        share(feed, row, "收藏")
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())

        val main = start("13800000200")
        tapText(main.window.decorView, "我")
        // After a fresh start, the profile counts one favourite.
        assertTrue(screenTexts(main).toString(), screenTexts(main).contains("收藏1"))
    }

    @Test
    fun reportOpensTheReportFormForTheVideo() {
        val (feed, row) = followFeed("13800000200")
        val main = feed.activity!!
        // Earlier intents are drained so the report screen is the next intent read.
        while (shadowOf(main).nextStartedActivity != null) Unit
        share(feed, row, "举报")
        val intent = shadowOf(main).nextStartedActivity
        // The report intent carries video 200, the first row of the follow feed.
        assertEquals(200, intent.getIntExtra("objectId", 0))
        val form = TestServer.open<YijianfankuiActivity>(intent)
        form.findViewById<EditText>(R.id.yijian_edit).setText("内容不实")
        tap(form.findViewById(R.id.confirm_text))
        assertTrue(form.isFinishing)
    }

    @Test
    @Config(qualifiers = PHONE)
    fun anOwnVideoIsDeleted() {
        // Row 1 of this user's works is video 203, the one the later check expects to be gone.
        val (feed, row) = ownVideo("13800000204", 1)
        assertEquals("这条要删掉", row.findViewById<TextView>(R.id.content_text_dongtai).text.toString())
        share(feed, row, "删除")
        tap(find<AppTipDialogFragment>(feed.childFragmentManager).view!!.findViewById(R.id.confirm_text))
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        // Once deleted, video 203 is no longer returned by vodInfo.
        assertTrue(TestServer.call("vod/vodInfo", "objectId" to 203).isJsonNull)
    }

    @Test
    fun aGiftCostsCoinsAndCountsForTheAuthor() {
        val (feed, row) = followFeed("13800000200")
        val coins = wallet("13800000200", 200)["mmb"].asDouble
        val reward = wallet("13800000201", 201)["liveReward"].asDouble
        tap(row.findViewById(R.id.liwu_text_part))
        val gift = find<GiftDialogFragment>(feed.childFragmentManager).view!!
        assertTrue(TestServer.texts(gift).contains("小心心"))
        tap(gift.findViewById(R.id.fasong))
        // The default gift, 小心心, costs the sender 1 coin and adds 1 to user 201's liveReward. The
        // 0.001 tolerance covers double rounding.
        assertEquals(coins - 1, wallet("13800000200", 200)["mmb"].asDouble, 0.001)
        assertEquals(reward + 1, wallet("13800000201", 201)["liveReward"].asDouble, 0.001)
    }

    @Test
    @Config(qualifiers = PHONE)
    fun aPromotionPaidWithCoinsPutsTheVideoOnTheHotList() {
        // Row 0 of this user's works is video 202, which must become hot.
        val (feed, row) = ownVideo("13800000204", 0)
        assertEquals("我要上热门", row.findViewById<TextView>(R.id.content_text_dongtai).text.toString())
        val coins = wallet("13800000204", 204)["mmb"].asDouble
        promote(feed, row)
        assertEquals(coins - 500, wallet("13800000204", 204)["mmb"].asDouble, 0.001)
        // Example: a wallet of C coins drops to C - 500, and video 202's isHot becomes 1.
        assertEquals(1, video(202)["isHot"].asInt)
    }

    @Test
    fun tooFewCoinsLeadToThePayChoiceAndAlipayLeavesItUnpaid() {
        val (feed, row) = followFeed("13800000203")
        promote(feed, row)
        // Confirming the tip about too few coins opens the payment choice.
        tap(find<AppTipDialogFragment>(feed.childFragmentManager).view!!.findViewById(R.id.confirm_text))
        val pay = find<ZhifuDialogFragment>(feed.childFragmentManager).view!!
        tap(pay.findViewById(R.id.zhifubao_zhifu))
        tap(pay.findViewById(R.id.confirm_text))
        // Choosing the third-party payment app only gives a toast that the app must be installed.
        // The balance stays at 10.0 and video 200 is not made hot.
        assertEquals("需要安装支付宝应用", ShadowToast.getTextOfLatestToast())
        assertEquals(10.0, wallet("13800000203", 203)["mmb"].asDouble, 0.001)
        assertEquals(0, video(200)["isHot"].asInt)
    }

    @Test
    fun aRewardDialogAppearsWhenAWatchedVideoGrantsOne() {
        val (feed, row) = followFeed("13800000200")
        val coins = wallet("13800000200", 200)["mmb"].asDouble
        // The player stand-in plays nothing: report, as a player would, that the video has played to its end.
        row.findViewById<TXVideoBaseView>(R.id.vod_player).onPlayEvent(null, TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, Bundle().apply {
            // Progress equal to duration, 15000 ms each, marks the video as played to its end.
            putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, 15000)
            putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, 15000)
        })
        TestServer.settle()
        // The reward dialog appears only after the event above and the settle. Tapping its image
        // claims the reward.
        tap(find<JinliTipDialogFragment>(feed.childFragmentManager).view!!.findViewById(R.id.jinli_image))
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("恭喜获得"))
        // The claimed reward adds 8 coins to user 200's wallet.
        assertEquals(coins + 8, wallet("13800000200", 200)["mmb"].asDouble, 0.001)
    }
}
