/*
 * Runs two blind-box flows and their refusals against the test server, driving the real screens
 * under Robolectric. Each test starts in openBoxSheet, which signs the author in, opens their
 * first own video from the Mine tab and follows the share sheet to the box form. Each screen
 * change goes through next, which takes the activity the current one started. Coin and balance
 * results are checked both on screen and in the server's wallet, read through wallet with the
 * signed-in user's token. Some steps sign in a second user, so whoever signed in last is the one
 * wallet asks as.
 */
package mmx.hzy.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.rtmp.TXLiveConstants
import hzy.app.networklibrary.util.getToken
import mmx.hzy.app.TestServer.find
import mmx.hzy.app.TestServer.open
import mmx.hzy.app.TestServer.tap
import mmx.hzy.app.TestServer.texts
import mmx.hzy.app.common.ZhifuDialogFragment
import mmx.hzy.app.fabu.ViewPagerListActivity
import mmx.hzy.app.main.ChaimhCareActivity
import mmx.hzy.app.main.ChaimhDialogFragment
import mmx.hzy.app.main.GoodListMhAddFragment
import mmx.hzy.app.main.MangheJiesuanActivity
import mmx.hzy.app.main.MangheJiesuanShiwuActivity
import mmx.hzy.app.main.MangheMmbFragment
import mmx.hzy.app.main.MangheShiwuFragment
import mmx.hzy.app.mine.UserInfoActivity
import mmx.hzy.app.mine.VodListFragment
import mmx.hzy.app.txplayer.TXVideoBaseView
import mmx.hzy.app.txplayer.TXVodPlayerWrapper
import mmx.hzy.app.txplayer.TxVideoPlayFragment
import mmx.hzy.app.video.VideoShareDialogFragment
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Blind boxes put on a video from its share sheet, and drawn by a viewer of that video. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp") // a phone tall enough to show the profile's works grid below its header
class BoxTest {

    /** The seeded user's wallet, as the server keeps it. */
    private fun wallet(userId: Int): JsonObject {
        // The token header comes from getToken, so the wallet is read as whoever signed in last;
        // wallet(601) works only after the viewer has signed in.
        val req = Request.Builder().url(TestServer.server.baseUrl() + "user/userInfo")
            .header("token_mengmaxiang", getToken(RuntimeEnvironment.getApplication()))
            .post(FormBody.Builder().add("userId", userId.toString()).build()).build()
        // The call runs synchronously on the test thread; a reply without a body fails here with a
        // NullPointerException.
        val body = OkHttpClient().newCall(req).execute().body()!!.string()
        // The wallet is read from the path data.walletInfo; if any level is missing or is not an
        // object, the test fails here rather than at an assertion.
        return JsonParser.parseString(body).asJsonObject["data"].asJsonObject["walletInfo"].asJsonObject
    }

    /** Taps the shown text [label] (the nearest view holding it with a click listener). */
    private fun tapText(root: View, label: String) = TestServer.tapText(root, label, listened = true)

    /**
     * Each call consumes one entry from the shadow's queue of started intents, so calls must
     * follow the order the screens were opened. T comes from the caller's declared type, as in
     * `val pay: MangheJiesuanActivity = next(sheet)`.
     */
    private fun <T : Activity> next(from: Activity): T = open(shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started"))

    /** The first video of a works grid (entryType 0 own, 3 another user's) opened in the player; answers the player's feed. */
    private fun playFirstWork(host: FragmentActivity, entryType: Int): TxVideoPlayFragment {
        // A profile holds several works lists, so the one needed is picked by its entryType
        // argument and by being added; first throws if none matches.
        val works = TestServer.all(host.supportFragmentManager).filterIsInstance<VodListFragment>()
            .first { it.arguments!!.getInt("entryType") == entryType && it.isAdded }
        // Child 0 exists only if the grid was laid out, which is why the class sets a tall screen.
        tap(works.view!!.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0))
        val player: FragmentActivity = next(host)
        return find(player.supportFragmentManager)
    }

