package mmx.hzy.app

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.support.v4.view.ViewPager
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.view.LayoutHeader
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
import mmx.hzy.app.good.GoodGwcDialogFragment
import mmx.hzy.app.good.GoodInfoActivity
import mmx.hzy.app.good.OrderDetailActivity
import mmx.hzy.app.good.OrderSureActivity
import mmx.hzy.app.main.CarListActivity
import mmx.hzy.app.main.GoodListActivity
import mmx.hzy.app.main.GoodMoreShaixDialogFragment
import mmx.hzy.app.mine.OrderTabFragment
import mmx.hzy.app.mine.YhqListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The shop tab, a kind filtered, a good collected and put in the cart, the cart checked out from balance (refused while it is short). */
@RunWith(RobolectricTestRunner::class)
class ShopTest {

    @Test
    fun aGoodOfAKindGoesThroughTheCartToAPaidOrder() {
        TestServer.signIn("13800000500")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        TestServer.settle()
        tapText(main.window.decorView, "商城")
        tapText(main.window.decorView, "潮玩")
        val list = open<GoodListActivity>(next(main))
        assertTrue(screenTexts(list).contains("潮玩盲盒"))
        tap(list.findViewById(R.id.shaixuan_text))
        val filter = find<GoodMoreShaixDialogFragment>(list.supportFragmentManager).view!!
        tapText(filter, "公仔")
        tap(filter.findViewById(R.id.confirm_text))
        assertTrue(screenTexts(list).contains("萌象毛绒公仔"))
        assertFalse(screenTexts(list).contains("潮玩盲盒"))

        tapText(list.window.decorView, "萌象毛绒公仔")
        val good = open<GoodInfoActivity>(next(list))
        tap(good.findViewById(R.id.shoucang_good_text))
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        assertTrue(call("good/collectListGood").asJsonObject["list"].asJsonArray.any { it.asJsonObject["objectId"].asInt == 1 })
        addToCart(good, "大号", 2)
        addToCart(good, "小号", 1)
        assertEquals(setOf("大号" to 2, "小号" to 1), cartLines().toSet())

        // The cart: one more 大号, the 小号 line removed, the 大号 line checked out.
        tap(good.findViewById<LayoutHeader>(R.id.layout_header).moreImg)
        val cart = open<CarListActivity>(next(good))
        tap(row(cart, "大号").findViewById(R.id.img_zengjia))
        tap(row(cart, "小号").findViewById(R.id.select_tip_img_good))
        val manage = cart.findViewById<LayoutHeader>(R.id.layout_header).fabiaoText
        tap(manage)
        tap(cart.findViewById(R.id.delete_text_car))
        tap(find<AppTipDialogFragment>(cart.supportFragmentManager).view!!.findViewById(R.id.confirm_text))
        assertEquals(listOf("大号" to 3), cartLines())
        TestServer.settle(50) // the cart's reloads after the count change and the delete have answered
        tap(manage)
        tap(row(cart, "大号").findViewById(R.id.select_tip_img_good))
        assertTrue(screenTexts(cart).contains("合计: ¥297.00"))
        tap(cart.findViewById(R.id.confirm_text_car))
        val sure = open<OrderSureActivity>(next(cart))
        assertTrue(screenTexts(sure).containsAll(listOf("王小象", "¥297.00")))

        // Coupons offered for 297: the one needing 1000 is not.
        tap(sure.findViewById(R.id.youhui_layout))
        val yhq = open<YhqListActivity>(next(sure))
        assertFalse(screenTexts(yhq).any { it.startsWith("满1000") })
        tapText(yhq.window.decorView, "满50.00减10.00")
        tap(yhq.findViewById<LayoutHeader>(R.id.layout_header).fabiaoText)
        assertTrue(screenTexts(sure).contains("¥287.00"))

        // The balance spent below ¥287 (a 整套6盒 bought from it): 余额不足, and the refused checkout changes
        // nothing: the cart keeps its line, the coupon stays unused, no order is made.
        call("order/buyGood", "addressId" to 500, "goodId" to 2, "specId" to 4, "paymentType" to 2)
        val spent = call("order/orderList").asJsonObject["list"].asJsonArray.single().asJsonObject["id"].asInt
        payFromBalance(sure)
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast())
        assertFalse(sure.isFinishing)
        assertEquals(listOf("大号" to 3), cartLines())
        assertTrue(call("good/yhqList").asJsonObject["list"].asJsonArray.any { it.asJsonObject["id"].asInt == 500 })
        assertEquals(listOf(spent), call("order/orderList").asJsonObject["list"].asJsonArray.map { it.asJsonObject["id"].asInt })
        // The money back (a balance is topped up only through Alipay or WeChat, which stay unpaid here): the 整套6盒,
        // not shipped, is refunded to the balance. The same checkout, coupon and all, is paid.
        call("order/shenqingTuikuan", "orderId" to spent, "reason" to "不想要了")
        payFromBalance(sure)
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertTrue(sure.isFinishing)
        assertEquals(213.0, call("user/userInfo", "userId" to "500").asJsonObject["balance"].asDouble, 0.001)
        assertEquals(emptyList<Pair<String, Int>>(), cartLines())

