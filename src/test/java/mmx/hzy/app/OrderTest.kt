/*
 * One Robolectric test takes user 501's orders through every status tab against TestServer. After
 * each action it checks both the shown list and the server. The list is read by reselecting a tab
 * through tab, which returns the root view of the fragment the pager shows. The server is read
 * through orders, order, status and balance, which are built on TestServer.call. main and tabs are
 * set when the test reaches the orders page, and tab and action rely on them, so those helpers
 * work only after that point.
 */
package mmx.hzy.app

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import hzy.app.networklibrary.adapter.FragmentAdapter
import mmx.hzy.app.TestServer.find
import mmx.hzy.app.TestServer.rowShowing
import mmx.hzy.app.TestServer.call
import mmx.hzy.app.TestServer.tapText
import mmx.hzy.app.TestServer.open
import mmx.hzy.app.TestServer.screenTexts
import mmx.hzy.app.TestServer.tap
import mmx.hzy.app.TestServer.texts
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.common.ZhifuDialogFragment
import mmx.hzy.app.mine.OrderTabFragment
import mmx.hzy.app.mine.OrderTuikuanActivity
import mmx.hzy.app.mine.WuliuInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** 我 → 订单 → 我的订单: cancel, pay from balance, refund with a photo, logistics, receipt, delete. */
@RunWith(RobolectricTestRunner::class)
class OrderTest {

    /**
     * Set at the start of the test before any helper runs.
     */
    private lateinit var main: MainActivity
    /**
     * The orders page that holds the status tabs and their pager.
     */
    private lateinit var tabs: OrderTabFragment

    @Test
    fun ordersAreCancelledPaidRefundedReceivedAndDeleted() {
        TestServer.signIn("13800000501")
        main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        TestServer.settle()
        tapText(main.window.decorView, "我")
        // The first child of the me page's tab layout, which leads to 我的订单.
        tap(main.findViewById<ViewGroup>(R.id.tab_layout_main_mine).getChildAt(0))
        tapText(main.window.decorView, "我的订单")
        tabs = find<OrderTabFragment>(main.supportFragmentManager)

        // 待付款: cancel the 公仔 order, pay the 盲盒 order from balance.
        val unpaid = tab("待付款")
        // The 盲盒 row shows 等待付款 before anything changes.
        assertTrue(texts(rowShowing(unpaid, "潮玩盲盒")).contains("等待付款"))
        tap(action(unpaid, "萌象毛绒公仔", "取消订单"))
        tap(find<AppTipDialogFragment>(main.supportFragmentManager).view!!.findViewById(R.id.confirm_text))
        // Cancelling moves order 500 to status 2 on the server.
        assertEquals(2, status(500))
        // Reselects the tab on each poll until the row is gone; the assert after it gives the
        // failure.
        TestServer.waitFor { !texts(tab("待付款")).contains("萌象毛绒公仔") }
        assertFalse(texts(tab("待付款")).contains("萌象毛绒公仔"))
        // The cancelled order is listed under 已取消 with 订单已取消.
        assertTrue(texts(rowShowing(tab("已取消"), "萌象毛绒公仔")).contains("订单已取消"))

        tap(action(tab("待付款"), "潮玩盲盒", "付款"))
        val pay = find<ZhifuDialogFragment>(main.supportFragmentManager).view!!
        // Choosing jifen_zhifu pays from the balance: order 501 goes to status 1 and the balance
        // to 61.0.
        tap(pay.findViewById(R.id.jifen_zhifu))
        tap(pay.findViewById(R.id.confirm_text))
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, status(501))
        // After the refund below the balance is 100.0, so this payment took 39.00, matching the
        // ¥39.00 on the refund detail.
        assertEquals(61.0, balance(), 0.001)

