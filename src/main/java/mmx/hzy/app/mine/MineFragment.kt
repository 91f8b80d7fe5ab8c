/*
 * Shows the current user's profile: it requests the user's info, fills the header views from the
 * reply and hosts three VodListFragment tabs in a ViewPager under a tab strip. requestData() sends
 * the request through requestUserInfo, and the result comes back through getUserInfo(), which
 * fills the views or stores an empty PersonInfoBean. The root layout is built only once the
 * fragment is visible. Later visibility changes, pull-to-refresh, resumes after the first one and
 * two EventBus events all reload the info, and they do nothing until the root layout exists.
 */
package mmx.hzy.app.mine

import android.annotation.SuppressLint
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
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.requestUserInfo
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import mmx.hzy.app.R
import mmx.hzy.app.fabu.ViewPagerListActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment() {

    /**
     * Read from the "entryType" argument in onCreate, defaulting to 0 when the argument is
     * missing.
     */
    private var entryType = 0
    private var mAdapter: FragmentAdapter? = null
    /**
     * Filled in initViewpager(), where each tab fragment gets entryType 0, 1 or 2 and the current
     * user id.
     */
    private var mTabFragment1: VodListFragment? = null

    private var mTabFragment2: VodListFragment? = null

    private var mTabFragment3: VodListFragment? = null

    /**
     * The first resume after the root is initialized only clears this flag, so only later resumes
     * call requestData().
     */
    private var isFirstResume = true//是否首次执行onResume

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType", 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // When the fragment is hidden at creation, building the root layout waits until
        // setUserVisibleHint reports it visible.
        if(isUserVisible())initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A visibility change that comes before the view exists is ignored, because the root
        // layout cannot be built yet.
        if(!isInitView())return
        if (isUserVisible()) {
            // The first time the fragment becomes visible, the root layout is built. Each later
            // time, only the user info is reloaded.
            if(!isInitRoot()){
                initRootLayout()
            }else{
                requestData()
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)    //在ui线程执行
    fun eventInfo(event: PaySuccessEvent) {
        // Events that arrive before the root layout exists are dropped, since the views to fill
        // are not ready.
        if(!isInitRoot())return
        requestData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)    //在ui线程执行
    fun eventInfo(event: UpdateUserInfoEvent) {
        if(!isInitRoot())return
        // The info is reloaded only when the event's type equals UpdateUserInfoActivity's class
        // name. Update events from any other source are ignored.
        if (event.eventType==UpdateUserInfoActivity::class.java.name) {
            requestData()
        }
    }

    override fun initView(mView: View) {
        mView.findViewById<SmartRefreshLayout>(R.id.srl).let { srl ->
            ViewUtil.initCoordinatorRecycler(
                srl,
                mView.findViewById<AppBarLayout>(R.id.appBarLayout),
                true,
                false
            )
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh reloads the user info and also asks every tab fragment in mList
                // to refresh its own list.
                requestData()
                mList.forEach{
                    it?.refreshData()
                }
            }
        })

        mView.findViewById<LinearLayout>(R.id.user_info_layout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                UpdateUserInfoActivity.newInstance(mContext)
            }
        })

        mView.findViewById<LinearLayout>(R.id.fensi_layout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                // The fans and follows entries open the same activity with the current user id.
                // They differ only in the third argument, 3 here and 2 for follows, and in the
                // title.
                ViewPagerListActivity.newInstance(mContext, ViewPagerListActivity.SHOW_TYPE_FENSI_LIST, 3,"搜索","粉丝",null, getUserId(mContext))
            }
        })

        mView.findViewById<LinearLayout>(R.id.huozan_layout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                // Unlike the fans and follows entries, this call passes no user id.
                ViewPagerListActivity.newInstance(mContext, ViewPagerListActivity.SHOW_TYPE_DIANZAN_PINLGUN_ATE_LIST, 3,"搜索","获赞")
            }
        })

        mView.findViewById<LinearLayout>(R.id.guanzhu_num_layout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                ViewPagerListActivity.newInstance(mContext, ViewPagerListActivity.SHOW_TYPE_FENSI_LIST, 2,"搜索","关注",null, getUserId(mContext))
            }
        })

        initViewpager()
    }

    override fun initData() {
        requestData()
    }

    override fun onResume() {
        super.onResume()
        if(!isInitRoot())return
        if(!isFirstResume){
            requestData()
        }
        isFirstResume = false
    }

    private fun requestData(){
        // The reply arrives asynchronously in getUserInfo(), with this fragment as the receiver.
        mContext.requestUserInfo(this@MineFragment,getUserId(mContext))
    }
    override fun getUserInfo(
        t: BaseResponse<PersonInfoBean?>?,
        errorInfo: String?
    ) {
        // With a response, nextInfoCommon handles the refresh layout. When the response has no
        // data, an empty PersonInfoBean is stored as the user info. With no response, the empty
        // bean is stored and errorInfoCommon takes the error text.
        if (t != null) {
            BaseRequestUtil.nextInfoCommon(
                mContext,
                this@MineFragment,
                mView.findViewById(R.id.srl),
                1
            )
            t?.data?.let {
                initViewData(it)
            }?:run {
                mContext.setUserInfo(PersonInfoBean())
            }
        } else {
            mContext.setUserInfo(PersonInfoBean())
            BaseRequestUtil.errorInfoCommon(mContext, this@MineFragment, errorInfo, mView.findViewById(R.id.srl), 1)
        }
    }

    private fun initViewData(info: PersonInfoBean){
        // The stored user info is updated before any view is filled, so other readers see the same
        // data shown here.
        mContext.setUserInfo(info)
        // The avatar is loaded with corners rounded to 12dp.
        mView.findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(info.headIcon,AppUtil.dp2px(12f))
        mView.findViewById<TextViewApp>(R.id.id_text).setText("ID:${info.username}")
        mView.findViewById<TextViewApp>(R.id.name_text).setText(info.nickname)
        mView.findViewById<TextViewApp>(R.id.sex_age_text).let {
            it.setText(info.age.toString())
            // The selected state marks sex: any value other than 0 selects the view, and 0 leaves
            // it unselected.
            it.isSelected = info.sex != 0
        }
        // A non-empty area wins. Otherwise, a non-empty province is shown followed by a space and
        // the city. Otherwise only the city is shown, or an empty string. For example, an empty
        // area, province "P" and a null city give "P " with a trailing space.
        mView.findViewById<TextViewApp>(R.id.address_text).setText(
            if(info.area.isNullOrEmpty()){
                if(info.province.isNullOrEmpty()){
                    info.city?:""
                }else{
                    "${info.province} ${info.city?:""}"
                }
            }else{
                info.area
            }
        )
        mView.findViewById<TextViewApp>(R.id.sign_text).setText(
            if(info.sign.isNullOrEmpty()) "点击添加介绍，让大家认识你" else info.sign
        )

        mView.findViewById<TextViewApp>(R.id.fensi_num_text).setText(info.fansNum)
        mView.findViewById<TextViewApp>(R.id.huozan_num_text).setText(info.praiseNum)
        mView.findViewById<TextViewApp>(R.id.guanzhu_num_text).setText(info.caresNum)
    }



    /**
     * mList and titles are index-aligned with the tabs. Both are rebuilt together in
     * initViewpager().
     */
    private val mList = ArrayList<BaseFragment>()
    private val titles = ArrayList<String>()
    fun setPageTitle(position : Int, number : Int) {
        // An out-of-range position is ignored. With three titles, positions 0 to 2 pass and 3
        // returns.
        if(position < 0 || position > titles.size -1)return
        mView.findViewById<XTabLayout>(R.id.tab_layout)?.getTabAt(position)?.customView?.let {
            // A positive count is appended directly to the title, so position 0 with number 5
            // shows "作品5". Zero or a negative count restores the plain title.
            if(number > 0){
                (it.findViewById(R.id.tab_text) as TextViewApp).text =
                    "${titles[position]}${number}"
            }else{
                (it.findViewById(R.id.tab_text) as TextViewApp).text =
                    titles[position]
            }
        }
    }
    private fun initViewpager() {
        // Both lists are cleared first, so calling this again does not duplicate tabs or
        // fragments.
        mList.clear()
        titles.clear()
        titles.add("作品")
        titles.add("收藏")
        titles.add("喜欢")
        mTabFragment1 = VodListFragment.newInstance(entryType = 0, objectId = getUserId(mContext))
        mTabFragment2 = VodListFragment.newInstance(entryType = 1, objectId = getUserId(mContext))
        mTabFragment3 = VodListFragment.newInstance(entryType = 2, objectId = getUserId(mContext))
        mList.add(mTabFragment1!!)
        mList.add(mTabFragment2!!)
        mList.add(mTabFragment3!!)
        // The limit equals the page count, 3, so every tab fragment stays alive while the user
        // switches tabs.
        mView.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(this.childFragmentManager, mList as List<BaseFragment>)
        mView.findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        // setupWithViewPager creates one tab per adapter page. The loop below then swaps in custom
        // views whose text comes from titles.
        mView.findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(
            mView.findViewById<ViewPager>(R.id.viewpager)
        )
        for (i in 0 until mList.size) {
            // The loop stops at the first missing tab instead of failing.
            val tab = mView.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(i)?:break
            @SuppressLint("InflateParams") val tabView = LayoutInflater.from(mContext).inflate(R.layout.mine_item_tab_bot_img_text, null)
            tab.customView = tabView
            (tabView.findViewById(R.id.tab_text) as TextViewApp).let {
                it.text = titles[i]
                it.setBoldBySelected(true)
            }
            // Only the first tab's view starts selected, matching the ViewPager's initial page 0.
            tabView.isSelected = i == 0
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_mine
    }


    companion object {
        /**
         * Creates a new MineFragment with the given entry type.
         *
         * @param entryType value stored in the "entryType" argument.
         * @return A new instance of fragment MineFragment.
         */
        fun newInstance(entryType: Int = 0) =
            MineFragment().apply {
                // The argument is read back in onCreate, so the value survives the fragment being
                // recreated.
                arguments = Bundle().apply {
                    putInt("entryType", entryType)
                }
            }
    }
}
