/*
 * Shows a pull-to-refresh, paged list of goods from the goodList API, and each row has a button
 * that toggles whether that good is added. requestData builds the query from objectId and keyWord,
 * and the HttpObserver success callback passes each page to initViewData. initViewData replaces or
 * extends mList and marks every entry selected when its id appears in mAddedList. mAddedList is
 * filled from the sticky AddedGoodListEvent, and onStart then clears all sticky events. The root
 * layout is built lazily, either in onCreateView or later in setUserVisibleHint, once the page is
 * visible.
 */
package mmx.hzy.app.main

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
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
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodListMhAddFragment : BaseFragment() {

    companion object {
        const val ENTRY_TYPE_GOOD_LSIT_MJ_ADD = 0
        const val ENTRY_TYPE_GOOD_LSIT_ZHIBO_ADD = 1

        /**
         * The arguments are read back in onCreate under the same keys. The default objectId of 0
         * makes requestData query without an object filter, and isSearch = true stops initData
         * from loading until requestSearchData runs.
         */
        fun newInstance(
                entryType: Int,
                objectId: Int = 0,
                isSearch: Boolean = false
        ): GoodListMhAddFragment {
            val fragment = GoodListMhAddFragment()
            var bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * While true, initData skips the first load; requestSearchData resets it to false.
     */
    private var isSearch: Boolean = false
    private var objectId: Int = 0
    private var entryType: Int = 0
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * This same instance is handed to the adapter, so every change to it must be followed by a
     * notify call on mAdapter.
     */
    private val mList = ArrayList<DataInfoBean>()
    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            objectId = arguments.getInt("objectId")
            entryType = arguments.getInt("entryType")
            isSearch = arguments.getBoolean("isSearch")
        }
    }

    /**
     * Goods already added elsewhere. They are matched against mList by id only, never by object
     * identity.
     */
    private val mAddedList = ArrayList<DataInfoBean>()

    /**
     * Because the subscription is sticky, the most recent AddedGoodListEvent is delivered as soon
     * as this fragment registers. Its list is copied into mAddedList, and the selection flags of
     * the loaded rows are then recomputed. Example: mList ids 1, 2, 3 with added ids 2 and 5 gives
     * only id 2 selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: AddedGoodListEvent) {
        mAddedList.clear()
        mAddedList.addAll(event.list)

        if (mAddedList.isNullOrEmpty().not()) {
            mList.forEach {
                var isAdded = false
                for (item in mAddedList) {
                    if (it.id == item.id) {
                        isAdded = true
                    }
                }
                it.isSelectBase = isAdded
            }
        } else {
            // An empty added list deselects every row, so no stale flag survives from an earlier
            // event.
            mList.forEach {
                it.isSelectBase = false
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()
        // This drops every sticky event on the bus, not only AddedGoodListEvent, so a later
        // registration will not receive them again.
        EventBusUtil.removeAllSticky()
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot().not()) {
            return
        }
        // Scrolls to the top and triggers a refresh with the drag rate temporarily set to 1. The
        // rate is then restored to 2.5 for manual pulls.
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView().not()) {
            return
        }
        // Builds the root layout the first time the page becomes visible after the view exists; it
        // is never rebuilt once initialized.
        if (isVisibleToUser && isInitRoot().not()) {
            initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun initView(mView: View) {
        // Refresh is always enabled, because isDisAllowRefresh returns false.
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), !isDisAllowRefresh())
        mAdapter = this.initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-to-refresh restarts from the first page, while load-more below continues
                // from the current pageNum.
                requestData(true)
            }

        })
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }

        })
    }

    override fun initData() {
        if (isSearch) {
        } else {
            // Only the non-search entry loads immediately; the search entry waits for
            // requestSearchData.
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (isInitRoot().not()) {
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (isInitRoot().not()) {
            return
        }
        // With no rows yet, the full-area loading view is shown. Otherwise the rows stay visible,
        // and a loading dialog appears only if the page is visible to the user.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                mContext!!.showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }

    /**
     * isFirst comes from the page number the server reports, not from the request. pageNum is
     * advanced once per received page. Example: requestData(true) sends pageNum 0, and after the
     * reply it is 1, so the next load-more sends 1. Load-more is switched off once the server
     * flags the last page.
     */
    private fun initViewData(bean: BasePageInfoBean<DataInfoBean>) {
        val isFirst = bean.pageNum <= 1
        pageNum++
        this@GoodListMhAddFragment.isLastPage = bean.isIsLastPage
        this@GoodListMhAddFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirst) {
            mList.clear()
        }
        // This records where the new rows start, for the range insert. Example: 10 existing rows
        // plus a page of 10 gives notifyItemRangeInserted(10, 10).
        val startIndex = mList.size
        mList.addAll(bean.list)

        // Selection is recomputed over the whole list, not just the new page. This is needed
        // because mList.clear on the first page discards the previous flags along with the rows.
        if (mAddedList.isNullOrEmpty().not()) {
            mList.forEach {
                var isAdded = false
                for (item in mAddedList) {
                    if (it.id == item.id) {
                        isAdded = true
                    }
                }
                it.isSelectBase = isAdded
            }
        } else {
            mList.forEach {
                it.isSelectBase = false
            }
        }

        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(startIndex, bean.list.size)
        }
        // The empty view is shown only when the list is still empty after applying the page, such
        // as when a first page has no items.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * Without an objectId, the third argument is 3 and the object argument is null; with one, they
     * are 1 and the id as a string. A blank keyWord is sent as null, and pageSize defaults to 10.
     */
    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 0
        }
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().goodList(pageNum, pageSize, if (objectId <= 0) 3 else 1, if (objectId <= 0) null else objectId.toString(), if (keyWord.isNullOrEmpty()) null else keyWord), mContext!!, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext!!) {
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext!!, this@GoodListMhAddFragment, this@GoodListMhAddFragment.mView.findViewById(R.id.srl))
                val bean = t.data
                // A response with no data leaves the list and pageNum unchanged.
                if (bean != null) {
                    initViewData(bean)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext!!, this@GoodListMhAddFragment, errorInfo, this@GoodListMhAddFragment.mView.findViewById(R.id.srl))
            }

        })
    }

    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        AppTipDialogFragment.newInstance("确定删除该数据吗?").let {
            it.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    requestDeleteData(info, position)
                }
            }
            it.show(mContext!!.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    private fun requestDeleteData(info: DataInfoBean, position: Int) {
        BaseRequestUtil.nextInfoCommon(mContext!!, this, null, 1)
        mList.removeAt(position)
        mAdapter?.notifyItemRemoved(position)
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        ExecutorObj.delayInvoke(mContext as Activity, 500, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                mAdapter?.notifyDataSetChanged()
            }

        })

    }

    /**
     * Binds each row from list by position; padding is 12 dp converted to pixels and is passed to
     * setImageURLRound with the image.
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val padding = AppUtil.dp2px(12f)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_good_list_mh_add, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val info = list[position]
                    // Only the first real photo URL is shown; with none, the placeholder drawable
                    // is used.
                    val urls = AppUtil.getPhotoRealList(info.url)
                    if (urls.isNullOrEmpty().not()) {
                        itemView.findViewById<ImageView>(R.id.content_image).setImageURLRound(urls[0], padding)
                    } else {
                        itemView.findViewById<ImageView>(R.id.content_image).setImageURLRound(R.drawable.default_placeholder, padding)
                    }
                    itemView.findViewById<TextViewApp>(R.id.title_text).text = info.name
                    itemView.findViewById<TextViewApp>(R.id.price_text).text = AppUtil.formatPriceWithRmb(info.price)
                    // Both price fields show the same formatted price, and the second one is
                    // struck through.
                    itemView.findViewById<TextViewApp>(R.id.price_text2).text = AppUtil.formatPriceWithRmb(info.price)
                    itemView.findViewById<TextViewApp>(R.id.price_text2).paint.isStrikeThruText = true

                    itemView.findViewById<TextViewApp>(R.id.guige_tip_text).text = "灰色"
                    itemView.findViewById<TextViewApp>(R.id.add_good_text).visibility = View.VISIBLE
                    // The button's background, label and text color all follow isSelectBase: gray
                    // when selected, yellow with white text when not.
                    itemView.findViewById<TextViewApp>(R.id.add_good_text).setBackgroundResource(if (info.isSelectBase) R.drawable.gray_bg_samll else R.drawable.yellow_bg_small)
                    itemView.findViewById<TextViewApp>(R.id.add_good_text).text = if (info.isSelectBase) {
                        "移除"
                    } else {
                        "添加"
                    }
                    itemView.findViewById<TextViewApp>(R.id.add_good_text).setTextColor(if (info.isSelectBase) {
                        itemView.resources.getColor(R.color.main_gray_34)
                    } else {
                        itemView.resources.getColor(R.color.white)
                    })

                    itemView.findViewById<TextViewApp>(R.id.add_good_text).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The flag is flipped on the shared DataInfoBean, and the changed bean
                            // is posted in a MangheShiwuFragment.AddGoodMhEvent for subscribers to
                            // act on.
                            info.isSelectBase = info.isSelectBase.not()
                            val event = MangheShiwuFragment.AddGoodMhEvent()
                            event.info = info
                            EventBusUtil.post(event)
                        }
                    })
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val info = list[position]
            }
        })
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration stops item-change notifications from cross-fading rows, for
        // example when selection flags are refreshed with notifyDataSetChanged.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    private fun isDisAllowRefresh(): Boolean {
        return false
    }

    /**
     * Carries the goods already added. The poster fills list, and eventInfo copies it into
     * mAddedList.
     */
    class AddedGoodListEvent {
        val list = ArrayList<DataInfoBean>()
    }
}