        // 待发货: a refund with a reason and a photo; it is refunded at once (not shipped yet).
        tap(action(tab("待发货"), "潮玩盲盒", "申请退款"))
        val refund = open<OrderTuikuanActivity>(next(main))
        tap(refund.findViewById(R.id.tuihui_yuanyin_text))
        // Confirms the reason dialog's default choice, 商品质量问题.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestServer.settle()
        assertEquals("商品质量问题", refund.findViewById<TextView>(R.id.tuihui_yuanyin_text).text.toString())
        // A three-byte file in the app cache, picked as the refund photo.
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "refund.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val grid = refund.findViewById<ViewGroup>(R.id.layout_photo_select)
        // The grid's last cell is the add button; it starts a picker for result, which is answered
        // with the file's URI.
        tap(grid.getChildAt(grid.childCount - 1))
        shadowOf(refund).receiveResult(shadowOf(refund).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        tap(refund.findViewById(R.id.confirm_text))
        TestServer.settle()
        assertTrue(refund.isFinishing)
        // Refunded before shipping: status 6, the reason, an uploaded photo path under /file/, and
        // a balance of 61.0 + 39.00 = 100.0.
        val order = order(501)
        assertEquals(6, order["status"].asInt)
        assertEquals("商品质量问题", order["orderRefundInfo"].asJsonObject["reason"].asString)
        assertTrue(order["orderRefundInfo"].asJsonObject["photo"].asString.contains("/file/"))
        assertEquals(100.0, balance(), 0.001)
        tap(action(tab("全部"), "潮玩盲盒", "退款详情"))
        val detail = open<OrderTuikuanActivity>(next(main))
        assertTrue(screenTexts(detail).containsAll(listOf("商品质量问题", "退回金额", "¥39.00")))
        // The refund detail shows no confirm button.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.confirm_text).visibility)

        // 待收货: the logistics, then receipt; 已完成: deleted.
        tap(action(tab("待收货"), "保温杯", "查看物流"))
        assertTrue(screenTexts(open<WuliuInfoActivity>(next(main))).containsAll(listOf("顺丰速运", "SF5020001")))
        tap(action(tab("待收货"), "保温杯", "确认收货"))
        tap(find<AppTipDialogFragment>(main.supportFragmentManager).view!!.findViewById(R.id.confirm_text))
        // Receipt moves order 502 to status 4; it then leaves 待收货 and shows under 已完成.
        assertEquals(4, status(502))
        TestServer.waitFor { !texts(tab("待收货")).contains("保温杯") }
        assertFalse(texts(tab("待收货")).contains("保温杯"))
        tap(action(tab("已完成"), "保温杯", "删除订单"))
        tap(find<AppTipDialogFragment>(main.supportFragmentManager).view!!.findViewById(R.id.confirm_text))
        // The deleted order is absent from the server's list.
        assertFalse(orders().any { it["id"].asInt == 502 })
        TestServer.waitFor { !texts(tab("已完成")).contains("保温杯") }
        assertFalse(texts(tab("已完成")).contains("保温杯"))
    }

    /** Shows the order tab [title] and answers its list. */
    private fun tab(title: String): View {
        // Selects the tab by its text, then takes the fragment at the pager's current item; view!!
        // fails if that fragment has no view yet.
        tapText(tabs.view!!, title)
        val pager = tabs.view!!.findViewById<ViewPager>(R.id.viewpager_main_mine)
        return (pager.adapter as FragmentAdapter).getItem(pager.currentItem).view!!
    }

    /** The action button [label] of the row showing [good] in a list. */
    private fun action(list: View, good: String, label: String): View {
        // Each row has two action slots; the visible one whose text is exactly label is taken, and
        // first throws if neither matches.
        val row = rowShowing(list, good)
        return listOf(R.id.action_text1, R.id.action_text2).map { row.findViewById<TextView>(it) }
            .first { it.visibility == View.VISIBLE && it.text == label }
    }

    /**
     * !! fails the test when nothing was started.
     */
    private fun next(from: Activity) = shadowOf(from).nextStartedActivity!!

    /**
     * Up to 50 orders from the server, as JSON objects.
     */
    private fun orders() = call("order/orderList", "pageSize" to "50").asJsonObject["list"].asJsonArray.map { it.asJsonObject }
    private fun order(id: Int) = orders().first { it["id"].asInt == id }
    private fun status(id: Int) = order(id)["status"].asInt
    /**
     * User 501's balance as the server keeps it.
     */
    private fun balance() = call("user/userInfo", "userId" to "501").asJsonObject["balance"].asDouble
}
