/*
 * Exercises sign-up, sign-in, password reset, phone rebinding, pay password and sign-out against
 * TestServer under Robolectric. Each test starts signed out, drives the forms through real taps
 * and checks the latest toast, the next started activity and the stored token. SMS codes are read
 * back from the server with codeFor. Steps in LoginDealActivity are chained by passing each
 * screen's next started intent to TestServer.open. The local tap first asserts that the view is
 * clickable, so a view that does not take clicks fails the test instead of being tapped.
 */
package mmx.hzy.app

import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.EditText
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.view.codeview.VerificationCodeView
import mmx.hzy.app.login.LoginAppbarLayoutActivity
import mmx.hzy.app.login.LoginDealActivity
import mmx.hzy.app.login.LoginUtil
import mmx.hzy.app.mine.UpdateUserInfoActivity
import mmx.hzy.app.mine.MineMoreFragment
import mmx.hzy.app.mine.SettingActivity
import mmx.hzy.app.common.AppTipDialogFragment
import hzy.app.networklibrary.util.setToken
import hzy.app.networklibrary.util.setUserId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Sign-up, sign-in by code and by password, and refused inputs, from the login screen a signed-out user reaches. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signedOut() {
        // Referencing TestServer.server initialises the TestServer object before the app makes any
        // call.
        TestServer.server
        // Clears the stored login, so screens open as for a signed-out user.
        LoginUtil.clearLoginInfo(app)
    }

    private fun tap(v: View) {
        // A view that does not take clicks fails the test here, before the shared tap runs.
        assertTrue(v.isClickable)
        TestServer.tap(v)
    }

    private fun openLogin(): LoginAppbarLayoutActivity =
        Robolectric.buildActivity(LoginAppbarLayoutActivity::class.java, Intent(app, LoginAppbarLayoutActivity::class.java)).setup().get()
            .also { TestServer.settle() }

    /** The page of the login/register pager (0 login, 1 register), selected as its tab is. */
    private fun page(activity: LoginAppbarLayoutActivity, index: Int): View {
        // fragments[index] assumes the activity's fragment list holds the pager pages in tab
        // order, with nothing before them.
        activity.findViewById<hzy.app.networklibrary.view.xtablayout.XTabLayout>(R.id.tab_layout).getTabAt(index)!!.select()
        TestServer.settle()
        // The page's view is returned, and callers look the form's fields up inside it.
        return activity.supportFragmentManager.fragments[index].view!!
    }

    private fun type(root: View, id: Int, text: String) = root.findViewById<EditText>(id).setText(text)

    private fun tickAgreement(activity: LoginAppbarLayoutActivity) {
        // Taps only when unticked, since the control toggles. The assertion then reads the
        // activity's own flag.
        if (!activity.findViewById<View>(R.id.agree_img).isSelected) tap(activity.findViewById(R.id.agree_layout))
        assertTrue(activity.isAgreeXieyi())
    }

    private fun startedMain(activity: FragmentActivity) {
        // Consumes one started intent, which must be MainActivity, and a non-empty token must be
        // stored by then.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(getToken(app).isNotEmpty())
    }

    @Test
    fun registerThenANewUserLogsInByCodeFromTheLoginScreen() {
        val phone = "13912345678"
        val login = openLogin()
        val reg = page(login, 1)
        type(reg, R.id.phone_edit, phone)
        tap(reg.findViewById(R.id.code_time_text))
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast())
        // The code is read after the send tap, so it is the one just issued for this phone.
        val code = TestServer.server.codeFor(phone)!!
        type(reg, R.id.code_edit, code)
        type(reg, R.id.pwd_edit, "abc12345")
        tickAgreement(login)
        tap(reg.findViewById(R.id.confirm_text))
        startedMain(login)

        // Signed out again, 验证码登录 on the login page opens the code login (entry 0): a new phone signs in by code.
        LoginUtil.clearLoginInfo(app)
        val again = openLogin()
        tap(page(again, 0).findViewById(R.id.code_login_text))
        // Tapping code login starts LoginDealActivity, and open builds it from that intent.
        val deal = TestServer.open<LoginDealActivity>(shadowOf(again).nextStartedActivity)
        val form = deal.window.decorView
        type(form, R.id.phone_edit, "13912345670")
        tap(form.findViewById(R.id.code_time_text))
        type(form, R.id.code_edit, TestServer.server.codeFor("13912345670")!!)
        tap(form.findViewById(R.id.confirm_text))
        startedMain(deal)
        // The phone stored by the app must be the one signed in by code.
        assertEquals("13912345670", hzy.app.networklibrary.util.getPhone(app))
    }

    @Test
    fun loginByPasswordShowsProfile() {
        val login = openLogin()
        val page = page(login, 0)
        type(page, R.id.phone_edit, "13800000001")
        type(page, R.id.pwd_edit, "123456")
        tickAgreement(login)
        tap(page.findViewById(R.id.confirm_text))
        startedMain(login)

        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        TestServer.settle()
        // Starts the profile editor from the main screen. Its intent is then taken from the main
        // screen's queue.
        UpdateUserInfoActivity.newInstance(main as BaseActivity)
        val info = Robolectric.buildActivity(UpdateUserInfoActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        TestServer.settle()
        // The profile must show the nickname the server holds for this user.
        assertTrue(TestServer.screenTexts(info).toString(), TestServer.screenTexts(info).contains("萌萌"))
    }

    @Test
    fun refusedInputs() {
        val login = openLogin()
        val reg = page(login, 1)
        tap(reg.findViewById(R.id.code_time_text))
        // With no phone typed, sending a code is refused before any request.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())

        val phone = "13912340000"
        type(reg, R.id.phone_edit, phone)
        tap(reg.findViewById(R.id.code_time_text))
        // Picks a code that surely differs from the issued one: 1111 if the server sent 0000, else
        // 0000.
        val wrong = if (TestServer.server.codeFor(phone) == "0000") "1111" else "0000"
        type(reg, R.id.code_edit, wrong)
        type(reg, R.id.pwd_edit, "abc12345")
        tap(reg.findViewById(R.id.confirm_text))
        // The agreement is checked before the code, so even a wrong code first gets the agreement
        // toast.
        assertEquals("请阅读并同意协议内容", ShadowToast.getTextOfLatestToast())
        tap(login.findViewById(R.id.weixin_imgbtn))
        // Sign-in by the third-party button is gated by the same agreement check.
        assertEquals("请阅读并同意协议内容", ShadowToast.getTextOfLatestToast())
        tickAgreement(login)
        tap(reg.findViewById(R.id.confirm_text))
        // With the agreement ticked, the wrong code is now checked and refused.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        // WeChat sign-in: with no WeChat app here nobody is signed in, and the screen says so.
        tap(login.findViewById(R.id.weixin_imgbtn))
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())
        // No token is stored and no screen is started after the refused sign-in.
        assertTrue(getToken(app).isEmpty())
        assertTrue(shadowOf(login).nextStartedActivity == null)
    }

    /** The class name of the last screen [activity] started, or null. */
    private fun lastStarted(activity: android.app.Activity): String? {
        var last: Intent? = null
        // Drains the activity's whole queue and keeps the last intent. The loop breaks on the
        // first null, so an empty queue gives null.
        while (true) last = shadowOf(activity).nextStartedActivity ?: break
        return last?.component?.className
    }

    private fun confirmDialog(activity: FragmentActivity) =
        tap(TestServer.find<AppTipDialogFragment>(activity.supportFragmentManager).view!!.findViewById(R.id.confirm_text))

    @Test
    fun resetPasswordThenLoginWithIt() {
        val phone = "13800000101"
        val login = openLogin()
        val page = page(login, 0)
        type(page, R.id.phone_edit, phone)
        tap(page.findViewById(R.id.forget_pwd_text))
        val reset = TestServer.open<LoginDealActivity>(shadowOf(login).nextStartedActivity)
        val form = reset.window.decorView
        // The phone typed on the login page is carried into the reset form.
        assertEquals(phone, form.findViewById<EditText>(R.id.phone_edit).text.toString())
        tap(form.findViewById(R.id.code_time_text))
        type(form, R.id.code_edit, TestServer.server.codeFor(phone)!!)
        type(form, R.id.pwd_edit, "newpass1")
        tap(form.findViewById(R.id.confirm_text))
        startedMain(reset)

        LoginUtil.clearLoginInfo(app)
        val again = openLogin()
        val page2 = page(again, 0)
        type(page2, R.id.phone_edit, phone)
        type(page2, R.id.pwd_edit, "123456")
        tickAgreement(again)
        tap(page2.findViewById(R.id.confirm_text))
        // After the reset, the old password is refused.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        type(page2, R.id.pwd_edit, "newpass1")
        tap(page2.findViewById(R.id.confirm_text))
        startedMain(again)
    }

    @Test
    fun changeBoundPhoneAfterOldPassword() {
        TestServer.signIn("13800000102")
        val settings = Robolectric.buildActivity(SettingActivity::class.java, Intent(app, SettingActivity::class.java)).setup().get()
        TestServer.settle()
        tap(settings.findViewById(R.id.bind_phone_text))
        // The bind-phone tap first asks for confirmation; the change screen starts only after
        // confirm.
        confirmDialog(settings)
        val change = TestServer.open<LoginDealActivity>(shadowOf(settings).nextStartedActivity)
        // "手机号不能用了？": the old password first (entry 12), a wrong one is refused.
        tap(change.findViewById(R.id.update_bind_phone_tip_layout))
        val check = TestServer.open<LoginDealActivity>(shadowOf(change).nextStartedActivity)
        type(check.window.decorView, R.id.pwd_edit, "wrong12")
        tap(check.findViewById(R.id.confirm_text))
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        // A wrong password starts no next screen.
        assertTrue(shadowOf(check).nextStartedActivity == null)
        type(check.window.decorView, R.id.pwd_edit, "123456")
        tap(check.findViewById(R.id.confirm_text))

        val newPhone = "13800000112"
        val bind = TestServer.open<LoginDealActivity>(shadowOf(check).nextStartedActivity)
        val form = bind.window.decorView
        type(form, R.id.phone_edit, newPhone)
        tap(form.findViewById(R.id.code_time_text))
        type(form, R.id.code_edit, TestServer.server.codeFor(newPhone)!!)
        tap(form.findViewById(R.id.confirm_text))
        startedMain(bind)
        assertEquals(newPhone, hzy.app.networklibrary.util.getPhone(app))
        // signIn returns the user id, so 102 proves the same account now signs in under the new
        // phone.
        assertEquals(102, TestServer.signIn(newPhone))
    }

    @Test
    fun payPasswordTypedTwiceAlike() {
        TestServer.signIn("13800000001")
        // These extras open the set-pay-password form, as the title check below confirms.
        val set = Robolectric.buildActivity(LoginDealActivity::class.java, Intent(app, LoginDealActivity::class.java)
            .putExtra("entryType", 14).putExtra("dealType", 1)).setup().get()
        TestServer.settle()
        assertTrue(TestServer.screenTexts(set).contains("设置支付密码"))
        set.findViewById<VerificationCodeView>(R.id.code_view).findEditText().setText("123456")
        tap(set.findViewById(R.id.confirm_text))
        val sure = TestServer.open<LoginDealActivity>(shadowOf(set).nextStartedActivity)
        assertTrue(TestServer.screenTexts(sure).contains("确认支付密码"))
        val box = sure.findViewById<VerificationCodeView>(R.id.code_view).findEditText()
        box.setText("654321")
        tap(sure.findViewById(R.id.confirm_text))
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast())
        // A mismatch starts no screen.
        assertTrue(shadowOf(sure).nextStartedActivity == null)
        box.setText("")
        box.setText("123456")
        tap(sure.findViewById(R.id.confirm_text))
        // Matching entries finish at the main screen.
        startedMain(sure)
    }

    @Test
    fun signOutFromMeTabAndFromSettings() {
        TestServer.signIn("13800000001")
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        TestServer.settle()
        // The mine tab, then its tab 2, which hosts MineMoreFragment and the sign-out button.
        tap(main.findViewById(R.id.tab_mine_text))
        main.findViewById<hzy.app.networklibrary.view.xtablayout.XTabLayout>(R.id.tab_layout_main_mine).getTabAt(2)!!.select()
        TestServer.settle()
        tap(TestServer.find<MineMoreFragment>(main.supportFragmentManager).view!!.findViewById(R.id.logout_text))
        confirmDialog(main)
        // Confirming sign-out clears the token and starts the login screen, checked as the last
        // started intent.
        assertTrue(getToken(app).isEmpty())
        assertEquals(LoginAppbarLayoutActivity::class.java.name, lastStarted(main))

        TestServer.signIn("13800000001")
        val settings = Robolectric.buildActivity(SettingActivity::class.java, Intent(app, SettingActivity::class.java)).setup().get()
        TestServer.settle()
        tap(settings.findViewById(R.id.logout_text))
        confirmDialog(settings)
        assertTrue(getToken(app).isEmpty())
        assertEquals(LoginAppbarLayoutActivity::class.java.name, lastStarted(settings))
    }

    @Test
    fun tokenTheServerDoesNotKnowSendsToLogin() {
        // A token the server does not know, with user id 101, stands as a stored login.
        setToken(app, "no-such-token")
        setUserId(app, 101)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        TestServer.settle()
        // The main screen must send the user to login and clear the token once the server refuses
        // it.
        assertEquals(LoginAppbarLayoutActivity::class.java.name, lastStarted(main))
        assertTrue(getToken(app).isEmpty())
    }

    /**
     * The code view's input is its first EditText child; typing goes there rather than into the
     * visible boxes.
     */
    private fun VerificationCodeView.findEditText(): EditText =
        (0 until childCount).map { getChildAt(it) }.first { it is EditText } as EditText
}
