/*
 * Shows a paged, searchable list of community events with cover, title, content and date range;
 * tapping a row opens ShequhdInfoActivity for that event's id. Setup is deferred until the page is
 * visible. Refresh, load-more and search all go through requestData, which sends the page counter
 * and the base class's keyWord. initViewData then merges the answer into mList, which the adapter
 * reads by position.
 */
package mmx.hzy.app.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.toCustomFormat

import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.mine_item_shequ_hd_list.view.*

import mmx.hzy.app.R

/**
 * 社区活动: the community events (searchable by title); a tap opens the event's page.
 */
class ShequHuodListFragment : BaseFragment() {

    companion object {
        fun newInstance(entryType: Int): ShequHuodListFragment {
            val fragment = ShequHuodListFragment()
            fragment.arguments = Bundle().apply { putInt("entryType", entryType) }
            return fragment
        }
    }

    /**
     * Read from the "entryType" argument in onCreate; 0 when absent.
     */
    private var entryType = 0
    private val mList = ArrayList<DataInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl

    override fun getEmptyLayout(): View = mView.srl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        entryType = arguments?.getInt("entryType") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Sets up the root now only if the page is already visible; otherwise setUserVisibleHint
        // does it on first show.
        if (isUserVisible()) initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Runs the deferred setup once, the first time the page becomes visible after its view
        // exists.
        if (isInitView() && isVisibleToUser && !isInitRoot()) initRootLayout()
    }

    override fun initView(mView: View) {
        // Corner radius in pixels, computed once and shared by every bound cover image.
        val radius = AppUtil.dp2px(6f)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.mine_item_shequ_hd_list, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder) return
                val info = mList[position]
                holder.itemView.run {
                    val photos = AppUtil.getPhotoRealList(info.photo)
                    // The first entry that getPhotoRealList returns for info.photo is the cover.
                    // With none, the placeholder drawable is shown with the same rounding.
                    cover_img.setImageURLRound(if (photos.isNotEmpty()) photos[0] else R.drawable.default_placeholder, radius)
                    title_text.text = info.title
                    content_text.text = info.content
                    // Both dates use the default pattern of getSimpleDateFormat and are joined as
                    // a start-to-end range.
                    time_text.text = "活动日期：" + info.startTime.toCustomFormat(getSimpleDateFormat()) + " 至 " + info.endTime.toCustomFormat(getSimpleDateFormat())
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Repeated fast taps are ignored, so one tap opens one detail screen.
                if (AppUtil.isFastClick()) return
                ShequhdInfoActivity.newInstance(mContext, mList[position].id)
            }
        })
        mAdapter = adapter
        mView.recycler_view.layoutManager = LinearLayoutManager(mContext)
        mView.recycler_view.adapter = adapter
        mView.srl.setOnRefreshListener { requestData(true) }
        mView.srl.setOnLoadmoreListener { requestData(false) }
    }

    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        // A search issued before the root is built is dropped, and nothing queues it for later.
        if (!isInitRoot()) return
        showEmptyLoading()
        // Shows the loading state, then requests with the current keyWord.
        requestData(isFirst)
    }

    private fun requestData(isFirst: Boolean) {
        // A fresh search or refresh starts again from page zero.
        if (isFirst) pageNum = 0
        // An empty keyword is sent as null rather than as text; pages hold 10 events.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().vodActionList(pageNum, if (keyWord.isNotEmpty()) keyWord else null, 10),
                mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@ShequHuodListFragment, mView.srl)
                        t.data?.let { initViewData(it) }
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@ShequHuodListFragment, errorInfo, mView.srl)
                    }
                })
    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // The page number the server reports decides whether old rows are dropped, not isFirst: a
        // reported 0 or 1 clears mList.
        val isFirstPage = data.pageNum <= 1
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more is disabled once the server reports the last page.
        mView.srl.setEnableLoadmore(!isLastPage)
        if (isFirstPage) mList.clear()
        mList.addAll(data.list)
        mAdapter?.notifyDataSetChanged()
        // The no-data view appears only when the merged list is empty, such as a search with no
        // matches.
        if (mList.isEmpty()) showEmptyNoDataView()
    }
}
