/*
 * Hosts two pages in a ViewPager with tabs: MangheMmbFragment and MangheShiwuFragment, both built
 * with this fragment's objectId and zhiboRoomId. The root layout is built only when this fragment
 * is visible, either at view creation or later through setUserVisibleHint. initView then calls
 * initViewpager, which fills the fragment and title lists, attaches the adapter, links the tab
 * layout and gives each tab its own view.
 */
package mmx.hzy.app.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.widget.LinearLayout
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import mmx.hzy.app.R

/**
 * 盲盒展示
 */
class MangheTabFragment : BaseFragment() {
    private var entryType: Int = 0

    private var objectId: Int = 0
    private var zhiboRoomId = ""

    private var mAdapter: FragmentAdapter?= null

    /**
     * Pages and their tab titles are matched by index.
     */
    private val mList = ArrayList<BaseFragment>()
    private val titles = ArrayList<String>()

    private lateinit var mTabFragment1: MangheMmbFragment
    private lateinit var mTabFragment2: MangheShiwuFragment

    override fun getEmptyLayout(): View = mView!!.findViewById<LinearLayout>(R.id.root_layout)
    override fun getLayoutId(): Int = R.layout.main_fragment_manghe_tab


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            objectId = it.getInt("objectId")
            zhiboRoomId = it.getString("zhiboRoomId") ?: ""
            entryType = it.getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds only when visible; unlike MangheShiwuFragment, this fragment has no option to
        // load at once.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Waits until the view exists; isInitRoot stops a second build.
        if (!isInitView) return
        if (isUserVisible()) {
            if (!isInitRoot) {
                initRootLayout()
            }
        }
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {

        }
    }
    override fun initView(mView: View) {
        initViewpager()
    }

    private fun initViewpager() {
        // Both lists are cleared so a repeated call does not leave duplicate pages or titles.
        mList.clear()
        titles.clear()

        titles.add("萌马币盲盒")
        titles.add("实物盲盒")

        // The child pages keep their default delayed loading, so each builds its content only when
        // it is shown.
        mTabFragment1 = MangheMmbFragment.newInstance(0, objectId, zhiboRoomId = zhiboRoomId)
        mTabFragment2 = MangheShiwuFragment.newInstance(MangheShiwuFragment.ENTRY_TYPE_MANGHE_SHIWU, objectId, zhiboRoomId = zhiboRoomId)
        mList.add(mTabFragment1)
        mList.add(mTabFragment2)

        // Keeps every page alive while the user switches tabs, so the second page keeps its
        // selected goods.
        mView!!.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        // Uses the child fragment manager because the pages are nested inside this fragment.
        mAdapter = FragmentAdapter(childFragmentManager, mList)
        mView!!.findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        mView!!.findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(mView!!.findViewById<ViewPager>(R.id.viewpager))
        //为每个tab设置自定义视图
        for (i in 0 until mList.size) {
            // Stops setting up views if the tab layout has fewer tabs than pages.
            val tab = mView!!.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(i)?:break
            val inflate = LayoutInflater.from(mContext).inflate(R.layout.mine_item_tab_bot_img_text, null)
            tab.customView = inflate
            inflate.findViewById<TextViewApp>(R.id.tab_text).setText(titles.get(i))
            inflate.findViewById<TextViewApp>(R.id.tab_text).setBoldBySelected(true)
            // Marks the first tab selected, matching the pager's first page.
            inflate.isSelected = (i == 0)
        }
    }



    companion object {
        const val ENTRY_TYPE_MANGHE_LIST = 0

        fun newInstance(entryType: Int, objectId: Int, zhiboRoomId: String = ""): MangheTabFragment {
            val fragment = MangheTabFragment()
            val args = Bundle()
            args.putInt("objectId", objectId)
            args.putInt("entryType", entryType)
            args.putString("zhiboRoomId", zhiboRoomId)
            fragment.setArguments(args)
            return fragment
        }
    }
}
