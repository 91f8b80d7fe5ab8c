/*
 * Shows one user's profile: the user info for objectId is fetched and written into the header
 * views, the follow, private-message and more buttons, and three VodListFragment tabs. Setup is
 * lazy. initRootLayout runs only once the fragment is visible, from onCreateView or later from
 * setUserVisibleHint, and isInitRoot stops it from running twice. A RefreshUserInfoEvent can
 * switch the fragment to another user. resetData clears the old profile, and requestData loads the
 * new one into the same views and tabs. objectId, isShield and the tab fragments are shared state
 * that all of these paths read and change.
 */
package mmx.hzy.app.mine

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.MyToolbar
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import mmx.hzy.app.R
import mmx.hzy.app.chat.ChatActivity
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.util.requestCareUser

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserInfoFragment : BaseFragment() {

    /**
     * mView!! throws if this is called before the base class has set the inflated view.
     */
    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.root_layout)
    }

    /**
     * Id of the profile being shown. 0 means no user: requestData then runs only the common
     * completion handling and sends no request. eventInfo can replace it at runtime.
     */
    private var objectId = 0
    private var entryType = 0
    private var mAdapter: FragmentAdapter? = null

    companion object {//newInstance 有参用法
        /**
         * Arguments go into a Bundle so they survive the framework recreating the fragment.
         * entryType defaults to 0 when omitted.
         */
        fun newInstance(objectId: Int, entryType: Int = 0): UserInfoFragment {
            val arguments = Bundle()
            arguments.putInt("objectId", objectId)
            arguments.putInt("entryType", entryType)
            val fragment = UserInfoFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Posted on the event bus to point this fragment at userId; handled by eventInfo.
     */
    class RefreshUserInfoEvent {
        var userId = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_user_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, both fields stay 0, so requestData never hits the network.
        if (arguments != null) {
            entryType = arguments!!.getInt("entryType")
            objectId = arguments!!.getInt("objectId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        //可见时才 是true
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView!!
    }

    //在初始化完成之后
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The framework can call this before the view exists, so the views are left alone until
        // the base class reports the view as initialized.
        if (!isInitView()) {
            return
        }
        //可见时才 是true   已加载过了 就不进来
        if (isUserVisible() && !isInitRoot()) {
            // Together with onCreateView, this runs root setup on first visibility, whichever of
            // the two calls comes first.
            initRootLayout()
        }
    }

    /**
     * Tracks whether the app bar is expanded. It flips only on a real transition, so each collapse
     * or expand is logged once rather than on every offset callback.
     */
    private var isExpand = true

    override fun initView(mView: View) {
        mView.findViewById<LayoutHeader>(R.id.layout_header).setTitle("")
        val layout_header_view_temp = mView.findViewById<View>(R.id.layout_header_view_temp)
        // Gives the placeholder header view a top margin equal to the status bar height, so
        // content starts below the status bar.
        viewSetLayoutParamsMarginLinear(layout_header_view_temp, 0, AppUtil.getStatusHeight(getMContext()), 0, 0)
        mView.findViewById<MyToolbar>(R.id.toolbar).touchEnable = false
        mView.findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object : AppBarLayout
        .OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, i: Int) {
                // The offset is 0 when fully expanded and grows negative while collapsing. With
                // totalScrollRange 300, an offset of -300 counts as collapsed and -120 as
                // expanded.
                val abs = Math.abs(i)
                LogUtil.show("=======verticalOffset=====$i=======appBarLayout.totalScrollRange:" + appBarLayout!!
                        .totalScrollRange, "offset")
                if (abs >= appBarLayout.totalScrollRange) {//折叠状态
                    if (isExpand) {
                        isExpand = false
                        LogUtil.show("完全折叠", "expand")
                    }
                } else {//展开状态
                    if (!isExpand) {
                        isExpand = true
                        LogUtil.show("展开", "expand")
                    }
                }
            }
        })
        ViewUtil.initCoordinatorRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById<AppBarLayout>(R.id
                .appBarLayout), true, false)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                // Pull-to-refresh reloads with isInit true, so initViewPager refreshes the
                // existing tabs instead of rebuilding them.
                requestData(true)
            }
        })
    }

    override fun initData() {
        // First load. isInit true makes initViewData build the tab pager.
        requestData(true)
    }

    private var isFirstResume = true

    override fun onResume() {
        super.onResume()
        // Until root setup has run, isFirstResume stays true.
        if (!isInitRoot()) {
            return
        }
        isFirstResume = false
    }

    /**
     * All callers in this class pass true. On success the common handling runs and then the views
     * are filled; on failure the shared error handler receives the message. The SmartRefreshLayout
     * is passed in both cases.
     */
    private fun requestData(isInit: Boolean = false) {
        if (objectId == 0) {
            BaseRequestUtil.nextInfoCommon(
                    getMContext(), this, mView!!.findViewById<SmartRefreshLayout>(R.id.srl), 1)
            return
        }
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(objectId), getMContext(), this,
                object : HttpObserver<PersonInfoBean>(getMContext()) {
                    override fun next(response: BaseResponse<PersonInfoBean>) {
                        // This runs before the null check, so the common handling happens even
                        // when the response carries no data.
                        BaseRequestUtil.nextInfoCommon(
                                getMContext(), this@UserInfoFragment, mView!!.findViewById<SmartRefreshLayout>(R.id.srl), 1)
                        val data = response.data
                        if (data != null) {
                            initViewData(data, isInit)
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(getMContext(), this@UserInfoFragment, errorInfo, mView!!
                                .findViewById<SmartRefreshLayout>(R.id.srl), 1)
                    }
                })
    }

    /**
     * Passed to UserMoreDialogFragment when the menu opens. It is replaced by the server value
     * after requestLahei and reset to 0 when the user changes.
     */
    private var isShield = 0//0 未拉黑   1   拉黑

    /**
     * Shows a loading dialog and sends the current user's id with objectId. No refresh layout is
     * passed because this is not a pull refresh. The toast shows the server message, and the
     * response's result field becomes the new isShield.
     */
    private fun requestLahei() {
        getMContext().showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().laheiPerson
        (getUserId(getMContext()), objectId), getMContext(), this, object : HttpObserver<ResultBean>(getMContext()) {
            override fun next(response: BaseResponse<ResultBean>) {
                BaseRequestUtil.nextInfoCommon(getMContext(), this@UserInfoFragment, null, 1)
                getMContext().showToastCenterText(response.msg)
                val data = response.data
                if (data != null) {
                    isShield = data.result
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(
                        getMContext(), this@UserInfoFragment, errorInfo, null, 1)
            }
        })
    }

    /**
     * Runs on the main thread, so it can touch views directly. Root not yet set up: initRootLayout
     * runs with the possibly updated objectId. Set up and the id changed: the old data is cleared
     * and reloaded. Same id after setup: nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshUserInfoEvent) {
        var isSame = false
        if (event.userId != objectId) {
            objectId = event.userId
        } else {
            isSame = true
        }
        if (!isInitRoot()) {
            initRootLayout()
        } else if (!isSame) {
            //若已加载过数据 则改变数据
            resetData()
            requestData(true)
        }
    }

    /**
     * Puts every profile view back to its placeholder so the previous user's data is not shown
     * while the new request is in flight. It also clears each existing tab and drops the counts
     * from the tab titles.
     */
    private fun resetData() {
        isShield = 0
        val header_icon_img = mView!!.findViewById<ImageView>(R.id.header_icon_img)
        header_icon_img.setImageURLRound(R.drawable.default_placeholder, AppUtil.dp2px(12f))
        mView!!.findViewById<TextViewApp>(R.id.name_text).text = ""
        mView!!.findViewById<TextViewApp>(R.id.id_text).text = "ID:"
        mView!!.findViewById<TextViewApp>(R.id.sex_age_text).text = ""
        val sex_age_text = mView!!.findViewById<TextViewApp>(R.id.sex_age_text)
        sex_age_text.isSelected = false
        mView!!.findViewById<TextViewApp>(R.id.address_text).text = ""
        mView!!.findViewById<TextViewApp>(R.id.sign_text).text = ""
        mView!!.findViewById<TextViewApp>(R.id.fensi_num_text).text = ""
        mView!!.findViewById<TextViewApp>(R.id.huozan_num_text).text = ""
        mView!!.findViewById<TextViewApp>(R.id.guanzhu_num_text).text = ""
        mView!!.findViewById<LinearLayout>(R.id.guanzhu_layout).visibility = View.GONE
        mView!!.findViewById<LinearLayout>(R.id.guanzhu_chat_layout).visibility = View.GONE
        if (mTabFragment1 != null) {
            mTabFragment1!!.clearData()
        }
        if (mTabFragment2 != null) {
            mTabFragment2!!.clearData()
        }
        if (mTabFragment3 != null) {
            mTabFragment3!!.clearData()
        }
        // A number of 0 makes setPageTitle show the bare title.
        setPageTitle(0, 0)
        setPageTitle(1, 0)
        setPageTitle(2, 0)
    }

    /**
     * With isInit true, the pager is first built, or its tabs are refreshed for the current
     * objectId. The views are then filled from info, and click listeners are rebound on every
     * call.
     */
    private fun initViewData(info: PersonInfoBean, isInit: Boolean) {
        if (isInit) {
            initViewpager()
        }
        isShield = info.isShield
        val header_icon_img = mView!!.findViewById<ImageView>(R.id.header_icon_img)
        header_icon_img.setImageURLRound(info.headIcon, AppUtil.dp2px(12f))
        mView!!.findViewById<TextViewApp>(R.id.name_text).text = info.nickname
        mView!!.findViewById<TextViewApp>(R.id.id_text).text = "ID:${info.username}"
        mView!!.findViewById<TextViewApp>(R.id.sex_age_text).text = "${info.age}"
        val sex_age_text = mView!!.findViewById<TextViewApp>(R.id.sex_age_text)
        // Selected state follows sex: any value other than 0 selects the view.
        sex_age_text.isSelected = info.sex != 0
        var msg = ""
        // Area wins when present. Otherwise province plus city is used. With area empty, province
        // "A" and city null, the text is "A " with a trailing space. With province also empty,
        // only city is used, or "" if that is null too.
        if (info.area.isNullOrEmpty()) {
            msg = if (info.province.isNullOrEmpty()) {
                if (info.city != null) info.city else ""
            } else {
                "${info.province} ${if (info.city != null) info.city else ""}"
            }
        } else {
            msg = info.area
        }
        mView!!.findViewById<TextViewApp>(R.id.address_text).text = msg
        mView!!.findViewById<TextViewApp>(R.id.sign_text).text = if (info.sign.isNullOrEmpty()) "还没有添加简介" else info.sign
        mView!!.findViewById<TextViewApp>(R.id.fensi_num_text).text = info.fansNum
        mView!!.findViewById<TextViewApp>(R.id.huozan_num_text).text = info.praiseNum
        mView!!.findViewById<TextViewApp>(R.id.guanzhu_num_text).text = info.caresNum
        // On your own profile, both the follow button and the followed/chat layout are hidden.
        val isMyself = getUserId(getMContext()) == info.userId
        //若关注了 不显示关注按钮
        mView!!.findViewById<LinearLayout>(R.id.guanzhu_layout).visibility = if (isMyself || info.isCare != 0) View.GONE else View.VISIBLE
        // The mirror of the rule above. Exactly one of the two layouts shows for another user:
        // this one when isCare is non-zero, the follow button when it is 0.
        mView!!.findViewById<LinearLayout>(R.id.guanzhu_chat_layout).visibility = if (isMyself || info.isCare == 0) View.GONE else View.VISIBLE
        mView!!.findViewById<LinearLayout>(R.id.guanzhu_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Drops rapid repeated taps so the follow request is not sent twice.
                if (AppUtil.isFastClick()) {
                    return
                }
                requestCareUser(getMContext(), this@UserInfoFragment, info, 0, info.userId, mView!!.findViewById<LinearLayout>(R.id
                        .guanzhu_layout), "")
                // Visibility is recomputed from info.isCare right after requestCareUser returns,
                // with the same rule as above but without the own-profile check.
                mView!!.findViewById<LinearLayout>(R.id.guanzhu_layout).visibility = if (info.isCare != 0) View.GONE else View.VISIBLE
                mView!!.findViewById<LinearLayout>(R.id.guanzhu_chat_layout).visibility = if (info.isCare != 0) View.VISIBLE else View
                        .GONE
            }
        })//取消关注文字按钮
        mView!!.findViewById<TextViewApp>(R.id.guanzhu_text_quxiao).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Unfollow reuses exactly the same call and arguments as the follow button.
                requestCareUser(getMContext(), this@UserInfoFragment, info, 0, info.userId, mView!!.findViewById<LinearLayout>(R.id
                        .guanzhu_layout), "")
                mView!!.findViewById<LinearLayout>(R.id.guanzhu_layout).visibility = if (info.isCare != 0) View.GONE else View.VISIBLE
                mView!!.findViewById<LinearLayout>(R.id.guanzhu_chat_layout).visibility = if (info.isCare != 0) View.VISIBLE else View
                        .GONE
            }
        })//私信按钮
        mView!!.findViewById<TextViewApp>(R.id.chat_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                var msg = "只有相互关注的用户才可以相互私信聊天，其他不可以或者单方想发私信的，需要扣除您200萌马币，但是也只能在您不被违规禁言或者不被拉黑的情况下才可以"
                msg += "，扣币完成后对该用户最多只能发5条私信（针对该用户只能操作一次，之后单方面不能再次扣除萌马币，也不能再次进行私信）"
                // The tip dialog warns about the private-message rules. Only a confirm opens
                // ChatActivity, with the nickname and the user id as a string.
                val dialog = AppTipDialogFragment.newInstance(msg, "私信提醒", R.color.black, true, true, "私信", "取消")
                dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        ChatActivity.newInstance(getMContext(), info.nickname, info.userId.toString())
                    }
                })
                // Uses the child fragment manager, so the dialog belongs to this fragment.
                dialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)
            }
        })
        mView!!.findViewById<LayoutHeader>(R.id.layout_header).moreImg.setImageResource(R.drawable.dhl_xx_gd)
        // The more icon is hidden on your own profile, so the block and report actions only apply
        // to other users.
        mView!!.findViewById<LayoutHeader>(R.id.layout_header).moreImg.visibility = if (info.userId == getUserId(
                        getMContext())
        ) View.GONE else View.VISIBLE
        mView!!.findViewById<LayoutHeader>(R.id.layout_header).moreImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // The popup position is worked out from the icon's screen coordinates. x is icon
                // left minus 120dp plus icon width: with left 900, width 60 and 120dp = 360px,
                // that gives 600. y is icon top minus the real status bar height plus icon height
                // minus 18dp.
                val moreImgLoca = IntArray(2)
                mView!!.findViewById<LayoutHeader>(R.id.layout_header).moreImg.getLocationOnScreen(moreImgLoca)
                val y = AppUtil.dp2px(18f)
                val dp2px = AppUtil.dp2px(120f)
                val dialog = UserMoreDialogFragment.newInstance(moreImgLoca[0] - dp2px + mView!!.findViewById<LayoutHeader>(R.id.layout_header)
                        .moreImg.width + 0, moreImgLoca[1] - AppUtil.getStatusBarReal
                (getMContext()) + mView!!.findViewById<LayoutHeader>(R.id.layout_header).moreImg.height - y, isShield)
                dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(type: Int) {
                        // Type 1 sends the block request and type 2 opens YijianfankuiActivity for
                        // objectId. Any other type is ignored.
                        if (type == 1) {
                            requestLahei()
                        } else if (type == 2) {
                            YijianfankuiActivity.newInstance(getMContext(), true, objectId)
                        }
                    }
                })
                dialog.show(getMContext().supportFragmentManager, UserMoreDialogFragment::class.java.name)
            }
        })
    }

    /**
     * The tabs are built only once. Later calls pass the current objectId to each existing tab and
     * return, so switching users reuses the same fragments and adapter.
     */
    private fun initViewpager() {
        if (mTabFragment1 != null) {
            if (mTabFragment1 != null) {
                mTabFragment1!!.refreshData(objectId)
            }
            if (mTabFragment2 != null) {
                mTabFragment2!!.refreshData(objectId)
            }
            if (mTabFragment3 != null) {
                mTabFragment3!!.refreshData(objectId)
            }
            return
        }
        mList.clear()
        titles.clear()
        titles.add("作品" + "")
        titles.add("收藏" + "")
        titles.add("喜欢" + "")
        mTabFragment1 = VodListFragment.newInstance(3, objectId, false, false)
        mTabFragment2 = VodListFragment.newInstance(4, objectId, false, false)
        mTabFragment3 = VodListFragment.newInstance(5, objectId, false, false)
        mList.add(mTabFragment1!!)
        mList.add(mTabFragment2!!)
        mList.add(mTabFragment3!!)
        // Keeps all three pages alive off screen, so each tab keeps its loaded list while the user
        // swipes between them.
        mView!!.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size

        mAdapter = FragmentAdapter(childFragmentManager, mList)
        mView!!.findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        mView!!.findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(mView!!.findViewById<ViewPager>(R.id.viewpager))
        for (i in 0 until mList.size) {
            // Stops labelling if the tab layout has fewer tabs than fragments.
            val tabAt = mView!!.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(i) ?: break
            val view = LayoutInflater.from(getMContext()).inflate(R.layout.mine_item_tab_bot_img_text, null)
            tabAt.customView = view
            view.findViewById<TextViewApp>(R.id.tab_text).text = titles[i]

            view.findViewById<TextViewApp>(R.id.tab_text).setBoldBySelected(true)
            // Only the first custom view starts selected, matching the pager's initial page 0.
            view.isSelected = i == 0
        }
    }

    /**
     * Created once in initViewpager and kept across user switches. resetData and initViewpager
     * null-check them because they may not exist yet.
     */
    private var mTabFragment1: VodListFragment? = null//作品
    private var mTabFragment2: VodListFragment? = null//收藏
    private var mTabFragment3: VodListFragment? = null//喜欢
    private val mList = ArrayList<BaseFragment>()
    private val titles = ArrayList<String>()

    /**
     * Ignored before root setup or for a position outside titles. A positive number is appended
     * directly: title "作品" with 12 shows "作品12". Zero or negative shows the bare title.
     */
    fun setPageTitle(position: Int, number: Int) {
        if (!isInitRoot()) {
            return
        }
        if (position >= 0 && position <= titles.size - 1) {
            val mineTab = mView!!.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(position)
            if (mineTab != null) {
                if (mineTab.customView != null) {
                    if (number > 0) {
                        mineTab.customView!!.findViewById<TextViewApp>(R.id.tab_text).text = "${titles[position]}$number"
                    } else {
                        mineTab.customView!!.findViewById<TextViewApp>(R.id.tab_text).text = "${titles[position]}"
                    }
                }
            }
        }
    }
}
