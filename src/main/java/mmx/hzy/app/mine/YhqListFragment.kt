/*
 * Shows a paged, pull-to-refresh list of coupons fetched for an order sum, and in select mode lets
 * the user mark one coupon, which a host reads back through getSelectList. newInstance stores the
 * arguments and onCreate reads them back. onCreateView and setUserVisibleHint hold off building
 * the root until the page is visible when isDelayLoad is set. requestData fetches a page and
 * initViewData replaces or extends mList. The adapter, its click handler and getSelectList all
 * work on that one list, whose isSelectBase flags hold the selection.
 */
package mmx.hzy.app.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

import mmx.hzy.app.R

class YhqListFragment : BaseFragment() {
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    private var entryType=ENTRY_TYPE_YHQ_LIST
    companion object {
        const val ENTRY_TYPE_YHQ_LIST=0
        const val ENTRY_TYPE_SELECT_YHQ_LIST=1
        /**
         * The bundle keys must match the ones onCreate reads. Passing isSearch as true stops
         * initData from loading, so the first load waits for requestSearchData.
         */
        fun newInstance(entryType:Int,orderSum:Double,isSearch:Boolean=false,isDelayLoad:Boolean=true):YhqListFragment{
            val fragment=YhqListFragment()
            val bundle=Bundle()
            bundle.putBoolean("isDelayLoad",isDelayLoad)
            bundle.putDouble("orderSum",orderSum)
            bundle.putInt("entryType",entryType)
            bundle.putBoolean("isSearch",isSearch)
            fragment.arguments=bundle
            return fragment
        }
    }

    /**
     * Sent as a parameter on every yhqList request.
     */
    private var orderSum=0.00

    private fun isFromSelectYhqList()= entryType== ENTRY_TYPE_SELECT_YHQ_LIST
    private var isDelayLoad = true

    private var isSearch = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the fields keep their defaults: list mode, orderSum 0, delayed
        // loading, and isSearch true, so nothing loads on its own.
        arguments?.let {
            isSearch =  it.getBoolean("isSearch")
            orderSum =  it.getDouble("orderSum")
            isDelayLoad =  it.getBoolean("isDelayLoad")
            entryType =  it.getInt("entryType")

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // With delayed loading, a page that is not yet visible returns mView without a built root,
        // and setUserVisibleHint builds it once the page is shown.
        if (isDelayLoad) {
            if (isUserVisible()) {
                initRootLayout()
            }
        } else {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the view exists. In that case onCreateView checks visibility
        // itself.
        if (!isInitView()) {
            return
        }
        // The isInitRoot check stops a second build when the page becomes visible again.
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        mAdapter = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).initMainRecyclerAdapter(mList)
        // A refresh restarts from the first page, and load-more asks for the page pageNum now
        // points at.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).run {
            setOnRefreshListener {
                requestData(true)
            }
            setOnLoadmoreListener {
                requestData(false)
            }
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun requestSearchData(isFirst: Boolean) {
        // isSearch is cleared before the root check, so a later initData call will load instead of
        // waiting.
        isSearch =  false
        if (!isInitRoot()) {
            return
        }
        // The loading placeholder appears only when the list is empty, so items already shown stay
        // visible during a re-search.
        if (mList.isEmpty()){
            showEmptyLoading()
        }
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // Only the request's page is reset here. Whether items replace the list is decided by the
        // pageNum the server returns.
        if (isFirst) {
            pageNum = 0
        }
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().yhqList(pageNum,0,orderSum,pageSize),mContext,this,object :
            HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@YhqListFragment,mView.findViewById<SmartRefreshLayout>(R.id.srl))
                t.data?.let { data -> initViewData(data) }
            }
            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@YhqListFragment,errorInfo, mView.findViewById<SmartRefreshLayout>(R.id.srl))
            }

        })
    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // For example, a refresh sends pageNum 0; a reply reporting page 1 clears the list and
        // pageNum becomes 1. The next load-more sends 1, and a reply reporting page 2 is appended.
        // pageNum goes up on every successful reply.
        val isFirst = data.pageNum<=1
        pageNum++
        isLastPage=data.isIsLastPage
        // Load-more is turned off once the server reports the last page.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirst) {
            mList.clear()
        }
        val pageStartSize = mList.size
        mList.addAll(data.list)
        if (isFirst ) {
            mAdapter?.notifyDataSetChanged()
        } else {
            // Only the new rows are announced. With 10 rows already shown and 10 arriving, the
            // inserted range covers positions 10 to 19.
            mAdapter?.notifyItemRangeInserted(pageStartSize,
                data.list.size
            )
        }
        // The empty-state message shows whenever no coupons are held after any reply.
        if (mList.isEmpty()){
            showEmptyNoDataView("暂无可用优惠券")
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    private val mList = ArrayList<DataInfoBean>()


    /**
     * Builds a new list of the items whose isSelectBase is true. Through clicks it holds at most
     * one item, and it is empty when nothing is marked.
     */
    fun getSelectList(): ArrayList<DataInfoBean> {
        val temList=ArrayList<DataInfoBean>()
        mList.forEach {
            if (it.isSelectBase){
                temList.add(it)
            }
        }
        return temList
    }
    /**
     * The adapter shares the caller's list instance, so changes made to mList in initViewData are
     * what it binds.
     */
    private fun RecyclerView.initMainRecyclerAdapter(list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val padding = AppUtil.dp2px(6f)
        setPadding(padding, padding, padding, padding)
        clipToPadding = false
        val hangQinAdapter = object : BaseRecyclerAdapter<DataInfoBean>(
            R.layout.good_item_yhq_list,
            list
        ) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                (holder as? MainViewHolder)?.let {
                    val item=list[position]
                    it.itemView.findViewById<ImageView>(R.id.select_tip_img).run {
                        // The selection icon shows only in select mode. The click handler still
                        // toggles flags in every mode.
                        visibility=if (isFromSelectYhqList()){
                            View.VISIBLE
                        }else{
                            View.GONE
                        }
                    }
                    // The icon's selected state mirrors the item's flag on each bind.
                    it.itemView.findViewById<ImageView>(R.id.select_tip_img).isSelected=item.isSelectBase
                    it.itemView.findViewById<TextViewApp>(R.id.money_text).text=AppUtil.formatPrice(item.money)
                    it.itemView.findViewById<TextViewApp>(R.id.manjian_tip_text).text="满${AppUtil.formatPrice(item.conditions)}减${AppUtil.formatPrice(item.money)}"
                    it.itemView.findViewById<TextViewApp>(R.id.time_text).text="${item.endTime.toCustomFormat(getSimpleDateFormat("yyyy-MM-dd"))}过期"
                }
            }

        }
        hangQinAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val item=list[position]
                // Tapping the marked coupon unmarks it. Tapping another one clears every flag
                // first and then marks it, so at most one stays marked.
                if (item.isSelectBase){
                    item.isSelectBase=false
                }else{
                    list.forEach {
                        it.isSelectBase=false
                    }
                    item.isSelectBase=true
                }
                // A full rebind is used because the previously marked row may be anywhere in the
                // list.
                hangQinAdapter.notifyDataSetChanged()
            }

        })
        LinearLayoutManager(mContext).run {
            orientation = LinearLayoutManager.VERTICAL
            // A zero change duration makes rebound rows update without a fade animation.
            itemAnimator.changeDuration = 0
            layoutManager = this
            adapter = hangQinAdapter
        }
        return hangQinAdapter
    }
}
