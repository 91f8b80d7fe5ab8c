/*
 * Shows three ranking list pages under a tab strip, built only once the fragment is visible to the
 * user. The id and entry type come from the arguments bundle set by newInstance. initRootLayout is
 * called from onCreateView if the fragment is already visible, or later from setUserVisibleHint
 * when it becomes visible. The pages are PaihangbangListFragment instances created with indices 0
 * to 2 and the same objectId, and each tab gets a custom view whose title is matched by position.
 */
package mmx.hzy.app.main

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import mmx.hzy.app.R

/**
 * description: 排行榜
 */
class PaihangbTabFragment : BaseFragment() {
    private var entryType = 0								// 入口类型
    private var objectId = 0

    companion object {
        const val ENTRY_TYPE_PAIHANGB_LIST = 0

        /**
         * 创建实例
         */
        fun newInstance(entryType: Int, objectId: Int): PaihangbTabFragment {
            val fragment = PaihangbTabFragment()

            val bundle = Bundle()
            // These keys must match the ones read back in onCreate.
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.main_fragment_manghe_tab

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /**
         * 获取传进来额外数据
         */
        val mBundle = arguments
        // With no arguments, both fields stay at 0.
        if (mBundle != null) {
            // Bundle.getInt returns 0 for a missing key.
            mBundle.getInt("objectId").let {
                objectId = it
            }
            mBundle.getInt("entryType").let {
                entryType = it // 获取入口类型
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // If the fragment is not visible yet, setup waits until setUserVisibleHint reports it
        // visible.
        if (isUserVisible()) {
            initRootLayout()
        }

        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the view exists; returning here keeps setup from running
        // without a view.
        if (!isInitView()) {
            return
        }
        // isInitRoot stops setup from running a second time when visibility toggles again.
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        initViewpager()
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    private var mAdapter: FragmentAdapter? = null
    private var mTabFragment1: PaihangbangListFragment? = null
    private var mTabFragment2: PaihangbangListFragment? = null
    private var mTabFragment3: PaihangbangListFragment? = null
    private val mList = ArrayList<BaseFragment>()
    private val titles = ArrayList<String>() // 标题
    private fun initViewpager() {
        mList.clear()
        titles.clear()

        titles.add("赠送本视榜")
        titles.add("作品总榜")
        titles.add("领币本视榜")

        // The first argument selects the list variant; the titles below are kept in the same
        // order.
        mTabFragment1 = PaihangbangListFragment.newInstance(0, objectId)
        mTabFragment2 = PaihangbangListFragment.newInstance(1, objectId)
        mTabFragment3 = PaihangbangListFragment.newInstance(2, objectId)

        mList.add(mTabFragment1!!)
        mList.add(mTabFragment2!!)
        mList.add(mTabFragment3!!)

        // A limit of 3 with three pages keeps every page alive while switching.
        mView.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        // Uses the child manager because these pages are nested inside this fragment.
        mAdapter = FragmentAdapter(childFragmentManager, mList)
        mView.findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter

        mView.findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(mView.findViewById<ViewPager>(R.id.viewpager))

        for ((i, name) in mList.withIndex()) {

            // If the tab strip has fewer tabs than pages, the loop stops at the first missing one.
            val tab = mView.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(i) ?: break

            // 添加布局
            val mCustomView = LayoutInflater.from(mContext).inflate(R.layout.mine_item_tab_bot_img_text, null)
            tab.customView = mCustomView

            // titles is indexed by the same position as mList, so both lists must stay the same
            // length and order.
            mCustomView.findViewById<TextViewApp>(R.id.tab_text).text = titles!![i]
            mCustomView.findViewById<TextViewApp>(R.id.tab_text).setBoldBySelected(true)
            // Only tab 0 starts selected, matching the pager's first page.
            mCustomView.isSelected = i == 0 // 默认选中第0个
        }
    }
}
