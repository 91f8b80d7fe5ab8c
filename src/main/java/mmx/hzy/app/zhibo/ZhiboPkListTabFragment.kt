/*
 * Fetches the live-stream kind list from the server, puts an "全部" entry in front of it and shows
 * one ZhiboPkListFragment per kind as a tab in a ViewPager. The root is built lazily, either in
 * onCreateView or later in setUserVisibleHint, whenever the fragment is visible and not yet built.
 * initData and retry both show the loading state and issue the request; the response then rebuilds
 * the tabs. requestSearchData forwards the current keyword to every page.
 */
package mmx.hzy.app.zhibo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

import kotlinx.android.synthetic.main.main_fragment_zhibo_pk_list_tab.view.*

import mmx.hzy.app.R

class ZhiboPkListTabFragment : BaseFragment() {

    private var entryType: Int = 0
    private var mAdapter: FragmentAdapter? = null
    private var objectId = 0
    /**
     * mList, titles and categoryIds are filled in step by initViewpager, so index i of each refers
     * to the same kind.
     */
    private val mList = ArrayList<BaseFragment>()
    private val titles = ArrayList<String>()
    private val categoryIds = ArrayList<Int>()
    private val mListKind = ArrayList<KindInfoBean>()

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // The containsKey checks keep the defaults of 0 when an argument is absent.
            if (containsKey("objectId")) objectId = getInt("objectId")
            if (containsKey("entryType")) entryType = getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // An invisible fragment defers its build to setUserVisibleHint.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }

    /**
     * All three lists are cleared before rebuilding, so a repeated response replaces the tabs
     * instead of appending duplicates. For example, two kinds from the server yield three tabs,
     * and the first one carries the id of a freshly constructed KindInfoBean.
     */
    private fun initViewpager() {
        mList.clear()
        titles.clear()
        categoryIds.clear()
        for (item in mListKind) {
            titles.add(item.name)
            categoryIds.add(item.id)
        }
        for (id in categoryIds) {
            val fragment = ZhiboPkListFragment.newInstance(0, id)
            mList.add(fragment)
        }
        // A limit equal to the page count keeps every page alive, so requestSearchData can reach
        // each of them.
        mView.viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList, titles)
        mView.viewpager.adapter = mAdapter
        mView.tab_layout.setupWithViewPager(mView.viewpager)
    }

    /**
     * Does nothing before the root is built. After that, it pushes keyWord into every page and
     * asks each page for a first-page search.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot()) return
        mList.forEach {
            it?.keyWord = keyWord
            it?.requestSearchData(true)
        }
    }

    private fun requestData() {
        BaseRequestUtil.requestApiList(BaseRequestUtil.httpApi.zhiboKindList(), mContext, this, object : HttpObserver<List<KindInfoBean>>(mContext) {
            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboPkListTabFragment, null)
                // If data is null, mListKind and the existing tabs are left untouched.
                val bean = t.data as List<KindInfoBean>?
                bean?.run {
                    mListKind.clear()
                    mListKind.add(KindInfoBean().apply {
                        name = "全部"
                    })
                    // The "全部" entry is inserted first so that it becomes the first tab.
                    mListKind.addAll(bean)
                    initViewpager()
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboPkListTabFragment, errorInfo, null)
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.main_fragment_zhibo_pk_list_tab

    override fun initView(mView: View) {
        
    }

    companion object {

        const val ENTRY_TYPE_ZIHBO_PK_LIST = 0

        fun newInstance(entryType: Int, objectId: Int = 0): ZhiboPkListTabFragment {
            return ZhiboPkListTabFragment().apply {
                arguments = Bundle().apply {
                    putInt("objectId", objectId)
                    putInt("entryType", entryType)
                }
            }
        }
    }
}
