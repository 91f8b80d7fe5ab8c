/*
 * Shows a user's profile page. The top part is a collapsing header filled from the server, and
 * below it are three tabbed list fragments for the same user. initView sets up the header's
 * more-menu, tracks whether the app bar is collapsed, and makes pull-to-refresh reload both the
 * profile and every tab fragment. It then builds the pager and starts the first load. requestData
 * hands its result to initViewData, which fills the header and the follow/chat controls. isShield
 * is written by both initViewData and requestLahei, and it is passed to the more-menu dialog each
 * time that dialog opens.
 */
package mmx.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.MyToolbar
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.chat.ChatActivity
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.util.requestCareUser

/**
 * @描述 用户信息页面
 */
class UserInfoActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts the activity instead of returning an instance. objectId is the profiled user's
         * id, and entryType defaults to 0. Both go in as intent extras under the same keys that
         * onCreate reads.
         */
        fun newInstance(mContext: Context, objectId: Int, entryType: Int = 0) {
            mContext.startActivity(Intent(mContext, UserInfoActivity::class.java)
                    .putExtra("objectId", objectId)
                    .putExtra("entryType", entryType)
            )
        }
    }

    private var entryType = 0 //页面类型

    var objectId = 0
    /**
     * Set from the profile's isShield on each load, then replaced by the server's result after
     * requestLahei succeeds, so the next more-menu opens with the current value.
     */
    var isShield = 0//是否拉黑

    /**
     * Supplies root_layout as the view that the empty and loading states work on, as in
     * showEmptyLoading from initData and retry.
     */
    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)

    /**
     * The extras are read before super.onCreate, so objectId and entryType are already set when
     * the base class's onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_user_info
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("")
        AppUtil.setFullScreenAndMarginImmersion(immersionBar()!!, getMContext()!!, findViewById<View>(R.id.layout_header_view_temp), true, true)
        findViewById<LayoutHeader>(R.id.layout_header).moreImg.setImageResource(R.drawable.dhl_xx_gd)
        // The more button is hidden on the current user's own profile, where objectId equals the
        // logged-in user id.
        findViewById<LayoutHeader>(R.id.layout_header).moreImg.visibility = if (objectId == getUserId(getMContext())) View.GONE else View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header).moreImg.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val location = IntArray(2)
            findViewById<LayoutHeader>(R.id.layout_header).moreImg.getLocationOnScreen(location)
            // Anchors the dialog under the button with right edges aligned. For example, with the
            // button at x=900, width 96 and a 360px dialog, x = 900 - 360 + 96 = 636, so the
            // dialog ends at 996, the button's right edge. y is the button's bottom, less the real
            // status bar height, less an 18dp margin.
            val yuliuHeight = AppUtil.dp2px(18f)
            val dialogWidth = AppUtil.dp2px(120f)
            val dialog = UserMoreDialogFragment.newInstance(
                    location[0] + 0 - dialogWidth + findViewById<LayoutHeader>(R.id.layout_header).moreImg.width,
                    location[1] + findViewById<LayoutHeader>(R.id.layout_header).moreImg.height - AppUtil.getStatusBarReal(getMContext()) - yuliuHeight,
                    isShield

            )
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {

                override fun onConfirmClick(type: Int) {
                    // Type 1 runs requestLahei, and type 2 opens YijianfankuiActivity for this
                    // objectId. Any other type does nothing.
                    when (type) {
                        1 -> requestLahei()
                        2 -> YijianfankuiActivity.newInstance(getMContext(), true, objectId)
                    }
                }
            }
            dialog.show(getMContext().supportFragmentManager, UserMoreDialogFragment::class.java.name)
        }
        findViewById<MyToolbar>(R.id.toolbar).setTouchEnable(false)
        //AppBarLayout
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override
            fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
                LogUtil.show("=======verticalOffset=====$offset=======appBarLayout.totalScrollRange:${appBarLayout.totalScrollRange}", "offset")
                // The offset is 0 when fully expanded and -totalScrollRange when fully collapsed.
                // isExpand changes only on a transition, so each log line fires once per change
                // rather than on every scroll step.
                if (Math.abs(offset) >= appBarLayout.totalScrollRange) {
                    if (isExpand) {
                        isExpand = false
                        LogUtil.show("完全折叠", "expand")
                    }
                } else {
                    if (!isExpand) {
                        isExpand = true
                        LogUtil.show("展开", "expand")
                    }
                }
            }
        })

        ViewUtil.initCoordinatorRecycler(findViewById<SmartRefreshLayout>(R.id.srl), findViewById<AppBarLayout>(R.id.appBarLayout), false, false)
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            // Reloads the profile header and also asks each fragment that initViewpager put in
            // mList to refresh its own list.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData()
                mList.forEach {
                    it?.refreshData()
                }
            }

        })
        initViewpager()
        initData()
    }

    override fun onResume() {
        super.onResume()
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private var isFirstResume = true
    /**
     * Runs the first load behind the empty-loading view. retry repeats the same two steps after a
     * failure.
     */
    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }


    private fun requestData() {

        // On success, the base handling runs first and then the header is filled. If data is null,
        // the header keeps its previous content. Errors go to errorInfoCommon with this activity
        // as the view.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(objectId), getMContext()!!, this as BaseView, object : HttpObserver<PersonInfoBean>(getMContext()) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(getMContext(), this@UserInfoActivity, null)
                t.data?.let { initViewData(it) }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(getMContext(), this@UserInfoActivity, errorInfo, null)
            }
        })
    }

    /**
     * Shows a loading dialog, then sends the current user id and objectId. On success the server's
     * message is toasted and its result is stored in isShield.
     */
    fun requestLahei() {
        getMContext().showDialogLoading(true)

        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().laheiPerson(getUserId(getMContext()), objectId), getMContext()!!, this as BaseView, object : HttpObserver<ResultBean>(getMContext()) {
            override fun next(t: BaseResponse<ResultBean>) {
                BaseRequestUtil.nextInfoCommon(getMContext(), this@UserInfoActivity, null, 1)
                getMContext().showToastCenterText(t.msg)
                t.data?.let {
                    this@UserInfoActivity.isShield = it.result
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(getMContext(), this@UserInfoActivity, errorInfo, null, 1)
            }
        })
    }

    /**
     * Refills every header field and rebinds all click listeners, so calling it again after a
     * refresh replaces the earlier handlers.
     */
    private fun initViewData(info: PersonInfoBean) {
        isShield = info.isShield
        //加载头像
        findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(info.headIcon, AppUtil.dp2px(12f))
        findViewById<TextViewApp>(R.id.name_text).setText(info.nickname)
        findViewById<TextViewApp>(R.id.id_text).setText("ID:" + info.username)
        findViewById<TextViewApp>(R.id.sex_age_text).setText((info.age).toString())
        // The age is shown as text. The selected state, driven by sex being non-zero, lets the
        // view's selector style the sex indicator.
        findViewById<TextViewApp>(R.id.sex_age_text).isSelected = info.sex != 0
        // Prefers area. If area is empty and province is set, it shows province, a space, then
        // city (city null gives province followed by a space). If both are empty, it shows city,
        // or "" when city is null.
        findViewById<TextViewApp>(R.id.address_text).setText(if (info.area.isNullOrEmpty()) if (info.province.isNullOrEmpty())
            info.city ?: "" else info.province + " " + (info.city ?: "") else info.area)
        findViewById<TextViewApp>(R.id.sign_text).setText(if (info.sign.isNullOrEmpty()) "还没有添加简介" else info.sign)
        findViewById<TextViewApp>(R.id.fensi_num_text).setText(info.fansNum)
        findViewById<TextViewApp>(R.id.huozan_num_text).setText(info.praiseNum)
        findViewById<TextViewApp>(R.id.guanzhu_num_text).setText(info.caresNum)
        //guanzhu_layout
        val isMine = getUserId(getMContext()) == info.userId
        findViewById<LinearLayout>(R.id.guanzhu_layout).visibility = if (isMine || info.isCare != 0) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.guanzhu_chat_layout).visibility = if (isMine || info.isCare == 0) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.guanzhu_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // After requestCareUser is called, the two layouts are switched using the info.isCare
            // value that is current when this line runs.
            requestCareUser(getMContext(), this, info as BaseDataBean, 0, info.userId, findViewById<LinearLayout>(R.id.guanzhu_layout), tipMessage = "")
            findViewById<LinearLayout>(R.id.guanzhu_layout).visibility = if (info.isCare != 0) View.GONE else View.VISIBLE
            findViewById<LinearLayout>(R.id.guanzhu_chat_layout).visibility = if (info.isCare != 0) View.VISIBLE else View.GONE
        }
        //guanzhu_text_quxiao
        findViewById<TextViewApp>(R.id.guanzhu_text_quxiao).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            requestCareUser(getMContext(), this, info as BaseDataBean, 0, info.userId, findViewById<LinearLayout>(R.id.guanzhu_layout), tipMessage = "")
            findViewById<LinearLayout>(R.id.guanzhu_layout).visibility = if (info.isCare != 0) View.GONE else View.VISIBLE
            findViewById<LinearLayout>(R.id.guanzhu_chat_layout).visibility = if (info.isCare != 0) View.VISIBLE else View.GONE
        }
        findViewById<TextViewApp>(R.id.chat_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Asks for confirmation before chatting. Confirming opens ChatActivity with the
            // nickname and the user id as a string, and cancelling does nothing.
            val dialog = AppTipDialogFragment.newInstance("只有相互关注的用户才可以相互私信聊天，其他不可以或者单方想发私信的，需要扣除您200萌马币，但是也只能在您不被违规禁言或者不被拉黑的情况下才可以，扣币完成后对该用户最多只能发5条私信（针对该用户只能操作一次，之后单方面不能再次扣除萌马币，也不能再次进行私信）", "私信提醒", R.color.black, true, true, "私信", "取消")
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    ChatActivity.newInstance(getMContext(), info.nickname, info.userId.toString())
                }
            }
            dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }

    /**
     * Starts true, matching an expanded app bar, and is changed only by the offset listener.
     */
    private var isExpand = true

    private var mAdapter: FragmentAdapter? = null
    /**
     * Kept parallel: titles[i] labels mList[i] and tab i. initViewpager fills both lists in the
     * same order.
     */
    private val mList = ArrayList<BaseFragment>()
    private val titles = ArrayList<String>()

    /**
     * Out-of-range positions are ignored. A positive number is appended directly to the title, so
     * position 1 with 7 gives titles[1] + "7". Zero or a negative number restores the plain title.
     * Tabs without a custom view are skipped by the safe calls.
     */
    fun setPageTitle(position: Int, number: Int) {
        if (position < 0 || position > titles.size - 1) return
        findViewById<XTabLayout>(R.id.tab_layout).getTabAt(position)?.customView?.apply {
            if (number > 0) {
                findViewById<TextViewApp>(R.id.tab_text).text = titles[position] + number
            } else {
                findViewById<TextViewApp>(R.id.tab_text).text = titles[position]
            }
        }
    }

    /**
     * All three tabs use the same fragment class for objectId and differ only by the first
     * argument, 3, 4 or 5.
     */
    private lateinit var mTabFragment1: VodListFragment//作品
    private lateinit var mTabFragment2: VodListFragment//收藏
    private lateinit var mTabFragment3: VodListFragment//喜欢

    private fun initViewpager() {

        // Clearing both lists first means a second call rebuilds the tabs instead of adding
        // duplicates.
        mList.clear()
        titles.clear()
        titles.add("作品")
        titles.add("收藏")
        titles.add("喜欢")
        mTabFragment1 = VodListFragment.newInstance(3, objectId)
        mTabFragment2 = VodListFragment.newInstance(4, objectId)
        mTabFragment3 = VodListFragment.newInstance(5, objectId)
        mList.add(mTabFragment1)
        mList.add(mTabFragment2)
        mList.add(mTabFragment3)
        // A limit equal to the page count keeps all three fragments alive. Switching tabs then
        // does not recreate them, and the refresh loop reaches live fragments.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        // setupWithViewPager creates the tabs from the adapter, so the custom views below can only
        // be attached after this call.
        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
        repeat(mList.size) {
            // repeat is inline, so this return leaves initViewpager entirely, and later tabs would
            // keep their default views.
            val tab = findViewById<XTabLayout>(R.id.tab_layout).getTabAt(it) ?: return
            val view = LayoutInflater.from(getMContext()).inflate(R.layout.mine_item_tab_bot_img_text, null)
            tab?.customView = view
            view.findViewById<TextViewApp>(R.id.tab_text).text = titles[it]
            view.findViewById<TextViewApp>(R.id.tab_text).setBoldBySelected(true)
            // Only tab 0 starts selected, which matches the pager opening on its first page.
            view.isSelected = it == 0
        }
    }
}
