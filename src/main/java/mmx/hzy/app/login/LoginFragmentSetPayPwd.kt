/*
 * Drives one login-related screen whose layout and confirm action depend on the entryType passed
 * in the fragment arguments. initView first calls initViewType to hide or relabel sections, then
 * wires click handlers; the confirm handler validates only the sections left visible and, for the
 * pay-password flow, reopens this screen in confirm mode. Sending a verification code goes through
 * requestGetCode. On success, next() starts a one-second Timer that posts to mHandler, and
 * mHandler runs initTime to drive the resend countdown. Each request method calls one API and, on
 * success with data, hands the LoginInfoBean to initViewData, which replaces the stored login
 * info.
 */
package mmx.hzy.app.login

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil.errorInfoCommon
import hzy.app.networklibrary.base.BaseRequestUtil.httpApi
import hzy.app.networklibrary.base.BaseRequestUtil.nextInfoCommon
import hzy.app.networklibrary.base.BaseRequestUtil.requestApiEntity
import hzy.app.networklibrary.base.BaseRequestUtil.requestApiString
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getRemeberPwd
import hzy.app.networklibrary.util.setLastAccount
import hzy.app.networklibrary.util.setLastPwd
import hzy.app.networklibrary.util.setRemeberPwd
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.codeview.VerificationCodeView

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.login_fragment_set_pay_pwd.view.*

import mmx.hzy.app.MainActivity
import mmx.hzy.app.R
import mmx.hzy.app.login.LoginUtil.clearLoginInfo
import mmx.hzy.app.login.LoginUtil.delaLoginData
import mmx.hzy.app.login.LoginUtil.setLoginInfo

/**
 * 登录及设置支付密码界面
 */
