/*
 * Drives a phone-based sign-in screen that serves several flows, chosen by the entry type in its
 * arguments: code login, password login, registration, password reset, and binding or changing a
 * phone. initViewType shows or hides layout sections for that flow. The confirm button then checks
 * only the sections left visible, and requestData routes the values to the matching network call.
 * Each successful call ends in initViewData, which replaces the stored login info. Sending a code
 * restarts a one-second Timer; its ticks go through mHandler to initTime, which updates the resend
 * countdown.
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
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.setRemeberPwd
import hzy.app.networklibrary.util.setLastAccount
import hzy.app.networklibrary.util.setLastPwd
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.codeview.VerificationCodeView
import java.util.Timer
import java.util.TimerTask
import mmx.hzy.app.R

class LoginFragmentInputCode  : BaseFragment() {

    companion object {
        /**
         * Packs the four values under fixed keys that onCreate reads back, so a key renamed here
         * must also be renamed there; isHasParent defaults to false when omitted.
         */
        fun newInstance(entryType: Int, dealType: Int, title: String, isHasParent: Boolean = false): LoginFragmentInputCode {
            val args = Bundle()
            val fragment = LoginFragmentInputCode()
            args.putInt("entryType",entryType)
            args.putInt("dealType",dealType)
            args.putString("title",title)
            args.putBoolean("isHasParent",isHasParent)
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * When true, loginByCodeViewType hides the invite-code row (yqm_layout); otherwise that row is
     * shown.
     */
    private var isHasParent = false   //是否是被邀请
    /**
     * Selects both the layout set up by initViewType and the request made by requestData and
     * getAction; values not matched there fall to their else branches.
     */
    private var entryType = 0   //进入方式
    private var dealType = 0
    /**
     * Holds the phone number in the code flows, since it is shown in the "sent to" hint and passed
     * as the phone to requestData and requestGetCode; in other flows it is shown as the heading
     * text.
     */
    var title = "" //标题
    /**
     * Mirrors the VerificationCodeView content, refreshed on every complete or delete event; the
     * confirm handler requires exactly 4 characters here when that view is visible.
     */
    var inputContent = ""
    /**
     * Only read for the token-expired, account-deleted and logged-in-elsewhere entry types, where
     * it picks the code layout and code request over the password ones.
     */
    private var isDefaultLoginByCode = true//是否默认是验证码登陆
    /**
     * When false, requestData and requestGetCode skip the network entirely and act as if the call
     * succeeded.
     */
    private var isUserApi = true
    override fun getLayoutId(): Int {
        return R.layout.login_fragment_login_input_code
    }

    /**
     * The base fragment receives root_layout as the container for its empty or error state.
     */
    override fun getEmptyLayout(): android.view.View? {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment created without arguments keeps the defaults above, so entryType 0 falls to
        // the else branches of initViewType and requestData.
        arguments?.let {
            isHasParent = it.getBoolean("isHasParent")
            entryType = it.getInt("entryType")
            dealType = it.getInt("dealType")
            title = it.getString("title")
        }

    }

    /**
     * 发送验证码时使用的类型
     */
    private fun getAction(): Int {
        // Maps the entry type to the action number sent with sendCode: register 0, bind or change
        // phone 1, password reset 2, and 3 for every other type, including the code-login flows.
        return when (entryType) {
            Constant.ENTRY_TYPE_REGISTER -> 0
            Constant.ENTRY_TYPE_UPDATE_PWD -> 2
            Constant.ENTRY_TYPE_BIND_PHONE, Constant.ENTRY_TYPE_BIND_PHONE_UPDATE -> 1
            else -> 3
        }
    }

    /**
     * 设置验证码登陆界面
     */
    private fun loginByCodeViewType() {
        // Switches the shared layout to six-box code entry. The phone and password rows are hidden
        // because the phone number comes from title, and the countdown starts at once.
        mView.let {
            // Both callbacks re-read the whole content rather than tracking keystrokes, so
            // inputContent stays equal to what the view shows after any edit.
            it.findViewById<VerificationCodeView>(R.id.code_view).setInputCompleteListener(object :
                VerificationCodeView.InputCompleteListener {

                override fun inputComplete() {
                   LogUtil.show("input==========${it.findViewById<VerificationCodeView>(R.id.code_view).getInputContent()}")
                    inputContent = it.findViewById<VerificationCodeView>(R.id.code_view).getInputContent()
                }

                override fun deleteContent() {
                    LogUtil.show("delete========${it.findViewById<VerificationCodeView>(R.id.code_view).getInputContent()}")
                    inputContent = it.findViewById<VerificationCodeView>(R.id.code_view).getInputContent()
                }
            })
            it.findViewById<LinearLayout>(R.id.phone_layout).visibility = GONE
            it.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility = GONE
            it.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility = GONE
            it.findViewById<LinearLayout>(R.id.yqm_layout).visibility = if (isHasParent)GONE else VISIBLE
            it.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).visibility = GONE
            it.findViewById<TextViewApp>(R.id.confirm_text).text = "登录"
            it.findViewById<TextViewApp>(R.id.title_tip_text).visibility = VISIBLE
            it.findViewById<TextViewApp>(R.id.title_tip_text).text = "输入验证码"
            it.findViewById<TextViewApp>(R.id.code_phone_tip_text).text = "验证码已发送至 $title"
            it.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility = GONE
            it.findViewById<TextViewApp>(R.id.code_time_text).visibility = VISIBLE
            it.findViewById<TextViewApp>(R.id.confirm_text).visibility = VISIBLE

            // Resets the counter before the first tick. With time = 60, the immediate first tick
            // in initTime shows 59s, and the button re-enables on the 60th tick, about one minute
            // later.
            time = 60
            it.findViewById<TextViewApp>(R.id.code_tip_time_text).text = "${time}秒后重新获取"
            // Starts the countdown without the "code sent" toast, because no request is made from
            // this path.
            next(false)
        }

    }

    /**
     * 用密码登陆界面类型
     */
    private fun loginByPwdViewType() {
        // Hides the code, confirm-password and invite rows; the phone and first password rows stay
        // as the layout defines them, so the confirm checks apply to those two.
        mView.findViewById<LinearLayout>(R.id.code_layout).visibility = GONE
        mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility = GONE
        mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility = GONE
        mView.findViewById<TextViewApp>(R.id.confirm_text).text = "登录"
        mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility = VISIBLE
        mView.findViewById<TextViewApp>(R.id.title_tip_text).text = title
    }

    private fun initViewType() {
        // Only adjusts visibility and labels; click handling is set up once in initView, and it
        // relies on these visibility states to decide which fields to check.
        when (entryType) {
            Constant.ENTRY_TYPE_LOGIN_BY_CODE, Constant.ENTRY_TYPE_INPUT_CODE ->//验证码登录
                loginByCodeViewType()
            Constant.ENTRY_TYPE_LOGIN_BY_PWD -> {//密码登录
                loginByPwdViewType()
            }
            Constant.ENTRY_TYPE_REGISTER -> {//注册
                mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility = GONE
                mView.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).visibility = GONE
                mView.findViewById<TextViewApp>(R.id.confirm_text).text = "注册登录"
                mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility = VISIBLE
                mView.findViewById<TextViewApp>(R.id.title_tip_text).text = title
            }
            Constant.ENTRY_TYPE_UPDATE_PWD -> {//重置密码 or修改密码
                mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility = GONE
                mView.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).visibility = GONE
                // The button label depends on the exact title text: a title equal to the
                // password-settings string gives the change-password label, and any other title
                // gives the log-in-again label.
                mView.findViewById<TextViewApp>(R.id.confirm_text).text = if (title == "密码设置") "更换密码" else "重新登录"
                mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility = GONE
                mView.findViewById<TextViewApp>(R.id.title_tip_text).text = title
            }
            // These three entry types share one branch, and the isDefaultLoginByCode choice made
            // here must match the one in requestData so the layout and the request agree.
            Constant.ENTRY_TYPE_TOKEN_401, Constant.ENTRY_TYPE_ACCOUNT_DELETE, Constant.ENTRY_TYPE_ACCOUNT_LOGIN_OTHER -> {
                    if (isDefaultLoginByCode) {//是默认验证码登录
                        loginByCodeViewType()
                    } else {
                        loginByPwdViewType()
                    }
                }
            Constant.ENTRY_TYPE_BIND_PHONE, Constant.ENTRY_TYPE_BIND_PHONE_UPDATE -> {//绑定手机 or 更换手机
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility = GONE
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility = GONE
                mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility = GONE
                mView.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).visibility = GONE
                mView.findViewById<TextViewApp>(R.id.confirm_text).text = if (entryType == Constant.ENTRY_TYPE_BIND_PHONE) "绑定手机" else "更换"
                mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility = GONE
                mView.findViewById<TextViewApp>(R.id.title_tip_text).text = title
                // Only the phone-change flow shows the extra hint, which includes the phone number
                // currently stored for this device.
                if (entryType == Constant.ENTRY_TYPE_BIND_PHONE_UPDATE) {//更换手机时显示提示
                    mView.findViewById<TextViewApp>(R.id.update_phone_tip_text).visibility = VISIBLE
                    mView.findViewById<TextViewApp>(R.id.update_phone_tip_text).text = "更换手机后，下次登录可使用新手机号登录。当前手机${hzy.app.networklibrary.util.getPhone(mContext)}"
                }
            }
            else -> {
                mView
            }
        }
    }

    override fun initView(mView: android.view.View) {
        // Hidden before the layout is chosen, so the save-credentials block in the confirm handler
        // runs only if a flow makes this view visible again.
        mView.findViewById<TextViewApp>(R.id.remeber_me).visibility = GONE
        //设置界面类型
        initViewType()
        // Starts the toggle from the stored preference; each click flips it and writes it back at
        // once, so the stored value always tracks the on-screen state.
        mView.findViewById<TextViewApp>(R.id.remeber_me).isSelected = hzy.app.networklibrary.util.getRemeberPwd(mContext)
        mView.findViewById<TextViewApp>(R.id.remeber_me).setOnClickListener {
            mView.findViewById<TextViewApp>(R.id.remeber_me).isSelected = !mView.findViewById<TextViewApp>(R.id.remeber_me).isSelected
            setRemeberPwd(mContext, mView.findViewById<TextViewApp>(R.id.remeber_me).isSelected)
        }

        mView.findViewById<LinearLayout>(R.id.forget_pwd_text).setOnClickListener {
            // isFastClick guards each handler here against double taps, which would otherwise open
            // two screens or send two requests.
            if (AppUtil.isFastClick()) return@setOnClickListener
            LoginDealActivity.newInstance(mContext, "重置密码", Constant.ENTRY_TYPE_UPDATE_PWD, Constant.DEAL_TYPE_TO_FINISH, true)
        }

        mView.findViewById<TextViewApp>(R.id.register_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            LoginAppbarLayoutActivity.newInstance(mContext, Constant.ENTRY_TYPE_REGISTER, Constant.DEAL_TYPE_TO_MAIN, isFinishAll = false)
        }
        // Changing the transformation method moves the cursor, so the selection is set back to the
        // end of the text in both branches.
        mView.findViewById<ImageButton>(R.id.pwd_eye).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected = !mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected
            val pwdEdit = mView.findViewById<EditTextApp>(R.id.pwd_edit)
            val etag = pwdEdit.getText().toString()
            // 判断图片是否可见
            if (mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected) {
                pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance())// 设置密码为可见
                pwdEdit.setSelection(etag.length)
            } else {
                pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance())// 设置密码为不可见
                pwdEdit.setSelection(etag.length)
            }
        }
        mView.findViewById<ImageButton>(R.id.pwd_eye2).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected = !mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected
            val pwdEdit2 = mView.findViewById<EditTextApp>(R.id.pwd_edit2)
            val etag2 = pwdEdit2.getText().toString()
            // 判断图片是否可见
            if (mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected) {
                pwdEdit2.setTransformationMethod(HideReturnsTransformationMethod.getInstance())// 设置密码为可见
                pwdEdit2.setSelection(etag2.length)
            } else {
                pwdEdit2.setTransformationMethod(PasswordTransformationMethod.getInstance())// 设置密码为不可见
                pwdEdit2.setSelection(etag2.length)
            }
        }
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Checks run in layout order and stop at the first failure with a toast. A field is
            // checked only while its row is visible, so each flow checks just its own inputs.
            if (mView.findViewById<LinearLayout>(R.id.phone_layout).visibility == VISIBLE) {
                val phone = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
                if (!AppUtil.isPhoneNo(phone)) {
                    mContext.showToast("请输入正确的手机号")
                    return@setOnClickListener
                }
            }
            if (mView.findViewById<LinearLayout>(R.id.code_layout).visibility == VISIBLE) {
                if (TextUtils.isEmpty(mView.findViewById<EditTextApp>(R.id.code_edit).text.toString())) {
                    mContext.showToast("请输入验证码")
                    return@setOnClickListener
                }

            }
            // The code-view path requires exactly 4 characters; for example, 3 typed digits give
            // the "enter code" toast and no request is sent.
            if (mView.findViewById<VerificationCodeView>(R.id.code_view).visibility == VISIBLE) {
                if (inputContent.length != 4) {
                    mContext.showToast("请输入验证码")
                    return@setOnClickListener
                }
            }
            if (mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility == VISIBLE) {
                if (mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString().isEmpty()) {
                    mContext.showToast("请输入密码")
                    return@setOnClickListener
                }
            }
            // Compares the confirmation field with the first password field exactly, so an empty
            // pair passes this check; an empty first password is caught by the check above only
            // while its row is visible.
            if (mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility == VISIBLE) {
                if (mView.findViewById<EditTextApp>(R.id.pwd_edit2).text.toString() != mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()) {
                    mContext.showToast("两次密码不一致")
                    return@setOnClickListener
                }
            }
            AppUtil.hideInput(mContext)
            // The agreement check runs only when the host is LoginAppbarLayoutActivity; under any
            // other host activity this step is skipped.
            if (mContext is LoginAppbarLayoutActivity) {
                if (!(mContext as LoginAppbarLayoutActivity).isAgreeXieyi()) {
                    mContext.showToast("请阅读并同意协议内容")
                    return@setOnClickListener
                }
            }
            // When checked, the typed phone and password are stored; when unchecked, both are
            // cleared to empty strings, so a stale pair is not kept.
            if (mView.findViewById<TextViewApp>(R.id.remeber_me).visibility == VISIBLE) {
                if (mView.findViewById<TextViewApp>(R.id.remeber_me).isSelected) {
                    //选中
                    setLastAccount(mContext, mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString())
                    setLastPwd(mContext, mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString())
                } else {
                    setLastAccount(mContext, "")
                    setLastPwd(mContext, "")
                }
            }

            // The phone argument is title, not phone_edit. The code comes from inputContent when
            // the code view is visible and from code_edit otherwise.
            requestData(title,
                    if (mView.findViewById<VerificationCodeView>(R.id.code_view).visibility == VISIBLE) inputContent else mView.findViewById<EditTextApp>(R.id.code_edit).text.toString(),
                                    mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString(),
                                    mView.findViewById<EditTextApp>(R.id.yqm_edit).text.toString())
        }

        // Limits the password to 20 characters, on top of the app's password filter.
        mView.findViewById<EditTextApp>(R.id.pwd_edit).filters = arrayOf(AppUtil.getInputFilterPwd(),
                                                                    InputFilter.LengthFilter(20))

        // Disables the resend button before the request; error re-enables it, while success starts
        // the countdown, which keeps it disabled until the count reaches zero.
        mView.findViewById<TextViewApp>(R.id.code_time_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val phone = title
            AppUtil.hideInput(mContext)
            mView.findViewById<TextViewApp>(R.id.code_time_text).isEnabled = false
            requestGetCode(phone)
        }
    }

    override fun clickBottomRefresh() {//点击底部数据异常刷新
        super.clickBottomRefresh()
        if (!isInitRoot()) return
    }

    /**
     * Builds the root layout lazily: only after the view exists, only when the page becomes
     * visible, and only once, as tracked by isInitRoot.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }


    /**
     * Covers the case where the page is already visible when its view is created, so
     * setUserVisibleHint may not fire again to build it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
    }

    /**
     * Shows the loading dialog before dispatching; the success and error callbacks of each request
     * are passed this fragment and are expected to dismiss it. The unknown branch dismisses it
     * itself.
     */
    fun requestData(phone: String, code: String, pwd: String, yqm: String) {
        AppUtil.hideInput(mContext)
        // With isUserApi false, it goes straight to initViewData with the locally built bean from
        // loginTemp and never shows the loading dialog.
        if (!isUserApi) {
            initViewData(loginTemp())
            return
        }
        mContext.showDialogLoading(true)
        when (entryType) {
            Constant.ENTRY_TYPE_LOGIN_BY_CODE, Constant.ENTRY_TYPE_INPUT_CODE -> {//验证码登录
                requestLoginByCode(phone, code, yqm)
            }
            Constant.ENTRY_TYPE_LOGIN_BY_PWD -> {//密码登录
                requestLoginByPwd(phone, pwd)
            }
            Constant.ENTRY_TYPE_REGISTER -> {//注册
                requestRegister(phone, code, pwd, yqm)
            }
            Constant.ENTRY_TYPE_UPDATE_PWD -> {//重置密码 or修改密码
                requestUpdatePwd(phone, code, pwd)
            }
            Constant.ENTRY_TYPE_TOKEN_401, Constant.ENTRY_TYPE_ACCOUNT_DELETE, Constant.ENTRY_TYPE_ACCOUNT_LOGIN_OTHER -> {
                    if (isDefaultLoginByCode) {//是默认验证码登录
                        requestLoginByCode(phone, code, yqm)
                    } else {
                        requestLoginByPwd(phone, pwd)
                    }
                }
            // Binding and changing a phone use the same bindPhone call; the change variant adds a
            // trailing 1.
            Constant.ENTRY_TYPE_BIND_PHONE -> {//绑定手机
                requestBindPhone(phone, code, pwd)
            }
            Constant.ENTRY_TYPE_BIND_PHONE_UPDATE -> {//更换手机
                requestBindPhoneUpdate(phone, code, pwd)
            }
            else -> {
                mContext.showDialogLoading(false)
                mContext.showToast("未知操作")
            }
        }
    }

    /**
     * On success, next() shows the toast and restarts the countdown. On error, only the resend
     * button is re-enabled, and the countdown state is left unchanged.
     */
    fun requestGetCode(phone: String) {
        AppUtil.hideInput(mContext)
        if (!isUserApi) {
            // The offline path runs the same success steps as the network callback, so the UI
            // behaves the same without a server.
            BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
            next()
            return
        }
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().sendCode(phone, getAction())
                , mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentInputCode, null, 1)
                this@LoginFragmentInputCode.next()
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentInputCode, errorInfo, null, 1)
                mView.findViewById<TextViewApp>(R.id.code_time_text).isEnabled = true
            }

        })
    }

    /**
     * Assigned in next() just before it is scheduled, so it is never read before initialisation.
     */
    private lateinit var timerTask: TimerTask
    /**
     * A cancelled java.util.Timer cannot schedule new tasks, so next() replaces it with a fresh
     * instance on every restart.
     */
    private var timer = Timer()
    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that builds the fragment. The timer thread posts messages here so initTime can update views
     * on that thread.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }
    /**
     * Seconds left before the code can be requested again; only initTime counts it down, and only
     * loginByCodeViewType and initTime reset it to 60.
     */
    private var time = 60

    /**
     * Called once per second. At zero it stops the timer, restores 60 and turns the button into an
     * enabled resend button. Above zero it keeps the button disabled with the remaining seconds,
     * e.g. time 2 gives "(1s)" and the next tick hits zero.
     */
    private fun initTime() {
        time--
        if (time <= 0) {
            timer.cancel()
            time = 60
            mView.findViewById<TextViewApp>(R.id.code_time_text).isEnabled = true
            mView.findViewById<TextViewApp>(R.id.code_time_text).text = "重新发送"
            mView.findViewById<TextViewApp>(R.id.code_time_text).visibility = VISIBLE
            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility = GONE
        } else {
            mView.findViewById<TextViewApp>(R.id.code_time_text).isEnabled = false
            mView.findViewById<TextViewApp>(R.id.code_time_text).text = "重新发送(${time}s)"
            mView.findViewById<TextViewApp>(R.id.code_time_text).visibility = VISIBLE

            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).text = "${time}秒后重新获取"
            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility = GONE
        }
    }

    /**
     * Cancelling before replacing means a second call, such as a resend during a countdown, never
     * leaves two timers ticking and decrementing time twice per second.
     */
    private fun next(isShowToast: Boolean = true) {
        if(isShowToast){
            mContext.showToast("验证码已发送")
        }
        timer.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }

        }
        // The delay of 0 makes the first tick run at once, so the button shows 59s right away
        // instead of staying on its old text for a second.
        timer.schedule(timerTask, 0, 1000)
    }

    private fun requestLoginByCode(phone: String, code: String, yqm: String) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().loginByCode(phone, code, yqm)
                , mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentInputCode, null, 1)
                // A success response with null data only runs the common success handling and does
                // not log in.
                t.data?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentInputCode, errorInfo, null, 1)
            }

        })
    }

    private fun requestBindPhone(phone: String, code: String, pwd: String) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().bindPhone(phone, code, pwd)
                , mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentInputCode, null, 1)
                t.data?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentInputCode, errorInfo, null, 1)
            }

        })
    }

    private fun requestBindPhoneUpdate(phone: String, code: String, pwd: String) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().bindPhone(phone, code, pwd,1)
                , mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentInputCode, null, 1)
                t.data?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentInputCode, errorInfo, null, 1)
            }

        })
    }

    /**
     * Stopping the timer and dropping queued messages keeps initTime from touching views after the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Builds a bean with token "1", user id 1 and the phone from title, falling back to a fixed
     * number when title is empty; requestData uses it only when isUserApi is false.
     */
    private fun loginTemp(): LoginInfoBean {
        val bean = LoginInfoBean()
        bean.token = "1"
        bean.userId = 1
        bean.phone = if (title.isEmpty()) "18712341234" else title
        return bean
    }

    private fun requestLoginByPwd(phone: String, pwd: String) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().loginByPwdPhone(phone, pwd)
                , mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentInputCode, null, 1)
                t.data?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentInputCode, errorInfo, null, 1)
            }

        })
    }

    private fun requestRegister(phone: String, code: String, pwd: String, yqm: String) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().register(phone, code, pwd, yqm)
                , mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentInputCode, null, 1)
                t.data?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentInputCode, errorInfo, null, 1)
            }

        })
    }

    private fun requestUpdatePwd(phone: String, code: String, pwd: String) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().updatePwd(phone, code, pwd)
                , mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentInputCode, null, 1)
                t.data?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentInputCode, errorInfo, null, 1)
            }

        })
    }

    /**
     * Clears the previous login before saving the new one, so fields missing from data do not
     * carry over from an earlier account; the account is then recorded in the saved-accounts
     * store.
     */
    private fun initViewData(data: LoginInfoBean) {
        LoginUtil.clearLoginInfo(mContext)
        LoginUtil.setLoginInfo(mContext, data)
        hzy.app.networklibrary.util.AppUtil.saveLoginedAccount(mContext, data)
        // isToMain always returns true, so every successful result reaches
        // LoginUtil.delaLoginData.
        if (isToMain()) {
            LoginUtil.delaLoginData(mContext, data)
        }else{
            mContext.finish()
        }
    }

    private fun isToMain():Boolean{
        return true
    }

    fun showKeyBoard(isShow: Boolean, height: Int) {
    }

}
