/*
 * Shows a paged two-column grid of goods from the goodList API, with pull-to-refresh and load-more
 * on a SmartRefreshLayout. onCreate reads the arguments that newInstance stored. The root layout
 * is built lazily, from onCreateView or setUserVisibleHint, once the fragment is visible. After
 * that, initView wires the adapter and listeners, and initData loads the first page unless the
 * fragment was created for search. requestData takes its query values from the hosting activity.
 * initViewData merges each returned page into mList, which the adapter reads by position, and
 * updates the inherited pageNum and isLastPage paging state.
 */
package mmx.hzy.app.main

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.good.GoodInfoActivity

/**
 * 商品列表
 */
class GoodListFragment : BaseFragment() {
    companion object {

        /**
         * The keys written here are the same ones onCreate reads back; objectId defaults to 0 and
         * isSearch to false.
         */
        fun newInstance(entryType: Int, objectId: Int = 0, isSearch: Boolean = false): GoodListFragment {
            val fragment = GoodListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * MAIN and SHOP_BOT entries turn off pull-to-refresh, and MAIN also selects request type 0
         * when the host is not GoodListActivity.
         */
        const val ENTRY_TYPE_GOOD_LIST = 0
        const val ENTRY_TYPE_GOOD_SEARCH_LIST = 1
        const val ENTRY_TYPE_MAIN_GOOD_LIST = 2
        const val ENTRY_TYPE_SHOP_BOT_GOOD_LIST = 3

        /**
         * Sort values have the form "field,direction".
         */
        const val SORT_TYPE_XIAOLIANG = "sale_num,desc"
        const val SORT_TYPE_PRICE_DESC = "price,desc"
        const val SORT_TYPE_PRICE_ASC = "price,asc"
    }

    private var objectId = 0//对象Id

    private var entryType = 0//入口类型

    /**
     * When true, initData skips the first load; requestSearchData sets it back to false.
     */
    private var isSearch = false//是否显示搜索后商品数据

    /**
     * Loading, empty and error views are shown over the refresh layout.
     */
    override fun getEmptyLayout(): View? {
        return mView?.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            objectId = it.getInt("objectId")//入口id
            entryType = it.getInt("entryType")//入口类型
            isSearch = it.getBoolean("isSearch")//是否显示搜索后商品数据
        }
    }

    /**
     * 是否禁用刷新
     */
    private fun isDisAllowRefresh(): Boolean {
        // initView passes the negation of this value, so the main and shop-bottom entries cannot
        // pull to refresh.
        return entryType == ENTRY_TYPE_MAIN_GOOD_LIST || entryType == ENTRY_TYPE_SHOP_BOT_GOOD_LIST
    }

    /**
     * 是否从主界面进入
     */
    private fun isFromMain(): Boolean {
        return entryType == ENTRY_TYPE_MAIN_GOOD_LIST
    }

    /**
     * 是否从店铺底部进入
     */
    private fun isFromShop(): Boolean {
        return entryType == ENTRY_TYPE_SHOP_BOT_GOOD_LIST
    }

    /**
     * Does nothing until the root layout exists. Otherwise it scrolls to the top and starts a
     * refresh, lowering the header drag rate to 1.0 only around the autoRefresh call and then
     * setting it back to 2.5.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        mView?.findViewById<HeaderRecyclerView>(R.id.recycler_view)?.smoothScrollToPosition(0)
        mView?.findViewById<SmartRefreshLayout>(R.id.srl)?.setHeaderMaxDragRate(1.0f)
        mView?.findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh(0)
        mView?.findViewById<SmartRefreshLayout>(R.id.srl)?.setHeaderMaxDragRate(2.5f)
    }

    /**
     * Lazy loading: once the view exists but the root layout does not, becoming visible builds it.
     * The isInitView check keeps this from running before onCreateView.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        //加载数据
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    /**
     * If the fragment is already visible when its view is created, the root layout is built here;
     * otherwise the build waits for setUserVisibleHint.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        ViewUtil.initSrlRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById(R.id.recycler_view), !isDisAllowRefresh())
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData(true) }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { requestData(false) }
    }

    /**
     * In search mode the first page is loaded later, through requestSearchData.
     */
    override fun initData() {
        if (isSearch) {
            return
        }
        showEmptyLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }

