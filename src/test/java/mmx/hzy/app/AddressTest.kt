/*
 * Drives the app's real activities under Robolectric against TestServer, whose stored data the
 * tests read directly through call. Each test signs in, builds MainActivity, runs settle so queued
 * work finishes, then moves through screens by tapping texts and views. Each newly started screen
 * is taken from next, the intent the previous screen started, and passed to open. Assertions check
 * what the user sees, such as toasts and screen texts, as well as the records the server keeps, so
 * a UI change has to keep both in agreement.
 */
package mmx.hzy.app

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
import mmx.hzy.app.good.OrderSureActivity
import mmx.hzy.app.mine.ShoucangGoodListFragment
import mmx.hzy.app.mine.address.AddressListActivity
import mmx.hzy.app.mine.address.AddressUpdateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Addresses added, edited, deleted and chosen at checkout (none chosen is refused); favourite goods. */
@RunWith(RobolectricTestRunner::class)
class AddressTest {

    @Test
    fun addressesAreAddedEditedDeletedAndOneIsChosenAtCheckout() {
        // Both tests sign in with the same number.
        TestServer.signIn("13800000502")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        // Pending requests and UI work must finish before any tap finds its target.
        TestServer.settle()
        tapText(main.window.decorView, "商城")
        tapText(main.window.decorView, "潮玩盲盒")
        // next returns the intent that the last tap started, here the good's detail screen.
        val good = open<GoodInfoActivity>(next(main))
        tap(good.findViewById(R.id.buy_text))
        // Confirming the buy dialog is what starts the order confirmation screen.
        tap(find<GoodGwcDialogFragment>(good.supportFragmentManager).view!!.findViewById(R.id.confirm_text_buy))
        val sure = open<OrderSureActivity>(next(good))
        // Submitting before an address is chosen must be refused with a toast.
        tap(sure.findViewById(R.id.confirm_text))
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast())

        tap(sure.findViewById(R.id.address_info_layout))
        val list = open<AddressListActivity>(next(sure))
        // The first address goes through landline mode with both toggles; the second keeps the
        // form's defaults.
        addAddress(list, "赵小象", "0571-88886666", "文一路5号", landline = true)
        addAddress(list, "钱小象", "13900000503", "文二路6号")
        // Editing opens the form prefilled with the stored address.
        tap(row(list, "赵小象").findViewById(R.id.bianji_text))
        val edit = open<AddressUpdateActivity>(next(list))
        assertEquals("文一路5号", edit.findViewById<EditText>(R.id.xiangxidizhi_edit_address).text.toString())
        assertEquals("0571-88886666", edit.findViewById<EditText>(R.id.phone_edit_address).text.toString())
        // Both toggles chosen in addAddress must survive the save and reload.
        assertTrue(edit.findViewById<View>(R.id.xingbie_nv).isSelected && edit.findViewById<View>(R.id.sign_gongsi).isSelected)
        edit.findViewById<EditText>(R.id.name_edit_address).setText("孙小象")
        tap(edit.findViewById(R.id.tijiao_text))
        // A successful save closes the form.
        assertTrue(edit.isFinishing)
        tap(row(list, "钱小象").findViewById(R.id.delete_text))
        // Deleting takes effect only after the confirm dialog.
        tap(find<AppTipDialogFragment>(list.supportFragmentManager).view!!.findViewById(R.id.confirm_text))
        // The server keeps exactly one address, renamed, with its landline number intact.
        assertEquals(listOf("孙小象" to "0571-88886666"), call("good/addressList").asJsonObject["list"].asJsonArray
            .map { it.asJsonObject["linkman"].asString to it.asJsonObject["mobile"].asString })
        // The deleted row must also disappear from the list on screen.
        assertFalse(screenTexts(list).contains("钱小象"))

        // In a list opened from checkout, tapping a row picks that address and closes the list.
        tap(row(list, "孙小象"))
        assertTrue(list.isFinishing)
        // The screen texts are passed as the failure message for diagnosis.
        assertTrue(screenTexts(sure).toString(), screenTexts(sure).containsAll(listOf("孙小象", "0571-88886666")))

        // Alipay answers unpaid: the order waits for payment.
        tap(sure.findViewById(R.id.confirm_text))
        val pay = find<ZhifuDialogFragment>(sure.supportFragmentManager).view!!
        tap(pay.findViewById(R.id.zhifubao_zhifu))
        tap(pay.findViewById(R.id.confirm_text))
        // An unpaid answer keeps the order screen open.
        assertFalse(sure.isFinishing)
        // single fails unless exactly one order has status "0".
        val order = call("order/orderList", "status" to "0").asJsonObject["list"].asJsonArray.single().asJsonObject
        // The sum is a double, so it is compared with a 0.001 tolerance.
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
        // The first child of the mine tab layout is tapped before the favourites text is reached.
        tap(main.findViewById<ViewGroup>(R.id.tab_layout_main_mine).getChildAt(0))
        tapText(main.window.decorView, "我的收藏")
        val favourites = find<ShoucangGoodListFragment>(main.supportFragmentManager).view!!
        // The good is selected through the select image on its own row.
        tap(rowShowing(favourites, "保温杯").findViewById(R.id.select_tip_img_good))
        tap(main.findViewById(R.id.delete_text_collect))
        tap(find<AppTipDialogFragment>(main.supportFragmentManager).view!!.findViewById(R.id.confirm_text))
        // After the removal, the server's favourites hold only objectId 2.
        assertEquals(listOf(2), call("good/collectListGood").asJsonObject["list"].asJsonArray.map { it.asJsonObject["objectId"].asInt })
        assertFalse(texts(favourites).contains("保温杯"))
        // The good that was not selected stays on screen.
        assertTrue(texts(favourites).contains("潮玩盲盒"))
    }

    /** 新增地址 on the list: save refuses an empty name, then an empty phone; then the whole address is kept (a [landline] number in 座机 mode, with 女 and 公司 chosen). */
    private fun addAddress(list: AddressListActivity, name: String, phone: String, street: String, landline: Boolean = false) {
        // The header's fabiaoText acts as the add button.
        tap(list.findViewById<LayoutHeader>(R.id.layout_header).fabiaoText)
        val form = open<AddressUpdateActivity>(next(list))
        val save = form.findViewById<View>(R.id.tijiao_text)
        // Validation is checked in order: an empty name is refused first.
        tap(save)
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.name_edit_address).setText(name)
        tap(save)
        // With a name present, the empty phone is refused next.
        assertEquals("请输入联系号码", ShadowToast.getTextOfLatestToast())
        // The mode and the two toggles are tapped before the phone number is typed.
        if (landline) listOf(R.id.zuoji_shouji_tip_text, R.id.xingbie_nv, R.id.sign_gongsi).forEach { tap(form.findViewById(it)) }
        form.findViewById<EditText>(R.id.phone_edit_address).setText(phone)
        tap(form.findViewById(R.id.map_quyu_text_address))
        // The region picker is an AlertDialog, accepted through its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The region choice needs settle before the street is entered.
        TestServer.settle()
        form.findViewById<EditText>(R.id.xiangxidizhi_edit_address).setText(street)
        tap(save)
        // The latest toast is the failure message, so a refused save shows why.
        assertTrue(ShadowToast.getTextOfLatestToast(), form.isFinishing)
    }

    /** The list row showing [text]. */
    private fun row(screen: Activity, text: String): View = rowShowing(screen.window.decorView, text)

    /**
     * The !! makes the test fail at once when the last tap started no activity.
     */
    private fun next(from: Activity) = shadowOf(from).nextStartedActivity!!
}
