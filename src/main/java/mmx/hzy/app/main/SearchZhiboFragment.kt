/*
 * Shows a paged, pull-to-refresh list of live rooms for the search screen, and builds its rows and
 * per-row photo grids. Arguments from newInstance are read in onCreate, and the root layout is
 * built lazily when the fragment is, or becomes, visible. initView wires the refresh control so
 * that every refresh or load-more goes through requestData. Each response passes through
 * initViewData, which advances pageNum and updates mList, the list shared in place with the
 * adapter. When isSearch is set, the first load is held back until requestSearchData is called.
 */
package mmx.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.GifCallBack
import hzy.app.networklibrary.util.image.getIsGifWH
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.util.requestCareUser
import mmx.hzy.app.zhibo.ZhiboRoomListActivity

/**
 * 说明：搜索直播列表
 */
class SearchZhiboFragment : BaseFragment() {

    companion object {
        //需要区分类型的
        const val ENTRY_TYPE_NORMAL = 0
        const val ENTRY_TYPE_SEARCH_ZHIBO = 1

        /**
         * The three arguments go into the Bundle under the keys that onCreate reads back, so the
         * values survive fragment re-creation; objectId defaults to 0 and isSearch to false.
         */
        fun newInstance(entryType: Int, objectId: Int = 0, isSearch: Boolean = false): SearchZhiboFragment {
            val fragment =
                SearchZhiboFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }

    }

    private var entryType = 0
    /**
     * When true, initData skips the automatic first request, so the list stays unloaded until
     * requestSearchData runs.
     */
    private var isSearch = false
    private var objectId = 0
    /**
     * The same instance is handed to the row adapter, so it must only be changed in place and each
     * change followed by a matching notify call.
     */
    private val mList = ArrayList<ZhiboRoomInfo>()
    private var mAdapter: BaseRecyclerAdapter<ZhiboRoomInfo>? = null

