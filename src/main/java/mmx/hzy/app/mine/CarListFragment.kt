/*
 * Shows the user's shopping cart as a paged, pull-to-refresh list where the user can select
 * entries, change quantities and delete the selected entries. The root layout is built lazily,
 * either when the view is created or when the page becomes visible. initView then wires the
 * refresh and load-more gestures to requestData, and each response passes through initViewData
 * into mList. mList is the single list that the adapter, the selection helpers and the price total
 * all read. Selection and quantity changes re-run calePrice, which pushes the total, and
 * setQuanxuanText pushes the all-selected state, to a MineOrderFragment parent or a
 * CarListActivity host.
 */
package mmx.hzy.app.mine

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.good.GoodInfoActivity
import mmx.hzy.app.main.CarListActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CarListFragment : BaseFragment() {
    override fun getEmptyLayout(): View {
        return mView!!.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_car_list
    }

    private var objectId = 0
    private var entryType = 0
    /**
     * Lets onResume skip its reload the first time it runs after the root layout exists; it only
     * becomes false once isInitRoot is true.
     */
    private var isFirstResume = true
    /**
     * When true, initData skips the initial load; requestSearchData clears it and does the loading
     * instead.
     */
    private var isSearch = false
    /**
     * Reads the keys written by newInstance; with no arguments the fields keep their defaults of 0
     * and false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            objectId = bundle.getInt("objectId")
            entryType = bundle.getInt("entryType")
            isSearch = bundle.getBoolean("isSearch")
        }
    }

    /**
     * Does nothing until the root layout is built, so the view lookups below always find the
     * inflated list.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) {
            return
        }
        mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        // The drag rate is lowered to 1 only around the programmatic autoRefresh(0) call, then set
        // back to 2.5 for manual pulls.
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    /**
     * Builds the root layout once, the first time the page becomes visible after its view exists;
     * later visibility changes do nothing here.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) return
        if (isVisibleToUser && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the page is already visible the root is built now; otherwise building waits for
        // setUserVisibleHint.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView!!
    }

    override fun initView(mView: View) {
        // isDisAllowRefresh always returns false, so pull-to-refresh is always enabled here.
        ViewUtil.initSrlRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), !isDisAllowRefresh())
        // mAdapter is only assigned here, which is why other methods reach it through mAdapter?.
        mAdapter = initMainRecyclerAdapter(mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })
    }

    override fun initData() {
        // In search mode nothing loads until requestSearchData is called.
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) return
        // Reloads everything already shown in one request: with pageNum 3 the page size is 30;
        // with pageNum 0 or 1 it is still 20.
        if (!isFirstResume) requestData(true, Math.max(pageNum, 2) * 10)
        isFirstResume = false
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    /**
     * Restarts from the first page with the full-page loading state, as initData does.
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot) return
        // A full-page loading state is shown only when nothing is listed yet; otherwise a dialog
        // is shown, and only while the page is visible.
        if (mList.isEmpty()) showEmptyLoading()
        else if (isUserVisible()) mContext.showDialogLoading(true)
        requestData(isFirst)
    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // Whether the list is replaced or appended depends on the page number in the response, not
        // on the isFirst flag of the request.
        val isFirst = data.pageNum <= 1
        // Counts one page per response, so a load-more that returns moves the next request to the
        // following page.
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more stays off once the server reports the last page, until a later response says
        // otherwise.
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirst) {
            mList.clear()
        }
        val start = mList.size
        mList.addAll(data.list)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            // Only the newly appended rows are bound; e.g. with 10 rows shown and 10 added,
            // positions 10 to 19 are inserted.
            mAdapter?.notifyItemRangeInserted(start, data.list.size)
        }
        // The no-data view appears only when the merged list is empty, not when a later page comes
        // back empty.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun eventInfo(event: RefreshListEvent) {
        // Any RefreshListEvent, including the one requestDeleteData posts, reloads every page
        // already shown at once.
        if (!isInitRoot) return
        requestData(true, Math.max(pageNum, 2) * 10)
    }

    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // A first request always starts at page 0. initViewData then advances pageNum once per
        // page received, and a larger first request counts as pageSize / 10 pages.
        if (isFirst) pageNum = 0
        // Uses pageNum after the possible reset, so a first request asks for page 0 and a
        // load-more asks for the current page count.
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.httpApi.carList(getUserId(mContext), pageNum, pageSize),
            mContext,
            this,
            object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                    // The shared success handling runs first, whether or not the response carries
                    // data.
                    BaseRequestUtil.nextInfoCommon(mContext, this@CarListFragment, mView!!.findViewById<SmartRefreshLayout>(R.id.srl))
                    val data = t.data
                    if (data != null) {
                        initViewData(data)
                        // Overrides the single increment from initViewData: a reload of size 30
                        // moves pageNum from 1 to 3, so the next load-more asks for page 3 at size
                        // 10.
                        if (isFirst) pageNum = pageSize / 10
                    }
                }

                override fun error(errorInfo: String) {
                    // On failure mList and pageNum are left unchanged; only the shared error
                    // handling runs.
                    BaseRequestUtil.errorInfoCommon(mContext, this@CarListFragment, errorInfo, mView!!.findViewById<SmartRefreshLayout>(R.id.srl))
                }
            }
        )
    }

    /**
     * Deletion runs only when the user confirms the tip dialog; dismissing it sends nothing.
     */
    private fun deleteTipDialog() {
        val dialogFragment = AppTipDialogFragment.newInstance("确定删除购物车吗?")
        dialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData()
            }
        })
        dialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    private fun isDisAllowRefresh(): Boolean {
        return false
    }

    /**
     * Deletes whatever is selected when the method runs, and the same snapshot is used to prune
     * mList afterwards.
     */
    private fun requestDeleteData() {
        val list = getSelectData()
        var idStr = ""
        // Builds a comma-separated id string; selected ids 5 and 8 give "5,8".
        for (bean in list) {
            if (idStr.isEmpty()) {
                idStr = "${bean.id}"
            } else {
                idStr += ",${bean.id}"
            }
        }
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.deleteCar(idStr),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@CarListFragment, null, 1)
                    // Walks from the end so that removeAt does not shift the indices still to be
                    // visited.
                    for (index in mList.indices.reversed()) {
                        val bean = mList[index]
                        var isSame = false
                        // Compares by id, so duplicate rows sharing a deleted id are all removed.
                        for (outInfo in list) {
                            if (bean.id == outInfo.id) {
                                isSame = true
                            }
                        }
                        if (isSame) {
                            mList.removeAt(index)
                        }
                    }
                    mAdapter?.notifyDataSetChanged()
                    // Tells subscribers, eventInfo here among them, to reload the cart from the
                    // server.
                    EventBusUtil.post(RefreshListEvent())
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@CarListFragment, errorInfo, null, 1)
                }
            }
        )
    }

    var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    val mList = ArrayList<DataInfoBean>()

    /**
     * 全选或清除
     */
    fun quanxuanOrClearAction(isSelect: Boolean) {
        // Sets every row to the same state, then recalculates the total; the all-selected text is
        // not updated here.
        for (bean in mList) bean.isSelectBase = isSelect
        mAdapter?.notifyDataSetChanged()
        calePrice()
    }

    fun isHasSelectData(): Boolean {
        // True as soon as at least one row in mList is selected.
        var selectList = mList.filter {
            it.isSelectBase == true
        }
        return selectList.isNotEmpty()
    }

    fun getSelectData(): ArrayList<DataInfoBean> {
        // Returns a new list holding the same bean objects in mList order, so changes to a bean
        // show up in mList too.
        var list = ArrayList<DataInfoBean>()
        for (bean in mList) {
            if (bean.isSelectBase) {
                list.add(bean)
            }
        }
        return list
    }

    fun deleteData() {
        // Sends the delete request directly, without the confirm dialog that deleteTipDialog
        // shows.
        requestDeleteData()
    }

    internal fun setQuanxuanText() {
        // Notifies each matching host independently; a host that is neither type gets nothing.
        val fragment = parentFragment
        if (fragment is MineOrderFragment) {
            fragment.setQuanxuanText(isQuanxuan())
        }
        val mActivity = mContext
        if (mActivity is CarListActivity) {
            mActivity.setQuanxuanText(isQuanxuan())
        }
    }

    private fun isQuanxuan(): Boolean {
        // An empty list counts as all selected, because no row fails the check.
        var isQuanxuan = true
        for (bean in mList) {
            if (!bean.isSelectBase) {
                isQuanxuan = false
            }
        }
        return isQuanxuan
    }

    internal fun calePrice() {
        // Sums price times count over the selected rows; e.g. counts 0 and 3 at prices 2.5 and 10
        // give 1 × 2.5 + 3 × 10 = 32.5.
        var dou = 0.0
        for (bean in mList) {
            if (bean.isSelectBase) {
                // Counts below 1 are treated as 1, matching the number shown in each row.
                val num = Math.max(bean.num, 1).toDouble()
                dou += num * bean.goodsInfo.goodSpec.price
            }
        }
        // The total goes to whichever host holds this fragment, a MineOrderFragment parent or a
        // CarListActivity. With neither, it is not shown.
        val fragment = parentFragment
        if (fragment is MineOrderFragment) {
            fragment.setHejiText(dou)
        }
        val mActivity = mContext
        if (mActivity is CarListActivity) {
            mActivity.setHejiText(dou)
        }
    }

    /**
     * 购物车列表adapter
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // The item decoration below shifts rows upward, and padding stays unclipped so items can
        // draw into the list's padding.
        recyclerView.clipToPadding = false
        AppUtil.dp2px(6f)
        val radiusCommon = AppUtil.dp2px(8f)
        // Declared before it is assigned so that the click handlers inside the adapter can refer
        // to the adapter itself.
        lateinit var adapter: BaseRecyclerAdapter<DataInfoBean>
        adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.mine_item_car_list, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val contentView = holder.itemView
                    val bean = list[position]
                    // The tick mirrors the bean's flag on every bind, so recycled rows never keep
                    // a stale state.
                    contentView.findViewById<ImageView>(R.id.select_tip_img_good).isSelected = bean.isSelectBase
                    contentView.findViewById<ImageView>(R.id.select_tip_img_good).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // A tap on a selected row deselects only that row; a tap on an
                            // unselected row first clears all rows, so row taps leave at most one
                            // row selected.
                            if (bean.isSelectBase) {
                                bean.isSelectBase = !bean.isSelectBase
                            } else {
                                for (child in list) child.isSelectBase = false
                                bean.isSelectBase = !bean.isSelectBase
                            }
                            // Refreshes every row because other rows may have been cleared, then
                            // updates the all-selected text and the total.
                            mAdapter?.notifyDataSetChanged()
                            setQuanxuanText()
                            calePrice()
                        }
                    })
                    val goodBean = bean.goodsInfo
                    val outInfo = bean.goodsInfo.goodSpec
                    // Uses the spec photo when it has one, otherwise the goods url.
                    val url = if (outInfo.photo.isNullOrEmpty()) goodBean.url else outInfo.photo
                    // This local list shadows the cart list only below this line; the click
                    // listener above still uses the cart list.
                    val list = AppUtil.getPhotoRealList(url)
                    if (list.isNotEmpty()) {
                        contentView.findViewById<ImageView>(R.id.good_img).setImageURLRound(list.get(0), radiusCommon)
                    } else {
                        contentView.findViewById<ImageView>(R.id.good_img).setImageURLRound(R.drawable.default_placeholder, radiusCommon)
                    }
                    contentView.findViewById<TextViewApp>(R.id.name_text).text = goodBean.name
                    contentView.findViewById<TextViewApp>(R.id.guige_tip_text).text = outInfo.name
                    // Shows at least 1 even if the stored count is 0 or negative.
                    contentView.findViewById<TextViewApp>(R.id.num_text).text = Math.max(bean.num, 1).toString()
                    contentView.findViewById<ImageView>(R.id.img_jianshao).setOnClickListener {
                        // The count never goes below 1 through this button, so a row at 1 ignores
                        // the tap.
                        if (Math.max(bean.num, 1) > 1) {
                            bean.num = Math.max(bean.num, 1) - 1
                            adapter.notifyDataSetChanged()
                            calePrice()
                            // Passes the cart entry's id, not the goods id, together with the new
                            // count.
                            requestUpdateCar(bean.id, bean.num)
                        }
                    }
                    contentView.findViewById<ImageView>(R.id.img_zengjia).setOnClickListener {
                        // There is no upper limit; each tap adds 1 to the count, treating any
                        // count below 1 as 1.
                        bean.num = Math.max(bean.num, 1) + 1
                        adapter.notifyDataSetChanged()
                        calePrice()
                        requestUpdateCar(bean.id, bean.num)
                    }
                    contentView.findViewById<TextViewApp>(R.id.price_text).setText(AppUtil.formatPriceWithRmb(outInfo.price))
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Ignores rapid repeated taps so the detail screen opens only once.
                if (AppUtil.isFastClick()) return
                val bean = list[position]
                GoodInfoActivity.newInstance(mContext, bean.goodId)
            }

        })
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL
        // Adds the decoration only once, so rebuilding the adapter on the same RecyclerView does
        // not stack offsets.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val pos = parent?.getChildPosition(view)
                    if (pos != null && pos != 0) {
                        // Every row except the first overlaps the one above it by 10dp.
                        outRect?.top = -AppUtil.dp2px(10f)
                    }
                }
            })
        }
        // With a change duration of 0, the frequent notifyDataSetChanged calls redraw rows at once
        // instead of fading them.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Sent after the row already shows the new count; only the shared success or error handlers
     * run, and no loading dialog is shown.
     */
    internal fun requestUpdateCar(goodId: Int, num: Int) {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.updateCar(goodId, num),
            mContext,
            this@CarListFragment,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@CarListFragment, null, 1)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@CarListFragment, errorInfo, null, 1)
                }
            }
        )
    }

    /**
     * 购物车商品子列表adapter
     */
    private fun initMainItemRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>, outInfo: DataInfoBean): BaseRecyclerAdapter<DataInfoBean> {
        // Disables nested scrolling so this inner list scrolls together with the outer list.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        val radiusCommon = AppUtil.dp2px(8f)
        lateinit var adapter: BaseRecyclerAdapter<DataInfoBean>
        adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.mine_item_car_good_list, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val contentView = holder.itemView
                    val bean = list[position]
                    contentView.findViewById<ImageView>(R.id.select_tip_img_good).isSelected = bean.isSelectBase
                    contentView.findViewById<ImageView>(R.id.select_tip_img_good).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Toggling a child updates its parent outInfo: the parent becomes
                            // selected only when every child in outInfo.topicList is selected, and
                            // deselecting any child clears it.
                            bean.isSelectBase = !bean.isSelectBase
                            if (bean.isSelectBase) {
                                var isQuanSelect = true
                                for (child in outInfo.topicList) {
                                    if (!child.isSelectBase) {
                                        isQuanSelect = false
                                    }
                                }
                                outInfo.isSelectBase = isQuanSelect
                            } else {
                                outInfo.isSelectBase = false
                            }
                            // Refreshes the outer adapter, whose rows show the parent state,
                            // rather than this inner one.
                            mAdapter?.notifyDataSetChanged()
                            setQuanxuanText()
                            calePrice()
                        }
                    })
                    contentView.findViewById<ImageView>(R.id.good_img).setImageURLRound(R.drawable.photo_temp2, radiusCommon)
                    contentView.findViewById<TextViewApp>(R.id.name_text).text = "Beats Solo Pro 无线降噪头戴式耳机 - 象牙白"
                    contentView.findViewById<TextViewApp>(R.id.guige_tip_text).text = "白色"
                    contentView.findViewById<TextViewApp>(R.id.num_text).text = Math.max(bean.num, 1).toString()
                    // Same lower limit of 1 as in the outer list, but count changes here stay
                    // local and send no request.
                    contentView.findViewById<ImageView>(R.id.img_jianshao).setOnClickListener {
                        if (Math.max(bean.num, 1) > 1) {
                            bean.num = Math.max(bean.num, 1) - 1
                            adapter.notifyDataSetChanged()
                            calePrice()
                        }
                    }
                    contentView.findViewById<ImageView>(R.id.img_zengjia).setOnClickListener {
                        bean.num = Math.max(bean.num, 1) + 1
                        adapter.notifyDataSetChanged()
                        calePrice()
                    }
                    contentView.findViewById<TextViewApp>(R.id.price_text).setText(AppUtil.formatPriceWithRmb(2499.00))
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                // Each row opens the parent outInfo's goods, whichever child row was tapped.
                GoodInfoActivity.newInstance(mContext, outInfo.goodId)
            }

        })
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    companion object {
        /**
         * 从购物车列表进入
         */
        const val ENTRY_TYPE_CAR_LIST = 0

        /**
         * @param entryType 进入类型
         */
        fun newInstance(entryType: Int, objectId: Int = 0, isSearch: Boolean = false): CarListFragment {
            // Stores the arguments under the same keys that onCreate reads back; objectId and
            // isSearch default to 0 and false.
            val fragment = CarListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }
}
