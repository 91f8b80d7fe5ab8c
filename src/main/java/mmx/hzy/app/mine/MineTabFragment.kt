/*
 * Hosts a three-page "mine" section: a view pager of order, mine and more child fragments under a
 * tab bar whose tabs show only images. The caller passes an entry type through newInstance, and
 * onCreate reads it back from the arguments. The root layout is built lazily. onCreateView builds
 * it only if the fragment is already visible. Otherwise setUserVisibleHint builds it the first
 * time the fragment becomes visible after its view exists. Building the pager clears and refills
 * the child list, then opens on the middle page.
 */
package mmx.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import mmx.hzy.app.R

class MineTabFragment : BaseFragment() {

    /** 入口类型 */
    private var entryType: Int = 0

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout_main_mine) as View

    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<BaseFragment>()

    private lateinit var mOrderFragment: MineOrderFragment
    private lateinit var mMineFragment: MineFragment
    private lateinit var mMoreFragment: MineMoreFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            entryType = getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the fragment is not visible yet, the root stays unbuilt here and setUserVisibleHint
        // builds it later.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility changes that arrive before the view exists are ignored, leaving onCreateView
        // to decide.
        if (!isInitView()) {
            return
        }
        // The isInitRoot check keeps the root from being built a second time when visibility
        // toggles again.
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        // A top margin equal to the status bar height places the content below the status bar.
        mView.findViewById<View>(R.id.view_temp_main_mine).viewSetLayoutParamsMarginLinear(
            0, AppUtil.getStatusHeight(mContext), 0, 0
        )
    }

    override fun initData() {
        initViewpager()
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_mine_tab
    }

    override fun onResume() {
        super.onResume()
        // isFirstResume becomes false on the first resume, whether or not the root was built.
        if (!isInitRoot()){
            isFirstResume = false
            return
        }
        if (isFirstResume){
            isFirstResume = false
        }
    }

    private var isFirstResume = true

    override fun clickBottomRefresh() {
        if (!isInitRoot()){
            return
        }
    }

    private fun initViewpager() {
        (mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_mine)).isDisallowSlide = false
        mList.clear()
        val tabs: ArrayList<String> = java.util.ArrayList<String>()
        tabs.add("订单")
        tabs.add("我的")
        tabs.add("更多")
        val normalImgs = arrayOf(
            R.drawable.mine_tab1_selector, R.drawable.mine_tab2_selector, R.drawable.mine_tab3_selector
        )
        mOrderFragment = MineOrderFragment.newInstance()
        mMineFragment = MineFragment.newInstance()
        mMoreFragment = MineMoreFragment.newInstance()
        mList.add(mOrderFragment)
        mList.add(mMineFragment)
        mList.add(mMoreFragment)
        // The limit equals the page count (3), so no child fragment is destroyed when switching
        // tabs.
        mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_mine)
            .setOffscreenPageLimit(mList.size)
        mAdapter = FragmentAdapter(childFragmentManager, mList)
        mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_mine).setAdapter(mAdapter)
        mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_mine)
            .setCurrentItem(1, false) // 默认选中中间
        mView.findViewById<XTabLayout>(R.id.tab_layout_main_mine).setupWithViewPager(
            mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_mine)
        )
        val tabLayout = mView.findViewById<XTabLayout>(R.id.tab_layout_main_mine)
        for (i in 0 until mList.size) {
            // A missing tab ends the loop, so the tabs after it get no custom view.
            val tabAt = tabLayout.getTabAt(i) ?: break
            // This local mView shadows the fragment's root view inside the loop.
            val mView = LayoutInflater.from(mContext).inflate(R.layout.mine_item_tab_img, null)
            tabAt.setCustomView(mView)
            val tabImg = mView.findViewById<ImageView>(R.id.tab_img) //tab图片
            // normalImgs is indexed by page, so it needs one selector for each fragment in mList.
            tabImg.setImageResource(normalImgs[i])
            // Marking index 1 as selected matches the pager's starting page, so the middle tab
            // starts with its selected image.
            mView.isSelected = i == 1 // 默认选中中间
        }
    }

    companion object {
        /**
         * entryType is stored under the key that onCreate reads. getInt also returns 0 when that
         * key is absent.
         */
        fun newInstance(entryType : Int = 0): MineTabFragment {
            val fragment = MineTabFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