    override fun getEmptyLayout(): View {
        // The refresh layout is the region used for the empty, loading and no-data views; mView
        // must already be inflated.
        return mView!!.findViewById(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            objectId = it.getInt("objectId")
            entryType = it.getInt("entryType")
            isSearch = it.getBoolean("isSearch")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    /**
     * 点击底部刷新：滚动到顶部并自动刷新
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Does nothing until the root layout has been initialised, because the views looked up
        // below belong to it.
        if (!isInitRoot()) {
            return
        }
        mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        // The drag rate is lowered to 1 only around autoRefresh and then set back to 2.5 for
        // manual pulls.
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        // Lazy initialisation: the root layout is built the first time the page becomes visible
        // after its view exists, and not again after that.
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the page is not yet visible, setUserVisibleHint builds the root layout later.
        if (isUserVisible()) {
            //可见时初始化根布局
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        //初始化刷新控件
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), !isDisAllowRefresh())
        //初始化RecyclerView
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
        //刷新
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-down restarts from the first page, and the list is replaced when the
                // response arrives.
                requestData(true)
            }
        })
        //加载更多
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // Load-more keeps the current pageNum, so the next page is appended.
                requestData(false)
            }
        })
    }

    override fun initData() {
        // Search pages wait for requestSearchData, while ordinary pages load at once behind the
        // full-page loading view.
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }

    override fun retry() {
        // Reloads from the first page, showing the full-page loading view while it does.
        showEmptyLoading()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        // Clearing the flag marks that a search has been requested, so it is not treated as
        // pending any more.
        isSearch = false
        if (!isInitRoot()) {
            return
        }
        when {
            // An empty list shows the full-page loader; a filled, visible list shows a dialog
            // instead; a filled, hidden list shows neither.
            mList.isEmpty() -> {
                showEmptyLoading()
            }
            isUserVisible() -> {
                mContext.showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }

    private fun initViewData(data: BasePageInfoBean<ZhiboRoomInfo>) {
        // A response reporting page 0 or 1 counts as a fresh load and replaces the list rather
        // than extending it.
        val isFirst = data.pageNum <= 1
        //下一页自增
        pageNum += 1
        //是否是最后一页
        isLastPage = data.isIsLastPage
        // Load-more stays enabled only while the server reports that more pages remain.
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirst) {
            mList.clear()
        }
        // Example: 10 rows already shown and a page of 10 arriving gives
        // notifyItemRangeInserted(10, 10).
        val startNotify = mList.size
        mList.addAll(data.list)
        //刷新Adapter
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(startNotify, data.list.size)
        }
        //没有数据显示没有数据布局
        if (mList.isEmpty()) {
            // Reached only when a fresh load returns no rows, because appending cannot empty the
            // list.
            showEmptyNoDataView()
        }
    }

    //根据页码请求获取列表数据
    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // pageNum is reset only for fresh loads; initViewData increments it after each successful
        // page.
        if (isFirst) {
            pageNum = 0
        }
        // An empty keyword is sent as null; the category and status parameters are always null
        // here.
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.getHttpApi().zhiboList(
                pageNum,
                requestGetCategoryType(),
                if (keyWord.isEmpty()) null else keyWord,
                requestGetStatus(),
                pageSize
            ),
            mContext, this, object : HttpObserver<BasePageInfoBean<ZhiboRoomInfo>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<ZhiboRoomInfo>>) {
                    // The shared success handling runs before the data is applied, whether or not
                    // data is present.
                    BaseRequestUtil.nextInfoCommon(mContext, this@SearchZhiboFragment, mView!!.findViewById(R.id.srl))
                    // A response with null data leaves the list and pageNum unchanged.
                    t.data?.also {
                        initViewData(it)
                    }
                }

                // Failures go to the shared error handler together with the refresh layout.
                override fun error(errorInfo: String?) {
                    // errorInfo：错误原因
                    BaseRequestUtil.errorInfoCommon(mContext, this@SearchZhiboFragment, errorInfo, mView!!.findViewById(R.id.srl))
                }
            })
    }

    /**
     * 是否 禁用 下拉刷新，上拉加载更多功能
     */
    private fun isDisAllowRefresh(): Boolean {
        return false
    }

    //列表标签分类请求参数
    private fun requestGetCategoryType(): Int? {
        return null
    }

    //列表状态请求参数
    private fun requestGetStatus(): Int? {
        return null
    }

    /**
     * Only confirming the dialog triggers requestDeleteData with the same row and position.
     */
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val dialogFragment =
            AppTipDialogFragment.newInstance("确定删除该数据吗?")
        dialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        })
        dialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // ExecutorObj also schedules the delayed adapter refresh in requestDeleteData.
        ExecutorObj.destroy()
    }

    //请求删除数据
    private fun requestDeleteData(info: DataInfoBean, position: Int) {
        // Removal is local: position must be a valid index in mList, and the row is removed with
        // an animation.
        BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
        mList.removeAt(position)
        mAdapter?.notifyItemRemoved(position)
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        // After 500 ms the whole list is rebound, so rows below the removed one pick up their new
        // positions for their click handling.
        ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                mAdapter?.notifyDataSetChanged()
            }
        })
    }

    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<ZhiboRoomInfo>
    ): BaseRecyclerAdapter<ZhiboRoomInfo> {
        // A string derived from this fragment's hash code, passed to every requestCareUser call
        // from these rows.
        val eventType = this.hashCode().toString()
        val radius = AppUtil.dp2px(6f)
        recyclerView.clipToPadding = false
        val adapter = object :
            BaseRecyclerAdapter<ZhiboRoomInfo>(R.layout.main_item_search_zhibo_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    // Rows read from the list passed in, which is the same instance as mList.
                    val info = list[position]
                    itemView.findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(info.userInfo.headIcon, radius)
                    itemView.findViewById<TextViewApp>(R.id.name_text).text = info.userInfo.nickname
                    itemView.findViewById<TextViewApp>(R.id.guanzhu_text).text =
                        if (info.isCare != 0) "已关注" else "关注"
                    // The follow button is hidden on the user's own rooms; on other rooms it shows
                    // only while isCare is 0.
                    if (info.userInfo.userId == getUserId(mContext)) {
                        itemView.findViewById<TextViewApp>(R.id.guanzhu_text).visibility = View.GONE
                    } else {
                        itemView.findViewById<TextViewApp>(R.id.guanzhu_text).visibility =
                            if (info.isCare != 0) View.GONE else View.VISIBLE
                    }
                    itemView.findViewById<TextViewApp>(R.id.guanzhu_text).isSelected =
                        info.isCare != 0
                    // Fast repeated taps are ignored before the follow request is sent.
                    itemView.findViewById<TextViewApp>(R.id.guanzhu_text).setOnClickListener {
                        if (AppUtil.isFastClick()) {
                            return@setOnClickListener
                        }
                        requestCareUser(
                            mContext,
                            this@SearchZhiboFragment,
                            info,
                            0,
                            info.userInfo.userId,
                            itemView.findViewById(R.id.guanzhu_text),
                            eventType
                        )
                        // The label, visibility and selected state are recomputed from
                        // info.isCare, using whatever value it holds once requestCareUser returns.
                        itemView.findViewById<TextViewApp>(R.id.guanzhu_text).text =
                            if (info.isCare != 0) "已关注" else "关注"
                        itemView.findViewById<TextViewApp>(R.id.guanzhu_text).visibility =
                            if (info.isCare != 0) View.GONE else View.VISIBLE
                        itemView.findViewById<TextViewApp>(R.id.guanzhu_text).isSelected =
                            info.isCare != 0
                    }
                    //显示内容
                    val content = info.roomTitle ?: ""
                    // A null room title is shown as empty, and the text view is then hidden.
                    itemView.findViewById<TextViewApp>(R.id.content_text).text = content
                    itemView.findViewById<TextViewApp>(R.id.content_text).visibility =
                        if (content.isEmpty()) View.GONE else View.VISIBLE
                    itemView.findViewById<TextViewApp>(R.id.zhibozhong_tip_text).text = "直播中"
                    // The live tag is shown only when status equals 1.
                    itemView.findViewById<TextViewApp>(R.id.zhibozhong_tip_text).visibility =
                        if (info.status == 1) View.VISIBLE else View.GONE
                    // photoList is rebuilt on every bind from the first entry of frontImg, so the
                    // grid gets zero or one image.
                    info.photoList.clear()
                    AppUtil.getPhotoRealList(info.frontImg).also { tempPhotoList ->
                        if (!tempPhotoList.isEmpty()) {
                            info.photoList.add(tempPhotoList[0])
                        }
                    }
                    // A new grid adapter is built on every bind; the grid is hidden when there is
                    // no image.
                    initMainPhotoRecyclerAdapter(itemView.findViewById(R.id.recycler_view_photo), info.photoList, info)
                    itemView.findViewById<RecyclerView>(R.id.recycler_view_photo).visibility =
                        if (info.photoList.isEmpty()) View.GONE else View.VISIBLE
                }
            }

        }
        // Tapping a row opens ZhiboRoomListActivity with that room's id; rapid repeat taps are
        // dropped.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(
                position: Int,
                holder: RecyclerView.ViewHolder
            ) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val info = list[position]
                val id = info.id
                ZhiboRoomListActivity.newInstance(mContext, id)
            }

        })
        val manager = ScrollLinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        // The divider is added once, when the adapter is set up, with 12dp insets and no line
        // after the last row.
        recyclerView.addItemDecoration(
            LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build()
        )
        // 关闭item变更动画
        recyclerView.itemAnimator.changeDuration = 0
        // Item change animations were switched off above, so rebinding a row does not flash.
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Builds the image grid inside one row. Its span count and cell size depend on how many images
     * there are, and a single image's width may be measured asynchronously and then cached in
     * outInfo.imgWidth. Taps on either the grid area or an image open that room.
     */
    private fun initMainPhotoRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<String>,
        outInfo: ZhiboRoomInfo,
        width: Int = AppUtil.getDisplayW(),
        padding: Int = AppUtil.dp2px(10f),
        radius: Int = AppUtil.dp2px(8f),
        span: Int = 3
    ): BaseRecyclerAdapter<String> {
        var adapter: BaseRecyclerAdapter<String>? = null
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        recyclerView.setPadding(padding, 0, padding, 0)
        //最大宽度，扣除左右padding
        val maxWidth = width - padding * 2
        // Both values are captured by the adapter and callback below, so a change made in the
        // callback takes effect on the next rebind.
        var itemWidth = 0
        var itemHeight = 0
        // One image gives 1 column, 2 or 4 images give 2 columns, and any other count gives 3
        // square cells of maxWidth / 3.
        val spanCount = when {
            list.size == 1 -> {
                // The height is fixed at 0.8 × maxWidth; a width cached by an earlier callback is
                // reused, capped at maxWidth.
                itemWidth = minOf(outInfo.imgWidth, maxWidth)
                itemHeight = (maxWidth * 0.8f).toInt()
                //获取图片的宽高
                if (outInfo.imgWidth == 0) {
                    // Runs only while no width is cached, and reports the image's size through the
                    // callback.
                    getIsGifWH(
                        mContext,
                        list[0],
                        object : GifCallBack {
                            override fun gifCallback(isGif: Boolean, width: Int, height: Int) {
                                LogUtil.show(
                                    "isGif:$isGif===width:$width====height:$height",
                                    "gifCallback"
                                )
                                val temp =
                                    outInfo.imgWidth
                                // Example: maxWidth 1020 gives itemHeight 816; a 1600×900 image
                                // gives 1450, capped to 816, while a 900×1600 image gives 459,
                                // raised to 612.
                                if (width == 0 || height == 0) {
                                    itemWidth = (maxWidth * 0.8f).toInt()
                                } else {
                                    //按图片比例计算宽度，限制在最大宽度*0.6到*0.8之间
                                    itemWidth =
                                        maxOf(
                                            minOf(
                                                (itemHeight * width / height.toFloat()).toInt(),
                                                (maxWidth * 0.8f).toInt()
                                            ),
                                            (maxWidth * 0.6f).toInt()
                                        )
                                }

                                // The computed width is cached on the room info, so later binds
                                // skip the measurement.
                                outInfo.imgWidth = itemWidth
                                if (outInfo.imgWidth != temp) {
                                    LogUtil.show(
                                        "outInfo.imgWidth:" + outInfo.imgWidth + "===temp:" + temp + "==itemHeight:" + itemHeight + "=mAdapter:" + adapter + "=notifyDataSetChanged",
                                        "gifCallback"
                                    )
                                    // The grid is rebound only if the width changed; the safe call
                                    // covers the case where the adapter variable has not yet been
                                    // assigned.
                                    adapter?.notifyDataSetChanged()
                                }
                            }
                        })
                }
                1
            }
            list.size == 2 || list.size == 4 -> {
                itemWidth = maxWidth / 3
                itemHeight = maxWidth / 3
                2
            }
            else -> {
                itemWidth = maxWidth / 3
                itemHeight = maxWidth / 3
                3
            }
        }
        // The adapter is assigned to the captured variable so the size callback can refresh it.
        adapter = object : BaseRecyclerAdapter<String>(R.layout.common_item_photo_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(
                holder: RecyclerView.ViewHolder,
                position: Int
            ) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val s = list[position]
                    // Every cell uses the width and height current at bind time.
                    viewSetLayoutParamsWh(itemView.findViewById<FrameLayout>(R.id.image_root_layout), itemWidth, itemHeight)
                    itemView.findViewById<ImageView>(R.id.image).setImageURLRound(s, radius, true)
                    // The video tip icon is always made invisible in this list.
                    itemView.findViewById<ImageView>(R.id.vod_tip_img).visibility = View.INVISIBLE

                }
            }
        }

        // Single taps anywhere on the grid, including space between images, open the room.
        val detector =
            GestureDetector(
                mContext,
                object : GestureDetector.SimpleOnGestureListener() {
                    //单击图片区域时进入直播间
                    override fun onSingleTapUp(e: MotionEvent): Boolean {
                        if (AppUtil.isFastClick()) {
                            return false
                        }
                        ZhiboRoomListActivity.newInstance(mContext, outInfo.id)
                        return false
                    }
                })
        // The touch handler always returns false, so the grid still receives the events and
        // handles item clicks.
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                LogUtil.show("v：$v", "请求setOnTouchListener")
                if (v is RecyclerView) {
                    detector.onTouchEvent(event)
                }
                return false
            }
        })
        // Tapping an image opens the same room as tapping the row.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(
                position: Int,
                holder: RecyclerView.ViewHolder
            ) {
                if (AppUtil.isFastClick()) {
                    return
                }
                ZhiboRoomListActivity.newInstance(mContext, outInfo.id)
            }

        })
        // The span count chosen above fixes the column layout for this grid.
        val manager = GridLayoutManager(mContext, spanCount)
        manager.orientation = LinearLayoutManager.VERTICAL
        // 关闭item变更动画
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
}
