/*
 * Hosts a tabbed order screen with six titled tabs, each an OrderListFragment built for one status
 * code, shown in a NoSlideViewPager linked to an XTabLayout. Root setup waits until the fragment
 * is visible, either when its view is created or later through setUserVisibleHint, and initView
 * then fills the pager. newInstance stores an entry type in the arguments, and onCreate reads it
 * back.
 */
package mmx.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import mmx.hzy.app.R

class OrderTabFragment : BaseFragment() {
    private var entryType = 0

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_order_tab
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout_main_mine)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // getInt returns 0 when the key is absent, which matches the field's default.
            entryType = arguments!!.getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Root setup happens here only if the fragment is already visible when created; hidden
        // pages wait for setUserVisibleHint.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hints that arrive before the view exists are ignored, leaving setup to onCreateView, and
        // the isInitRoot check stops a repeated visible hint from building the root twice.
        if (!isInitView()) return
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        initViewpager()
    }

    private var isFirstResume = true

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            isFirstResume = false
            return
        }
        isFirstResume = false
    }

    override fun initData() {

    }

    override fun clickBottomRefresh() {
        if (!isInitRoot()) {
        }
    }


    private fun initViewpager() {
        // Clearing first keeps a repeated call from appending a second set of pages.
        mList.clear()
        mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_mine).isDisallowSlide=false
        val mTitle = ArrayList<String>()
        mTitle.add("\u5168\u90e8")
        mTitle.add("\u5f85\u4ed8\u6b3e")
        mTitle.add("\u5f85\u53d1\u8d27")
        mTitle.add("\u5f85\u6536\u8d27")
        mTitle.add("\u5df2\u5b8c\u6210")
        mTitle.add("\u5df2\u53d6\u6d88")

        // order status per tab, in the same order as the titles
        val mStatus = ArrayList<Int>()
        mStatus.add(-1)
        mStatus.add(0)
        mStatus.add(1)
        mStatus.add(3)
        mStatus.add(4)
        mStatus.add(2)

        // Titles and statuses are paired by index, so index 5 gets status 2; the two lists must
        // keep the same length and order.
        for (i in 0 until mTitle.size) {
            val fragment = OrderListFragment.newInstance(mStatus[i])
            mList.add(fragment)
        }

        // A limit equal to the page count keeps every list fragment alive while swiping instead of
        // recreating it.
        mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_mine).offscreenPageLimit = mList.size
        // childFragmentManager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        mAdapter = FragmentAdapter(childFragmentManager, mList, mTitle)
        mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_mine).adapter = mAdapter
        mView.findViewById<XTabLayout>(R.id.tab_layout_main_mine).setupWithViewPager(mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_mine))
    }


    private var mAdapter: FragmentAdapter? = null

    private val mList = ArrayList<BaseFragment>()

    companion object {
        fun newInstance(entryType: Int = 0): OrderTabFragment {
            val fragment = OrderTabFragment()
            val b = Bundle()
            b.putInt("entryType", entryType)
            fragment.arguments = b
            return fragment
        }
    }
}
