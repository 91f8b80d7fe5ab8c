/*
 * Robolectric tests that drive the wallet, withdrawal and team screens by taps against the test
 * server from TestServer, then check both the screens and what the server itself reports. All
 * three tests start through more(), which signs a seeded user in, builds MainActivity and opens 我
 * → 更多; openWallet then steps into the wallet. Each step to a new screen goes through next(),
 * which turns the activity the previous tap started into a live one, so a tap that starts nothing
 * fails there. The private call() reads server state directly with the stored token, apart from
 * the UI.
 */
package mmx.hzy.app

import android.app.Activity
import android.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import mmx.hzy.app.TestServer.find
import mmx.hzy.app.TestServer.open
import mmx.hzy.app.TestServer.screenTexts
import mmx.hzy.app.TestServer.tap
import mmx.hzy.app.TestServer.texts
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.common.InputContentDialogFragment
import mmx.hzy.app.common.ZhifuDialogFragment
import mmx.hzy.app.mine.FabuTeamActivity
import mmx.hzy.app.mine.JianglilmActivity
import mmx.hzy.app.mine.JianglilmMoreDialogFragment
import mmx.hzy.app.mine.MineMoreFragment
import mmx.hzy.app.mine.QianbaoActivity
import mmx.hzy.app.mine.QianbaoMingxiActivity
import mmx.hzy.app.mine.SearchTeamActivity
import mmx.hzy.app.mine.TeamListFragment
import mmx.hzy.app.mine.TeamPersonListActivity
import mmx.hzy.app.mine.TixianActivity
import mmx.hzy.app.mine.TixianResultTipDialogFragment
import mmx.hzy.app.mine.UploadInfoActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The wallet, top-up, withdrawal and its records, verification first; teams created, joined and left. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {

    /** A call to the server as the signed-in user; answers its data. */
    private fun call(path: String, vararg form: Pair<String, String>): JsonObject {
        // Unlike TestServer.call, this returns the whole answer object rather than its data, so
        // callers index ["data"] themselves.
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        // The token comes from the app's storage, so the request is made as whichever user signIn
        // stored last.
        val req = Request.Builder().url(TestServer.server.baseUrl() + path)
            .header("token_mengmaxiang", getToken(RuntimeEnvironment.getApplication())).post(body).build()
        return JsonParser.parseString(OkHttpClient().newCall(req).execute().body()!!.string()).asJsonObject
    }

    /**
     * The walletInfo of the given user, asked as the signed-in user.
     */
    private fun serverWallet(userId: Int) = call("user/userInfo", "userId" to "$userId")["data"].asJsonObject["walletInfo"].asJsonObject

    /**
     * T is inferred from the type declared at the call site, so a wrong declared type fails only
     * where the value is used.
     */
    private fun <T : Activity> next(from: Activity): T = open(shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started"))

    /** Signs in, starts the app and opens 我 → 更多. */
    private fun more(phone: String): MineMoreFragment {
        // Sign in before MainActivity is built, so that the app starts as this user.
        TestServer.signIn(phone)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        TestServer.settle()
        tap(main.findViewById(R.id.tab_mine_text))
        // Tab index 2 is 更多. The tap goes to the parent of the custom view, which is the tab
        // itself.
        tap(main.findViewById<XTabLayout>(R.id.tab_layout_main_mine).getTabAt(2)!!.customView!!.parent as View)
        // The fragment type comes from the return type: the last added MineMoreFragment.
        return find(main.supportFragmentManager)
    }

    private fun openWallet(phone: String): QianbaoActivity {
        val more = more(phone)
        tap(more.view!!.findViewById(R.id.qianbao))
        // The wallet was started from MainActivity, the fragment's host, so that is where next()
        // looks.
        return next(more.activity!!)
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Turns the latest picker dialog's wheel to [index] and confirms. */
    private fun pick(index: Int) {
        // The dialog is the one the preceding tap on a picker field opened.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // A depth-first search that returns the first NumberPicker found in the dialog's view
        // tree.
        fun wheel(x: View): NumberPicker? = x as? NumberPicker
            ?: (x as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { wheel(g.getChildAt(it)) } }
        // The index is a position among the wheel's entries. For example, pick(1) on the count
        // field gives 4人组 in the team test.
        wheel(dialog.window!!.decorView)!!.value = index
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
    }

    /**
     * Fills in and confirms the withdrawal form. The form is returned so that the caller can check
     * whether it closed. The account is fixed, so only the amount and the name vary.
     */
    private fun withdraw(from: QianbaoActivity, button: Int, amount: String, name: String): TixianActivity {
        tap(from.findViewById(button))
        val form: TixianActivity = next(from)
        form.findViewById<EditText>(R.id.chongzhi_edit).setText(amount)
        form.findViewById<EditText>(R.id.name_edit).setText(name)
        form.findViewById<EditText>(R.id.zhanghao_edit).setText("wxq@example.com")
        tap(form.findViewById(R.id.confirm_text))
        return form
    }

    @Test
    fun aVerifiedUserSeesTheWalletTopsUpUnpaidAndWithdrawsCoins() {
        // Seeded user 602 is verified and starts with a balance of 300 and 2000 coins.
        val wallet = openWallet("13800000602")
        assertEquals("300.00", text(wallet, R.id.yue_text))
        assertEquals("2000.00", text(wallet, R.id.mmb_text))

        // Top-up of a balance package through WeChat: the billing stand-in leaves it unpaid.
        tap(wallet.findViewById<RecyclerView>(R.id.recycler_view_yue).getChildAt(0))
        // The confirmed WeChat payment stops at the missing WeChat app. The server balance stays
        // at 300, so nothing was credited.
        tap(find<ZhifuDialogFragment>(wallet.supportFragmentManager).view!!.findViewById(R.id.confirm_text))
        assertEquals("需要安装微信应用", ShadowToast.getTextOfLatestToast())
        assertEquals(300.0, serverWallet(602)["balance"].asDouble, 0.001)

        // Coins: estimate (500 coins = 24 yuan, 6% tax), confirm, coins and records change.
        tap(wallet.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(1)!!.customView!!.parent as View)
        // Worked through: 500 coins gives 24.00 yuan, 6% tax on that is 24 × 0.06 = 1.44, and 24 −
        // 1.44 = 22.56 is paid out.
        val form = withdraw(wallet, R.id.mmb_tixian, "500", "王小钱")
        val estimate = find<TixianResultTipDialogFragment>(form.supportFragmentManager).view!!
        assertTrue(texts(estimate).toString(), texts(estimate).containsAll(listOf("24.00元", "1.44元", "22.56元")))
        tap(estimate.findViewById(R.id.confirm_text))
        assertTrue(form.isFinishing)
        // The server has deducted the coins: 2000 − 500 = 1500.
        assertEquals(1500.0, serverWallet(602)["mmb"].asDouble, 0.001)
        TestServer.waitFor { text(wallet, R.id.mmb_text) == "1500.00" }  // the reload the payment event starts
        assertEquals("1500.00", text(wallet, R.id.mmb_text))

        // The header's right-hand text opens the wallet records.
        tap(wallet.findViewById<LayoutHeader>(R.id.layout_header).fabiaoText)
        val records: QianbaoMingxiActivity = next(wallet)
        assertTrue(screenTexts(records).toString(), screenTexts(records).containsAll(listOf("提现", "-500.00 萌马币")))
    }

    @Test
    fun aWithdrawalAboveTheBalanceOrToAnotherNameIsRefusedAndAnUnverifiedUserIsSentToVerification() {
        var wallet = openWallet("13800000602")
        // The balance is read first so that the refusal can be shown to leave it exactly as it
        // was.
        val balance = serverWallet(602)["balance"].asDouble
        // 100000 is above the balance, so the withdrawal is refused with a toast and the form
        // stays open.
        var form = withdraw(wallet, R.id.yue_tixian, "100000", "王小钱")
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)
        assertEquals(balance, serverWallet(602)["balance"].asDouble, 0.001)
        // Closing the form lets the next withdraw() start again from the wallet's button.
        form.finish()
        // 10 fits within the balance, but 李四 differs from the verified name 王小钱, so the refusal
        // comes from the name check.
        form = withdraw(wallet, R.id.yue_tixian, "10", "李四")
        assertEquals("提现账户姓名与实名认证信息不一致", ShadowToast.getTextOfLatestToast())
        form.finish()

        // User 603 has not been verified. openWallet signs in again and builds a fresh
        // MainActivity.
        wallet = openWallet("13800000603")
        tap(wallet.findViewById(R.id.yue_tixian))
        form = next(wallet)
        // The form shows the verification tip as soon as it opens, before anything is typed.
        val tip = find<AppTipDialogFragment>(form.supportFragmentManager).view!!
        assertTrue(texts(tip).contains("实名认证提示"))
        tap(tip.findViewById(R.id.confirm_text))
        // Confirming the tip starts UploadInfoActivity and closes the form.
        assertEquals(UploadInfoActivity::class.java.name, shadowOf(form).nextStartedActivity.component!!.className)
        assertTrue(form.isFinishing)
    }

    @Test
    fun aTeamIsCreatedFoundJoinedWithItsPasswordAndLeft() {
        var more = more("13800000602")
        tap(more.view!!.findViewById(R.id.jianglilianm))
        var alliance: JianglilmActivity = next(more.activity!!)
        tap(alliance.findViewById(R.id.haoyou_moshi_layout))
        val create: FabuTeamActivity = next(alliance)
        create.findViewById<LayoutTextWithContent>(R.id.xiaodui_nicheng_text).getContentEdit().setText("钱包小队")
        // The name and the password 8866 are what user 604 later searches for and joins with.
        create.findViewById<LayoutTextWithContent>(R.id.xiaodui_kouling_text).getContentEdit().setText("8866")
        // Mode, then count, then the same mode picked again: the count stays.
        tap(create.findViewById(R.id.xiaodui_moshi_text))
        pick(0)
        tap(create.findViewById(R.id.xiaodui_renshu_text))
        pick(1)
        tap(create.findViewById(R.id.xiaodui_moshi_text))
        // Picking the same mode a second time must not reset the count chosen at 488.
        pick(0)
        assertEquals("4人组", create.findViewById<LayoutTextWithContent>(R.id.xiaodui_renshu_text).getContentTextStr())
        tap(create.findViewById(R.id.confirm_text))
        // If the screen has not closed, the latest toast becomes the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), create.isFinishing)
        // 1/4 is one member, the creator, out of four places.
        assertTrue(screenTexts(alliance).toString(), screenTexts(alliance).containsAll(listOf("钱包小队", "我创建的", "1/4")))
        tap(alliance.findViewById<LayoutHeader>(R.id.layout_header).moreImg)
        tap(find<JianglilmMoreDialogFragment>(alliance.supportFragmentManager).view!!.findViewById(R.id.guize_text))
        // trim() lets the rule text match even if it is padded with whitespace.
        assertTrue(screenTexts(next(alliance)).any { it.trim() == "邀请好友加入奖励联盟，好友消费后您获得奖励收益。" })

        // A second seeded user, 604, finds the team and joins it.
        more = more("13800000604")
        tap(more.view!!.findViewById(R.id.jianglilianm))
        alliance = next(more.activity!!)
        tap(alliance.findViewById(R.id.search_parent_layout))
        val search: SearchTeamActivity = next(alliance)
        search.findViewById<EditText>(R.id.search_edit).setText("钱包小队")
        tap(search.findViewById(R.id.search_text))
        val list = find<TeamListFragment>(search.supportFragmentManager).view!!.findViewById<RecyclerView>(R.id.recycler_view)
        // The first row of the search results is taken to be the team just created.
        val join = list.getChildAt(0).findViewById<TextView>(R.id.jiaru_tip_text)
        assertEquals("加入", join.text.toString())
        // Each call taps the same join view, which opens the password dialog.
        fun joinWith(password: String) {
            tap(join)
            val input = find<InputContentDialogFragment>(search.supportFragmentManager).view!!
            input.findViewById<EditText>(R.id.content_edit).setText(password)
            tap(input.findViewById(R.id.confirm_text))
        }
        joinWith("1111")
        assertEquals("口令错误", ShadowToast.getTextOfLatestToast())
        joinWith("8866")
        // The same row's label changes in place once the join succeeds.
        assertEquals("已加入", join.text.toString())
        // Once joined, tapping the label opens the member list.
        tap(join)
        val members: TeamPersonListActivity = next(search)
        // The creator's name is 钱包用户 and the joiner's is 入队人.
        assertTrue(screenTexts(members).toString(), screenTexts(members).containsAll(listOf("钱包用户", "入队人")))
        // A search keeps the members whose name holds the keyword.
        members.findViewById<EditText>(R.id.search_edit).setText("入队")
        tap(members.findViewById(R.id.search_text))
        // The filtered list arrives after a reload, so the test waits until the creator's row is
        // gone.
        TestServer.waitFor { !screenTexts(members).contains("钱包用户") }
        assertTrue(screenTexts(members).toString(), screenTexts(members).contains("入队人") && !screenTexts(members).contains("钱包用户"))

        // The member quits from the list: their own row has the quit button.
        val rows = members.findViewById<RecyclerView>(R.id.recycler_view)
        // The joiner's own row is the one that carries the quit button.
        val mine = (0 until rows.childCount).map { rows.getChildAt(it) }.first { texts(it).contains("入队人") }
        tap(mine.findViewById(R.id.delete_img))
        tap(find<AppTipDialogFragment>(members.supportFragmentManager).view!!.findViewById(R.id.confirm_text))
        assertTrue(members.isFinishing)
        // The server shows the team back at one member, with isJoinTeam 0 as seen by user 604.
        val team = call("team/teamList", "content" to "钱包小队")["data"].asJsonObject["list"].asJsonArray[0].asJsonObject
        assertEquals(1, team["userNumber"].asInt)
        assertEquals(0, team["isJoinTeam"].asInt)
    }
}
