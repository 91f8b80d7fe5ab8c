/*
 * Drives MainActivity's "我" screen under Robolectric on a 1000dp-tall screen and follows its menu
 * into the wallet, youth-mode, feedback, refund, about, event and settings screens. Each test
 * signs a phone in through menu, which keeps the new MainActivity in main for later taps. fromMenu
 * and next open whatever activity the last tap started, so each next needs a tap before it.
 * pickImage answers a pending picker with a temporary image file. Checks read toasts, dialog
 * fragments, started intents and, in the refund and account-closing tests, the server itself.
 */
package mmx.hzy.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonParser
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import mmx.hzy.app.TestServer.find
import mmx.hzy.app.TestServer.row
import mmx.hzy.app.TestServer.view
import mmx.hzy.app.TestServer.open
import mmx.hzy.app.TestServer.screenTexts
import mmx.hzy.app.TestServer.tap
import mmx.hzy.app.TestServer.texts
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.login.LoginAppbarLayoutActivity
import mmx.hzy.app.mine.CansaizpListFragment
import mmx.hzy.app.mine.InputLoginPwdDialogFragment
import mmx.hzy.app.mine.MineFragment
import mmx.hzy.app.mine.MineMoreFragment
import mmx.hzy.app.mine.TixianActivity
import mmx.hzy.app.mine.UploadInfoActivity
import mmx.hzy.app.mine.UploadInfoFragment
import mmx.hzy.app.mine.UserMoreDialogFragment
import mmx.hzy.app.mine.WeicnTuikuanFragment
import mmx.hzy.app.mine.ZhuxiaoTipDialogFragment
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Real-name verification and the withdrawal gate, youth mode, feedback and report, agreements, events, settings. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class SettingsTest {

    /**
     * Set by menu on every call. Tests that tap MineFragment or MineMoreFragment after a first
     * screen rely on it holding the latest MainActivity, so menu must run before any use.
     */
    private lateinit var main: MainActivity

    /** Signs [phone] in, starts the app, opens "我" and answers its menu tab (更多). */
    private fun menu(phone: String): MineMoreFragment {
        TestServer.server
        TestServer.signIn(phone)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        TestServer.settle()
        tap(view(main.window.decorView, "我"))
        // The page is switched by index rather than by a tap. The page at index 2 must hold
        // MineMoreFragment, or the find on return has nothing to match.
        main.findViewById<ViewPager>(R.id.viewpager_main_mine).currentItem = 2  // the menu tab (更多)
        TestServer.settle()
        // The type argument of find is inferred from the declared return type, MineMoreFragment.
        return find(main.supportFragmentManager)
    }

    /** Taps the view [id] of the menu tab and opens the screen it starts. */
    private fun <T : Activity> fromMenu(phone: String, id: Int): T {
        tap(menu(phone).view!!.findViewById(id))
        // menu has just set main, so next(main) reads the intent that this tap started from
        // MainActivity.
        return next(main)
    }

    /**
     * Takes the next intent from the activity's started queue and opens it with TestServer.open.
     * Calling it twice for one tap would read a later intent or none.
     */
    private fun <T : Activity> next(from: Activity): T = open(shadowOf(from).nextStartedActivity)

    /**
     * The !! makes a tip dialog with no view fail the test at once.
     */
    private fun tip(activity: FragmentActivity) = find<AppTipDialogFragment>(activity.supportFragmentManager).view!!

    /**
     * Only the latest toast is returned, so each assertion must follow the tap that caused it with
     * no other toast in between.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Answers the picker the last tap opened with an image file. */
    private fun pickImage(activity: Activity) {
        // The file has a .png suffix and a few bytes of content, so it is not empty.
        val file = File.createTempFile("pick", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
        // The picker's request has to be taken from the for-result queue. receiveResult then hands
        // back RESULT_OK with the file's URI as the intent data.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        TestServer.settle()
    }

    /** The views under [v] that take a tap, outermost first. */
    private fun tappable(v: View): List<View> =
        if (v.hasOnClickListeners()) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { tappable(v.getChildAt(it)) } else emptyList()

    @Test
    fun realNameDataOpensTheWithdrawalGateAndBadInputsAreRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val wallet = fromMenu<FragmentActivity>("13800000803", R.id.qianbao)
        tap(wallet.findViewById(R.id.yue_tixian))
        // The intent is kept so the same gate can be opened again at the end, once the
        // verification is done.
        val gateIntent = shadowOf(wallet).nextStartedActivity
        val gate = open<TixianActivity>(gateIntent)
        // Confirming the tip finishes the gate and starts the form, which is why the next intent
        // is read from gate.
        tap(tip(gate).findViewById(R.id.confirm_text))  // 实名认证
        assertTrue(gate.isFinishing)
        val form = next<UploadInfoActivity>(gate)
        val page = find<UploadInfoFragment>(form.supportFragmentManager).view!!
        val submit = page.findViewById<View>(R.id.confirm_text)

        // The refusals come in order: an empty name first; then this number ending in 1 is refused
        // while the same number ending in X passes; then the missing portrait side.
        tap(submit)
        assertEquals("请输入真实姓名", toast())
        page.findViewById<EditText>(R.id.xingming_edit).setText("认证小丙")
        page.findViewById<EditText>(R.id.shenfenzhenghao_edit).setText("110105194912310021")
        tap(submit)
        assertEquals("请输入正确的身份证号", toast())
        page.findViewById<EditText>(R.id.shenfenzhenghao_edit).setText("11010519491231002X")
        tap(submit)
        assertEquals("请上传身份证人像面", toast())

        // Each tappable view in the upload block is tapped and answered before the next one, so
        // every picker request gets exactly one file.
        tappable(page.findViewById(R.id.layout_photo_upload)).forEach { tap(it); pickImage(form) }
        // The hand-held photo is picked separately from the ID card sides.
        tap(page.findViewById(R.id.header_view_layout))
        pickImage(form)
        tap(submit)
        assertEquals("请阅读并同意协议内容", toast())
        // The agreement is ticked last. Only then does submit start MainActivity instead of
        // showing a toast.
        tap(page.findViewById(R.id.agree_layout))
        tap(submit)
        assertEquals(MainActivity::class.java.name, shadowOf(form).nextStartedActivity.component!!.className)

        // Opened again from the kept intent, the gate now shows no tip dialog and stays open,
        // because the verification data has been stored.
        val again = open<TixianActivity>(gateIntent)
        assertFalse(TestServer.all(again.supportFragmentManager).any { it is AppTipDialogFragment })
        assertFalse(again.isFinishing)
    }

    @Test
    fun youthModeTurnsOnAndOffWithTheLoginPassword() {
        // The intent is kept so the screen can be opened again from scratch after each change.
        var screen = fromMenu<FragmentActivity>("13800000804", R.id.qingshaonian_layout)
        val intent = screen.intent
        assertTrue(screenTexts(screen).contains("青少年模式未开启"))
        tap(screen.findViewById(R.id.confirm_text))
        // Turning the mode on needs only the tip confirmation; no password dialog appears.
        tap(tip(screen).findViewById(R.id.confirm_text))

        screen = open(intent)
        assertTrue(screenTexts(screen).contains("青少年模式已开启"))
        // Turning the mode off shows the tip and then InputLoginPwdDialogFragment, which checks
        // the password.
        tap(screen.findViewById(R.id.confirm_text))
        tap(tip(screen).findViewById(R.id.confirm_text))
        val pwd = find<InputLoginPwdDialogFragment>(screen.supportFragmentManager).view!!
        tap(pwd.findViewById(R.id.confirm_text))
        assertEquals("请输入登录密码", toast())
        pwd.findViewById<EditText>(R.id.login_pwd_edit).setText("654321")
        tap(pwd.findViewById(R.id.confirm_text))
        assertEquals("密码错误", toast())
        // After the wrong password, a newly opened screen still says the mode is on, so the
        // refusal changed nothing.
        assertTrue(screenTexts(open<Activity>(intent)).contains("青少年模式已开启"))

        // The same password dialog is used again, now with the right password.
        pwd.findViewById<EditText>(R.id.login_pwd_edit).setText("123456")
        tap(pwd.findViewById(R.id.confirm_text))
        assertTrue(screenTexts(open<Activity>(intent)).contains("青少年模式未开启"))
    }

    @Test
    fun feedbackAndAReportAreSentAndEmptyOnesRefused() {
        val help = fromMenu<Activity>("13800000802", R.id.yijianfankui)
        tap(help.findViewById(R.id.qitafankui_text))
        val feedback = next<Activity>(help)
        val edit = feedback.findViewById<EditText>(R.id.yijian_edit)
        tap(feedback.findViewById(R.id.confirm_text))
        // An empty feedback is refused with the edit's own hint text, so the expected toast comes
        // from the layout rather than a fixed string.
        assertEquals(edit.hint.toString(), toast())
        edit.setText("希望增加夜间模式")
        tap(feedback.findViewById(R.id.confirm_text))
        assertEquals("成功", toast())
        assertTrue(feedback.isFinishing)

        // A report from another user's page (reached through one's fans).
        tap(find<MineFragment>(main.supportFragmentManager).view!!.findViewById(R.id.fensi_layout))
        // main still holds the MainActivity from fromMenu, whose MineFragment shows the fans
        // entry.
        val fans = next<Activity>(main)
        tap(row(fans.window.decorView, "路人阿甲"))
        val page = next<FragmentActivity>(fans)
        // The header's more image opens UserMoreDialogFragment, where the report entry lives.
        tap(page.findViewById<LayoutHeader>(R.id.layout_header).moreImg)
        tap(find<UserMoreDialogFragment>(page.supportFragmentManager).view!!.findViewById(R.id.jubao_text))
        val report = next<Activity>(page)
        tap(report.findViewById(R.id.confirm_text))
        assertEquals("请输入或选择举报原因", toast())
        // The test taps the parent of the reason label, not the label itself.
        tap(view(report.findViewById(R.id.auto_layout), "垃圾广告").parent as View)
        tap(report.findViewById(R.id.confirm_text))
        assertEquals("成功", toast())
        // A report that is sent finishes the report screen.
        assertTrue(report.isFinishing)
    }

    @Test
    fun aMinorRefundRequestIsFilledInAndSent() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val help = fromMenu<Activity>("13800000802", R.id.yijianfankui)
        tap(help.findViewById(R.id.chongzhi_tuikuan))
        val screen = next<FragmentActivity>(help)
        val page = find<WeicnTuikuanFragment>(screen.supportFragmentManager).view!!
        page.findViewById<EditText>(R.id.xingming_edit).setText("看客小乙")
        page.findViewById<EditText>(R.id.shenfenzhenghao_edit).setText("11010519491231002X")
        page.findViewById<EditText>(R.id.phone_edit).setText("13800000802")
        page.findViewById<EditText>(R.id.mmx_edit).setText("802")
        page.findViewById<EditText>(R.id.chongzhi_edit).setText("CZ20261217001")
        page.findViewById<EditText>(R.id.miaoshu_edit).setText("孩子未经同意充值了萌马币")
        // Both ID card sides, then the proof, payment and spoken-video grids through their add cells, then the hand-held photo.
        tappable(page.findViewById(R.id.layout_photo_upload)).forEach { tap(it); pickImage(screen) }
        // Each grid gets one image through the cell whose content description is 添加.
        for (grid in listOf(R.id.layout_photo_select, R.id.layout_photo_select_logo, R.id.layout_photo_select_vod)) {
            tap(tappable(page.findViewById(grid)).first { it.contentDescription == "添加" })
            pickImage(screen)
        }
        tap(page.findViewById(R.id.header_view_layout))
        pickImage(screen)
        tap(page.findViewById(R.id.agree_layout))
        // Submitting needs every field, all the photos and the ticked agreement set above.
        tap(page.findViewById(R.id.confirm_text))
        // The server's answer is shown; later toasts may come from earlier tests' screens that refresh on the event it posts.
        TestServer.waitFor { ShadowToast.showedToast("成功") }
        assertTrue(ShadowToast.showedToast("成功"))
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The request carries the uploaded hand-held photo (the server keeps what it was sent).
        val refunds = server.Server::class.java.getDeclaredMethod("t", String::class.java).apply { isAccessible = true }
            .invoke(TestServer.server, "minorRefunds") as List<*>
        // The last stored request must carry photoHand as a string starting with http. A missing
        // field becomes an empty string and fails the check.
        assertTrue((refunds.last() as com.google.gson.JsonObject)["photoHand"]?.asString.orEmpty().startsWith("http"))
    }

    @Test
    fun anAgreementAndACommunityEventWithItsEntriesAreShown() {
        val about = fromMenu<Activity>("13800000804", R.id.about_us)
        // The version label is read from the about screen as shown.
        assertEquals("V1.0", about.findViewById<TextView>(R.id.banben_tip_text).text.toString())
        tap(about.findViewById(R.id.banben_text))
        assertEquals("已是最新版本", toast())
        tap(about.findViewById(R.id.yonghuxieyi))
        // Texts are trimmed before comparing, so surrounding whitespace in the agreement view does
        // not matter.
        assertTrue(screenTexts(next(about)).any { it.trim() == "欢迎使用萌马象。注册即表示同意本协议。" })
        tap(about.findViewById(R.id.lianxishixiang))
        assertTrue(screenTexts(next(about)).any { it.trim() == "客服电话 400-000-0000，工作日 9:00-18:00。" })

        // The events entry is tapped on the menu fragment of the same MainActivity that opened the
        // about screen.
        tap(find<MineMoreFragment>(main.supportFragmentManager).view!!.findViewById(R.id.shequhuod))
        val events = next<Activity>(main)
        tap(row(events.window.decorView, "冬日短视频大赛"))
        val event = next<Activity>(events)
        assertTrue(screenTexts(event).contains("上传作品参与评选，点赞前十获得萌马币奖励"))
        tap(event.findViewById(R.id.cansaizuopin_img))
        val entries = next<FragmentActivity>(event)
        val list = find<CansaizpListFragment>(entries.supportFragmentManager).view!!
        // The message argument prints the list texts if the assertion fails.
        assertTrue(texts(list).toString(), texts(list).containsAll(listOf("萌萌", "阿象主播")))
        // The search box filters the entries by their text: only 阿象主播's "今晚直播预告，来抽盲盒" holds 盲盒.
        val search = entries.findViewById<EditText>(R.id.search_edit)
        search.setText("盲盒")
        // Index 2 of compoundDrawables is the right-hand drawable, which appears once the box
        // holds text.
        assertNotNull(search.compoundDrawables[2])  // the clear icon
        tap(entries.findViewById(R.id.search_text))
        // After the search, the list must keep 阿象主播's entry and drop 萌萌's.
        assertTrue(texts(list).toString(), texts(list).contains("阿象主播") && !texts(list).contains("萌萌"))
    }

    @Test
    fun signOutAndAClosedAccountCanNoLongerSignIn() {
        var settings = fromMenu<FragmentActivity>("13800000804", R.id.setting_text)
        // The settings screen reports the login password as already set for this account.
        assertEquals("已设置", settings.findViewById<LayoutTextWithContent>(R.id.login_pwd_text).getContentTextStr())
        tap(settings.findViewById(R.id.logout_text))
        tap(tip(settings).findViewById(R.id.confirm_text))
        assertEquals(LoginAppbarLayoutActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        // Signing out leaves the stored token as an empty string and starts the login screen.
        assertEquals("", getToken(RuntimeEnvironment.getApplication()))

        // A second sign-in with another phone replaces main, so fromMenu works on a new
        // MainActivity.
        settings = fromMenu("13800000805", R.id.setting_text)
        tap(settings.findViewById(R.id.zhuxiao_zh_text))
        val close = find<ZhuxiaoTipDialogFragment>(settings.supportFragmentManager).view!!
        assertTrue(texts(close).toString(), texts(close).contains("确定要注销账号吗？"))
        tap(close.findViewById(R.id.confirm_text))
        assertEquals(LoginAppbarLayoutActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        // The app is bypassed: OkHttp posts straight to the server's phone-and-password login,
        // which shows the closed account's phone is no longer registered.
        val form = FormBody.Builder().add("phone", "13800000805").add("password", "123456").build()
        val answer = OkHttpClient().newCall(Request.Builder().url(TestServer.server.baseUrl() + "user/loginByPwdPhone").post(form).build())
            .execute().body()!!.string()
        assertEquals("该手机号未注册", JsonParser.parseString(answer).asJsonObject["msg"].asString)
    }
}