    /**
     * A retry always reloads from the first page.
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    //列表数据
    private val mList = ArrayList<DataInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    /**
     * Clearing isSearch first matters when the root layout does not exist yet: the later initData
     * no longer returns early, so it performs the load. When items are already shown, a dialog
     * spinner is used instead of the full loading view, and only if the fragment is visible.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot()) {//判断渲染视图是否已经创建
            return
        }
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                mContext.showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }

    /**
     * A response with pageNum <= 1 counts as the first page: the list is cleared and fully
     * rebound. Later pages are appended with a range insert; for example, with 10 items and a
     * 10-item page, the call is notifyItemRangeInserted(10, 10). The local pageNum advances once
     * per delivered page, so the next load-more asks for the following page. Load-more is turned
     * off on the last page.
     */
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        val isFirst = data.pageNum <= 1
        pageNum = pageNum + 1
        isLastPage = data.isIsLastPage
        mView?.findViewById<SmartRefreshLayout>(R.id.srl)?.setEnableLoadmore(!isLastPage)
        if (isFirst) {
            mList?.clear()
        }
        val oldSize = mList?.size!!
        mList?.addAll(data.list!!)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(oldSize, data.list!!.size)
        }
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * 请求类型get
     */
    private fun requestGetType(): Int {
        // GoodListActivity decides the type itself. In any other host, the main entry uses 0 and
        // every other entry, including the shop bottom, uses 3.
        val activity = mContext
        return if (activity is GoodListActivity) {
            activity.requestGetType()
        } else {
            if (isFromMain()) {
                0
            } else {
                3
            }
        }
    }

    /**
     * 获取内容
     */
    private fun requestGetContent(): String? {
        // An empty keyWord is sent as null, not as an empty string.
        return if (keyWord.isNotEmpty()) {
            keyWord
        } else {
            null
        }
    }

    /**
     * 获取分类id
     */
    private fun requestGetCategoryId(): String? {
        val activity = mContext
        return if (activity is GoodListActivity) {
            return activity.requestGetCategoryId()
        } else {
            null
        }
    }

    /**
     * 获取排序规则
     */
    private fun requestGetSortRules(): String? {
        // Only GoodListActivity and ShopInfoActivity provide sort rules; in any other host the
        // result is null.
        val activity = mContext
        return if (activity is GoodListActivity) {
            return activity.requestGetSortRules()
        } else if (activity is ShopInfoActivity) {
            return activity.requestGetSortRules()
        } else {
            null
        }
    }

    /**
     * 请求数据
     */
    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // A first-page request resets pageNum to 0 before the call, and pageSize defaults to 10.
        // Both callbacks pass the refresh layout to the shared helpers. A response with null data
        // leaves the list unchanged.
        if (isFirst) {
            pageNum = 0
        }
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().goodList(pageNum, pageSize,
                requestGetType(), requestGetCategoryId(), requestGetContent(), requestGetSortRules()),
                mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@GoodListFragment, errorInfo, mView?.findViewById(R.id.srl))
            }

            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@GoodListFragment, mView?.findViewById(R.id.srl))
                if (t.data != null) {
                    initViewData(t.data!!)
                }
            }
        })
    }

    //删除
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        // Confirming the dialog deletes the same item at the same position.
        val deleteDialog = AppTipDialogFragment.newInstance("确定删除该数据吗?")
        deleteDialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        })
        deleteDialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases ExecutorObj, where requestDeleteData schedules its delayed rebind.
        ExecutorObj.destroy()
    }

    /**
     * 删除数据
     */
    private fun requestDeleteData(info: DataInfoBean, position: Int) {
        // Removes the item locally by position with an animated removal, so position must still be
        // a valid index in mList. After 500 ms a full rebind refreshes the positions held by the
        // remaining rows, which the click listener uses to look up items.
        BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
        mList.removeAt(position)
        mAdapter?.notifyItemRemoved(position)
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        //更新
        ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                mAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * 绑定适配器
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // Corner radius of 12dp for the rounded product images.
        val radius = AppUtil.dp2px(12f)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_good_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]
                    // The first photo parsed from bean.url is shown, or the placeholder drawable
                    // when there is none.
                    val photoList = AppUtil.getPhotoRealList(bean.url)
                    if (photoList.isNotEmpty()) {
                        itemView.findViewById<ImageView>(R.id.content_image).setImageURLRound(photoList[0], radius)
                    } else {
                        itemView.findViewById<ImageView>(R.id.content_image).setImageURLRound(R.drawable.default_placeholder, radius)
                    }
                    itemView.findViewById<TextViewApp>(R.id.title_text).text = bean.name
                    itemView.findViewById<TextViewApp>(R.id.price_text).text = AppUtil.formatPriceWithRmb(bean.price)
                    itemView.findViewById<TextViewApp>(R.id.buy_num_text).text = AppUtil.getFormatNumber(bean.saleNum) + "人购买"
                    // The zhibo_tip_img badge is hidden for every item.
                    itemView.findViewById<ImageView>(R.id.zhibo_tip_img).visibility = View.GONE
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Rapid repeat clicks are ignored; otherwise the selected item's id opens
                // GoodInfoActivity.
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[position]
                GoodInfoActivity.newInstance(mContext, bean.id)
            }
        })

        val gridLayoutManager = GridLayoutManager(mContext, 2)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        // The decoration is added only when none is present, so running this again on the same
        // RecyclerView does not stack the offsets.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val childLayoutPosition = parent?.getChildPosition(view)
                    // In the 2-span grid, odd positions are the right column. For example,
                    // position 3 gets a left offset of -10dp, which moves it left.
                    if (childLayoutPosition != null && childLayoutPosition % 2 != 0 && outRect != null) {
                        //右侧一列向左偏移
                        outRect.left = -AppUtil.dp2px(10f)
                    }
                }
            })
        }
        //防止刷新闪动
        recyclerView.itemAnimator.changeDuration = 0
        // The grid manager is attached before the adapter.
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }
}
