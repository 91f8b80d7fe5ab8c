/*
 * Drives one phone-number screen that is shared by login, registration, password reset and phone
 * binding, choosing which rows and button labels show from the entryType passed through
 * newInstance. onCreate reads the arguments, and initView wires the click listeners and calls
 * initViewType to lay out the screen. The confirm and resend buttons both validate the phone and
 * call requestGetCode, which asks the server for an SMS code and then opens LoginDealActivity for
 * code entry. requestData routes a full submit to one request method by entryType, and each
 * successful response with data goes through initViewData, which stores the login and hands off to
 * LoginUtil. The fields time, timer and mHandler hold a countdown that initTime advances and
 * onDestroy stops; when isUserApi is false, the request paths build results locally instead of
 * calling httpApi.
 */
package mmx.hzy.app.login

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.InputFilter
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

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
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getInputPhone
import hzy.app.networklibrary.util.setInputPhone
import hzy.app.networklibrary.util.getRemeberPwd
import hzy.app.networklibrary.util.setRemeberPwd
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R

import java.util.Timer
import java.util.TimerTask

/**
 * 使用工厂设计模式获取fragment的实例对象
 * 手机号默认认证码界面
 */
class LoginFragmentDefaultPhone : BaseFragment(){
    /**
     * entryType selects the layout in initViewType, the request in requestData and the SMS action;
     * it stays 0 until onCreate reads it from the arguments.
     */
    private var entryType = 0
    private var dealType = 0
    private var timerTask: TimerTask? = null
    private var title = ""
    private var isDefaultLoginByCode = true//默认登录方式为使用验证码，否则为使用密码方式
    /**
     * When false, requestData feeds loginTemp straight into initViewData and requestGetCode jumps
     * straight to next, so no httpApi call is made.
     */
    private var isUserApi = true
    private var timer = Timer()
    /**
     * Each message delivered here advances the countdown by one step through initTime; onDestroy
     * clears pending messages so none reach initTime after the fragment is gone.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }
    /**
     * Seconds left on the code countdown; initTime decrements it before showing it and puts it
     * back to 60 when it runs out.
     */
    private var time = 60