class LoginFragmentSetPayPwd : BaseFragment() {
    /**
     * Read from the "dealType" argument in onCreate.
     */
    private var dealType = 0
    /**
     * Selects both the layout built in initViewType and the API chosen in requestData; getAction
     * also maps it to the action number sent with a code request.
     */
    var entryType = 0//1-密码登录，2-注册，3-忘记密码，7-绑定手机，8-更换绑定手机，14-设置支付密码，15-确认支付密码
    /**
     * Replaced in next() before every schedule; each run posts one empty message to mHandler.
     */
    private lateinit var timerTask: TimerTask
    /**
     * Plays several roles depending on entryType: header text, the phone number used when
     * resending a code, and, under ENTRY_TYPE_SET_PAY_PWD_SURE, the password typed on the previous
     * step.
     */
    var title = ""
    /**
     * Defaults to true and picks between the code and password variants for the token-401,
     * account-deleted and logged-in-elsewhere entry types, in both initViewType and requestData.
     */
    private var isDefaultLoginByCode = true
    /**
     * Updated only by the code_view listener installed for the two pay-password entry types; the
     * confirm handler requires its length to be exactly 6.
     */
    var inputContent = ""//编辑框输入的内容
    /**
     * When false, both the code request and the login skip the network: requestGetCode starts the
     * countdown directly and requestData logs in with loginTemp().
     */
    private var isUserApi = true
    /**
     * A cancelled java.util.Timer cannot schedule again, so next() swaps in a new instance instead
     * of reusing this one.
     */
    private var timer = Timer()

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * fragment, so messages sent from the timer thread run initTime there, where views can be
     * touched.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }

    fun showKeyBoard(isShow: Boolean, height: Int) {

    }

    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.root_layout)
    }

    /**
     * Reads back the three keys written by newInstance; with no arguments the fields keep their
     * defaults (entryType 0, empty title).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            entryType = getInt("entryType")
            dealType = getInt("dealType")
            title = getString("title")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_set_pay_pwd
    }

    override fun initData() {

    }

    /**
     * Maps entryType to the action number passed to httpApi.sendCode: register gives 0, bind or
     * rebind phone gives 1, update password gives 2, and every other type falls through to 3. For
     * example, ENTRY_TYPE_BIND_PHONE_UPDATE sends 1.
     */
    private fun getAction(): Int {
        var action = 3
        when (entryType) {
            Constant.ENTRY_TYPE_REGISTER -> action = 0
            Constant.ENTRY_TYPE_UPDATE_PWD -> action = 2
            Constant.ENTRY_TYPE_BIND_PHONE, Constant.ENTRY_TYPE_BIND_PHONE_UPDATE -> action = 1
        }
        return action
    }

    /**
     * Switches to a code-only layout that shows title as the phone the code went to. It resets
     * time to 60 and calls next(false), so the countdown starts without the "sent" toast.
     */
    private fun loginByCodeViewType() {
        mView!!.phone_layout.visibility = View.GONE
        mView.pwd_edit_layout.visibility = View.GONE
        mView.pwd_edit_layout2.visibility = View.GONE
        mView.yqm_layout.visibility = View.GONE
        mView.forget_pwd_register_layout.visibility = View.GONE
        mView.confirm_text.text = "登录"

        mView.title_tip_text.visibility = View.VISIBLE
        mView.title_tip_text.text = "输入验证码"
        mView.code_phone_tip_text.text = ("验证码已发送至 $title")

        mView.code_tip_time_text.visibility = View.VISIBLE
        mView.code_time_text.visibility = View.INVISIBLE
        mView.confirm_text.visibility = View.VISIBLE
        // The first timer tick fires at delay 0 and drops this to 59, so the "60" written below is
        // visible only until that tick lands.
        time = 60
        mView.code_tip_time_text.text = ("${time}秒后重新获取")
        next(false)
    }

    private fun loginByPwdViewType() {
        mView!!.code_layout.visibility = View.GONE
        mView.pwd_edit_layout2.visibility = View.GONE
        mView.yqm_layout.visibility = View.GONE
        mView.confirm_text.text = "登录"
        mView.title_tip_text.visibility = View.VISIBLE
        mView.title_tip_text.text = title
    }

    /**
     * Only shows, hides and relabels inflated views. The confirm handler's visibility checks
     * therefore decide which inputs get validated. ENTRY_TYPE_LOGIN_BY_CODE leaves the layout as
     * inflated.
     */
    private fun initViewType() {
        when (entryType) {
            Constant.ENTRY_TYPE_LOGIN_BY_CODE -> {
            }
            Constant.ENTRY_TYPE_LOGIN_BY_PWD -> {
                loginByPwdViewType()
            }
            Constant.ENTRY_TYPE_REGISTER -> {
                mView!!.yqm_layout.visibility = View.GONE
                mView!!.forget_pwd_register_layout.visibility = View.GONE
                mView!!.confirm_text.text = "注册登录"
                mView!!.title_tip_text.visibility = View.VISIBLE
                mView!!.title_tip_text.text = title
            }
            Constant.ENTRY_TYPE_UPDATE_PWD -> {
                mView!!.yqm_layout.visibility = View.GONE
                mView!!.forget_pwd_register_layout.visibility = View.GONE
                // The title picks the button label: exactly "密码设置" gives "更换密码", and any other
                // title gives "重新登录".
                mView!!.confirm_text.text = if (title == "密码设置") "更换密码" else "重新登录"
                mView!!.title_tip_text.visibility = View.GONE
                mView!!.title_tip_text.text = title
            }
            Constant.ENTRY_TYPE_TOKEN_401, Constant.ENTRY_TYPE_ACCOUNT_DELETE, Constant.ENTRY_TYPE_ACCOUNT_LOGIN_OTHER -> {
                if (isDefaultLoginByCode) {
                    loginByCodeViewType()
                } else {
                    loginByPwdViewType()
                }
            }
            Constant.ENTRY_TYPE_BIND_PHONE, Constant.ENTRY_TYPE_BIND_PHONE_UPDATE -> {
                mView!!.pwd_edit_layout.visibility = View.GONE
                mView!!.pwd_edit_layout2.visibility = View.GONE
                mView!!.yqm_layout.visibility = View.GONE
                mView!!.forget_pwd_register_layout.visibility = View.GONE
                mView!!.confirm_text.text = if (entryType == Constant.ENTRY_TYPE_BIND_PHONE) "绑定手机" else "更换"
                mView!!.title_tip_text.visibility = View.GONE
                mView!!.title_tip_text.text = title

                // Only the rebind case shows this tip, filled with the phone stored for the
                // current account through getPhone.
                if (entryType == Constant.ENTRY_TYPE_BIND_PHONE_UPDATE) {
                    mView!!.update_phone_tip_text.visibility = View.VISIBLE
                    mView!!.update_phone_tip_text.text = ("更换手机后，下次登录可使用新手机号登录。当前手机${getPhone(mContext!!)}")
                }
            }
            Constant.ENTRY_TYPE_INPUT_CODE -> {
                loginByCodeViewType()
            }
            // Both pay-password steps hide the phone, code, password, invite and forget/register
            // sections; the two steps differ only in the texts set below.
            Constant.ENTRY_TYPE_SET_PAY_PWD, Constant.ENTRY_TYPE_SET_PAY_PWD_SURE -> {
                mView!!.phone_layout.visibility = View.GONE
                mView!!.code_layout.visibility = View.GONE
                mView!!.pwd_edit_layout.visibility = View.GONE
                mView!!.pwd_edit_layout2.visibility = View.GONE
                mView!!.yqm_layout.visibility = View.GONE
                mView!!.forget_pwd_register_layout.visibility = View.GONE
                mView!!.title_tip_text.visibility = View.VISIBLE
                mView!!.title_tip_text.text = if (entryType == Constant.ENTRY_TYPE_SET_PAY_PWD) "设置支付密码" else "确认支付密码"
                mView!!.code_phone_tip_text.text = if (entryType == Constant.ENTRY_TYPE_SET_PAY_PWD) "密码为6位数字密码，用于示例软件内部交易支付" else "输入上一步设置的支付密码"
                mView!!.code_tip_time_text.visibility = View.GONE
                mView!!.code_time_text.visibility = View.GONE
                mView!!.confirm_text.visibility = View.VISIBLE
                mView!!.confirm_text.text = if (entryType == Constant.ENTRY_TYPE_SET_PAY_PWD) "设置密码" else "确认密码"

                // Both callbacks copy the view's whole content, so inputContent mirrors the boxes
                // after every completion or deletion, including partial entries left after a
                // delete.
                mView!!.code_view.setInputCompleteListener(object : VerificationCodeView.InputCompleteListener {
                    override fun inputComplete() {
                        LogUtil.show("input==========")
                        inputContent = mView!!.code_view.inputContent
                    }

                    override fun deleteContent() {
                        LogUtil.show("delete========")
                        inputContent = mView!!.code_view.inputContent
                    }
                })
            }
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
        }
    }

    /**
     * Lazy setup: returns until the base reports the view created, then builds the root layout
     * once when the fragment becomes visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    /**
     * Builds the root layout at once only if the fragment is already visible; otherwise
     * setUserVisibleHint does it later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /**
     * initViewType runs before the listeners are wired so each entry type's visibility is already
     * set. remeber_me is hidden here, but its selected state is still loaded from the stored
     * preference.
     */
    override fun initView(mView: View) {
        mView.remeber_me.visibility = View.GONE
        initViewType()
        mView.remeber_me.isSelected = getRemeberPwd(mContext!!)

        mView.remeber_me.setOnClickListener {
            mView.remeber_me.isSelected = !mView.remeber_me.isSelected
            setRemeberPwd(mContext!!, mView.remeber_me.isSelected)
        }

        mView.forget_pwd_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            LoginDealActivity.newInstance(mContext!!, "重置密码", Constant.ENTRY_TYPE_UPDATE_PWD, Constant.DEAL_TYPE_TO_FINISH, true)
        }
        mView.register_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            LoginAppbarLayoutActivity.newInstance(mContext!!, Constant.ENTRY_TYPE_REGISTER, Constant.DEAL_TYPE_TO_MAIN, isFinishAll = false)
        }
        // Selected means the password shows as plain text. Swapping the transformation method can
        // move the cursor, so setSelection puts it back at the end of the text.
        mView.pwd_eye.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            mView.pwd_eye.isSelected = !mView.pwd_eye.isSelected
            var text = mView.pwd_edit.text.toString()
            if (mView.pwd_eye.isSelected) {
                mView.pwd_edit.transformationMethod = HideReturnsTransformationMethod.getInstance()
                mView.pwd_edit.setSelection(text.length)
            } else {
                mView.pwd_edit.transformationMethod = PasswordTransformationMethod.getInstance()
                mView.pwd_edit.setSelection(text.length)
            }
        }
        // Same show/hide toggle, applied to the repeat password field.
        mView.pwd_eye2.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            mView.pwd_eye2.isSelected = !mView.pwd_eye2.isSelected
            var text = mView.pwd_edit2.text.toString()
            if (mView.pwd_eye2.isSelected) {
                mView.pwd_edit2.transformationMethod = HideReturnsTransformationMethod.getInstance()
                mView.pwd_edit2.setSelection(text.length)
            } else {
                mView.pwd_edit2.transformationMethod = PasswordTransformationMethod.getInstance()
                mView.pwd_edit2.setSelection(text.length)
            }
        }

        // Checks run in order and stop at the first failure: phone format, non-empty code,
        // non-empty password, matching repeat password, agreement, then the six-character pay
        // password. Each field check runs only while its section is visible, so hidden sections
        // never block the click.
        mView.confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (mView.phone_layout.visibility == View.VISIBLE) {
                var phone = mView.phone_edit.text.toString()
                if (!AppUtil.isPhoneNo(phone)) {
                    mContext!!.showToast("请输入正确的手机号")
                    return@setOnClickListener
                }
            }
            if (mView.code_layout.visibility == View.VISIBLE) {
                if (TextUtils.isEmpty(mView.code_edit.text.toString())) {
                    mContext!!.showToast("请输入验证码")
                    return@setOnClickListener
                }
            }

            if (mView.pwd_edit_layout.visibility == View.VISIBLE) {
                var pwd = mView.pwd_edit.text.toString()
                if (pwd.isEmpty()) {
                    mContext!!.showToast("请输入密码")
                    return@setOnClickListener
                }
            }

            if (mView.pwd_edit_layout2.visibility == View.VISIBLE) {
                var pwd2 = mView.pwd_edit2.text.toString()
                if (pwd2 != mView.pwd_edit.text.toString()) {
                    mContext!!.showToast("两次密码不一致")
                    return@setOnClickListener
                }
            }

            AppUtil.hideInput(mContext!!)

            val mActivity = mContext
            // The agreement check applies only when the host is a LoginAppbarLayoutActivity; other
            // hosts skip it.
            if (mActivity is LoginAppbarLayoutActivity) {
                if (!mActivity.isAgreeXieyi()) {
                    mContext!!.showToast("请阅读并同意协议内容")
                    return@setOnClickListener
                }
            }

            // Saving or clearing the last account and password happens only while remeber_me is
            // visible. An unchecked box stores empty strings, which wipes any values saved
            // earlier.
            if (mView.remeber_me.visibility == View.VISIBLE) {
                if (mView.remeber_me.isSelected) {
                    setLastAccount(mContext!!, mView.phone_edit.text.toString())
                    setLastPwd(mContext!!, mView.pwd_edit.text.toString())
                } else {
                    setLastAccount(mContext!!, "")
                    setLastPwd(mContext!!, "")
                }
            }

            // This check does not depend on entryType. For example, five digits in code_view show
            // the toast and stop here.
            if (inputContent.length != 6) {
                mContext!!.showToast("请设置6位数的支付密码")
                return@setOnClickListener
            }
            if (entryType == Constant.ENTRY_TYPE_SET_PAY_PWD_SURE) {
                // For ENTRY_TYPE_SET_PAY_PWD_SURE, title holds the password typed under
                // ENTRY_TYPE_SET_PAY_PWD, because the else branch's LoginDealActivity.newInstance
                // call opens this screen with inputContent as the title. A mismatch stops here,
                // and a match goes to MainActivity.
                if (title != inputContent) {
                    mContext!!.showToast("两次密码不一致")
                    return@setOnClickListener
                }

                MainActivity.newInstance(mContext!!)
            } else {
                // ENTRY_TYPE_SET_PAY_PWD ends by opening this same screen as
                // ENTRY_TYPE_SET_PAY_PWD_SURE, carrying the entered password in the title slot.
                LoginDealActivity.newInstance(mContext!!, inputContent, Constant.ENTRY_TYPE_SET_PAY_PWD_SURE, Constant.DEAL_TYPE_TO_MAIN)

            }
        }
        // Limits typing in pwd_edit to what AppUtil.inputFilterPwd allows and to at most 20
        // characters.
        mView.pwd_edit.filters = arrayOf(AppUtil.inputFilterPwd, InputFilter.LengthFilter(20))
        // Resend uses title as the phone number, matching the code layout that shows title as the
        // destination. The button is disabled here and enabled again by requestGetCode on error or
        // by initTime when the countdown ends.
        mView.code_time_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            var phone = title
            AppUtil.hideInput(mContext!!)
            mView.code_time_text.isEnabled = false
            requestGetCode(phone)
        }
    }


    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }


    /**
     * Hides the keyboard first. With isUserApi off it logs in locally through loginTemp().
     * Otherwise it shows the loading dialog and dispatches on entryType; types with no request
     * close the dialog themselves, because no callback would do it.
     */
    private fun requestData(phone: String, code: String, pwd: String, yqm: String) {
        AppUtil.hideInput(mContext!!)
        if (!isUserApi) {
            initViewData(loginTemp())
            return
        }
        mContext!!.showDialogLoading(true)
        when (entryType) {
            Constant.ENTRY_TYPE_LOGIN_BY_CODE -> {
                requestLoginByCode(phone, code)
            }
            Constant.ENTRY_TYPE_LOGIN_BY_PWD -> {
                requestLoginByPwd(phone, pwd)
            }
            Constant.ENTRY_TYPE_REGISTER -> {
                requestRegister(phone, code, pwd, yqm)
            }

            Constant.ENTRY_TYPE_UPDATE_PWD -> {
                requestUpdatePwd(phone, code, pwd)
            }
            Constant.ENTRY_TYPE_TOKEN_401, Constant.ENTRY_TYPE_ACCOUNT_DELETE, Constant.ENTRY_TYPE_ACCOUNT_LOGIN_OTHER -> {
                if (isDefaultLoginByCode) {
                    requestLoginByCode(phone, code)
                } else {
                    requestLoginByPwd(phone, pwd)
                }
            }
            Constant.ENTRY_TYPE_BIND_PHONE -> {
                requestBindPhone(phone, code, pwd)
            }
            Constant.ENTRY_TYPE_BIND_PHONE_UPDATE -> {
                requestBindPhoneUpdate(phone, code, pwd)
            }
            else -> {
                mContext!!.showDialogLoading(false)
                mContext!!.showToast("未知操作")
            }
        }
    }

    /**
     * On success, the common handler runs and next() shows the "sent" toast and restarts the
     * countdown. On failure, the resend button that the caller disabled is enabled again so the
     * user can retry.
     */
    fun requestGetCode(phone: String) {
        AppUtil.hideInput(mContext!!)
        if (!isUserApi) {
            nextInfoCommon(mContext!!, this, null, 1)
            next()
            return
        }

        mContext!!.showDialogLoading(true)
        requestApiString(httpApi.sendCode(phone, getAction()), mContext!!, this, object : HttpObserver<String>(mContext!!) {
            override fun next(t: BaseResponse<String>) {
                nextInfoCommon(mContext!!, this@LoginFragmentSetPayPwd, null, 1)
                next()
            }

            override fun error(errorInfo: String) {
                errorInfoCommon(mContext!!, this@LoginFragmentSetPayPwd, errorInfo, null, 1)
                mView!!.code_time_text.isEnabled = true
            }
        })
    }

    /**
     * Stops the timer thread and drops queued messages so that no pending tick reaches initTime,
     * which dereferences mView, after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Seconds left in the resend countdown; initTime decrements it and resets it to 60 when it
     * expires.
     */
    private var time = 60
    /**
     * Runs once per tick on the handler's thread. Starting from 60, the ticks at 0 s, 1 s, 2 s
     * give 59, 58, 57. The tick at about 59 s reaches 0, which cancels the timer, resets time to
     * 60 and turns code_time_text back into an enabled "获取" button.
     */
    private fun initTime() {
        time--
        if (time <= 0) {
            timer.cancel()
            time = 60
            mView!!.code_time_text.isEnabled = true
            mView!!.code_time_text.text = "获取"
            mView!!.code_time_text.visibility = View.VISIBLE
            mView!!.code_tip_time_text.visibility = View.INVISIBLE
        } else {
            mView!!.code_time_text.isEnabled = false
            mView!!.code_time_text.text = ("${time}s")
            mView!!.code_time_text.visibility = View.INVISIBLE
            mView!!.code_tip_time_text.text = ("$time" + "秒后重新获取")
            mView!!.code_tip_time_text.visibility = View.VISIBLE
        }
    }

    /**
     * Cancels any running countdown before starting a new one, so repeated sends never leave two
     * timers that would each decrement time.
     */
    private fun next(isShowToast: Boolean = true) {
        if (isShowToast) {
            mContext!!.showToast("验证码已发送")
        }


        timer.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        // Delay 0 and period 1000 ms: the first decrement happens at once, then one per second.
        timer.schedule(timerTask, 0, 1000)
    }


    /**
     * On success with non-null data, the returned LoginInfoBean goes to initViewData. Null data
     * leaves the screen as it is after the common handler runs.
     */
    private fun requestLoginByCode(phone: String, code: String) {
        requestApiEntity(httpApi.loginByCode(phone, code), mContext!!, this, object : HttpObserver<LoginInfoBean>(mContext!!) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                nextInfoCommon(mContext!!, this@LoginFragmentSetPayPwd, null, 1)
                t.data?.apply {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String) {
                errorInfoCommon(mContext!!, this@LoginFragmentSetPayPwd, errorInfo, null, 1)
            }
        })
    }

    /**
     * Binds a phone with the same success and error handling as the login requests.
     */
    private fun requestBindPhone(phone: String, code: String, pwd: String) {
        requestApiEntity(httpApi.bindPhone(phone, code, pwd), mContext!!, this, object : HttpObserver<LoginInfoBean>(mContext!!) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                nextInfoCommon(mContext!!, this@LoginFragmentSetPayPwd, null, 1)
                t.data?.apply {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String) {
                errorInfoCommon(mContext!!, this@LoginFragmentSetPayPwd, errorInfo, null, 1)
            }
        })
    }

    /**
     * Identical to requestBindPhone except for the trailing 1 passed to bindPhone.
     */
    private fun requestBindPhoneUpdate(phone: String, code: String, pwd: String) {
        requestApiEntity(httpApi.bindPhone(phone, code, pwd, 1), mContext!!, this, object : HttpObserver<LoginInfoBean>(mContext!!) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                nextInfoCommon(mContext!!, this@LoginFragmentSetPayPwd, null, 1)
                t.data?.apply {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String) {
                errorInfoCommon(mContext!!, this@LoginFragmentSetPayPwd, errorInfo, null, 1)
            }
        })
    }

    /**
     * Builds a local LoginInfoBean for the isUserApi-off path: token "1", userId 1, and the typed
     * phone, or a fixed default number when phone_edit is empty.
     */
    private fun loginTemp(): LoginInfoBean {
        var loginInfo = LoginInfoBean()
        loginInfo.token = "1"
        loginInfo.userId = 1
        loginInfo.phone = if (mView!!.phone_edit.text.isNullOrEmpty()) {
            "18712341234"
        } else {
            mView!!.phone_edit.text.toString()
        }
        return loginInfo
    }

    /**
     * Password login, with the same success and error handling as requestLoginByCode.
     */
    private fun requestLoginByPwd(phone: String, pwd: String) {
        requestApiEntity(httpApi.loginByPwdPhone(phone, pwd), mContext!!, this, object : HttpObserver<LoginInfoBean>(mContext!!) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                nextInfoCommon(mContext!!, this@LoginFragmentSetPayPwd, null, 1)
                t.data?.apply {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String) {
                errorInfoCommon(mContext!!, this@LoginFragmentSetPayPwd, errorInfo, null, 1)
            }
        })
    }

    /**
     * Registration sends phone, code, password and the yqm value in one call; success is handled
     * the same way as a login.
     */
    private fun requestRegister(phone: String, code: String, pwd: String, yqm: String) {
        requestApiEntity(httpApi.register(phone, code, pwd, yqm), mContext!!, this, object : HttpObserver<LoginInfoBean>(mContext!!) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                nextInfoCommon(mContext!!, this@LoginFragmentSetPayPwd, null, 1)
                t.data?.apply {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String) {
                errorInfoCommon(mContext!!, this@LoginFragmentSetPayPwd, errorInfo, null, 1)
            }
        })
    }

    /**
     * Password update also returns a LoginInfoBean, and success stores it like a fresh login.
     */
    private fun requestUpdatePwd(phone: String, code: String, pwd: String) {
        requestApiEntity(httpApi.updatePwd(phone, code, pwd), mContext!!, this, object : HttpObserver<LoginInfoBean>(mContext!!) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                nextInfoCommon(mContext!!, this@LoginFragmentSetPayPwd, null, 1)
                t.data?.apply {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String) {
                errorInfoCommon(mContext!!, this@LoginFragmentSetPayPwd, errorInfo, null, 1)
            }
        })
    }

    /**
     * Clears the stored login info before saving the new bean, so no field from a previous account
     * survives. isToMain() returns true, so delaLoginData handles the rest.
     */
    private fun initViewData(data: LoginInfoBean) {
        clearLoginInfo(mContext!!)
        setLoginInfo(mContext!!, data)
        if (isToMain()) {
            delaLoginData(mContext!!, data)
        } else {
            mContext!!.finish()
        }
    }


    private fun isToMain(): Boolean {
        return true
    }

    companion object {
        /**
         * Packs the three values under the keys that onCreate reads back.
         */
        fun newInstance(entryType: Int, dealType: Int, title: String): LoginFragmentSetPayPwd {
            val fragment = LoginFragmentSetPayPwd()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("dealType", dealType)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }
}
