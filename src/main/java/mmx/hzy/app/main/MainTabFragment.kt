/*
 * Hosts a three-page pager of other, live and short-video child fragments below a tab strip, with
 * search and ranking buttons above. Root setup waits until the fragment is visible. initViewpager
 * then builds mList, whose order fixes each page's position, and opens on the short-video page.
 * Tab changes pass a login check, and a refused change re-selects lastPosition with isAutoSelect
 * set so the echoed callback skips the check. After each accepted change, the ranking button's
 * visibility and the host MainActivity's swipe lock are worked out again from the page now shown.
 */
package mmx.hzy.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import mmx.hzy.app.MainActivity
import mmx.hzy.app.R
import mmx.hzy.app.common.SearchActivity
import mmx.hzy.app.fabu.ViewPagerListActivity
import mmx.hzy.app.txplayer.TxVideoPlayFragment
import mmx.hzy.app.util.isNoLoginToLogin
import mmx.hzy.app.zhibo.ZhiboListFragment

class MainTabFragment : BaseFragment() {

    /**
     * Taken from the "entryType" argument in onCreate; it stays 0 when there are no arguments, and
     * getInt also gives 0 for a missing key.
     */
    private var entryType = 0
    /**
     * Pages in pager order: index 0 other, 1 live, 2 short video. Positions are found with indexOf
     * on the tab fields, so the fields and this list must hold the same instances.
     */
    val mList = ArrayList<BaseFragment>()
    private var mAdapter: FragmentAdapter? = null
    private var mTabFragment1: MainQitaTabFragment? = null//其他
    private var mTabFragment2: ZhiboListFragment? = null//直播
    private var mTabFragment3: TxVideoPlayFragment? = null//短视频

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_main_tab
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout_main_fragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // When the fragment is not yet visible, root setup is left to setUserVisibleHint, which
        // runs it on the first visible hint after the view exists.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hints that arrive before the view is created are ignored here; onCreateView checks
        // visibility itself in that case.
        if (!isInitView()) return
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            }
            // Runs on every visible hint, not only the first, so playback restarts each time this
            // tab comes back.
            resumeVideo()
        }
    }

    fun resumeVideo() {
        if (!isInitRoot()) return
        for (f in mList) {
            if (f == null) continue
            // Only a child page that reports itself visible resumes; the live page has no branch
            // and is never resumed here.
            if (f is TxVideoPlayFragment && f.isUserVisible()) {
                f.resumeVideo()
            } else if (f is MainQitaTabFragment && f.isUserVisible()) {
                f.resumeVideo()
            }
        }
    }

    private var isFirstResume = true
    override fun initView(mView: View) {
        val view_temp = mView.findViewById<View>(R.id.view_temp_main_fragment)
        // Sets the status bar height as the top margin of the placeholder view so the header sits
        // below the status bar.
        viewSetLayoutParamsMarginLinear(view_temp, 0, AppUtil.getStatusHeight(mContext), 0, 0)

        val sousuo_img = mView.findViewById<ImageButton>(R.id.sousuo_img)
        sousuo_img.setOnClickListener {
            // Both buttons drop rapid repeat taps and go on only when isNoLoginToLogin returns
            // true.
            if (AppUtil.isFastClick()) return@setOnClickListener
            if (!isNoLoginToLogin(mContext)) return@setOnClickListener
            SearchActivity.newInstance(mContext, "搜索", 1, 0)
        }

        val rank_img = mView.findViewById<ImageButton>(R.id.rank_img)
        rank_img.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            if (!isNoLoginToLogin(mContext)) return@setOnClickListener
            val index = mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_fragment).currentItem
            // The page shown picks the source. Both video pages open the same ranking list,
            // passing the current item's id, or 0 when getCurrentVod gives null. The live page
            // matches no branch, and the button is hidden there.
            when (val baseFragment: BaseFragment? = mList[index]) {
                null -> {
                }
                is TxVideoPlayFragment -> {//短视频
                    val bean = baseFragment.getCurrentVod()
                    ViewPagerListActivity.newInstance(mContext, ViewPagerListActivity.SHOW_TYPE_PAIHANGBANG_MAIN_LIST, 0, "搜索", "短视频", null, bean?.id ?: 0)
                }
                is MainQitaTabFragment -> {//其他
                    val bean = baseFragment.getCurrentVod()
                    ViewPagerListActivity.newInstance(mContext, ViewPagerListActivity.SHOW_TYPE_PAIHANGBANG_MAIN_LIST, 0, "搜索", "短视频", null, bean?.id ?: 0)
                }

            }
        }
    }

    override fun initData() {
        initViewpager()
    }

    override fun onResume() {
        super.onResume()
        // Before root setup the pager does not exist yet, so only the flag is updated.
        if (!isInitRoot()) {
            isFirstResume = false
            return
        }
        isFirstResume = false
        // Swiping between pages is locked whenever isLoginOnly is false, so a signed-out user can
        // change pages only through the tabs, where the login check runs.
        mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_fragment).isDisallowSlide = !mContext.isLoginOnly()
    }

    override fun clickBottomRefresh() {
        if (!isInitRoot()) return
    }

    /**
     * Decides whether the host MainActivity's own pager may swipe. It is unlocked only when logged
     * in, on the short-video page, with a non-empty list. For example, logged in on page 2 with an
     * empty list passes true (locked); on page 0 it is always locked.
     */
    fun setViewPagerIsDisAllowSlide() {
        if (!isInitRoot()) return
        if (mContext is MainActivity) {
            if (mContext.isLoginOnly()) {
                if (lastPosition == mList.indexOf(mTabFragment3 as BaseFragment?)) {//短视频
                    val f = mList[lastPosition]
                    if (f == null || f !is TxVideoPlayFragment || f.getListData().isEmpty()) {
                        (mContext as MainActivity).setViewPagerIsDisAllowSlide(true)
                    } else {
                        (mContext as MainActivity).setViewPagerIsDisAllowSlide(false)
                    }
                } else {
                    (mContext as MainActivity).setViewPagerIsDisAllowSlide(true)
                }
            } else {
                (mContext as MainActivity).setViewPagerIsDisAllowSlide(true)
            }
        }
    }

    /**
     * Position of the last accepted tab; a tab change refused by the login check re-selects it.
     */
    private var lastPosition = 0
    private fun initViewpager() {
        val tab_layout_main_fragment = mView.findViewById<XTabLayout>(R.id.tab_layout_main_fragment)
        // The tab strip stays invisible until setup has run and is shown in a posted callback
        // after layout.
        tab_layout_main_fragment.visibility = View.INVISIBLE
        val rank_img = mView.findViewById<ImageButton>(R.id.rank_img)
        rank_img.visibility = View.VISIBLE
        mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_fragment).isDisallowSlide = !mContext.isLoginOnly()

        mList.clear()
        val mTitles = ArrayList<String>()
        mTitles.add("其他")
        mTitles.add("直播")
        mTitles.add("热门")

        mTabFragment1 = MainQitaTabFragment.newInstance()//其他
        mTabFragment2 = ZhiboListFragment.newInstance(ZhiboListFragment.ENTRY_TYPE_MAIN)//直播
        mTabFragment3 = TxVideoPlayFragment.newInstance(1)//短视频

        mList.add(mTabFragment1!!)
        mList.add(mTabFragment2!!)
        mList.add(mTabFragment3!!)

        // Set to the page count, 3, so all pages stay alive off screen and keep their state when
        // switching.
        mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_fragment).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList, mTitles)
        mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_fragment).adapter = mAdapter
        // Starts on the last page, which is the short-video page at index 2 with three pages.
        // lastPosition must match so a rejected tab switch can return here.
        val index = mList.size - 1
        mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_fragment).setCurrentItem(index, false)
        lastPosition = index
        mView.findViewById<XTabLayout>(R.id.tab_layout_main_fragment).setupWithViewPager(mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_fragment))
        mView.findViewById<XTabLayout>(R.id.tab_layout_main_fragment).post {
            mView.findViewById<XTabLayout>(R.id.tab_layout_main_fragment).visibility = View.VISIBLE
        }
        mView.findViewById<XTabLayout>(R.id.tab_layout_main_fragment).setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: XTabLayout.Tab?) {
                // A repeat tap on the already selected first tab is passed to
                // mTabFragment1.setTabLayoutVisibility; repeat taps on other tabs do nothing.
                if (p0 != null && p0.position == 0) {
                    mTabFragment1?.setTabLayoutVisibility()
                }
            }

            override fun onTabUnselected(p0: XTabLayout.Tab?) {
            }

            override fun onTabSelected(p0: XTabLayout.Tab?) {
                if (p0 != null) {

                    // A user tap is checked for login; a selection this listener triggered itself
                    // arrives with isAutoSelect true and skips the check once.
                    if (!isAutoSelect) {
                        if (isNoLoginToLogin(mContext)) {
                            isAutoSelect = false
                        } else {
                            // not logged in: jump back to the previous tab
                            isAutoSelect = true
                            // Trace: on page 2, a signed-out tap on tab 0 sets the flag and
                            // re-selects tab 2; that callback clears the flag, keeps lastPosition
                            // at 2 and leaves page 2 shown.
                            mView.findViewById<XTabLayout>(R.id.tab_layout_main_fragment)?.getTabAt(lastPosition)?.select()
                            return
                        }
                    } else {
                        isAutoSelect = false
                    }
                    // The rank button shows on pages 0 and 2 and hides on page 1, the live page.
                    if (p0.position == mList.indexOf(mTabFragment1 as BaseFragment?) || p0.position == mList.indexOf(mTabFragment3 as BaseFragment?)) {
                        mView.findViewById<ImageButton>(R.id.rank_img).visibility = View.VISIBLE
                    } else {
                        mView.findViewById<ImageButton>(R.id.rank_img).visibility = View.INVISIBLE
                    }
                    // Must be updated before setViewPagerIsDisAllowSlide, which reads lastPosition
                    // to know the current page.
                    lastPosition = p0.position
                    setViewPagerIsDisAllowSlide()
                    mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_fragment).setCurrentItem(p0.position, true)


                }
            }


        })
    }

    /**
     * Marks the next onTabSelected as caused by the revert select() rather than by the user.
     */
    private var isAutoSelect=false
    companion object {
        /**
         * Stores entryType in the arguments, which the platform keeps across fragment recreation,
         * so onCreate can read it back.
         */
        fun newInstance(entryType: Int = 0) = MainTabFragment().apply {
            arguments = Bundle().apply {
                putInt("entryType", entryType)
            }
        }
    }
}
