/*
 * Runs the login screen: two LoginFragment pages (login at index 0, register at index 1) sit in a
 * ViewPager linked to a tab layout, with WeChat and Alipay buttons and an agreement checkbox below
 * them. onCreate reads the launch extras before anything else and may clear the other activities
 * first. initView then sets up the views, the pages and keyboard tracking in that order. Keyboard
 * callbacks hide the agreement area while typing, and a WeChat login result is saved before
 * routing to phone binding or the normal login handling.
 */
package mmx.hzy.app.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.setHttpUrlLocal
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.weixinLogin

import kotlinx.android.synthetic.main.login_activity_tab_viewpager_login_appbar.*

import mmx.hzy.app.MainActivity
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.XieyiActivity

/**
 * Implements KeyboardHeightObserver so the provider created in initView can report through
 * onKeyboardHeightChanged.
 */
class LoginAppbarLayoutActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    private lateinit var mAdapter: FragmentAdapter
    /**
     * Fragments in page order; the header text and the register entry type both rely on the
     * register page being at index 1.
     */
    private val mList = ArrayList<BaseFragment>()
    /**
     * Created and started in initView and closed in onDestroy.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    override fun getLayoutId(): Int {

        return mmx.hzy.app.R.layout.login_activity_tab_viewpager_login_appbar
    }


    /**
     * These defaults apply when the intent lacks an extra, because onCreate passes each field as
     * its own fallback.
     */
    private var entryType = 0
    private var dealType = 0
    private var isFinishAll = false // 是否全部销毁
    companion object {
        /**
         * isFinishAll defaults to true here, so callers must pass false to keep the activity stack
         * and get the custom transition.
         */
        fun newInstance(mContext: Context, entryType: Int, dealType: Int, isFromLoginTemp: Boolean = false, isFinishAll: Boolean = true) {
            mContext.startActivity(Intent(mContext, LoginAppbarLayoutActivity::class.java)
                    .putExtra("entryType", entryType)
                    .putExtra("dealType", dealType)
                    .putExtra("isFinishAll", isFinishAll)
            )
            // overridePendingTransition exists only on Activity, so a non-Activity context starts
            // the screen with the default animation.
            if (!isFinishAll && mContext is Activity) {
                mContext.overridePendingTransition(mmx.hzy.app.R.anim.start_anim, mmx.hzy.app.R.anim.out_anim)
            }
        }

    }

    override fun getEmptyLayout(): View {
        return findViewById(mmx.hzy.app.R.id.root_layout)
    }

    override fun initView() {
        // Makes the window full screen and adds margins around view_temp_login for the immersive
        // bar.
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, view_temp_login, true, true)
        keyboardHeightProvider = KeyboardHeightProvider(mContext, this)
        keyboardHeightProvider?.start()
        initViewType()
        initViewpager()
        initData()

        // The two URL switch buttons show only in debug builds; each click stores the local or
        // online base URL choice through setHttpUrlLocal.
        bendiUrl_text.visibility = if (LogUtil.DEBUG) View.VISIBLE else View.GONE
        xianshangUrl_text.visibility = if (LogUtil.DEBUG) View.VISIBLE else View.GONE
        bendiUrl_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            setHttpUrlLocal(mContext, true)
            mContext.showToast("使用本地Url")
        }
        xianshangUrl_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            setHttpUrlLocal(mContext, false)
            mContext.showToast("使用线上Url")
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * When the screen was opened without clearing the stack, closing it plays the same animation
     * pair used on opening.
     */
    override fun finish() {
        super.finish()
        if (!isFinishAll) {
            mContext.overridePendingTransition(mmx.hzy.app.R.anim.start_anim, mmx.hzy.app.R.anim.out_anim)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate, so the fields already hold the caller's values
        // when super.onCreate and anything it triggers run.
        isFinishAll = intent.getBooleanExtra("isFinishAll", isFinishAll)
        entryType = intent.getIntExtra("entryType", entryType)
        dealType = intent.getIntExtra("dealType", dealType)
        // Account switching (ENTRY_TYPE_QIEHUAN_ZHANGHAO) always keeps the existing activities;
        // any other entry with isFinishAll true closes them all.
        if (isFinishAll && entryType != Constant.ENTRY_TYPE_QIEHUAN_ZHANGHAO) {
            AppManager.finishAllActivity()
        }
        super.onCreate(savedInstanceState)
    }

    private fun initData() {
    }

    override fun requestWxLogin(platformAccount: String, name: String, url: String) {
        // The loading dialog is hidden again in both next and error, so every response path clears
        // it.
        showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.weixinLogin(platformAccount, name, url), mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                showDialogLoading(false)
                // A response with null data only hides the dialog: nothing is saved and no screen
                // opens.
                if (t.data != null) {
                    val info = t.data
                    // Login info is stored before the phone check, so the bind-phone screen can
                    // work with the saved account.
                    LoginUtil.setLoginInfo(mContext, info!!)
                    if (info.phone.isNullOrEmpty()) {   // 手机号为空跳到绑定手机号界面
                        LoginDealActivity.newInstance(mContext, "绑定手机", Constant.ENTRY_TYPE_BIND_PHONE,Constant.DEAL_TYPE_TO_FINISH, true)
                    } else { // 手机号不为空
                        LoginUtil.delaLoginData(mContext, info)
                    }
                }
            }

            override fun error(errorInfo: String?) {
                showDialogLoading(false)
                mContext.showToast(errorInfo)
            }
        })
    }


    private var isShowKeyboard = false
    /**
     * isShowKeyboard always holds the latest state so the delayed callback below can check it.
     */
    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        LogUtil.show("showKeyBoard====isShow:" + isShow + "=====height:" + height, "location")
        isShowKeyboard = isShow
        if (isShow) {
            xieyi_layout.visibility = View.GONE
        } else {
            // A restore is scheduled only when the area is currently hidden. For example, if the
            // keyboard closes and reopens within 300 ms, the callback finds isShowKeyboard true
            // and leaves the area hidden.
            if (xieyi_layout.visibility == View.GONE) {
                ExecutorObj.delayInvoke(mContext as Activity, 300L, object : ExecutorObj.DelayCallBack {
                    override fun callBack() {
                        if (!isShowKeyboard) {
                            xieyi_layout.visibility = View.VISIBLE
                        }
                    }
                })
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Closing the provider stops keyboard callbacks from reaching this destroyed screen.
        keyboardHeightProvider?.close()
        ExecutorObj.destroy()
    }

    /**********************************************************desc: 其他逻辑********************************************************/
    fun isAgreeXieyi(): Boolean {
        // Agreement is required only when the area has a positive height and the checkbox row is
        // visible. The account-switching entry sets the height to 0, so this returns true there,
        // and it also returns true before the first layout pass, while the height is still 0.
        if (xieyi_layout.height > 0 && agree_layout.visibility == View.VISIBLE) {
            return agree_img.isSelected
        }
        return true
    }

    private fun initViewType() {
        // A height of 0 hides the agreement area for account switching and turns off the check in
        // isAgreeXieyi.
        if (entryType == Constant.ENTRY_TYPE_QIEHUAN_ZHANGHAO) {
            xieyi_layout.viewSetLayoutParamsWh(MATCH_PARENT, 0)
        } else {
            xieyi_layout.viewSetLayoutParamsWh(MATCH_PARENT, WRAP_CONTENT)
        }

        layout_header.visibility = View.VISIBLE
        layout_header.backImg.visibility = View.VISIBLE
        layout_header.backText.visibility = View.GONE

        // The header register text is set up but hidden; if shown, a click moves the pager to the
        // register page at index 1.
        layout_header.fabiaoText.visibility = View.GONE
        layout_header.fabiaoText.text = "注册"
        layout_header.fabiaoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, mmx.hzy.app.R.drawable.dl_xyb, 0)
        layout_header.fabiaoText.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            viewpager.currentItem = 1
        }

        denglu_tip_text.visibility = View.VISIBLE
        weixin_imgbtn.visibility = View.VISIBLE
        // The guest button is hidden, so loginTemp runs only if the button is made visible.
        youke_imgbtn.visibility = View.GONE
        weixin_imgbtn.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            if (!isAgreeXieyi()) {
                mContext.showToast("请阅读并同意协议内容")
                return@setOnClickListener
            }
            // weixinLogin starts the WeChat flow; the server request then runs through
            // requestWxLogin.
            weixinLogin(mContext)
        }
        zhifubao_imgbtn.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            if (!isAgreeXieyi()) {
                mContext.showToast("请阅读并同意协议内容")
                return@setOnClickListener
            }

        }
        youke_imgbtn.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            loginTemp()
        }
        yonghuxieyi.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            XieyiActivity.newInstance(mContext, 0, "用户协议")
        }
        yinsizhengce.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            XieyiActivity.newInstance(mContext, 1, "隐私政策")
        }
        // The checkbox starts unchecked each time the views are set up, and tapping the row
        // toggles it.
        agree_img.isSelected = false
        agree_layout.setOnClickListener {
            agree_img.isSelected = !agree_img.isSelected
        }

    }

    private fun loginTemp() {
        MainActivity.newInstance(mContext)
    }

    private fun initViewpager() {
        // Clearing first keeps repeated calls from adding duplicate pages.
        mList.clear()
        val titlesList = ArrayList<String>()
        titlesList.add("登录")
        titlesList.add("注册")
        val fragment1 = LoginFragment.newInstance(Constant.ENTRY_TYPE_LOGIN_BY_PWD,Constant.DEAL_TYPE_TO_MAIN,"欢迎登录${getString(mmx.hzy.app.R.string.app_name)}")
        mList.add(fragment1)

        val fragment = LoginFragment.newInstance(Constant.ENTRY_TYPE_REGISTER,Constant.DEAL_TYPE_TO_MAIN,"欢迎登录${getString(mmx.hzy.app.R.string.app_name)}")
        mList.add(fragment)

        // The limit equals the page count (2), so both fragments stay alive while switching tabs.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager,mList, titlesList)
        viewpager.adapter = mAdapter
        tab_layout.setupWithViewPager(viewpager)
        // The register entry opens on page index 1. Every other entry opens on the login page.
        if (entryType == Constant.ENTRY_TYPE_REGISTER) viewpager.currentItem = 1
    }


}
