package mmx.hzy.app

import android.app.Activity
import android.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.view.LayoutHeader
import mmx.hzy.app.TestServer.find
import mmx.hzy.app.TestServer.open
import mmx.hzy.app.TestServer.screenTexts
import mmx.hzy.app.TestServer.tap
import mmx.hzy.app.TestServer.texts
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.common.ZhifuDialogFragment
import mmx.hzy.app.good.GoodGwcDialogFragment
import mmx.hzy.app.good.GoodInfoActivity
import mmx.hzy.app.good.OrderSureActivity
import mmx.hzy.app.mine.ShoucangGoodListFragment
import mmx.hzy.app.mine.address.AddressListActivity
import mmx.hzy.app.mine.address.AddressUpdateActivity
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
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Issue 21: addresses added, edited, deleted and chosen at checkout (issue 19: none chosen is refused); favourite goods. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class AddressTest {

    @Test
    fun addressesAreAddedEditedDeletedAndOneIsChosenAtCheckout() {
        TestServer.signIn("13800000502")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        TestServer.settle()
        tapText(main.window.decorView, "商城")
        tapText(main.window.decorView, "潮玩盲盒")
        val good = open<GoodInfoActivity>(next(main))
        tap(good.findViewById(R.id.buy_text))
        tap(find<GoodGwcDialogFragment>(good.supportFragmentManager).view!!.findViewById(R.id.confirm_text_buy))
        val sure = open<OrderSureActivity>(next(good))
        tap(sure.findViewById(R.id.confirm_text))
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast())

        tap(sure.findViewById(R.id.address_info_layout))
        val list = open<AddressListActivity>(next(sure))
        addAddress(list, "赵小象", "13900000502", "文一路5号")
        addAddress(list, "钱小象", "13900000503", "文二路6号")
        assertTrue(screenTexts(list).containsAll(listOf("赵小象", "钱小象")))
        tap(row(list, "赵小象").findViewById(R.id.bianji_text))
        val edit = open<AddressUpdateActivity>(next(list))
        assertEquals("文一路5号", edit.findViewById<EditText>(R.id.xiangxidizhi_edit_address).text.toString())
        edit.findViewById<EditText>(R.id.name_edit_address).setText("孙小象")
        tap(edit.findViewById(R.id.tijiao_text))
        assertTrue(edit.isFinishing)
        tap(row(list, "钱小象").findViewById(R.id.delete_text))
        tap(find<AppTipDialogFragment>(list.supportFragmentManager).view!!.findViewById(R.id.confirm_text))
        assertEquals(listOf("孙小象"), api("good/addressList")["list"].asJsonArray.map { it.asJsonObject["linkman"].asString })
        assertFalse(screenTexts(list).contains("钱小象"))

        tap(row(list, "孙小象"))
        assertTrue(list.isFinishing)
        assertTrue(screenTexts(sure).containsAll(listOf("孙小象", "13900000502")))

        // Alipay answers unpaid: the order waits for payment.
        tap(sure.findViewById(R.id.confirm_text))
        val pay = find<ZhifuDialogFragment>(sure.supportFragmentManager).view!!
        tap(pay.findViewById(R.id.zhifubao_zhifu))
        tap(pay.findViewById(R.id.confirm_text))
        assertFalse(sure.isFinishing)
        val order = api("order/orderList", "status" to "0")["list"].asJsonArray.single().asJsonObject
        assertEquals(39.0, order["orderSum"].asDouble, 0.001)
        assertEquals(0, order["paymentType"].asInt)
        assertEquals("孙小象", order["addressInfo"].asJsonObject["linkman"].asString)
    }

    @Test
    fun aFavouriteGoodIsRemoved() {
        TestServer.signIn("13800000502")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        TestServer.settle()
        tapText(main.window.decorView, "我")
        tap(main.findViewById<ViewGroup>(R.id.tab_layout_main_mine).getChildAt(0))
        tapText(main.window.decorView, "我的收藏")
        val favourites = find<ShoucangGoodListFragment>(main.supportFragmentManager).view!!
        tap(row(favourites, "保温杯").findViewById(R.id.select_tip_img_good))
        tap(main.findViewById(R.id.delete_text_collect))
        tap(find<AppTipDialogFragment>(main.supportFragmentManager).view!!.findViewById(R.id.confirm_text))
        assertEquals(listOf(2), api("good/collectListGood")["list"].asJsonArray.map { it.asJsonObject["objectId"].asInt })
        assertFalse(texts(favourites).contains("保温杯"))
        assertTrue(texts(favourites).contains("潮玩盲盒"))
    }

    /** 新增地址 on the list: save refuses an empty name, then an empty phone; then the whole address is kept. */
    private fun addAddress(list: AddressListActivity, name: String, phone: String, street: String) {
        tap(list.findViewById<LayoutHeader>(R.id.layout_header).fabiaoText)
        val form = open<AddressUpdateActivity>(next(list))
        val save = form.findViewById<View>(R.id.tijiao_text)
        tap(save)
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.name_edit_address).setText(name)
        tap(save)
        assertEquals("请输入联系号码", ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.phone_edit_address).setText(phone)
        tap(form.findViewById(R.id.map_quyu_text_address))
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestServer.settle()
        form.findViewById<EditText>(R.id.xiangxidizhi_edit_address).setText(street)
        tap(save)
        assertTrue(ShadowToast.getTextOfLatestToast(), form.isFinishing)
    }

    /** The list row showing [text]. */
    private fun row(screen: Any, text: String): View {
        val root = if (screen is Activity) screen.window.decorView else screen as View
        val rv = all(root).filterIsInstance<RecyclerView>().firstOrNull { texts(it).contains(text) } ?: throw AssertionError("no $text in " + texts(root))
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { texts(it).contains(text) }
    }

    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    private fun next(from: Activity) = shadowOf(from).nextStartedActivity!!

    /** Taps the visible text [label] where a user would: its nearest clickable view. */
    private fun tapText(root: View, label: String) {
        var c: View = viewWithText(root, label) ?: throw AssertionError("no \"$label\" in " + texts(root))
        while (!c.isClickable && c.parent is View) c = c.parent as View
        tap(c)
    }

    private fun viewWithText(v: View, label: String): View? {
        if (v.visibility != View.VISIBLE) return null
        if (v is TextView && v.text.toString() == label) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) viewWithText(v.getChildAt(i), label)?.let { return it }
        return null
    }

    /** Calls the backend replacement as the signed-in user and answers its data. */
    private fun api(path: String, vararg fields: Pair<String, String>): JsonObject {
        val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(TestServer.server.baseUrl() + path).post(form)
            .header("token_mengmaxiang", getToken(RuntimeEnvironment.getApplication())).build()
        return JsonParser.parseString(OkHttpClient().newCall(request).execute().body()!!.string()).asJsonObject["data"].asJsonObject
    }
}
