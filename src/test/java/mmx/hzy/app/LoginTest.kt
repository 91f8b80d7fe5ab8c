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
        TestServer.server
        LoginUtil.clearLoginInfo(app)
    }

    private fun tap(v: View) {
        assertTrue(v.isClickable)
        TestServer.tap(v)
    }

    private fun openLogin(): LoginAppbarLayoutActivity =
        Robolectric.buildActivity(LoginAppbarLayoutActivity::class.java, Intent(app, LoginAppbarLayoutActivity::class.java)).setup().get()
            .also { TestServer.settle() }

    /** The page of the login/register pager (0 login, 1 register), selected as its tab is. */
    private fun page(activity: LoginAppbarLayoutActivity, index: Int): View {
        activity.findViewById<hzy.app.networklibrary.view.xtablayout.XTabLayout>(R.id.tab_layout).getTabAt(index)!!.select()
        TestServer.settle()
        return activity.supportFragmentManager.fragments[index].view!!
    }

    private fun type(root: View, id: Int, text: String) = root.findViewById<EditText>(id).setText(text)

    private fun tickAgreement(activity: LoginAppbarLayoutActivity) {
        if (!activity.findViewById<View>(R.id.agree_img).isSelected) tap(activity.findViewById(R.id.agree_layout))
        assertTrue(activity.isAgreeXieyi())
    }

    private fun startedMain(activity: FragmentActivity) {
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(getToken(app).isNotEmpty())
    }

    @Test
    fun registerThenLoginByCode() {
        val phone = "13912345678"
        val login = openLogin()
        val reg = page(login, 1)
        type(reg, R.id.phone_edit, phone)
        tap(reg.findViewById(R.id.code_time_text))
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast())
        val code = TestServer.server.codeFor(phone)!!
        type(reg, R.id.code_edit, code)
        type(reg, R.id.pwd_edit, "abc12345")
        tickAgreement(login)
        tap(reg.findViewById(R.id.confirm_text))
        startedMain(login)

        // Signed out again, the code login step (entry 10, the phone in its title) signs the same user in.
        LoginUtil.clearLoginInfo(app)
        LoginDealActivity.newInstance(login, phone, 10, 1, false, true)
        val deal = Robolectric.buildActivity(LoginDealActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        TestServer.settle()
        assertTrue(TestServer.screenTexts(deal).contains("验证码已发送至 $phone"))
        tap(deal.findViewById(R.id.code_time_text))
        val code2 = TestServer.server.codeFor(phone)!!
        deal.findViewById<VerificationCodeView>(R.id.code_view).findEditText().setText(code2)
        tap(deal.findViewById(R.id.confirm_text))
        startedMain(deal)
        assertEquals(phone, hzy.app.networklibrary.util.getPhone(app))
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
        UpdateUserInfoActivity.newInstance(main as BaseActivity)
        val info = Robolectric.buildActivity(UpdateUserInfoActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        TestServer.settle()
        assertTrue(TestServer.screenTexts(info).toString(), TestServer.screenTexts(info).contains("萌萌"))
    }

    @Test
    fun refusedInputs() {
        val login = openLogin()
        val reg = page(login, 1)
        tap(reg.findViewById(R.id.code_time_text))
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())

        val phone = "13912340000"
        type(reg, R.id.phone_edit, phone)
        tap(reg.findViewById(R.id.code_time_text))
        val wrong = if (TestServer.server.codeFor(phone) == "0000") "1111" else "0000"
        type(reg, R.id.code_edit, wrong)
        type(reg, R.id.pwd_edit, "abc12345")
        tickAgreement(login)
        tap(reg.findViewById(R.id.confirm_text))
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertTrue(getToken(app).isEmpty())
        assertTrue(shadowOf(login).nextStartedActivity == null)
    }

    private fun VerificationCodeView.findEditText(): EditText =
        (0 until childCount).map { getChildAt(it) }.first { it is EditText } as EditText
}
