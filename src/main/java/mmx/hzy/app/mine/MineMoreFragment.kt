/*
 * Builds a profile "more" page: rows that open other screens, an image-cache size with a clear
 * action, a logout action and a youth-mode status loaded from the current user's info. Building
 * the root and the first load wait until the fragment is visible to the user, either at view
 * creation or on a later visibility change. Each reload goes through requestData, whose answer
 * comes back in getUserInfo; that method stops the pull-to-refresh through BaseRequestUtil and
 * stores the returned info with setUserInfo. Reloads are triggered by pull-to-refresh, later
 * resumes, becoming visible again, and two EventBus events, each only once the root is built.
 */
package mmx.hzy.app.mine

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.GlideCacheUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.requestUserInfo
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.fabu.ViewPagerListActivity
import mmx.hzy.app.login.LoginAppbarLayoutActivity
import mmx.hzy.app.login.LoginUtil
import mmx.hzy.app.qrcode.QRCodeActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineMoreFragment : BaseFragment() {
    /**
     * Read from the "entryType" argument written by newInstance; stays 0 when the fragment has no
     * arguments.
     */
    private var entryType = 0
    /**
     * Dereferences mView, so this is only valid after the view has been inflated.
     */
    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null when the fragment is built without newInstance, leaving entryType at
        // 0.
        if (arguments != null) {
            entryType = arguments!!.getInt("entryType")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Only builds the content if already visible; otherwise setUserVisibleHint builds it once
        // the fragment becomes visible.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the view exists, in which case there is nothing to build or
        // refresh yet.
        if (!isInitView()) {
            return
        }
        // The first visible hint builds the root; every later one just reloads the user info.
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            } else {
                requestData()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessEvent) {
        // Before the root is built there is no layout to update, and the first load happens when
        // it is built.
        if (!isInitRoot()) {
            return
        }
        requestData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        if (!isInitRoot()) {
            return
        }
        // Only events tagged with UpdateUserInfoActivity's class name trigger a reload; other
        // events of this type are ignored.
        if (event.eventType == UpdateUserInfoActivity::class.java.name) {
            requestData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_mine3
    }

    override fun initView(mView: View) {
        ViewUtil.initSrlNestScroll(mView.findViewById(R.id.srl), mView.findViewById(R.id.nest_scroll_view), false, false);
        // The spinner started here is stopped in getUserInfo by nextInfoCommon or errorInfoCommon.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData() }
        mView.findViewById<TextViewApp>(R.id.bianjiziliao)
            .setOnClickListener {
                // Every row handler starts with this guard so a quick double tap does not open the
                // same screen twice.
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                UpdateUserInfoActivity.newInstance(getMContext())
            }
        mView.findViewById<TextViewApp>(R.id.qianbao)
            .setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                QianbaoActivity.newInstance(getMContext(),"钱包")
            }
        mView.findViewById<TextViewApp>(R.id.jianglilianm)
            .setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                JianglilmActivity.newInstance(getMContext(),"奖励联盟")
            }
        mView.findViewById<TextViewApp>(R.id.shequhuod)
            .setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                ViewPagerListActivity.newInstance(getMContext(), ViewPagerListActivity.SHOW_TYPE_SHEQU_HD_LIST,0,
                    "搜索","社区活动")
            }
        mView.findViewById<TextViewApp>(R.id.shimingrz)
            .setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                // The upload screen takes an Activity, so the context is cast.
                UploadInfoActivity.newInstance(getMContext() as Activity?)
            }
        mView.findViewById<LinearLayout>(R.id.qingshaonian_layout)
            .setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                QingshaonmsActivity.newInstance(getMContext())
            }
        mView.findViewById<TextViewApp>(R.id.erweima_text)
            .setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                QRCodeActivity.newInstance(getMContext(), getUserId(getMContext()))
            }
        mView.findViewById<TextViewApp>(R.id.yijianfankui)
            .setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                BangzhuFankuiActivity.newInstance(getMContext())
            }
        mView.findViewById<TextViewApp>(R.id.about_us)
            .setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                AboutUsActivity.newInstance(getMContext())
            }
        mView.findViewById<TextViewApp>(R.id.heimingdan)
            .setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                ViewPagerListActivity.newInstance(getMContext(), ViewPagerListActivity.SHOW_TYPE_BLACK_NAME_LIST,0,
                    "搜索","黑名单",null,getUserId(getMContext()))
            }
        // The cache size is read once when the view is built; afterwards the label changes only to
        // "0KB" after a confirmed clear.
        val fileSize = GlideCacheUtil.getInstance().getCacheSize(getMContext())
        val qingchuhuancun_tip_text = mView.findViewById<TextViewApp>(R.id.qingchuhuancun_tip_text)
        qingchuhuancun_tip_text.setText(fileSize)
        mView.findViewById<LinearLayout>(R.id.qingchuhuancun_layout)
            .setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                var fragment =
                    AppTipDialogFragment.newInstance("确定清除数据缓存？")
                // Clearing happens only in onConfirmClick, so dismissing the dialog any other way
                // leaves the cache untouched.
                fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        GlideCacheUtil.getInstance().clearImageAllCache(getMContext())
                        val qingchuhuancun_tip_text = mView.findViewById<TextViewApp>(R.id.qingchuhuancun_tip_text)
                        qingchuhuancun_tip_text.setText("0KB")
                    }
                }
                // This dialog uses the child fragment manager, while the logout dialog below uses
                // the activity's manager.
                fragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
            }
        mView.findViewById<TextViewApp>(R.id.setting_text)
            .setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                SettingActivity.newInstance(getMContext())
            }
        mView.findViewById<TextViewApp>(R.id.logout_text)
            .setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                var fragment =
                    AppTipDialogFragment.newInstance("确定退出登录吗？", "温馨提示")
                fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        // Order matters: login data is cleared before the login screen opens, then
                        // the host activity finishes so going back cannot return to this logged-in
                        // page.
                        LoginUtil.clearLoginInfo(getMContext())
                        LoginAppbarLayoutActivity.newInstance(getMContext(),Constant.ENTRY_TYPE_LOGIN_BY_CODE,Constant.DEAL_TYPE_TO_FINISH)
                        getMContext()!!.finish()
                    }
                }
                fragment.show(getMContext()!!.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
    }

    override fun initData() {
        requestData()
    }

    /**
     * The first resume with a built root is skipped because initData already requested the user
     * info; every later resume reloads it.
     */
    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        // Returning here leaves isFirstResume true. For example, a resume before the root exists
        // does not count, so the first resume after the root is built still skips the request.
        if (!isInitRoot()) {
            return
        }
        if (!isFirstResume) {
            requestData()
        }
        isFirstResume = false
    }

    /**
     * Asks for the current user's own info; the result arrives in getUserInfo.
     */
    private fun requestData() {
        requestUserInfo(getMContext(),this, getUserId(getMContext()))
    }

    /**
     * A null response means the request failed, with errorInfo describing the failure.
     */
    override fun getUserInfo(t: BaseResponse<PersonInfoBean>?, errorInfo: String?) {
        if (t != null) {
            // Ends the refresh state on the srl layout before the data is applied.
            BaseRequestUtil.nextInfoCommon(
                getMContext(),
                this,
                mView!!.findViewById(R.id.srl),
                1
            )
            val data = t.data
            if (data != null) {
                initViewData(data)
            } else {
                // A success without data stores an empty PersonInfoBean, so the locally saved user
                // info is reset.
                setUserInfo(getMContext(), PersonInfoBean())
            }
        } else {
            // On failure the saved user info is also reset to an empty bean before the common
            // error handling runs.
            setUserInfo(getMContext(), PersonInfoBean())
            BaseRequestUtil.errorInfoCommon(
                getMContext(),
                this,
                errorInfo,
                mView!!.findViewById(R.id.srl),
                1
            )
        }
    }

    private fun initViewData(info: PersonInfoBean) {
        setUserInfo(getMContext(), info)
        val qingshaon_tip_text = mView!!.findViewById<TextViewApp>(R.id.qingshaon_tip_text)
        // Any nonzero isKids value shows the enabled text ("已开启"), and 0 shows "未开启".
        qingshaon_tip_text.text = if(info.isKids!=0){"已开启"}else{"未开启"}
    }

    companion object {
        /**
         * Putting entryType in the arguments bundle lets onCreate read it back, including after
         * Android recreates the fragment.
         */
        fun newInstance(entryType: Int = 0): MineMoreFragment {
            val f = MineMoreFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            f.arguments = bundle
            return f
        }
    }
}
