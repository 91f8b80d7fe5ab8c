/*
 * Hosts three video pages in a NoSlideViewPager under a tab bar that hides itself after a
 * countdown. The views are built lazily: onCreateView builds them only when the fragment is
 * visible, and setUserVisibleHint builds them on first visibility. Later, setUserVisibleHint only
 * shows the tabs again and restarts the countdown. A TimerUtil created in initView calls
 * periodTime, which counts totalTime down from 5 and hides the tabs when it reaches zero.
 * Selecting or reselecting a tab, the first post after setup and setTabLayoutVisibility all show
 * the tabs and restart the countdown. getCurrentVod and resumeVideo pass the call on to whichever
 * child page reports itself visible.
 */
package mmx.hzy.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import mmx.hzy.app.R
import mmx.hzy.app.txplayer.TxVideoPlayFragment

/**
 * @describe 其他（关注，同城，好友）
 */
class MainQitaTabFragment : BaseFragment() {

    private var entryType: Int = 0
    private var lastPosition: Int = 0
    private lateinit var mTabFragment1: TxVideoPlayFragment
    private lateinit var mTabFragment2: TxVideoPlayFragment
    private lateinit var mTabFragment3: TxVideoPlayFragment
    private lateinit var mAdapter: FragmentAdapter

    /**
     * Passed to TimerUtil as the start delay, while requestTimeDuration is the period between
     * periodTime calls.
     */
    private var requestTimeDelayDuration: Long = 0L//延迟毫秒
    private val requestTimeDuration: Long = 1000L//执行间隔毫秒