    /** The author opens their own video from the Mine tab, then 分享 → 发盲盒. */
    private fun openBoxSheet(): ViewPagerListActivity {
        TestServer.signIn("13800000600")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        TestServer.settle()
        tap(main.findViewById(R.id.tab_mine_text))
        val feed = playFirstWork(main, 0)
        val row = feed.view!!.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0)
        // The first own work must already show this label, so the seeded video is the one the flow
        // expects.
        assertTrue(texts(row).contains("拆盲盒送萌马币"))
        tap(row.findViewById(R.id.fenxiang_text_part))
        tapText(find<VideoShareDialogFragment>(feed.childFragmentManager).view!!, "发盲盒")
        return next(feed.activity!!)
    }

    @Test
    fun aCoinBoxPutOnAVideoIsDrawnByAViewerWhoWinsAShare() {
        val sheet = openBoxSheet()
        // The balance is taken before paying so that the exact 210-coin deduction can be checked
        // afterwards.
        val coins = wallet(600)["mmb"].asDouble
        val form = find<MangheMmbFragment>(sheet.supportFragmentManager).view!!
        tap(form.findViewById(R.id.pingjun_layout))
        form.findViewById<EditText>(R.id.mmb_num_edit).setText("210")
        form.findViewById<EditText>(R.id.zhongjiang_hezi).setText("70")
        tap(form.findViewById(R.id.confirm_text))
        val pay: MangheJiesuanActivity = next(sheet)
        assertTrue(TestServer.screenTexts(pay).toString(), TestServer.screenTexts(pay).contains("210币"))
        // Cleared so that showedToast can only match a toast raised by this payment.
        ShadowToast.reset()
        tap(pay.findViewById(R.id.confirm_text))
        assertTrue(ShadowToast.showedToast("支付成功"))
        assertTrue(pay.isFinishing)
        // For example, 500 coins before gives 290 after; the 0.001 delta allows for the double
        // read from JSON.
        assertEquals(coins - 210, wallet(600)["mmb"].asDouble, 0.001)

        // Another user watches the video to its end: the player reports the last position.
        TestServer.signIn("13800000601")
        val page = open<UserInfoActivity>(Intent(RuntimeEnvironment.getApplication(), UserInfoActivity::class.java).putExtra("objectId", 600))
        val feed = playFirstWork(page, 3)
        val vod = feed.view!!.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).findViewById<TXVideoBaseView>(R.id.vod_player)
        // The player wrapper is reached by reflection on the private field named "player", so
        // renaming that field breaks the test.
        val wrapper = TXVideoBaseView::class.java.getDeclaredField("player").apply { isAccessible = true }.get(vod) as TXVodPlayerWrapper
        assertEquals(TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING, wrapper.status)
        // A progress event with position equal to duration (10000 of 10000 ms) stands for a video
        // watched to its end, which is what brings up the offer dialog.
        wrapper.onPlayEvent(wrapper.vodPlayer, TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, Bundle().apply {
            putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, 10000)
            putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, 10000)
        })
        // Lets the requests set off by the progress event finish before the dialog is looked up.
        TestServer.settle()
        val offer = find<ChaimhDialogFragment>(feed.childFragmentManager)
        assertTrue(texts(offer.view!!).contains("盒子作者"))
        tap(offer.view!!.findViewById(R.id.confirm_image))
        val draw: ChaimhCareActivity = next(feed.activity!!)
        assertTrue(TestServer.screenTexts(draw).contains("可抽奖次数：1"))
        val boxes = draw.findViewById<RecyclerView>(R.id.recycler_view_manghe)
        tap(boxes.getChildAt(0))
        // With 210 coins spread over 70 winning boxes after tapping pingjun_layout, one share is
        // 210 / 70 = 3.00.
        assertTrue(TestServer.screenTexts(draw).toString(), TestServer.screenTexts(draw).containsAll(listOf("可抽奖次数：0", "3.00萌马币")))
        // An exact 3.0 means the viewer's seeded wallet holds no coins before the draw.
        assertEquals(3.0, wallet(601)["mmb"].asDouble, 0.001)
        // No draw is left: another box is refused.
        tap(boxes.getChildAt(1))
        // The refusal comes from the client once the count is 0, so no second win is credited.
        assertEquals("抽奖次数为0，不可抽奖", ShadowToast.getTextOfLatestToast())

        tap(draw.findViewById(R.id.zhongjiang_md_text))
        val winners: ViewPagerListActivity = next(draw)
        assertTrue(TestServer.screenTexts(winners).toString(), TestServer.screenTexts(winners).containsAll(listOf("拆盒人", "3.00")))
    }

    @Test
    fun aGoodsBoxWithAChosenGoodIsPaidFromTheBalance() {
        val sheet = openBoxSheet()
        val balance = wallet(600)["balance"].asDouble
        // Switches the sheet to the goods form; the coin form stays in the same activity.
        tapText(sheet.window.decorView, "实物盲盒")
        val form = find<MangheShiwuFragment>(sheet.supportFragmentManager)
        tap(form.view!!.findViewById(R.id.add_good_img))
        val goods: ViewPagerListActivity = next(sheet)
        val list = TestServer.all(goods.supportFragmentManager).filterIsInstance<GoodListMhAddFragment>().first { it.userVisibleHint }
            .view!!.findViewById<RecyclerView>(R.id.recycler_view)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("萌象毛绒公仔") }
        tap(row.findViewById(R.id.add_good_text))
        // Finishing the picker returns to the form, which must now list the chosen good.
        goods.finish()
        assertTrue(texts(form.view!!).contains("萌象毛绒公仔"))

        tap(form.view!!.findViewById(R.id.confirm_text))
        val pay: MangheJiesuanShiwuActivity = next(sheet)
        assertTrue(TestServer.screenTexts(pay).contains("总计 1 件商品"))
        tap(pay.findViewById(R.id.confirm_text))
        val method = find<ZhifuDialogFragment>(pay.supportFragmentManager).view!!
        tap(method.findViewById(R.id.jifen_zhifu))
        ShadowToast.reset()
        tap(method.findViewById(R.id.confirm_text))
        assertTrue(ShadowToast.showedToast("支付成功"))
        // One good is chosen, and the balance is expected to drop by 59 once jifen_zhifu is picked
        // as the payment method.
        assertEquals(balance - 59, wallet(600)["balance"].asDouble, 0.001)
    }

    @Test
    fun boxesWithTooFewCoinsOrBoxesOrNoGoodsAreRefused() {
        val sheet = openBoxSheet()
        val form = find<MangheMmbFragment>(sheet.supportFragmentManager).view!!
        form.findViewById<EditText>(R.id.mmb_num_edit).setText("100")
        tap(form.findViewById(R.id.confirm_text))
        // 100 is below the lower bound given in the toast, so no payment screen opens.
        assertEquals("请放入至少200-20000萌马币", ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.mmb_num_edit).setText("300")
        form.findViewById<EditText>(R.id.zhongjiang_hezi).setText("5")
        tap(form.findViewById(R.id.confirm_text))
        // 300 coins passes, but 5 winning boxes is below the minimum of 70.
        assertEquals("中奖盒子数量至少70个", ShadowToast.getTextOfLatestToast())

        tapText(sheet.window.decorView, "实物盲盒")
        tap(find<MangheShiwuFragment>(sheet.supportFragmentManager).view!!.findViewById(R.id.confirm_text))
        assertEquals("请添加商品", ShadowToast.getTextOfLatestToast())
        // None of the three refusals started an activity, so the queue is empty.
        assertEquals(null, shadowOf(sheet).nextStartedActivity)
    }
}
