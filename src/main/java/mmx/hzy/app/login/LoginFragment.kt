/*
 * Drives one screen of the login flows: code login, password login, registration, password reset
 * or change, and phone binding or rebinding, all chosen by the entryType passed through
 * newInstance. initViewType hides or shows input rows for that type, and the confirm handler
 * validates only the rows left visible, so both must agree. requestData then routes the entered
 * values to the request that matches entryType, and on success initViewData stores the returned
 * LoginInfoBean. The verification-code buttons start a 60-second countdown that a Timer drives
 * through mHandler, which calls initTime once per second. The timer and handler share the time
 * counter and are stopped in onDestroy.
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
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getInputPhone
import hzy.app.networklibrary.util.setInputPhone
import hzy.app.networklibrary.util.getRemeberPwd
import hzy.app.networklibrary.util.setRemeberPwd
import hzy.app.networklibrary.util.setLastAccount
import hzy.app.networklibrary.util.setLastPwd
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

import java.util.Timer
import java.util.TimerTask

import mmx.hzy.app.R

//登录 注册  忘记密码等流程的fragment
class LoginFragment : BaseFragment() {
    companion object {
        /**
         * Packs the three values into the arguments Bundle under fixed keys, which onCreate reads
         * back with the same key strings, so a key renamed here must also be renamed there.
         */
        fun newInstance(entryType: Int, dealType: Int, title: String): LoginFragment {
            val fragment = LoginFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("dealType", dealType)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun getEmptyLayout(): View {
       // mView must already be inflated and hold a FrameLayout with id root_layout; if mView is
       // null the cast to View throws.
       return (mView?.findViewById<FrameLayout>(R.id.root_layout))as View
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_login
    }

    private var dealType = 0
    /**
     * Shown as the tip text, and for ENTRY_TYPE_UPDATE_PWD it also picks the confirm button label
     * by matching substrings.
     */
    private var title =""//标题
    /**
     * Reads the Bundle values back; a missing title becomes an empty string, and a missing int key
     * gives 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            entryType = getInt("entryType")
            dealType = getInt("dealType")
            title = getString("title")?:""
        }
    }

    /**
     * Builds the root layout only when the fragment is already visible; otherwise the
     * setUserVisibleHint override builds it later, once the fragment becomes visible.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if(isUserVisible()){
            initRootLayout()
        }
        return mView
    }

    //entryType 0 验证码登录 1密码登录 2注册 3找回密码和设置密码与修改密码 4 5 6登录(验证码登录或密码登录)
    //7短信方式绑定手机号 8修改手机号 11手机号校验后修改绑定手机号
    //12密码校验后修改绑定手机号 13修改密码
    private var entryType = 0
    /**
     * Maps entryType to the action code sent with sendCode: 0 for registration, 2 for
     * ENTRY_TYPE_UPDATE_PWD, 1 for either bind-phone type, and 3 (login) for every other type. For
     * example, ENTRY_TYPE_BIND_PHONE_UPDATE gives 1, while ENTRY_TYPE_TOKEN_401 falls through to
     * 3.
     */
    private fun getAction(): Int {
        return if (entryType == Constant.ENTRY_TYPE_REGISTER) {
            0
        } else if (entryType == Constant.ENTRY_TYPE_UPDATE_PWD) {
            2
        } else if (entryType == Constant.ENTRY_TYPE_BIND_PHONE||entryType == Constant.ENTRY_TYPE_BIND_PHONE_UPDATE) {
            1
        } else {
            //登录，code动作
            //        0: 用户注册
            //        1: 手机号绑定
            //        2: 密码重置
            3
        }
    }
    /**
     * Read both in initViewType and in requestData for the token-401, account-delete and
     * login-elsewhere types, so the layout shown and the request sent always follow the same login
     * mode.
     */
    private var isDefaultLoginByCode=true//默认登录方式是验证码 还是密码登录
    /**
     * When false, requestData logs in with loginTemp data and requestGetCode starts the countdown
     * without any network call.
     */
    private var isUserApi=true//是否调用接口，false时使用本地虚拟数据
    /**
     * Sets which rows are visible for the current entryType. The confirm handler checks only
     * visible rows, so hiding a row here also removes its validation. For example, the bind-phone
     * types hide pwd_edit_layout, so no 6-character password check runs for them.
     */
    private fun initViewType() {
        when (entryType) {
            //验证码登录
            Constant.ENTRY_TYPE_LOGIN_BY_CODE -> {
                loginByCodeViewType()
            }
            //密码登录
            Constant.ENTRY_TYPE_LOGIN_BY_PWD -> {
                loginByPwdViewType()
            }
            //注册
            Constant.ENTRY_TYPE_REGISTER -> {
                // Registration hides the confirm-password and yqm rows, so the confirm handler
                // runs neither the match check nor an input check for yqm, though yqm_edit's text
                // is still passed to requestRegister.
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility = View.GONE

                mView.findViewById<FrameLayout>(R.id.forget_pwd_register_layout).visibility = View.GONE
                mView.findViewById<TextViewApp>(R.id.confirm_text).text = "注册"
                mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility = View.GONE
                mView.findViewById<TextViewApp>(R.id.title_tip_text).text=title
            }
            //找回密码和设置密码与修改密码
            Constant.ENTRY_TYPE_UPDATE_PWD -> {
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility = View.GONE
                mView.findViewById<FrameLayout>(R.id.forget_pwd_register_layout).visibility = View.GONE
                // The label comes from the title: a title containing "新密码" or "修改密码" gives "修改密码",
                // one containing "设置密码" gives "完成", and any other title gives "登录". The "设置密码"
                // title also hides the tip text on the next line.
                mView.findViewById<TextViewApp>(R.id.confirm_text).text = if (title.contains("新密码") || title.contains("修改密码")) {
                    "修改密码"
                } else if (title.contains("设置密码")) {
                    "完成"
                } else {
                    "登录"
                }
                mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility=if (title.contains("设置密码")) View.GONE else View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.title_tip_text).text=title
                mView.findViewById<TextViewApp>(R.id.update_phone_tip_text).visibility= View.VISIBLE
                if(title.contains("设置密码")){
                    mView.findViewById<TextViewApp>(R.id.update_phone_tip_text).text="输入下方信息进行密码修改，信息验证成功后即可重置密码"
                }else{
                    mView.findViewById<TextViewApp>(R.id.update_phone_tip_text).text="输入下方信息进行密码修改，信息验证成功后即可重置密码"
                }
            }
            //登录(验证码登录或密码登录)
            Constant.ENTRY_TYPE_TOKEN_401,Constant.ENTRY_TYPE_ACCOUNT_DELETE,Constant.ENTRY_TYPE_ACCOUNT_LOGIN_OTHER -> {
                if (isDefaultLoginByCode){
                    loginByCodeViewType()
                }else{
                    loginByPwdViewType()
                }
            }
            //短信方式绑定手机 ,修改手机号
            Constant.ENTRY_TYPE_BIND_PHONE,Constant.ENTRY_TYPE_BIND_PHONE_UPDATE -> {
                // Hiding the password row means confirm checks only the phone and the code, yet
                // the empty or typed pwd_edit text is still passed to bindPhone.
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility = View.GONE
                mView.findViewById<FrameLayout>(R.id.forget_pwd_register_layout).visibility = View.GONE
                mView.findViewById<TextViewApp>(R.id.confirm_text).text = if (entryType==Constant.ENTRY_TYPE_BIND_PHONE) "绑定手机" else "更换手机号"
                mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility=if (entryType==Constant.ENTRY_TYPE_BIND_PHONE) View.VISIBLE else View.GONE
                mView.findViewById<TextViewApp>(R.id.title_tip_text).text=title
                if(entryType==Constant.ENTRY_TYPE_BIND_PHONE_UPDATE){
                    mView.findViewById<TextViewApp>(R.id.phone_tip_text).text="新手机号码"
                    mView.findViewById<TextViewApp>(R.id.update_phone_tip_text).visibility= View.VISIBLE
                    // Shows the currently stored phone from getPhone so the user can compare it
                    // with the new number typed above.
                    mView.findViewById<TextViewApp>(R.id.update_phone_tip_text).text="更换手机号后，下次登录可使用新手机号登录。\n当前手机号：${getPhone(mContext)}"
                }
            }
            //手机号校验后修改绑定手机号
            Constant.ENTRY_TYPE_BIND_PHONE_OLD_PHONE -> {
                // Only the phone row remains, so confirm checks just the number format;
                // requestData then compares it with the stored phone locally, without a request.
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility = View.GONE
                mView.findViewById<FrameLayout>(R.id.forget_pwd_register_layout).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.code_layout).visibility = View.GONE
                mView.findViewById<TextViewApp>(R.id.confirm_text).text = "下一步"
                mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility=View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.title_tip_text).text=title
                mView.findViewById<TextViewApp>(R.id.update_phone_tip_text).visibility=View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.update_phone_tip_text).text="手机号校验成功后可更换绑定"
                mView.findViewById<LinearLayout>(R.id.update_bind_phone_tip_layout).visibility=View.GONE
            }
            //密码验证后修改绑定手机和修改登录密码
            Constant.ENTRY_TYPE_BIND_PHONE_OLD_PWD,Constant.ENTRY_TYPE_UPDATE_PWD_OLD_PWD -> {
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).apply {
                    // Pushes the password row down 36dp with a top margin, since the phone and
                    // code rows above it are hidden in this mode.
                    viewSetLayoutParamsMarginLinear(this,0, AppUtil.dp2px(36f),0,0)
                    visibility = View.VISIBLE
                }
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility = View.GONE
                mView.findViewById<FrameLayout>(R.id.forget_pwd_register_layout).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.code_layout).visibility = View.GONE
                // With the phone row hidden, confirm skips phone validation, and only the
                // 6-character password check runs before jiaoyanmima is called.
                mView.findViewById<LinearLayout>(R.id.phone_layout).visibility = View.GONE
                mView.findViewById<TextViewApp>(R.id.confirm_text).text = "下一步"
                mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility=View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.title_tip_text).text=title
                mView.findViewById<TextViewApp>(R.id.update_phone_tip_text).visibility=View.VISIBLE
                if (entryType==Constant.ENTRY_TYPE_UPDATE_PWD_OLD_PWD){
                    mView.findViewById<TextViewApp>(R.id.update_phone_tip_text).text="原密码校验成功后可更换密码"
                }else{
                    mView.findViewById<TextViewApp>(R.id.update_phone_tip_text).text="原密码校验成功后可更换绑定"
                }
            }
            //未知
            else -> {
                // Unknown types leave the layout as inflated; requestData later answers them with
                // the unknown-operation toast.
                mView
            }
        }
    }

    //验证码登录 视图样式
    private fun loginByCodeViewType() {
        // Hides every password-related row, so confirm validates only the phone and the code, and
        // requestData sends only those two values.
        mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility = View.GONE
        mView.findViewById<FrameLayout>(R.id.forget_pwd_register_layout).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.confirm_text).text = "登录"
        mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility=View.GONE
        mView.findViewById<TextViewApp>(R.id.title_tip_text).text=title
        mView.findViewById<TextViewApp>(R.id.code_login_tip_text).visibility=View.VISIBLE
    }
    //密码登录 视图样式
    private fun loginByPwdViewType(){
        // Hides the code row but leaves forget_pwd_register_layout visible, so the forgot-password
        // and register links stay reachable in password mode.
        mView.findViewById<LinearLayout>(R.id.code_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.confirm_text).text = "登录"
        mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility=View.GONE
        mView.findViewById<TextViewApp>(R.id.title_tip_text).text=title
    }


    override fun initView(mView: View) {
        // While remeber_me stays GONE, the save-or-clear block in the confirm handler is skipped.
        mView.findViewById<TextViewApp>(R.id.remeber_me).visibility= View.GONE
        // Runs before the listeners below are attached, so row visibility is already fixed when
        // the first confirm click reads it.
        initViewType()


        // Restores the saved remember choice; each tap flips the selection and writes it back at
        // once with setRemeberPwd.
        mView.findViewById<TextViewApp>(R.id.remeber_me).isSelected=getRemeberPwd(mContext)
        mView.findViewById<TextViewApp>(R.id.remeber_me).setOnClickListener {
            mView.findViewById<TextViewApp>(R.id.remeber_me).isSelected=!mView.findViewById<TextViewApp>(R.id.remeber_me).isSelected
            setRemeberPwd(mContext,mView.findViewById<TextViewApp>(R.id.remeber_me).isSelected)
        }
        // Prefills the last saved phone input and puts the cursor after its last character.
        mView.findViewById<EditTextApp>(R.id.phone_edit).setText(getInputPhone(mContext))
        mView.findViewById<EditTextApp>(R.id.phone_edit).setSelection(getInputPhone(mContext).length)

        mView.findViewById<TextViewApp>(R.id.code_login_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            LoginDealActivity.newInstance(mContext, "验证码登录", Constant.ENTRY_TYPE_LOGIN_BY_CODE, Constant.DEAL_TYPE_TO_FINISH)
        }
        mView.findViewById<LinearLayout>(R.id.forget_pwd_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Saves the typed phone before opening the reset flow, so that screen's phone_edit is
            // prefilled from getInputPhone in its own initView.
            setInputPhone(mContext,mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString())
            LoginDealActivity.newInstance(mContext, "找回密码", Constant.ENTRY_TYPE_UPDATE_PWD,Constant.DEAL_TYPE_TO_FINISH)
        }
        mView.findViewById<TextViewApp>(R.id.register_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Opens registration in LoginAppbarLayoutActivity with dealType
            // ENTRY_TYPE_TO_MAIN-style routing via DEAL_TYPE_TO_MAIN and isFinishAll set to false.
            LoginAppbarLayoutActivity.newInstance(mContext, entryType = Constant.ENTRY_TYPE_REGISTER, dealType = Constant.DEAL_TYPE_TO_MAIN, isFinishAll = false)
        }
        mView.findViewById<LinearLayout>(R.id.update_bind_phone_tip_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            LoginDealActivity.newInstance(mContext, "输入原登录密码", Constant.ENTRY_TYPE_BIND_PHONE_OLD_PWD, Constant.DEAL_TYPE_TO_MAIN)
        }

        // Toggles between plain and masked text. The selected state marks plain mode, and the
        // cursor is moved to the end after each swap of transformationMethod.
        mView.findViewById<ImageButton>(R.id.pwd_eye).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected = !mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected
            val pwd = mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()
            if (mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected) {
                mView.findViewById<EditTextApp>(R.id.pwd_edit).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                mView.findViewById<EditTextApp>(R.id.pwd_edit).setSelection(pwd.length)
            } else {
                mView.findViewById<EditTextApp>(R.id.pwd_edit).transformationMethod =
                    PasswordTransformationMethod.getInstance()
                mView.findViewById<EditTextApp>(R.id.pwd_edit).setSelection(pwd.length)
            }
        }
        // Same toggle as above, applied to the confirm-password field and its own eye button.
        mView.findViewById<ImageButton>(R.id.pwd_eye2).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected = !mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected
            val pwd = mView.findViewById<EditTextApp>(R.id.pwd_edit2).text.toString()
            if (mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected) {
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).setSelection(pwd.length)
            } else {
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).transformationMethod =
                    PasswordTransformationMethod.getInstance()
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).setSelection(pwd.length)
            }
        }

        // Validates in a fixed order: phone, code, password length, password match, then
        // agreement. The first failure shows a toast and stops. Each check runs only when its row
        // is VISIBLE, so the checks follow the layout chosen in initViewType.
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener

            //验证手机号
            if (mView.findViewById<LinearLayout>(R.id.phone_layout).visibility == View.VISIBLE) {
                val phone = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
                if (!AppUtil.isPhoneNo(phone)) {
                    mContext.showToast("请输入正确的手机号")
                    return@setOnClickListener
                }
            }
            //验证码
            if (mView.findViewById<LinearLayout>(R.id.code_layout).visibility == View.VISIBLE) {
                val code = mView.findViewById<EditTextApp>(R.id.code_edit).text.toString()
                if (code.isNullOrEmpty()) {
                    mContext.showToast("请输入验证码")
                    return@setOnClickListener
                }
            }
            //验证密码
            if (mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility == View.VISIBLE) {
                val pwd = mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()
                // Needs at least 6 characters: "12345" (5) is rejected, and "123456" passes. The
                // input filter below also caps the length at 20.
                if (pwd.length < 6) {
                    mContext.showToast("请输入密码，长度不少于6位")
                    return@setOnClickListener
                }
            }

            //验证两次输入密码是否一致
            if (mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility == View.VISIBLE) {
                val pwd2 = mView.findViewById<EditTextApp>(R.id.pwd_edit2).text.toString()
                // Compares the confirm field with pwd_edit's current text rather than with the
                // value read in the password check above.
                if (pwd2 != mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()) {
                    mContext.showToast("两次密码不一致")
                    return@setOnClickListener
                }
            }

            //判断是否勾选了 协议，没选的话提示
            AppUtil.hideInput(mContext as Activity)
            //App页面 判断是否勾选
            if (mContext is LoginAppbarLayoutActivity) {
                if (!(mContext as LoginAppbarLayoutActivity).isAgreeXieyi()) {
                    mContext.showToast("请阅读并同意协议内容")
                    return@setOnClickListener
                }
            }
            // When remember is selected, saves the phone and password for later; when not
            // selected, overwrites both with empty strings.
            if (mView.findViewById<TextViewApp>(R.id.remeber_me).visibility == View.VISIBLE) {
                if (mView.findViewById<TextViewApp>(R.id.remeber_me).isSelected) {
                    setLastAccount(mContext, mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString())
                    setLastPwd(mContext, mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString())

                } else {
                    setLastAccount(mContext, "")
                    setLastPwd(mContext, "")
                }
            }


            // Reads all four fields whatever their visibility; requestData uses only the ones that
            // fit entryType, so hidden fields can pass empty strings.
            val phone = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
            val code = mView.findViewById<EditTextApp>(R.id.code_edit).text.toString()
            val pwd = mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()
            val yqm = mView.findViewById<EditTextApp>(R.id.yqm_edit).text.toString()

            requestData(phone, code, pwd, yqm)
        }

        //密码框最大长度限制
        mView.findViewById<EditTextApp>(R.id.pwd_edit).filters = Array<InputFilter>(2) {
            if (it == 0) AppUtil.inputFilterPwd
            else InputFilter.LengthFilter(20)
        }

        //验证码按钮点击事件
        mView.findViewById<TextViewApp>(R.id.code_time_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val phone = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
            if (!AppUtil.isPhoneNo(phone)) {
                mContext.showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            AppUtil.hideInput(mContext as Activity)
            mView.findViewById<TextViewApp>(R.id.code_time_text).isEnabled = false
            requestGetCode(phone)
        }
        //验证码按钮点击事件
        mView.findViewById<TextViewApp>(R.id.code_time_text2).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val phone = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
            if (!AppUtil.isPhoneNo(phone)) {
                mContext.showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            AppUtil.hideInput(mContext as Activity)
            mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = false
            requestGetCode(phone)
        }

    }


    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
       if (!isInitRoot) {
       }
    }



    /**
     * 数据请求
     */
    private fun requestData(phone: String, code: String, pwd: String, yqm: String) {
        // The two steps that only verify an old phone or an old password return before the
        // isUserApi check and before the loading dialog, and they open the next step in
        // LoginDealActivity.
        AppUtil.hideInput(mContext)
        //验证手机号
        if (entryType==Constant.ENTRY_TYPE_BIND_PHONE_OLD_PHONE){
            // A purely local check: the typed number must equal the stored phone exactly, and on a
            // match the new-phone screen opens as ENTRY_TYPE_BIND_PHONE_UPDATE.
            if (phone!=getPhone(mContext)){
                mContext.showToast("手机号不正确")
                return
            }
            LoginDealActivity.newInstance(mContext, "输入新手机号", Constant.ENTRY_TYPE_BIND_PHONE_UPDATE, Constant.DEAL_TYPE_TO_MAIN)
            return
        }else if(entryType==Constant.ENTRY_TYPE_BIND_PHONE_OLD_PWD||entryType==Constant.ENTRY_TYPE_UPDATE_PWD_OLD_PWD){
            //原密码校验成功后再更换
            BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().jiaoyanmima(pwd), mContext, this, object : HttpObserver<String>(mContext) {
                // On success, the same password check leads to two screens: the new-phone entry
                // for the bind flow, or the new-password entry as ENTRY_TYPE_UPDATE_PWD for the
                // password-change flow.
                override fun next(t: BaseResponse<String>) {
                    if (entryType==Constant.ENTRY_TYPE_BIND_PHONE_OLD_PWD) LoginDealActivity.newInstance(mContext, "输入新手机号", Constant.ENTRY_TYPE_BIND_PHONE_UPDATE, Constant.DEAL_TYPE_TO_MAIN)
                    else LoginDealActivity.newInstance(mContext, "输入新密码", Constant.ENTRY_TYPE_UPDATE_PWD, Constant.DEAL_TYPE_TO_MAIN)
                }

                override fun error(errorInfo: String) {
                    mContext.showToast(errorInfo)
                }
            })
            return
        }
        // With isUserApi false, every remaining type skips the network and signs in with loginTemp
        // data, including registration and password reset.
        if (!isUserApi) {
            initViewData(loginTemp())
            return
        }
        // The loading dialog opens here for every type reaching the switch; the else branch closes
        // it itself because no request follows there.
        mContext.showDialogLoading(true)
        when (entryType) {
            //验证码登录
            Constant.ENTRY_TYPE_LOGIN_BY_CODE -> {
                requestLoginByCode(phone, code)
            }
            //密码登录
            Constant.ENTRY_TYPE_LOGIN_BY_PWD -> {
                requestLoginByPwd(phone, pwd)
            }
            //注册
            Constant.ENTRY_TYPE_REGISTER -> {
                requestRegister(phone, code, pwd, yqm)
            }
            //设置密码与修改密码 忘记密码
            Constant.ENTRY_TYPE_UPDATE_PWD -> {
                requestUpdatePwd(phone, code, pwd)
            }
            //登录(验证码登录或密码登录)
            Constant.ENTRY_TYPE_TOKEN_401,Constant.ENTRY_TYPE_ACCOUNT_DELETE,Constant.ENTRY_TYPE_ACCOUNT_LOGIN_OTHER -> {
                // Must match the layout choice in initViewType, since a code login reads code_edit
                // and a password login reads pwd_edit.
                if (isDefaultLoginByCode){
                    requestLoginByCode(phone, code)
                }else{
                    requestLoginByPwd(phone, pwd)
                }
            }
            //短信方式绑定手机
            Constant.ENTRY_TYPE_BIND_PHONE -> {
                requestBindPhone(phone, code, pwd)
            }
            //修改手机号
            Constant.ENTRY_TYPE_BIND_PHONE_UPDATE -> {
                requestBindPhoneUpdate(phone, code, pwd)
            }
            else -> {
                mContext.showDialogLoading(false)
                mContext.showToast("未知操作")
            }
        }
    }


    /****************通用请求start****************/
    //请求手机验证码 action: 0: 用户注册 1: 手机号绑定  2: 密码重置  3: 登录
    private fun requestGetCode(phoneNum: String) {
        // Both paths finish through next(), which starts the countdown; in the local path this
        // happens without contacting the server.
        AppUtil.hideInput(mContext)
        if (!isUserApi) {
            BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
            next()
            return
        }
        mContext.showDialogLoading(true)
        // The action code from getAction tells the server which flow the code is for; for example,
        // registration sends 0.
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().sendCode(phoneNum, getAction()),
            mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragment, null, 1)
                    next()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@LoginFragment,
                        errorInfo,
                        null,
                        1
                    )
                    // Both buttons are re-enabled because the click handler disabled one of them
                    // and no countdown is running after a failure.
                    mView.findViewById<TextViewApp>(R.id.code_time_text).isEnabled=true
                    mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled=true
                }
            })
    }


    //有服务器和无服务器的个体化处理
    private fun initViewData(data: LoginInfoBean) {
        // Clears the previous login info before storing the new bean, then records the account
        // through saveLoginedAccount.
        LoginUtil.clearLoginInfo(mContext)
        LoginUtil.setLoginInfo(mContext, data)
        AppUtil.saveLoginedAccount(mContext, data)
        // isToMain returns true, so delaLoginData always runs and the finish branch is not
        // reached.
        if (isToMain()){
            LoginUtil.delaLoginData(mContext,data)
        }else{
            //结束登录界面
            mContext.finish()
        }
    }

    private fun isToMain():Boolean{
        return true
    }
    /****************通用请求end****************/


    /****************个体请求start****************/
    //验证码登录
    private fun requestLoginByCode(phoneNum: String, code: String) {
        // Successful responses go through nextInfoCommon; a null data field skips initViewData, so
        // no login state is stored.
        val params = BaseRequestUtil.getHttpApi().loginByCode(phoneNum, code)
        BaseRequestUtil.requestApiEntity(
            params,
            mContext,
            this,
            object : HttpObserver<LoginInfoBean>(mContext) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragment, null, 1)
                        // On success the bean flows into initViewData, the same path that every
                        // login, register and bind request below uses.
                        t.data?.let { data -> initViewData(data) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@LoginFragment,
                        errorInfo,
                        null,
                        1
                    )
                }
            })
    }
    //短信方式绑定手机
    private fun requestBindPhone(phoneNum: String, code: String,pwd:String) {
        // Sends the phone, code and password to bindPhone; in bind mode the password row is
        // hidden, so pwd is normally empty.
        val params = BaseRequestUtil.getHttpApi().bindPhone(phoneNum, code,pwd)
        BaseRequestUtil.requestApiEntity(
            params,
            mContext,
            this,
            object : HttpObserver<LoginInfoBean>(mContext) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragment, null, 1)
                    t.data?.let { data -> initViewData(data) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@LoginFragment,
                        errorInfo,
                        null,
                        1
                    )
                }
            })
    }
    //短信方式修改手机号
    private fun requestBindPhoneUpdate(phoneNum: String, code: String,pwd:String) {
        // Uses the same bindPhone call as requestBindPhone with an extra trailing argument of 1,
        // which is the only difference between the binding and rebinding requests.
        val params = BaseRequestUtil.getHttpApi().bindPhone(phoneNum, code,pwd, 1)
        BaseRequestUtil.requestApiEntity(
            params,
            mContext,
            this,
            object : HttpObserver<LoginInfoBean>(mContext) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragment, null, 1)
                    t.data?.let { data -> initViewData(data) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@LoginFragment,
                        errorInfo,
                        null,
                        1
                    )
                }
            })
    }
    //手机号虚拟登录，不调用接口时使用
    private fun loginTemp(): LoginInfoBean {
        // Builds a local bean with token "1" and userId 1. The phone comes from phone_edit, or a
        // fixed number when the field is empty.
        val  data = LoginInfoBean()
        data.apply {
            token="1"//			账户令牌
            userId=1//			用户id
            phone=if (mView.findViewById<EditTextApp>(R.id.phone_edit).text.isNullOrEmpty()){
                "18712341234"
            }else{
                mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
            }//				手机号码
        }
        return data
    }


    //密码登录
    private fun requestLoginByPwd(phoneNum: String, pwd: String) {
        // Password login by phone; the bean from a successful response is stored through
        // initViewData.
        val params = BaseRequestUtil.getHttpApi().loginByPwdPhone(phoneNum, pwd)
        BaseRequestUtil.requestApiEntity(
            params,
            mContext,
            this,
            object : HttpObserver<LoginInfoBean>(mContext) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragment, null, 1)
                    t.data?.let { data -> initViewData(data) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@LoginFragment,
                        errorInfo,
                        null,
                        1
                    )
                }
            })
    }

    //注册
    private fun requestRegister(phoneNum: String, code: String, pwd: String, yqm: String) {
        // Registration sends the code, password and yqm text together; a successful response logs
        // the user in at once through initViewData.
        val params = BaseRequestUtil.getHttpApi().register(phoneNum, code, pwd, yqm)
        BaseRequestUtil.requestApiEntity(
            params,
            mContext,
            this,
            object : HttpObserver<LoginInfoBean>(mContext) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragment, null, 1)
                    t.data?.let { data -> initViewData(data) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@LoginFragment,
                        errorInfo,
                        null,
                        1
                    )
                }
            })
    }

    //修改密码 忘记密码
    private fun requestUpdatePwd(phoneNum: String, code: String, pwd: String) {
        // Used for both forgotten and changed passwords; the response bean is stored like a fresh
        // login.
        val params = BaseRequestUtil.getHttpApi().updatePwd(phoneNum, code, pwd)
        BaseRequestUtil.requestApiEntity(
            params,
            mContext,
            this,
            object : HttpObserver<LoginInfoBean>(mContext) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragment, null, 1)
                    t.data?.let { data -> initViewData(data) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@LoginFragment,
                        errorInfo,
                        null,
                        1
                    )
                }
            })
    }

    /****************个体请求end****************/


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Skips everything until the base class has set isInitView, then builds the root layout
        // the first time the fragment becomes visible.
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView){
            return
        }
        if (isUserVisible() && !isInitRoot){
            initRootLayout()
        }
    }
    fun showKeyBoard(isShow: Boolean, height: Int) {
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot){
        }
    }

    /**
     * Stops the countdown and drops queued messages so no pending tick calls initTime after the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Replaced with a new Timer in next(), because a cancelled java.util.Timer cannot schedule
     * tasks again.
     */
    private var timer = Timer()
    /**
     * The TimerTask runs on the Timer's background thread and only posts a message here, so
     * initTime runs on this handler's looper thread, the thread that created the fragment, where
     * the views can be changed.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }
    /**
     * Recreated in next() for each countdown, since a TimerTask cannot be scheduled twice.
     */
    private lateinit var timerTask: TimerTask
    /**
     * Seconds left in the countdown. It is reset to 60 only when a countdown reaches zero, not
     * when next() starts one.
     */
    private var time = 60
    //验证码倒计时，每秒刷新一次
    private fun initTime() {
        // Decrements before showing, so with the first tick at delay 0 the display runs 59s down
        // to 1s. The 60th tick, about 59 seconds in, reaches 0 and restores the buttons.
        time--
        if (time <= 0) {
            // Cancelling stops further ticks; resetting to 60 prepares the next countdown, which
            // next() starts on a fresh Timer.
            timer.cancel()
            time=60
            mView.findViewById<TextViewApp>(R.id.code_time_text).isEnabled = true
            mView.findViewById<TextViewApp>(R.id.code_time_text).text = "获取验证码"
            mView.findViewById<TextViewApp>(R.id.code_time_text).visibility = View.VISIBLE

            mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = true
            mView.findViewById<TextViewApp>(R.id.code_time_text2).text = "获取"
            mView.findViewById<TextViewApp>(R.id.code_time_text2).visibility = View.VISIBLE

            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility=View.INVISIBLE
        } else {
            // During the countdown both buttons are disabled and made INVISIBLE, so only
            // code_tip_time_text shows the remaining seconds.
            mView.findViewById<TextViewApp>(R.id.code_time_text).isEnabled = false
            mView.findViewById<TextViewApp>(R.id.code_time_text).text = "${time}s"
            mView.findViewById<TextViewApp>(R.id.code_time_text).visibility = View.INVISIBLE

            mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = false
            mView.findViewById<TextViewApp>(R.id.code_time_text2).text = "${time}s"
            mView.findViewById<TextViewApp>(R.id.code_time_text2).visibility = View.INVISIBLE

            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).text = "${time}s"
            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility=View.VISIBLE
        }
    }
    /**
     * Runs after a successful or local code send: cancels any running countdown, then schedules a
     * fresh task that ticks at once and every 1000 ms after that.
     */
    private fun next() {
        mContext.showToast("验证码已发送")
        timer.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        // The period of 1000 ms makes each message one second, and the zero delay makes the first
        // update appear immediately.
        timer.schedule(timerTask, 0, 1000)
    }
}