        // The order waits for shipping in 我 → 订单 → 我的订单 → 待发货, with its total in the detail.
        tapText(main.window.decorView, "我")
        tap(main.findViewById<ViewGroup>(R.id.tab_layout_main_mine).getChildAt(0))
        tapText(main.window.decorView, "我的订单")
        val tabs = find<OrderTabFragment>(main.supportFragmentManager).view!!
        tapText(tabs, "待发货")
        val pager = tabs.findViewById<ViewPager>(R.id.viewpager_main_mine)
        val shipping = (pager.adapter as FragmentAdapter).getItem(pager.currentItem).view!!
        assertTrue(texts(shipping).toString(), texts(shipping).containsAll(listOf("萌象毛绒公仔", "大号", "共3件", "等待卖家发货")))
        tapText(shipping, "共3件")
        val detail = open<OrderDetailActivity>(next(main))
        assertTrue(screenTexts(detail).contains("¥287.00"))
        val order = call("order/orderList", "status" to "1").asJsonObject["list"].asJsonArray.single().asJsonObject
        assertEquals(287.0, order["orderSum"].asDouble, 0.001)
        assertEquals(3, order["goodNum"].asInt)
    }

    /** Confirms the order and pays it from the balance. */
    private fun payFromBalance(sure: OrderSureActivity) {
        tap(sure.findViewById(R.id.confirm_text))
        val pay = find<ZhifuDialogFragment>(sure.supportFragmentManager).view!!
        tap(pay.findViewById(R.id.jifen_zhifu))
        tap(pay.findViewById(R.id.confirm_text))
    }

    /** Picks [spec] and [num] in the cart dialog of the good and confirms. */
    private fun addToCart(good: GoodInfoActivity, spec: String, num: Int) {
        tap(good.findViewById(R.id.add_gwc_text))
        val dialog = find<GoodGwcDialogFragment>(good.supportFragmentManager).view!!
        tapText(dialog, spec)
        val count = dialog.findViewById<TextView>(R.id.num_text)
        while (count.text.toString().toInt() < num) tap(dialog.findViewById(R.id.jia_img))
        while (count.text.toString().toInt() > num) tap(dialog.findViewById(R.id.jian_img))
        tap(dialog.findViewById(R.id.confirm_text))
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast())
    }

    /** The spec and count of each line of the cart the server keeps. */
    private fun cartLines() = call("good/carList").asJsonObject["list"].asJsonArray.map {
        it.asJsonObject["goodSpec"].asJsonObject["name"].asString to it.asJsonObject["num"].asInt
    }

    /** The cart row showing [spec]. */
    private fun row(cart: Activity, spec: String): View = rowShowing(cart.findViewById(R.id.recycler_view), spec)

    private fun next(from: Activity) = shadowOf(from).nextStartedActivity!!
}
