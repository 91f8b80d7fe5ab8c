/*
 * Shows product categories as tabs above a ViewPager, with one GoodListMhAddFragment page per
 * category. Arguments stored by newInstance are read back in onCreate. The root layout is built
 * only once the fragment is visible to the user. initData and retry both show a loading state and
 * request the category list. On success, a local first entry is put ahead of the server list, and
 * initViewpager rebuilds the titles, ids and pages from it. Search keywords are passed down to
 * every page.
 */
package mmx.hzy.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import kotlinx.android.synthetic.main.main_fragment_manghe_good_list_tab.view.*

import mmx.hzy.app.R

class MangheGoodListTabFragment : BaseFragment() {

    private var entryType = 0

    private var mAdapter: FragmentAdapter? = null
    /**
     * mList, titles and kindIds are parallel lists: index i in each refers to the same category,
     * in mListKind order.
     */
    private val mList = ArrayList<BaseFragment>()
    private val titles = ArrayList<String>()
    private val kindIds = ArrayList<Int>()

    /**
     * Rebuilt on every successful response. Its first element is always the locally created entry.
     */
    private var mListKind = ArrayList<KindInfoBean>()

    private var objectId = 0

    companion object {
        const val ENTRY_TYPE_MANGHE_GOOD_LIST = 0
        const val ENTRY_TYPE_ZHIBO_GOOD_LIST = 1

        /**
         * Values are stored in the arguments Bundle under the same keys that onCreate reads, so
         * they are kept if the fragment is recreated.
         */
        fun newInstance(entryType: Int, objectId: Int = 0): MangheGoodListTabFragment {
            val fragment = MangheGoodListTabFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getEmptyLayout(): View? {
        return mView?.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            objectId = bundle.getInt("objectId")
            entryType = bundle.getInt("entryType")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_manghe_good_list_tab
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Lazy loading: if the fragment is hidden now, setUserVisibleHint builds the root later,
        // the first time it becomes visible.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView!!
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visibility hint can arrive before the view exists, and initRootLayout must not run
        // without it.
        if (!isInitView) return
        if (isUserVisible() && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {

    }

    override fun initData() {
        showEmptyLoading()
        requestKindList()
    }

    override fun retry() {
        showEmptyLoading()
        requestKindList()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) return
    }

    override fun requestSearchData(isFirst: Boolean) {
        // Before the root is built, mList is empty, so there is nothing to search yet.
        if (!isInitRoot) return
        for (fragment in mList) {
            fragment?.keyWord = keyWord
            // Passing true makes each page restart its search from the first page.
            fragment?.requestSearchData(true)
        }
    }


    private fun initViewpager() {


        // All three lists are cleared so that a second successful load, for example after retry,
        // does not add duplicate tabs.
        mList.clear()
        titles.clear()
        kindIds.clear()

        for (info in mListKind) {
            titles.add(info.name)
            kindIds.add(info.id)
        }

        for (info in mListKind){
            // Each page gets 0 as its first argument and its category id. The leading local entry
            // passes whatever id a fresh KindInfoBean holds.
            val good = GoodListMhAddFragment.newInstance(0, info.id)
            mList.add(good)
        }

        // The limit equals the page count, so every page stays alive. With 5 categories, all 5
        // child fragments are kept.
        mView?.viewpager?.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList, titles)
        mView?.viewpager?.adapter = mAdapter
        mView?.tab_layout?.setupWithViewPager(mView?.viewpager)

    }

    //商品分类列表
    private fun requestKindList() {
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.httpApi.kindList(4),
            mContext,
            this,
            object : HttpObserver<BasePageInfoBean<KindInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
                    // The shared success handling runs before the data is used, whether or not
                    // data is present.
                    BaseRequestUtil.nextInfoCommon(mContext, this@MangheGoodListTabFragment, null)
                    // If data is null, the tabs and pages are left as they were.
                    t.data?.let {
                        mListKind.clear()
                        val info = KindInfoBean()
                        info.name = "推荐"
                        mListKind.add(info)
                        mListKind.addAll(it.list)
                        initViewpager()
                    }
                }

                override fun error(errorInfo: String?) {
                    // The error is passed to the shared handler with this fragment, which is where
                    // retry is offered from.
                    BaseRequestUtil.errorInfoCommon(mContext, this@MangheGoodListTabFragment, errorInfo, null)
                }
            }
        )
    }


}
