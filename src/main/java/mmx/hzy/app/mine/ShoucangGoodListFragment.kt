/*
 * Shows the collected goods for the user id from getUserId as a paged list with pull-to-refresh,
 * load-more, ticking and bulk deletion. The root layout is built lazily: in onCreateView when the
 * fragment is already visible, or later in setUserVisibleHint. Once built, initView sends refresh
 * and load-more to requestData. requestData fetches one page with collectListGood, and
 * initViewData then replaces or extends mList, which the row binder reads by position. Each row's
 * ticked state lives in its bean's isSelectBase flag, which the public select, query and delete
 * methods read and write through mList.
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
import android.widget.LinearLayout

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
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

import kotlin.math.max

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.good.GoodInfoActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShoucangGoodListFragment : BaseFragment(){
    override fun getEmptyLayout(): View? {
        return getMView().findViewById(R.id.srl)
    }

    private var entryType = ENTRY_TYPE_SHOUCANG_GOOD_LIST
    private var objectId = 0
    //是否是搜索的列表
    private var isSearch = false

    companion object{
        const val ENTRY_TYPE_SHOUCANG_GOOD_LIST = 0
        /**
         * The Bundle keys written here must match the ones onCreate reads back; objectId and
         * isSearch default to 0 and false for callers that pass only entryType.
         */
        fun newInstance(entryType:Int, objectId:Int = 0, isSearch:Boolean = false):ShoucangGoodListFragment{
            val fragment =
                ShoucangGoodListFragment()
            val b = Bundle()
            b.putInt("objectId",objectId)
            b.putInt("entryType",entryType)
            b.putBoolean("isSearch",isSearch)
            fragment.arguments = b
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = arguments
        // With no arguments Bundle the block is skipped and the field initialisers stay in effect.
        b?.run {
            objectId = getInt("objectId")
            entryType = getInt("entryType")
            isSearch = getBoolean("isSearch")
        }
    }

    /**
     * 点击刷新项
     */
    override fun clickBottomRefresh() {
        // Scrolls to the top and starts a refresh with no delay. The header drag rate is held at 1
        // for the autoRefresh call and set back to 2.5 straight after.
        super.clickBottomRefresh()
        if (!isInitRoot()) return
        getMView().findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        getMView().findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        getMView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        getMView().findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Nothing is built before the base class reports its view as ready. The first time the
        // page becomes visible, the root layout is built once; later visibility changes find
        // isInitRoot already true and do nothing.
        if (!isInitView()) return
        //预加载机制
        if (isVisibleToUser){
            //当在onCreateView之前显示了，就让其在之后执行，否则initView不用初始化
            if (!isInitRoot()){
                initRootLayout()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Covers the case where the page was visible before its view existed; an invisible page
        // waits for setUserVisibleHint(true) instead.
        if (isUserVisible())  initRootLayout()
        return getMView()
    }

    override fun initView(mView: View) {
        // isDisAllowRefresh always returns false, so pull-to-refresh is always enabled here.
        ViewUtil.initSrlRecycler(
            mView.findViewById(R.id.srl)
            ,mView.findViewById(R.id.recycler_view)
            ,!isDisAllowRefresh())
        // The adapter is built over mList itself, so every later change to mList must be followed
        // by a notify call on mAdapter before the rows show it.
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view),mList)

        // A pull restarts from page 0, while load-more continues from the page number left by the
        // previous response.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener{
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })
    }

    override fun initData() {
        // A search list starts without data or a loading view; its first load comes from
        // requestSearchData.
        if (!isSearch){
            showEmptyLoading()
            requestData(true)
        }
    }

    private fun isDisAllowRefresh():Boolean = false

    override fun onResume() {
        super.onResume()
        if (!isInitRoot())return
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_car_list
    }

    /**
     * Uses the defaults, so a retry always reloads from page 0 with 10 rows.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * 搜索
     */
    override fun requestSearchData(isFirst: Boolean){
        //去掉搜索
        isSearch = false
        // isSearch is cleared before this check, so it is cleared even when the root layout is not
        // built yet and no request is sent.
        if (!isInitRoot())return
        // An empty list shows the loading state in the empty view, and a filled list keeps its
        // rows and shows a dialog instead. The dialog appears only when the page is visible.
        if (mList.isEmpty()){
            showEmptyLoading()
        }else{
            if (isUserVisible()) {
                getMContext().showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>){
        // Whether to replace the list depends on the page number the server returns, not on
        // isFirst: a returned pageNum of 0 or 1 clears mList.
        val reset = data.pageNum <= 1
        // Advances the local counter that the next load-more sends, for example from 0 to 1 after
        // the first page. For a first load, requestData then overwrites it with pageSize / 10.
        setPageNum(getPageNum() + 1)
        setLastPage(data.isIsLastPage)
        // Load-more stays enabled only while the server reports more pages.
        getMView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage())//设置上拉加载的状态

        if (reset){
            mList.clear()
        }
        val oldSize = mList.size
        mList.addAll(data.list)
        // Appended pages notify only the inserted range, starting at the old size; a reset redraws
        // everything because the old rows are gone.
        if (reset){
            mAdapter?.notifyDataSetChanged()
        }else{
            mAdapter?.notifyItemRangeInserted(oldSize,data.list.size)
        }
        // The no-data view appears only when the merged list is empty, so an empty later page
        // leaves existing rows on screen.
        if (mList.isEmpty()){
            showEmptyNoDataView()
        }
    }

    /**
     * 刷新列表的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshListEvent){
        if (!isInitRoot())return
        // Reloads everything loaded so far in one request from page 0, with at least 20 rows. For
        // example, after pages 0 to 2 the counter is 3, so 30 rows are requested; a counter of 0
        // or 1 still asks for 20.
        requestData(true,max(getPageNum(),2) * 10)
    }

    fun requestData(isFirst: Boolean = true, pageSize:Int = 10) {
        // The page number is read when the request is built, so it must be reset before the call
        // below.
        if (isFirst){
            setPageNum(0)
        }
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi()
            .collectListGood(getUserId(getMContext()),getPageNum(), pageSize)
            ,getMContext(),this,object : HttpObserver<BasePageInfoBean<DataInfoBean>>(getMContext()){
                override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                    // Runs the shared success handling on the refresh layout before the data is
                    // applied. A response with null data passes through it but changes neither the
                    // list nor the page counter.
                    BaseRequestUtil.nextInfoCommon(getMContext(),this@ShoucangGoodListFragment,getMView().findViewById<SmartRefreshLayout>(R.id.srl))
                    t.data?.run {
                        initViewData(this)
                        // A reload from page 0 covers pageSize / 10 pages of 10 rows, so the next
                        // load-more continues after them.
                        if (isFirst) this@ShoucangGoodListFragment.setPageNum(pageSize / 10)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(getMContext(),this@ShoucangGoodListFragment,errorInfo,getMView().findViewById<SmartRefreshLayout>(R.id.srl))
                }
            })
    }

    /**
     * Set once in initView and null before that, which is why every notify call goes through ?.
     */
    var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * The single backing list for the rows, shared by the binder and all selection and delete
     * methods; the field is never reassigned.
     */
    val mList = arrayListOf<DataInfoBean>()

    //删除收藏提示dialog
    private fun deleteTipDialog(){
        val fragment = AppTipDialogFragment.newInstance("确定删除收藏吗?")
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener{
            override fun onConfirmClick() {
                requestDeleteData()
            }
        })
        fragment.show(getMContext().supportFragmentManager,AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    /**
     * 删除数据请求
     */
    private fun requestDeleteData(){
        //取出选中的数据
        val cardList = getSelectData()

        //选中项的id以逗号拼接
        var ids = ""
        // Joins the ticked ids with commas, for example ids 5 and 9 become "5,9". With nothing
        // ticked the loop adds nothing and the request is still sent.
        cardList.forEach {
            if (ids.isEmpty()){
                ids = it.id.toString()
            }else{
                ids = ids + "," + it.id
            }
        }

        getMContext().showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().deleteCollectGoods(ids)
            ,getMContext(),this,object : HttpObserver<String>(getMContext()){
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(),this@ShoucangGoodListFragment,null,1)
                    // Removes every row whose id matches a deleted bean. Going from the end means
                    // removeAt never shifts a row that has not been checked yet.
                    for (i in mList.size - 1 downTo 0){
                        val aBean = mList[i]
                        var isAdd = false
                        cardList.forEach {
                            if (aBean.id == it.id){
                                isAdd = true
                            }
                        }
                        if (isAdd){
                            mList.removeAt(i)
                        }
                    }
                    mAdapter?.notifyDataSetChanged()
                    // After the local removal the list is reloaded from page 0, so the counter and
                    // last-page state match the server again.
                    requestData(true)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(getMContext(),this@ShoucangGoodListFragment,errorInfo,null,1)
                }
            })
    }

    /**
     * 点击 全选/清空 操作
     */
    fun quanxuanOrClearAction(isSelect:Boolean){
        // Ticks or clears every loaded row at once. Unlike a single-row tap, this does not call
        // setQuanxuanText.
        mList.forEach {
            it.setSelectBase(isSelect)
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * 是否有选中的
     */
    fun isHasSelectData():Boolean{
        // Counts ticked rows and reports whether the count is above zero; an empty list gives
        // false.
        var select = 0
        mList.forEach {
            if (it.isSelectBase){
                select++
            }
        }
        return select > 0
    }

    /**
     * 获取选中的数据
     */
    fun getSelectData():ArrayList<DataInfoBean>{
        // Builds a new list holding the same bean objects, in list order. Deletion matches on
        // their ids.
        val selectList = arrayListOf<DataInfoBean>()
        mList.forEach {
            if (it.isSelectBase){
                selectList.add(it)
            }
        }
        return selectList
    }

    /**
     * 点击删除
     */
    fun deleteData(){
        // Sends the delete request straight away with no confirmation step.
        requestDeleteData()
    }

    /**
     * 设置全选 或 清空文本
     */
    fun setQuanxuanText(){
        val parent = parentFragment
        if (parent is MineOrderFragment){
            // Only a MineOrderFragment parent is told, and any other parent gets nothing.
            parent.setQuanxuanTextCollect(isQuanxuan())
        }
    }

    /**
     * 是否全选
     */
    private fun isQuanxuan():Boolean{
        // Returns true unless some row is unticked, so an empty list counts as fully ticked.
        var anim = true
        mList.forEach {
            if (!it.isSelectBase){
                anim = false
            }
        }
        return anim
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        recyclerView.clipToPadding = false
        val dp6 = AppUtil.dp2px(6f)
        // Despite its name, this value is 8dp. It is used as the corner radius of the row image.
        val dp2 = AppUtil.dp2px(8f)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.mine_item_car_list,list){
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                // Holders of any other type are left unbound.
                if (holder !is MainViewHolder)return
                holder.itemView?.run {
                    val bean = list[position]

                    findViewById<ImageView>(R.id.select_tip_img_good).isSelected = bean.isSelectBase
                    findViewById<ImageView>(R.id.select_tip_img_good).setOnClickListener {
                        // Flips only this bean's flag, then redraws the whole list and refreshes
                        // the parent's select-all text so it tracks the new state.
                        bean.setSelectBase(!bean.isSelectBase)
                        mAdapter?.notifyDataSetChanged()
                        setQuanxuanText()
                    }
                    val goodsInfoBean = bean.goodsInfo
                    // The first entry of the parsed photo list is shown; when the list is empty,
                    // the placeholder drawable is shown with the same rounding.
                    val urlList = AppUtil.getPhotoRealList(goodsInfoBean.url)
                    if (urlList.isNotEmpty()){
                        findViewById<ImageView>(R.id.good_img).setImageURLRound(urlList[0],dp2)
                    }else{
                        findViewById<ImageView>(R.id.good_img).setImageURLRound(R.drawable.default_placeholder,dp2)
                    }
                    findViewById<TextViewApp>(R.id.name_text).text = bean.goodsInfo.name
                    findViewById<TextViewApp>(R.id.guige_tip_text).text = "白色"
                    // The spec and quantity views are hidden in this list, so the spec text set
                    // just above is never visible.
                    findViewById<LinearLayout>(R.id.guige_num_layout).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.guige_tip_text).visibility = View.GONE

                    findViewById<ImageView>(R.id.img_jianshao).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.num_text).visibility = View.GONE
                    findViewById<ImageView>(R.id.img_zengjia).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.price_text).text = AppUtil.formatPriceWithRmb(bean.goodsInfo.price)
                }
            }
        }
        adapter.setOnItemClickListener(object :BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps that AppUtil.isFastClick reports as too quick are ignored, so one tap
                // cannot open the detail page twice.
                if (AppUtil.isFastClick())return
                //跳转商品详情
                val bean = list[position]
                // The detail page is opened with the bean's objectId, not its id; deletion uses
                // the id.
                GoodInfoActivity.newInstance(getMContext(),bean.objectId)
            }
        })
        val manager = LinearLayoutManager(getMContext())
        manager.orientation = LinearLayoutManager.VERTICAL
        // The check stops a repeated call on the same RecyclerView from stacking a second
        // decoration and doubling the offset.
        if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect?, view: View, parent: RecyclerView?, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val layoutPosition = parent?.getChildPosition(view)
                // Every row except position 0 gets a top offset of minus 10dp, so each row
                // overlaps the one above it by 10dp.
                if (layoutPosition !=null && layoutPosition != 0){
                    outRect?.run {
                        top = -AppUtil.dp2px(10f)
                    }
                }
            }
        })
        val animator = recyclerView.itemAnimator
        // Change animations are given zero duration.
        animator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    private fun initMainItemRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>,outInfo: DataInfoBean): BaseRecyclerAdapter<DataInfoBean> {
        // Nested scrolling is turned off, so this inner list scrolls with its parent rather than
        // on its own.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        val dp2 = AppUtil.dp2px(8f)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.mine_item_car_good_list,list){
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder)return
                holder.itemView?.run {
                    val bean = list[position]

                    findViewById<ImageView>(R.id.select_tip_img_good).isSelected = bean.isSelectBase
                    findViewById<ImageView>(R.id.select_tip_img_good).setOnClickListener {
                        bean.setSelectBase(!bean.isSelectBase)
                        // Ticking a child ticks the outer bean only when every entry in
                        // outInfo.topicList is ticked. Unticking any child always unticks the
                        // outer bean.
                        if (bean.isSelectBase){
                            //都选中了，则设置上一级选中
                            var isAll = true
                            outInfo.topicList.forEach {
                                if (!it.isSelectBase){
                                    isAll = false
                                }
                            }
                            outInfo.setSelectBase(isAll)
                        }else{
                            outInfo.setSelectBase(false)
                        }
                        mAdapter?.notifyDataSetChanged()
                        setQuanxuanText()
                    }
                    findViewById<ImageView>(R.id.good_img).setImageURLRound(R.drawable.photo_temp2,dp2)
                    findViewById<TextViewApp>(R.id.name_text).text = "Beats Solo Pro 无线降噪头戴式耳机 - 象牙白"
                    findViewById<TextViewApp>(R.id.guige_tip_text).text = "白色"

                    findViewById<ImageView>(R.id.img_jianshao).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.num_text).visibility = View.GONE
                    findViewById<ImageView>(R.id.img_zengjia).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.price_text).text = AppUtil.formatPriceWithRmb(2499.0)
                }
            }
        }
        adapter.setOnItemClickListener(object :BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick())return
                //跳转商品详情
                GoodInfoActivity.newInstance(getMContext(),0)
            }
        })
        val manager = LinearLayoutManager(getMContext())
        manager.orientation = LinearLayoutManager.VERTICAL
        val animator = recyclerView.itemAnimator
        animator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
}