    /**
     * Returns the root_layout frame found in mView; mView must already be set, because the !!
     * throws otherwise.
     */
    override fun getEmptyLayout(): View {

        val root_layout = mView!!.findViewById<FrameLayout>(R.id.root_layout)
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            entryType = arguments.getInt("entryType")
            dealType = arguments.getInt("dealType")
            // When arguments exist, title must be among them: the !! throws NullPointerException
            // if the key is missing, while entryType and dealType fall back to Bundle's default of
            // 0.
            title = arguments.getString("title")!!
        }
    }

    /**
     * 需要调用短信验证码接口的时候，调用短信接口的action
     */
    private val action: Int
        /**
         * Maps entryType to the action code sent with httpApi.sendCode: register gives 0, password
         * update gives 2, either bind-phone entry gives 1, and any other entry keeps the default
         * 3.
         */
        private get() {
            var action = 3
            when (entryType) {
                Constant.ENTRY_TYPE_REGISTER -> action = 0
                Constant.ENTRY_TYPE_UPDATE_PWD -> action = 2
                Constant.ENTRY_TYPE_BIND_PHONE, Constant.ENTRY_TYPE_BIND_PHONE_UPDATE -> action = 1
            }
            return action
        }

    /**
     * 默认使用验证码登录的界面
     */
    private fun loginByCodeViewType() {
        // Hides both password rows, the yqm row, the forget/register row and code_layout, labels
        // the button 下一步, shows the title tip with title, and shows the mima_denglu_text link to
        // password login.
        val pwd_edit_layout = mView!!.findViewById<LinearLayout>(R.id.pwd_edit_layout)
        pwd_edit_layout.visibility = View.GONE
        val pwd_edit_layout2 = mView!!.findViewById<LinearLayout>(R.id.pwd_edit_layout2)
        pwd_edit_layout2.visibility = View.GONE
        val yqm_layout = mView!!.findViewById<LinearLayout>(R.id.yqm_layout)
        yqm_layout.visibility = View.GONE
        val forget_pwd_register_layout = mView!!.findViewById<LinearLayout>(R.id.forget_pwd_register_layout)
        forget_pwd_register_layout.visibility = View.GONE
        val confirm_text = mView!!.findViewById<TextViewApp>(R.id.confirm_text)
        confirm_text.text = "下一步"
        val title_tip_text = mView!!.findViewById<TextViewApp>(R.id.title_tip_text)
        title_tip_text.visibility = View.VISIBLE
        val title_tip_text1 = mView!!.findViewById<TextViewApp>(R.id.title_tip_text)
        title_tip_text1.text = title
        val code_layout = mView!!.findViewById<LinearLayout>(R.id.code_layout)
        code_layout.visibility = View.GONE
        val mima_denglu_text = mView!!.findViewById<TextViewApp>(R.id.mima_denglu_text)
        mima_denglu_text.visibility = View.VISIBLE
    }

    private fun loginByPwdViewType() {
        // Unlike the code layout, this leaves pwd_edit_layout and forget_pwd_register_layout
        // untouched, so the first password field and its links keep their visibility; the button
        // reads 登录.
        val code_layout = mView!!.findViewById<LinearLayout>(R.id.code_layout)
        code_layout.visibility = View.GONE
        val pwd_edit_layout2 = mView!!.findViewById<LinearLayout>(R.id.pwd_edit_layout2)
        pwd_edit_layout2.visibility = View.GONE
        val yqm_layout = mView!!.findViewById<LinearLayout>(R.id.yqm_layout)
        yqm_layout.visibility = View.GONE
        val confirm_text = mView!!.findViewById<TextViewApp>(R.id.confirm_text)
        confirm_text.text = "登录"
        val title_tip_text = mView!!.findViewById<TextViewApp>(R.id.title_tip_text)
        title_tip_text.visibility = View.VISIBLE
        val title_tip_text1 = mView!!.findViewById<TextViewApp>(R.id.title_tip_text)
        title_tip_text1.text = title
    }

    /**
     * Each branch changes only the views it names, so any view a branch does not touch keeps
     * whatever visibility it already has.
     */
    private fun initViewType() {
        when (entryType) {
            Constant.ENTRY_TYPE_LOGIN_BY_CODE -> {
                loginByCodeViewType()
            }
            Constant.ENTRY_TYPE_LOGIN_BY_PWD -> {
                loginByCodeViewType()
            }
            Constant.ENTRY_TYPE_REGISTER -> {
                // Registration leaves code_layout and both password rows untouched, hiding only
                // the yqm and forget/register rows.
                val yqm_layout = mView!!.findViewById<LinearLayout>(R.id.yqm_layout)
                yqm_layout.visibility = View.GONE
                val forget_pwd_register_layout = mView!!.findViewById<LinearLayout>(R.id.forget_pwd_register_layout)
                forget_pwd_register_layout.visibility = View.GONE
                val confirm_text = mView!!.findViewById<TextViewApp>(R.id.confirm_text)
                confirm_text.text = "注册登录"
                val title_tip_text = mView!!.findViewById<TextViewApp>(R.id.title_tip_text)
                title_tip_text.visibility = View.VISIBLE
                val title_tip_text1 = mView!!.findViewById<TextViewApp>(R.id.title_tip_text)
                title_tip_text1.text = title
            }
            Constant.ENTRY_TYPE_UPDATE_PWD -> {
                val yqm_layout2 = mView!!.findViewById<LinearLayout>(R.id.yqm_layout)
                yqm_layout2.visibility = View.GONE
                val forget_pwd_register_layout2 = mView!!.findViewById<LinearLayout>(R.id.forget_pwd_register_layout)
                forget_pwd_register_layout2.visibility = View.GONE
                val confirm_text2 = mView!!.findViewById<TextViewApp>(R.id.confirm_text)
                // The label depends on title: an exact match with the 密码设置 literal gives 更换密码, and
                // any other title gives 重新登录.
                confirm_text2.text = if ("密码设置" == title) "更换密码" else "重新登录"
                val title_tip_text2 = mView!!.findViewById<TextViewApp>(R.id.title_tip_text)
                // The tip is hidden here, so the title text set just below is not shown on this
                // entry.
                title_tip_text2.visibility = View.GONE
                val title_tip_text3 = mView!!.findViewById<TextViewApp>(R.id.title_tip_text)
                title_tip_text3.text = title
            }
            Constant.ENTRY_TYPE_TOKEN_401, Constant.ENTRY_TYPE_ACCOUNT_DELETE, Constant.ENTRY_TYPE_ACCOUNT_LOGIN_OTHER -> {
                // These session-ended entries reuse the code or password layout according to
                // isDefaultLoginByCode, which starts true.
                if (isDefaultLoginByCode) {
                    loginByCodeViewType()
                } else {
                    loginByPwdViewType()
                }
            }
            Constant.ENTRY_TYPE_BIND_PHONE, Constant.ENTRY_TYPE_BIND_PHONE_UPDATE -> {
                val pwd_edit_layout = mView!!.findViewById<LinearLayout>(R.id.pwd_edit_layout)
                pwd_edit_layout.visibility = View.GONE
                val pwd_edit_layout2 = mView!!.findViewById<LinearLayout>(R.id.pwd_edit_layout2)
                pwd_edit_layout2.visibility = View.GONE
                val yqm_layout2 = mView!!.findViewById<LinearLayout>(R.id.yqm_layout)
                yqm_layout2.visibility = View.GONE
                val forget_pwd_register_layout2 = mView!!.findViewById<LinearLayout>(R.id.forget_pwd_register_layout)
                forget_pwd_register_layout2.visibility = View.GONE
                val confirm_text = mView!!.findViewById<TextViewApp>(R.id.confirm_text)
                // ENTRY_TYPE_BIND_PHONE labels the button 绑定手机; the update entry labels it 更换 and
                // also shows the current phone read with getPhone.
                confirm_text.text = if (entryType == Constant.ENTRY_TYPE_BIND_PHONE) "绑定手机" else "更换"
                val title_tip_text = mView!!.findViewById<TextViewApp>(R.id.title_tip_text)
                title_tip_text.visibility = View.GONE
                val title_tip_text1 = mView!!.findViewById<TextViewApp>(R.id.title_tip_text)
                title_tip_text1.text = title
                if (entryType == Constant.ENTRY_TYPE_BIND_PHONE_UPDATE) {
                    val update_phone_tip_text = mView!!.findViewById<TextViewApp>(R.id.update_phone_tip_text)
                    update_phone_tip_text.visibility = View.VISIBLE
                    val update_phone_tip_text2 = mView!!.findViewById<TextViewApp>(R.id.update_phone_tip_text)
                    update_phone_tip_text2.text = "更换手机后，下次登录可使用新手机号登录。当前手机" + getPhone(mContext!!)
                }
            }
            else -> {
            }
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {

        }
    }

    /**
     * Lazy setup: isInitView stops this before the view exists, and isInitRoot stops
     * initRootLayout from running a second time once the fragment is visible.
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
     * Covers a fragment that is already visible when its view is created, since an earlier
     * setUserVisibleHint call would have returned at its isInitView check.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(view: View){
        view!!.findViewById<TextViewApp>(R.id.mima_denglu_text).setOnClickListener {
            // A click that AppUtil.isFastClick flags is dropped; every listener in initView except
            // the remeber_me toggle uses this guard.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The typed phone is saved before the password-login screen opens; the prefill just
            // below reads it back with getInputPhone.
            setInputPhone(mContext!!, view!!.findViewById<EditTextApp>(R.id.phone_edit).text.toString())
            LoginAppbarLayoutActivity.newInstance(mContext, Constant.ENTRY_TYPE_LOGIN_BY_PWD, Constant.DEAL_TYPE_TO_MAIN, isFinishAll = false)
        }
        view!!.findViewById<EditTextApp>(R.id.phone_edit).setText(getInputPhone(mContext!!))
        // Places the caret after the prefilled phone rather than at the start.
        view!!.findViewById<EditTextApp>(R.id.phone_edit).setSelection(getInputPhone(mContext!!).length)
        //记住密码按钮默认隐藏
        view!!.findViewById<TextViewApp>(R.id.remeber_me).visibility = View.GONE
        // No initViewType branch touches remeber_me, so the hide just above holds on every entry.
        initViewType()
        // The selected state mirrors the saved preference; each tap flips it and writes the new
        // value back with setRemeberPwd.
        view!!.findViewById<TextViewApp>(R.id.remeber_me).isSelected = getRemeberPwd(mContext!!)
        view!!.findViewById<TextViewApp>(R.id.remeber_me).setOnClickListener {
            view!!.findViewById<TextViewApp>(R.id.remeber_me).isSelected = !view!!.findViewById<TextViewApp>(R.id.remeber_me).isSelected
            setRemeberPwd(mContext!!, view!!.findViewById<TextViewApp>(R.id.remeber_me).isSelected)
        }
        view!!.findViewById<LinearLayout>(R.id.forget_pwd_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Opens the reset flow with the 重置密码 title, the update-password entry type and the
            // finish deal type instead of going to main.
            LoginDealActivity.newInstance(mContext!!, "重置密码", Constant.ENTRY_TYPE_UPDATE_PWD, Constant.DEAL_TYPE_TO_FINISH, true)
        }
        view!!.findViewById<TextViewApp>(R.id.register_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            LoginAppbarLayoutActivity.newInstance(mContext, Constant.ENTRY_TYPE_REGISTER, Constant.DEAL_TYPE_TO_MAIN, isFinishAll = false)
        }
        //密码输入显示或隐藏按钮
        view!!.findViewById<ImageButton>(R.id.pwd_eye).setOnClickListener(View.OnClickListener {
            if (AppUtil.isFastClick()) {
                return@OnClickListener
            }
            // The selected state of pwd_eye picks the mode: selected shows plain text through
            // HideReturnsTransformationMethod, unselected masks it through
            // PasswordTransformationMethod, and the caret goes back to the end after each swap.
            view!!.findViewById<ImageButton>(R.id.pwd_eye).isSelected = !view!!.findViewById<ImageButton>(R.id.pwd_eye).isSelected
            val pwd = view!!.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()
            if (view!!.findViewById<ImageButton>(R.id.pwd_eye).isSelected) {
                view!!.findViewById<EditTextApp>(R.id.pwd_edit).transformationMethod = HideReturnsTransformationMethod.getInstance()
                view!!.findViewById<EditTextApp>(R.id.pwd_edit).setSelection(pwd.length)
            } else {
                view!!.findViewById<EditTextApp>(R.id.pwd_edit).transformationMethod = PasswordTransformationMethod.getInstance()
                view!!.findViewById<EditTextApp>(R.id.pwd_edit).setSelection(pwd.length)
            }
        })
        // Same toggle for pwd_edit2, driven by pwd_eye2's own selected state.
        view!!.findViewById<ImageButton>(R.id.pwd_eye2).setOnClickListener(View.OnClickListener {
            if (AppUtil.isFastClick()) {
                return@OnClickListener
            }
            view!!.findViewById<ImageButton>(R.id.pwd_eye2).isSelected = !view!!.findViewById<ImageButton>(R.id.pwd_eye2).isSelected
            val pwd2 = view!!.findViewById<EditTextApp>(R.id.pwd_edit2).text.toString()
            if (view!!.findViewById<ImageButton>(R.id.pwd_eye2).isSelected) {
                view!!.findViewById<EditTextApp>(R.id.pwd_edit2).transformationMethod = HideReturnsTransformationMethod.getInstance()
                view!!.findViewById<EditTextApp>(R.id.pwd_edit2).setSelection(pwd2.length)
            } else {
                view!!.findViewById<EditTextApp>(R.id.pwd_edit2).transformationMethod = PasswordTransformationMethod.getInstance()
                view!!.findViewById<EditTextApp>(R.id.pwd_edit2).setSelection(pwd2.length)
            }
        })
        // The confirm button does not submit the form itself: it validates the phone, checks the
        // agreement and requests an SMS code.
        view!!.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(View.OnClickListener {
            if (AppUtil.isFastClick()) {
                return@OnClickListener
            }
            var phone = view!!.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
            // AppUtil.isPhoneNo decides validity; an invalid number stops here with a toast and
            // leaves both buttons enabled.
            if (!AppUtil.isPhoneNo(phone)) {
                showToast(mContext, "请输入正确的手机号")
                return@OnClickListener
            }
            AppUtil.hideInput(mContext)
            // The agreement check applies only when the host is LoginAppbarLayoutActivity;
            // any other host skips it.
            if (mContext is LoginAppbarLayoutActivity){
                val activity = mContext as LoginAppbarLayoutActivity?
                if (!activity!!.isAgreeXieyi()){
                    showToast(mContext, "请阅读并同意协议内容")
                    return@OnClickListener
                }
            }
            // Both buttons are disabled before the request so another tap cannot send a second
            // code; the error callback in requestGetCode re-enables both, while next re-enables
            // only confirm_text.
            view!!.findViewById<TextViewApp>(R.id.confirm_text).isEnabled = false
            view!!.findViewById<TextViewApp>(R.id.code_time_text).isEnabled = false
            requestGetCode(phone)
        })
        //密码输入限制最长20位
        val pwd = view!!.findViewById<EditTextApp>(R.id.pwd_edit)
        // pwd_edit accepts only what AppUtil.inputFilterPwd lets through, and at most 20
        // characters.
        pwd.setFilters(arrayOf<InputFilter>(AppUtil.inputFilterPwd, InputFilter.LengthFilter(20)))
        // The resend button repeats the phone check but, unlike confirm_text, skips the agreement
        // check and disables only itself.
        view!!.findViewById<TextViewApp>(R.id.code_time_text).setOnClickListener(View.OnClickListener {
            if (AppUtil.isFastClick()) {
                return@OnClickListener
            }
            var phone = view!!.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
            if (!AppUtil.isPhoneNo(phone)) {
                showToast(mContext, "请输入正确的手机号")
                return@OnClickListener
            }
            AppUtil.hideInput(mContext)
            view!!.findViewById<TextViewApp>(R.id.code_time_text).isEnabled = false
            requestGetCode(phone)
        })
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    /**
     * Hides the keyboard, shows the loading dialog and dispatches by entryType to the matching
     * request method, each of which ends in initViewData when the response carries data; an
     * unknown entryType closes the dialog and toasts 未知操作 instead.
     */
    private fun requestData(phone: String, code: String, pwd: String, yqm: String) {
        AppUtil.hideInput(mContext)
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
                // Session-ended entries log in by code or by password following
                // isDefaultLoginByCode, the same choice initViewType used for the layout.
                if (isDefaultLoginByCode) requestLoginByCode(phone, code) else requestLoginByPwd(phone, pwd)
            }
            Constant.ENTRY_TYPE_BIND_PHONE -> {
                requestBindPhone(phone, code, pwd)
            }
            Constant.ENTRY_TYPE_BIND_PHONE_UPDATE -> {
                requestBindPhoneUpdate(phone, code, pwd)
            }
            else -> {
                mContext!!.showDialogLoading(false)
                showToast(mContext, "未知操作")
            }
        }
    }

    /**
     * 获取手机短信验证码
     */
    fun requestGetCode(phone: String?) {
        AppUtil.hideInput(mContext)
        if (!isUserApi) {
            // Without the API, the common success handling and next run at once, with isHasParent
            // left at false.
            nextInfoCommon(mContext, this, null, 1)
            next()
            return
        }
        mContext!!.showDialogLoading(true)
        // The action sent with the phone comes from the entryType mapping in the action getter.
        requestApiString(httpApi.sendCode(phone, action)
        ,mContext, this, object : HttpObserver<String?>(mContext) {
                override fun next(t: BaseResponse<String?>) {
                    nextInfoCommon(mContext, this@LoginFragmentDefaultPhone, null, 1)
                    // isHasParent is true only for a non-empty data string: data "abc" gives true,
                    // while null or an empty string gives false.
                    this@LoginFragmentDefaultPhone.next(t.data != null && !t.data?.isEmpty()!!)
                }

                override fun error(errorInfo: String?) {
                    errorInfoCommon(mContext, this@LoginFragmentDefaultPhone, errorInfo, null, 1)
                    // A failed send re-enables both buttons that the click handlers disabled, so
                    // the user can try again.
                    mView!!.findViewById<TextViewApp>(R.id.code_time_text).isEnabled = true
                    mView!!.findViewById<TextViewApp>(R.id.confirm_text).isEnabled = true
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown timer and drops every queued handler message so initTime cannot
        // touch mView after the fragment is destroyed.
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun initTime() {
        // The decrement happens before the check: with time at 60 the first call shows 59s, and
        // the call that takes time from 1 to 0 cancels the timer, resets time to 60 and re-enables
        // the button with the 获取验证码 label.
        if (--time <= 0) {
            timer.cancel()
            time = 60
            mView!!.findViewById<TextViewApp>(R.id.code_time_text).isEnabled = true
            mView!!.findViewById<TextViewApp>(R.id.code_time_text).text = "获取验证码"
        } else {
            mView!!.findViewById<TextViewApp>(R.id.code_time_text).isEnabled = false
            mView!!.findViewById<TextViewApp>(R.id.code_time_text).text = time.toString() + "s"
        }
    }

    private fun next(isHasParent: Boolean = false) {
        showToast(mContext, "验证码已发送")
        mView!!.findViewById<TextViewApp>(R.id.confirm_text).isEnabled = true
        // Opens code entry with the current phone_edit text and ENTRY_TYPE_INPUT_CODE, passing
        // isHasParent through.
        LoginDealActivity.newInstance(mContext!!, mView!!.findViewById<EditTextApp>(R.id.phone_edit).text.toString(), Constant.ENTRY_TYPE_INPUT_CODE, Constant.DEAL_TYPE_TO_MAIN, false, isHasParent)
    }

    /**
     * 验证码登录
     */
    private fun requestLoginByCode(phone: String?, code: String?) {
        requestApiEntity(httpApi.loginByCode(phone, code)
        ,mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    nextInfoCommon(mContext, this@LoginFragmentDefaultPhone, null, 1)
                    // A successful response without data ends after the common handling and leaves
                    // the user on this screen; only a response with data reaches initViewData, a
                    // pattern every request method below repeats.
                    if (t.data == null)
                        return
                    initViewData(t.data)
                }

                override fun error(errorInfo: String?) {
                    errorInfoCommon(mContext, this@LoginFragmentDefaultPhone, errorInfo, null, 1)
                }
            })
    }

    /**
     * 绑定手机号码
     */
    private fun requestBindPhone(phone: String?, code: String?, pwd: String?) {
        // Binds the phone with code and pwd; success with data is handled like a login by
        // initViewData.
        requestApiEntity(httpApi.bindPhone(phone, code, pwd)
        ,mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    nextInfoCommon(mContext, this@LoginFragmentDefaultPhone, null, 1)
                    if (t.data == null)
                        return
                    initViewData(t.data)
                }

                override fun error(errorInfo: String?) {
                    errorInfoCommon(mContext, this@LoginFragmentDefaultPhone, errorInfo, null, 1)
                }
            })
    }

    /**
     * 更换手机号码
     */
    private fun requestBindPhoneUpdate(phone: String?, code: String?, pwd: String?) {
        // Same call as requestBindPhone with the extra argument 1, which is the only difference
        // between the two.
        requestApiEntity(httpApi.bindPhone(phone, code, pwd,1)
        ,mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    nextInfoCommon(mContext, this@LoginFragmentDefaultPhone, null, 1)
                    if (t.data == null)
                        return
                    initViewData(t.data)
                }

                override fun error(errorInfo: String?) {
                    errorInfoCommon(mContext, this@LoginFragmentDefaultPhone, errorInfo, null, 1)
                }
            })
    }

    private fun loginTemp(): LoginInfoBean {
        // Builds a LoginInfoBean locally with token "1" and userId 1; the phone is the typed
        // phone_edit text, or the fixed number literal when the field is empty.
        val bean = LoginInfoBean()
        bean.token = "1"
        bean.userId = 1
        var phone = "18712341234"
        if (!mView!!.findViewById<EditTextApp>(R.id.phone_edit).text.isNullOrEmpty()) phone = mView!!.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
        bean.phone = phone
        return bean
    }

    /**
     * 密码登录登录
     */
    private fun requestLoginByPwd(phone: String?, pwd: String?) {
        // Logs in through loginByPwdPhone with phone and password; a response without data stops
        // before initViewData.
        requestApiEntity(httpApi.loginByPwdPhone(phone, pwd)
        ,mContext, this,  object : HttpObserver<LoginInfoBean>(mContext) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    nextInfoCommon(mContext, this@LoginFragmentDefaultPhone, null, 1)
                    if (t.data == null)
                        return
                    initViewData(t.data)
                }

                override fun error(errorInfo: String?) {
                    errorInfoCommon(mContext, this@LoginFragmentDefaultPhone, errorInfo, null, 1)
                }
            })
    }

    /**
     * 注册
     */
    private fun requestRegister(phone: String?, code: String?, pwd: String?, yqm: String?) {
        // Sends phone, code, pwd and yqm; a registration that returns data logs the user in
        // through initViewData.
        requestApiEntity(httpApi.register(phone, code, pwd, yqm)
        ,mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    nextInfoCommon(mContext, this@LoginFragmentDefaultPhone, null, 1)
                    if (t.data == null)
                        return
                    initViewData(t.data)
                }

                override fun error(errorInfo: String?) {
                    errorInfoCommon(mContext, this@LoginFragmentDefaultPhone, errorInfo, null, 1)
                }
            })
    }

    /**
     * 忘记密码或重置密码
     */
    private fun requestUpdatePwd(phone: String?, code: String?, pwd: String?) {
        // Sends the reset request; a response with data is stored as a fresh login by
        // initViewData.
        requestApiEntity(httpApi.updatePwd(phone, code, pwd)
        ,mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    nextInfoCommon(mContext, this@LoginFragmentDefaultPhone, null, 1)
                    if (t.data == null)
                        return
                    initViewData(t.data)
                }

                override fun error(errorInfo: String?) {
                    errorInfoCommon(mContext, this@LoginFragmentDefaultPhone, errorInfo, null, 1)
                }
            })
    }

    private fun initViewData(data: LoginInfoBean?) {
        // Order matters: the previous login is cleared before the new one is stored, and the
        // account is then saved with AppUtil.saveLoginedAccount; data must be non-null, since the
        // !! throws otherwise.
        LoginUtil.clearLoginInfo(mContext!!)
        LoginUtil.setLoginInfo(mContext, data!!)
        AppUtil.saveLoginedAccount(mContext!!, data!!)
        // Because isToMain returns true, control passes to LoginUtil.delaLoginData rather than
        // finishing the activity.
        if (isToMain())
            LoginUtil.delaLoginData(mContext, data) else
            mContext!!.finish()
    }

    private fun isToMain(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_login_default_phone
    }

    override fun initData() {

    }

    fun showKeyBoard(isShow: Boolean, height: Int) {}
    companion object {
        /**
         * These keys are the ones onCreate reads; title always gets a value here, which onCreate's
         * !! depends on.
         */
        fun newInstance(entryType: Int, dealType: Int, title: String): LoginFragmentDefaultPhone {
            val bundle = Bundle()
            val demo_list = LoginFragmentDefaultPhone()
            bundle.putInt("entryType", entryType)
            bundle.putInt("dealType", dealType)
            bundle.putString("title", title)
            demo_list.arguments = bundle
            return demo_list
        }
    }
}
