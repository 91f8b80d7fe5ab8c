/*
 * Runs the settings screen, which shows the bound phone and password state from a user-info
 * request, stores the push switch, clears the Glide image cache, opens privacy settings and signs
 * out or closes the account after a confirm dialog. initView wires every click handler, then calls
 * initData for the first request and initViewAnimator for the card flip. onResume repeats the
 * request on every return except the first, so rows refresh after child screens close. Each
 * confirmed sign-out ends the same way: login info is cleared, the login screen is started and
 * this activity finishes.
 */
package mmx.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.toggle.ToggleButton
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.GlideCacheUtil
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getTuisongNofity
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setTuisongNofity
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.login.LoginAppbarLayoutActivity
import mmx.hzy.app.login.LoginDealActivity
import mmx.hzy.app.login.LoginUtil

/**
 * 设置中心
 */
class SettingActivity : AppBaseActivity() {

    /**
     * True only until the first onResume; initView already sends the first request, so that resume
     * must not send a second one.
     */
    private var isFirstResume = true

    /**
     * The root LinearLayout is the view this activity hands to the base class as its empty layout.
     */
    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        // The switch state is written only when the screen pauses, not on each toggle, so any
        // change is kept once the user leaves; initView reads the stored value back into the
        // switch.
        val isChecked = findViewById<ToggleButton>(R.id.tuisong_tb).isChecked
        setTuisongNofity(mContext, isChecked)
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById<LayoutHeader>(R.id.layout_header), true, mContext.isDefaultSelector())
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("设置")
        initLoginLayout()
        // Sign-out asks for confirmation first; nothing is cleared if the dialog is dismissed
        // without confirming.
        findViewById<TextViewApp>(R.id.logout_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Each click handler here returns early on a fast repeat click, so a double tap
                // cannot open two dialogs or two screens.
                if (AppUtil.isFastClick()) {
                    return
                }
                val fragment = AppTipDialogFragment.newInstance("确定退出登录吗？", "温馨提示")
                fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        // Login info is cleared before the login screen starts, and this activity
                        // finishes last, so the user is left on the login screen.
                        LoginUtil.clearLoginInfo(mContext)
                        LoginAppbarLayoutActivity.newInstance(mContext, Constant.ENTRY_TYPE_LOGIN_BY_CODE, Constant.DEAL_TYPE_TO_FINISH)
                        finish()
                    }
                }
                fragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }


        })
        // The cache size is read once at setup; after clearing, the row is set to the literal
        // "0KB" rather than measured again.
        val cacheSize = GlideCacheUtil.getInstance()!!.getCacheSize(mContext)
        findViewById<LayoutTextWithContent>(R.id.qingchuhuancun).setContentStr(cacheSize)
        findViewById<LayoutTextWithContent>(R.id.qingchuhuancun).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val fragment = AppTipDialogFragment.newInstance("确定清除数据缓存？")
                fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        GlideCacheUtil.getInstance()!!.clearImageAllCache(mContext)
                        findViewById<LayoutTextWithContent>(R.id.qingchuhuancun).setContentStr("0KB")
                    }
                }
                fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)

            }

        })

        // Restores the switch from the value that onPause stored.
        findViewById<ToggleButton>(R.id.tuisong_tb).setChecked(getTuisongNofity(mContext))

        findViewById<LayoutTextWithContent>(R.id.yinsishezhi_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                YinsiSettingActivity.newInstance(mContext)
            }

        })

        findViewById<LayoutTextWithContent>(R.id.zhuxiao_zh_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // On confirm, requestZhuxiaoAccount runs with no arguments, so the phone and code
                // sent to the server are both null.
                val fragment = ZhuxiaoTipDialogFragment.newInstance()
                fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {

                        requestZhuxiaoAccount()
                    }

                }
                fragment.show(supportFragmentManager, ZhuxiaoTipDialogFragment::class.java.name)
            }

        })

        // The first request runs only after every listener is attached, so a fast reply can fill
        // rows that are already wired.
        initData()
        initViewAnimator()
    }

    /**
     * 初始化动画图回显
     */
    private fun initViewAnimator() {
        // The camera distance must be set before any rotationY, or the flip shows strong
        // perspective distortion.
        setCameraDistance()
        // Resets the flip to its start: the front is visible at 0 degrees, and the back is
        // INVISIBLE, so it keeps its space without showing.
        findViewById<FrameLayout>(R.id.fanzhuan_info_layout).visibility = View.GONE
        findViewById<FrameLayout>(R.id.zhengmian_layout).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fanmian_layout).visibility = View.INVISIBLE
        findViewById<TextViewApp>(R.id.fanmian_tip_text).text = "50币"
        findViewById<FrameLayout>(R.id.zhengmian_layout).rotationY = 0f
        findViewById<FrameLayout>(R.id.fanmian_layout).rotationY = 0f
        findViewById<FrameLayout>(R.id.fanzhuan_info_layout).alpha = 1f
        findViewById<FrameLayout>(R.id.zhengmian_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // The first half of the flip turns the front from 0 to 90 degrees in 500 ms; at 90
                // degrees it is edge-on, so the swap to the back is not seen.
                ViewAnimator.animate(findViewById<FrameLayout>(R.id.zhengmian_layout))
                        .rotationY(0f, 90f)// 跟轴旋转 ，参数1起始角度，参数2结束角度
                        .pivotY(0.5f)
                        .interpolator(LinearInterpolator())
                        .duration(500)
                        .onStop(object : AnimationListener.Stop {
                            override fun onStop() {
                                findViewById<FrameLayout>(R.id.zhengmian_layout).visibility = View.INVISIBLE
                                findViewById<FrameLayout>(R.id.fanmian_layout).visibility = View.VISIBLE

                                // The back runs through -90, 0, 90 and 0 degrees over 1500 ms
                                // while the info layout fades from alpha 1 to 0 over the same 1500
                                // ms, and both play together.
                                ViewAnimator.animate(findViewById<FrameLayout>(R.id.fanmian_layout))
                                        .rotationY(-90f, 0f, 90f, 0f) // 跟轴旋转，依次经过各角度
                                        .pivotY(0.5f)
                                        .interpolator(LinearInterpolator())
                                        .duration(1500)
                                        .andAnimate(findViewById<FrameLayout>(R.id.fanzhuan_info_layout))
                                        .alpha(1f, 0f)
                                        .interpolator(LinearInterpolator())
                                        .duration(1500)
                                        .onStop(object : AnimationListener.Stop {
                                            override fun onStop() {

                                                // 500 ms after the 1500 ms stage ends, the back and
                                                // the info layout are hidden; the front was already
                                                // made INVISIBLE when the first half ended.
                                                ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
                                                    override fun callBack() {
                                                        findViewById<FrameLayout>(R.id.fanmian_layout).visibility = View.INVISIBLE
                                                        findViewById<FrameLayout>(R.id.fanzhuan_info_layout).visibility = View.INVISIBLE

                                                    }

                                                })
                                            }
                                        })
                                        .start()

                            }
                        }).start()
            }

        })
    }

    /**
     * 设置缩放视角，避免变形
     */
    private fun setCameraDistance() {
        // The distance grows with screen density so the flip looks alike on all screens; at
        // density 3.0 it is 3.0 × 16000 = 48000 pixels.
        val scale = resources.displayMetrics.density * 16000
        findViewById<FrameLayout>(R.id.zhengmian_layout).cameraDistance = scale
        findViewById<FrameLayout>(R.id.fanmian_layout).cameraDistance = scale
    }

    private fun initLoginLayout() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // ExecutorObj is destroyed along with the screen, which also owns the delayed hide posted
        // after the flip.
        ExecutorObj.destroy()
    }

    override fun onResume() {
        super.onResume()
        // Trace: after onCreate, the first resume skips the request because initView has already
        // sent it and clears the flag. A return from the password screen then requests again, so
        // the row can change from unset to set.
        initLoginLayout()
        if (!isFirstResume) {
            requestData()
        }
        isFirstResume = false
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Retry repeats what initData does: it shows the loading state and sends the same user-info
     * request again.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        // Fetches this user's info by the stored user id; both error and success pass through the
        // common helpers together with this activity.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext)), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@SettingActivity, errorInfo, null)
            }

            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@SettingActivity, null)
                val data = t.data
                // A response without data leaves all rows as they were.
                if (data != null) {
                    initViewData(data)
                }
            }

        })
    }

    /**
     * 初始化控件内容
     */
    private fun initViewData(info: PersonInfoBean) {
        // The phone shown comes from local storage, not from the response, and it is masked by
        // AppUtil.hidePhone before display.
        val phone = getPhone(mContext)
        val hidePhone = AppUtil.hidePhone(phone)
        findViewById<LayoutTextWithContent>(R.id.bind_phone_text).setContentStr(hidePhone)
        findViewById<LayoutTextWithContent>(R.id.bind_phone_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // The phone is read again at click time, so the dialog shows the number stored now
                // even if it changed after the row was filled.
                val str = "当前绑定的手机号码为${AppUtil.hidePhone(getPhone(mContext))}"
                // Confirming this dialog opens the phone-change flow instead of clearing anything.
                val fragment = AppTipDialogFragment.newInstance(str, "手机号", R.color.black, true, true, "更换", "取消", R.color.white, R.color.black)
                fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        LoginDealActivity.newInstance(mContext, "更换手机号", Constant.ENTRY_TYPE_BIND_PHONE_UPDATE, Constant.DEAL_TYPE_TO_MAIN, false, false, true)
                    }

                }
                fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)

            }

        })
        // Only null or empty counts as no password, so any non-empty value from the server shows
        // the row as set.
        val password = if (info.password.isNullOrEmpty()) {
            "未设置"
        } else {
            "已设置"
        }
        findViewById<LayoutTextWithContent>(R.id.login_pwd_text).setContentStr(password)
        findViewById<LayoutTextWithContent>(R.id.login_pwd_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Opens the password screen; when it closes, onResume sends a new request and this
                // row is refreshed.
                LoginDealActivity.newInstance(mContext, "设置密码", Constant.ENTRY_TYPE_UPDATE_PWD, Constant.DEAL_TYPE_TO_FINISH, false, false, true)
            }

        })
    }

    /**
     * Both arguments default to null, and a blocking loading dialog is shown before the request
     * goes out.
     */
    private fun requestZhuxiaoAccount(phone: String? = null, code: String? = null) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().zhuxiaoAccount(phone, code), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@SettingActivity, null, 1)
                // The server's message is shown as a toast before the sign-out, so the user sees
                // it as the screen changes.
                mContext.showToastCenterText(t.msg)
                // The closed account is signed out, as with logout.
                LoginUtil.clearLoginInfo(mContext)
                LoginAppbarLayoutActivity.newInstance(mContext, Constant.ENTRY_TYPE_LOGIN_BY_CODE, Constant.DEAL_TYPE_TO_FINISH)
                finish()
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@SettingActivity, errorInfo, null, 1)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_setting
    }

    companion object {
        /**
         * Only starts the activity with no extras; nothing is returned to the caller.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, SettingActivity::class.java))
        }
    }

}