    private var timerUtilTime: TimerUtil? = null

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout_main_fragment_qita)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            entryType = arguments!!.getInt("entryType")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // A fragment that is not visible yet keeps an unbuilt root. setUserVisibleHint finishes
        // the setup when it becomes visible.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before onCreateView, when mView does not exist yet, so nothing is
        // touched then.
        if (!isInitView()) return
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            } else {
                mView.findViewById<XTabLayout>(R.id.tab_layout_main_fragment_qita).visibility =
                    View.VISIBLE
                startTimerTime()
            }
            // Runs in both branches. If the root is still not set up, resumeVideo returns at once.
            resumeVideo()
        }
    }

    private var isFirstResume: Boolean = true//是否第一次进入
    private var mList: ArrayList<BaseFragment> = ArrayList()
    /**
     * Countdown in timer ticks. startTimerTime resets it to 5 and periodTime takes one off per
     * tick, so the tabs hide on the fifth tick.
     */
    private var totalTime: Int = 5

    /**
     * Returns the video of the first visible TxVideoPlayFragment. It returns null if the fragment
     * is not built yet or if no page reports itself visible.
     */
    fun getCurrentVod(): DataInfoBean? {
        if (!isInitRoot()) return null
        mList.forEach {
            if (it == null) return@forEach
            if (it is TxVideoPlayFragment && it.isUserVisible()) {
                return it.getCurrentVod()
            }
        }
        return null
    }

    fun resumeVideo() {
        if (!isInitRoot()) return
        mList.forEach {
            if (it == null) return@forEach
            if (it is TxVideoPlayFragment && it.isUserVisible()) {
                it.resumeVideo()
            }
        }
    }

    override fun initView(mView: View) {
        mView.findViewById<View>(R.id.view_temp_main_fragment_qita)
            .viewSetLayoutParamsMarginLinear(0, AppUtil.getStatusHeight(mContext), 0, 0)
        // timerUtilTime is nullable and is always called with ?., so any startTimerTime call
        // before this line does nothing.
        initTimerTime()
    }

    override fun initData() {
        initViewpager()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            isFirstResume = false
            return
        }
        isFirstResume = false
    }

    override fun clickBottomRefresh() {
        if (!isInitRoot()) return
    }

    /**
     * 5秒后隐藏tablayout
     */
    private fun initTimerTime() {
        timerUtilTime =
            TimerUtil(object : TimerUtil.TimerListener {
                override fun periodTime() {
                    // At zero the timer is cancelled before the tabs are hidden, so later ticks
                    // cannot keep lowering totalTime. INVISIBLE keeps the tab bar's space in the
                    // layout.
                    totalTime--
                    if (totalTime <= 0) {
                        cancelTimerTime()
                        mView.findViewById<XTabLayout>(R.id.tab_layout_main_fragment_qita).visibility =
                            View.INVISIBLE
                    }
                }
            })
    }

    private fun startTimerTime() {
        // Cancels any running countdown before resetting the count to 5, so each call restarts the
        // full period instead of adding to it.
        cancelTimerTime()
        totalTime = 5
        timerUtilTime?.startTimer(mContext, requestTimeDelayDuration, requestTimeDuration)
    }

    private fun cancelTimerTime() {
        timerUtilTime?.cancelTime()
    }

    /**
     * 切换tablayout的显示和隐藏
     */
    fun setTabLayoutVisibility() {
        if (!isInitRoot()) return
        // Visible becomes invisible, and any other state, including GONE, becomes visible.
        val localVisibility = if (mView.findViewById<XTabLayout>(R.id.tab_layout_main_fragment_qita).visibility == View.VISIBLE) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        mView.findViewById<XTabLayout>(R.id.tab_layout_main_fragment_qita).visibility =
            localVisibility

        // Hiding by hand stops the countdown, and showing by hand starts it from 5 again.
        if (localVisibility != View.VISIBLE) {
            cancelTimerTime()
        } else {
            startTimerTime()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so that periodTime does not reach for mView after the fragment is
        // destroyed.
        cancelTimerTime()
    }

    /**
     * 次页导航栏
     */
    private fun initViewpager() {
        mView.findViewById<XTabLayout>(R.id.tab_layout_main_fragment_qita).visibility =
            View.INVISIBLE
        mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_fragment_qita).isCanScrollHor = true
        mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_fragment_qita).isDisallowSlide = true
        // Cleared first so that a second setup does not add duplicate pages to the adapter.
        mList.clear()
        val titleList = ArrayList<String>()
        titleList.add("关注")
        titleList.add("同城")
        titleList.add("好友")
        // The int passed to each page stays as given. The order of mList must match titleList so
        // that each label sits over its own page.
        mTabFragment1 = TxVideoPlayFragment.newInstance(4)
        mTabFragment2 = TxVideoPlayFragment.newInstance(6)
        mTabFragment3 = TxVideoPlayFragment.newInstance(5)
        mList.add(mTabFragment1)
        mList.add(mTabFragment2)
        mList.add(mTabFragment3)
        // The value is 3 here, which is at least the number of pages on either side, so all three
        // pages stay alive while the user switches tabs.
        mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_fragment_qita)
            .offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList, titleList)
        mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_fragment_qita).adapter = mAdapter
        mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_fragment_qita).setCurrentItem(0, false)
        // Kept in step with the pager, and updated again in onTabSelected.
        lastPosition = 0
        mView.findViewById<XTabLayout>(R.id.tab_layout_main_fragment_qita)
            .setupWithViewPager(mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_fragment_qita))
        // The tab bar starts invisible (set above). The post runs after the layout work already
        // queued, and only then does it show the tab bar and start the countdown.
        mView.findViewById<XTabLayout>(R.id.tab_layout_main_fragment_qita).post {
            mView.findViewById<XTabLayout>(R.id.tab_layout_main_fragment_qita).visibility =
                View.VISIBLE
            startTimerTime()
        }
        // Tab selection moves the pager itself, with no smooth scroll, and also brings the tab bar
        // back for another full countdown.
        mView.findViewById<XTabLayout>(R.id.tab_layout_main_fragment_qita).setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            // Tapping the current tab again scrolls nowhere but still shows the tab bar and
            // restarts the countdown.
            override fun onTabReselected(tab: XTabLayout.Tab?) {
                if (tab == null) return
                LogUtil.show("onTabReselected ${tab.position}", "tabLayout")
                mView.findViewById<XTabLayout>(R.id.tab_layout_main_fragment_qita).visibility =
                    View.VISIBLE
                startTimerTime()
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
                if (tab == null) return
                LogUtil.show("onTabUnselected ${tab.position}", "tabLayout")
            }

            override fun onTabSelected(tab: XTabLayout.Tab?) {
                if (tab == null) return
                LogUtil.show("onTabSelected ${tab.position}", "tabLayout")
                mView.findViewById<XTabLayout>(R.id.tab_layout_main_fragment_qita).visibility =
                    View.VISIBLE
                startTimerTime()
                lastPosition = tab.position
                mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_fragment_qita).setCurrentItem(
                    tab.position,
                    false
                )
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.main_fragment_main_qita_tab

    companion object {
        fun newInstance(entryType: Int = 0): MainQitaTabFragment =
            MainQitaTabFragment().apply {
                val bundle = Bundle()
                bundle.putInt("entryType", entryType)
                arguments = bundle
            }
    }

}
