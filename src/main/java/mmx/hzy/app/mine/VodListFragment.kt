/*
 * Shows a three-column grid of video items loaded page by page from the vodList API, for either
 * the current user's lists or another user's, chosen by entryType among ZUOPIN, SHOUCANG and
 * XIHUAN variants. newInstance stores the arguments, onCreate reads them, and onCreateView builds
 * the layout at once or waits for setUserVisibleHint when delayed. Every response flows through
 * initViewData into the shared mList and mAdapter and reports the total to the hosting page. Each
 * item can open the player, show a timed delete panel, delete its video, or buy promotion through
 * requestShangremen. That call hands the returned order string to dealPay for Alipay or WeChat,
 * and the WeChat result comes back through eventPay, matched by this fragment's hashCode.
 */
package mmx.hzy.app.mine

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.alipay.sdk.app.PayTask
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.bean.PublishSuccessEvent
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getBanlanceMmb
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.common.ZhifuDialogFragment
import mmx.hzy.app.main.ShangrmDialogFragment
import mmx.hzy.app.video.VideoPlayFragmentActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class VodListFragment : BaseFragment() {

    companion object {
        /**
         * Values 0 to 2 are the current user's lists and 3 to 5 another user's; within each triple
         * the order ZUOPIN, SHOUCANG, XIHUAN matches the tab index that getPagePosition returns.
         */
        const val ENTRY_TYPE_VOD_LIST_MINE_ZUOPIN = 0
        const val ENTRY_TYPE_VOD_LIST_MINE_SHOUCANG = 1
        const val ENTRY_TYPE_VOD_LIST_MINE_XIHUAN = 2
        const val ENTRY_TYPE_USER_BOT_LIST_ZUOPIN = 3
        const val ENTRY_TYPE_USER_BOT_LIST_SHOUCANG = 4
        const val ENTRY_TYPE_USER_BOT_LIST_XIHUAN = 5
        /**
         * objectId is sent with every vodList request. isSearch true makes initData skip the first
         * load until requestSearchData runs. isDelayLoad true defers building the layout until the
         * page becomes visible.
         */
        fun newInstance(entryType: Int, objectId: Int, isSearch: Boolean = false,isDelayLoad: Boolean = false): VodListFragment {
            val fragment = VodListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            bundle.putBoolean("isDelayLoad", isDelayLoad)
            fragment.arguments = bundle
            return fragment
        }
    }
    private var objectId = 0
    private var entryType = 0
    private var isSearch = false

    override fun getEmptyLayout(): View {
        return getMView().findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            objectId = it.getInt("objectId")
            entryType = it.getInt("entryType")
            isSearch = it.getBoolean("isSearch")
            // Reading isDelayLoad here overrides the field's default of true, so a fragment made
            // by newInstance without that argument loads eagerly.
            isDelayLoad = it.getBoolean("isDelayLoad")
        }
    }
    /**
     * True for all six defined entry types, so initView disables pull-to-refresh for every one of
     * them; only an entryType outside 0 to 5 would enable it.
     */
    private fun isDisAllowRefresh(): Boolean {
        return isFromMine() || isFromUser()
    }

    private fun isFromMine(): Boolean {
        return entryType == ENTRY_TYPE_VOD_LIST_MINE_ZUOPIN || entryType == ENTRY_TYPE_VOD_LIST_MINE_SHOUCANG || entryType == ENTRY_TYPE_VOD_LIST_MINE_XIHUAN
    }

    fun isFromZuopin(): Boolean {
        return entryType == ENTRY_TYPE_VOD_LIST_MINE_ZUOPIN || entryType == ENTRY_TYPE_USER_BOT_LIST_ZUOPIN
    }

    private fun isFromUser(): Boolean {
        return entryType == ENTRY_TYPE_USER_BOT_LIST_ZUOPIN || entryType == ENTRY_TYPE_USER_BOT_LIST_SHOUCANG || entryType == ENTRY_TYPE_USER_BOT_LIST_XIHUAN
    }

    private fun isFromShoucang(): Boolean {
        return entryType == ENTRY_TYPE_VOD_LIST_MINE_SHOUCANG || entryType == ENTRY_TYPE_USER_BOT_LIST_SHOUCANG
    }

    private fun isFromDianzan(): Boolean {
        return entryType == ENTRY_TYPE_VOD_LIST_MINE_XIHUAN || entryType == ENTRY_TYPE_USER_BOT_LIST_XIHUAN
    }

    /**
     * Folds both triples onto tab indices 0, 1 and 2. For example, ENTRY_TYPE_USER_BOT_LIST_XIHUAN
     * (5) gives 2, and any unknown type falls back to 0.
     */
    private fun getPagePosition(): Int {
        var position = 0
        when (entryType) {
            ENTRY_TYPE_VOD_LIST_MINE_ZUOPIN -> {
                position = 0
            }
            ENTRY_TYPE_VOD_LIST_MINE_SHOUCANG -> {
                position = 1
            }
            ENTRY_TYPE_VOD_LIST_MINE_XIHUAN -> {
                position = 2
            }
            ENTRY_TYPE_USER_BOT_LIST_ZUOPIN -> {
                position = 0
            }
            ENTRY_TYPE_USER_BOT_LIST_SHOUCANG -> {
                position = 1
            }
            ENTRY_TYPE_USER_BOT_LIST_XIHUAN -> {
                position = 2
            }
        }
        return position
    }

    /**
     * The header drag rate is lowered to 1.0 only around the programmatic autoRefresh(0) and then
     * set back to 2.5 for manual drags; this runs only once the root layout exists.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) return
        getMView().findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        getMView().findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1.0f)
        getMView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        getMView().findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    private var isDelayLoad = true
    /**
     * This is the lazy-load path. The isInitView guard stops it before onCreateView has run, and
     * the layout is built the first time the page becomes visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // When loading is delayed and the page is not yet visible, the layout is left unbuilt and
        // setUserVisibleHint builds it later.
        if (isDelayLoad) {//是否需要延迟加载
            if (isUserVisible()) {
                initRootLayout()
            }
        } else {
            initRootLayout()
        }
        return getMView()
    }

    override fun initView(mView: View) {
        // The third argument turns pull-to-refresh on only when isDisAllowRefresh is false.
        ViewUtil.initSrlRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), !isDisAllowRefresh())
        // mList is handed to the adapter by reference, so every change to mList must be followed
        // by one of the adapter's notify calls.
        mAdapter = initMainRecyclerAdapter(mView.findViewById<HeaderRecyclerView?>(R.id.recycler_view), mList)
        // Must run before startTimerShow can do anything, because timerUtilShow stays null until
        // this point.
        initTimerShow()
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    /**
     * In search mode the list stays empty until requestSearchData is called with a query.
     */
    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * Clears isSearch first so later calls behave normally. An empty list shows the full-page
     * loading view; otherwise a dialog spinner appears, but only when this page is visible.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot()) return
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                getMContext().showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }

    fun clearData() {
        if (!isInitRoot()) return
        mList.clear()
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Server pageNum 1 or lower counts as the first page, which replaces mList; later pages are
     * appended. The local page counter moves forward by one per response, and requestData may
     * override it afterwards.
     */
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        val isFirstPage = data.pageNum <= 1
        setPageNum(getPageNum() + 1)
        setLastPage(data.isIsLastPage)
        // Load-more stays enabled only while the server reports more pages.
        getMView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage())

        //统计数量
        val mFragment = parentFragment
        if (mFragment is MineFragment) {
            mFragment.setPageTitle(getPagePosition(), data.total)
        }
        if (mFragment is UserInfoFragment) {
            mFragment.setPageTitle(getPagePosition(), data.total)
        }
        val mActivity = getMContext()
        if (mActivity is UserInfoActivity) {
            mActivity.setPageTitle(getPagePosition(), data.total)
        }
        if (isFirstPage) {
            mList.clear()
        }
        val start = mList.size
        mList.addAll(data.list)
        // A first page redraws everything. A later page inserts only its new range; for example,
        // with 10 items already shown, a page of 10 inserts positions 10 to 19.
        if (isFirstPage) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(start, data.list.size)
        }
        // This is checked after merging, so an empty first page switches to the no-data view.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshListEvent) {
        if (!isInitRoot()) return
        // Reloads from the start with a page size large enough to cover what was already shown.
        // For example, pageNum 4 asks for 40 items, and pageNum 0 or 1 still asks for 20 because
        // of the floor of 2.
        requestData(true, Math.max(getPageNum(), 2) * 10)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PublishSuccessEvent) {
        if (!isInitRoot()) return
        requestData(true, Math.max(getPageNum(), 2) * 10)
    }

    /**
     * Checks run in order SHOUCANG, XIHUAN, ZUOPIN and send 1, 2 or 0. An entryType matching none
     * of them sends null.
     */
    private fun requestGetEntryType(): Int? {
        var entry: Int? = null
        if (isFromShoucang()) {
            entry = 1
        } else if (isFromDianzan()) {
            entry = 2
        } else if (isFromZuopin()) {
            entry = 0
        }
        return entry
    }

    /**
     * The new objectId is stored even before the layout exists, so a later first load already uses
     * it.
     */
    override fun refreshData(objectId: Int) {
        this.objectId = objectId
        if (!isInitRoot()) return
        if (mList.isEmpty()) {
            showEmptyLoading()
        }
        requestData(true)
    }

    override fun refreshData() {
        if (!isInitRoot()) return
        if (mList.isEmpty()) {
            showEmptyLoading()
        }
        requestData(true)
    }


    /**
     * isFirst resets the page counter to 0 before the request is built, so the first page and any
     * refresh always start from the beginning.
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            setPageNum(0)
        }
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().vodList(getPageNum(), pageSize, requestGetEntryType(), objectId),
                getMContext(), this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(getMContext()) {
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                // The shared success handling (ending refresh or load-more on srl) runs before the
                // data is merged.
                BaseRequestUtil.nextInfoCommon(getMContext(), this@VodListFragment, getMView().findViewById<SmartRefreshLayout>(R.id.srl))
                t.data?.let {
                    initViewData(it)
                    // After a first load with a larger page size, the counter is set to the number
                    // of 10-item pages that were fetched. For example, pageSize 30 leaves pageNum
                    // at 3, so the next load-more asks for page 3 with size 10.
                    if (isFirst) setPageNum(pageSize / 10)
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(getMContext(), this@VodListFragment, errorInfo, getMView().findViewById<SmartRefreshLayout>(R.id.srl))
            }
        })
    }

    /**
     * Deleting happens only if the user confirms the warning dialog; dismissing it does nothing.
     */
    fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val fragment = AppTipDialogFragment.newInstance("删除该视频如有充币发布将无法退还！")
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        })
        fragment.show(getMContext().supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    val mList = ArrayList<DataInfoBean>()

    /**
     * Stops the timer that hides the delete panel, together with ExecutorObj, which
     * requestDeleteData uses for its delayed redraw.
     */
    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
        cancelTimerShow()
    }

    private var timerUtilShow: TimerUtil? = null
    /**
     * The timer fires first after 5000 ms with a 5000 ms period. Because periodTime cancels the
     * timer, an opened delete panel closes once, about five seconds later.
     */
    private val requestShowDelayDuration = 5000L//5秒后开始，
    private val requestShowDuration = 5000L
    private fun initTimerShow() {
        timerUtilShow = TimerUtil(object : TimerUtil.TimerListener {
            // Clears isSelectBase on every item rather than just one, because opening one panel
            // already closes all the others.
            override fun periodTime() {//到时隐藏所有删除提示
                cancelTimerShow()
                mList.forEach {
                    it.isSelectBase = false
                }
                mAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * Cancelling first means each new tap restarts the five-second countdown instead of stacking
     * timers.
     */
    fun startTimerShow() {
        cancelTimerShow()
        timerUtilShow?.startTimer(getMContext(), requestShowDelayDuration, requestShowDuration)
    }

    fun cancelTimerShow() {
        timerUtilShow?.cancelTime()
    }

    /**
     * On success the item is removed locally at the position bound when its row was drawn, with no
     * reload from the server.
     */
    private fun requestDeleteData(info: DataInfoBean, position: Int) {
        getMContext().showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().deleteVod(info.id), getMContext(), this, object : HttpObserver<String>(getMContext()) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(getMContext(), this@VodListFragment, null, 1)
                mList.removeAt(position)
                mAdapter?.notifyItemRemoved(position)
                if (mList.isEmpty()) {
                    showEmptyNoDataView()
                }
                //刷新position以下的position,因为item 向上补充了
                ExecutorObj.delayInvoke(getMContext(), 500, object : ExecutorObj.DelayCallBack {
                    override fun callBack() {
                        mAdapter?.notifyDataSetChanged()
                    }
                })
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(getMContext(), this@VodListFragment, errorInfo, null, 1)
            }
        })
    }

    /**
     * Shared by the promotion flow and dealPay. It changes only when the user picks a method in
     * ZhifuDialogFragment; the default of 1 selects the WeChat branch.
     */
    var paymentType = 1
    /**
     * The 6 dp side padding with clipToPadding off lets items scroll under the padding.
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView?, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        var adapter: BaseRecyclerAdapter<DataInfoBean>? = null
        val margin10 = AppUtil.dp2px(10f)
        val margin6 = AppUtil.dp2px(6f)
        recyclerView!!.clipToPadding = false
        recyclerView!!.setPadding(margin6, 0, margin6, 0)
        adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.mine_item_vod_list, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val bean = list[position]
                    view.findViewById<ImageView>(R.id.vod_tip_img).setImageURLRound(bean.photo, margin10)
                    view.findViewById<TextViewApp>(R.id.view_num_text).text = bean.viewNum
                    // The view count, the delete text and its spacer appear only on items owned by
                    // the signed-in user.
                    view.findViewById<TextViewApp>(R.id.view_num_text).visibility = if (bean.userInfo.userId == getUserId(getMContext())) View.VISIBLE else View.GONE
                    view.findViewById<TextViewApp>(R.id.dianzan_num_text).text = bean.praiseNum
                    // isSelectBase decides whether this item's delete panel is open; more_img_tip
                    // toggles it and the timer clears it.
                    view.findViewById<LinearLayout>(R.id.delete_tip_layout).visibility = if (bean.isSelectBase) View.VISIBLE else View.GONE
                    view.findViewById<TextViewApp>(R.id.delete_tip_text).visibility = if (bean.userInfo.userId == getUserId(getMContext())) View.VISIBLE else View.GONE
                    view.findViewById<View>(R.id.delete_view_temp).visibility = if (bean.userInfo.userId == getUserId(getMContext())) View.VISIBLE else View.GONE
                    view.findViewById<TextViewApp>(R.id.delete_tip_text).setOnClickListener {
                        if (AppUtil.isFastClick()) return@setOnClickListener
                        deleteTipDialog(bean, position)
                    }
                    // The promotion dialog returns the coin amount and count as strings, and both
                    // are parsed with toInt.
                    view.findViewById<TextViewApp>(R.id.srm_tip_text).setOnClickListener {
                        if (AppUtil.isFastClick()) return@setOnClickListener
                        val fragment = ShangrmDialogFragment.newInstance(bean.id)
                        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick(content: String, contentNumber: String) {
                                val mmb = content.toInt()
                                val num = contentNumber.toInt()
                                // If the chosen amount is more than the balance, for example 80
                                // against 50, a dialog offers to pay the difference or go to the
                                // wallet. Otherwise the request is sent at once with a null
                                // paymentType.
                                if (mmb > getMContext().getBanlanceMmb()) {//余额不足去充值页面
                                    var fragmentTip = AppTipDialogFragment.newInstance("萌马币余额不足，请先到钱包页面，充值萌马币\n也可在此界面直接支付不足的萌马币", "萌马币余额不足", R.color.black, true, true, "支付", "去充值")
                                    fragmentTip.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                        override fun onConfirmClick() {
                                            fragmentTip?.setClearAlpha(false)
                                            var fragmentZhifu = ZhifuDialogFragment.newInstance(0.0, 1)
                                            fragmentZhifu.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                                // The chosen type is stored in paymentType before
                                                // the request so that dealPay later picks the
                                                // matching payment branch.
                                                override fun onConfirmClick(type: Int) {
                                                    fragment.dismiss()
                                                    paymentType = type
                                                    requestShangremen(bean.id, mmb.toString(), num.toString(), paymentType)
                                                }
                                            })
                                            fragmentZhifu.show(childFragmentManager, ZhifuDialogFragment::class.java.name)
                                        }

                                        override fun onDismissClick() {
                                            fragment.dismiss()
                                            QianbaoActivity.newInstance(getMContext(), "钱包")
                                        }
                                    })
                                    fragmentTip.show(childFragmentManager, AppTipDialogFragment::class.java.name)
                                } else {
                                    fragment.dismiss()
                                    requestShangremen(bean.id, mmb.toString(), num.toString(), null)
                                }
                            }
                        })
                        fragment.show(childFragmentManager, ShangrmDialogFragment::class.java.name)


                    }
                    // Only one item's panel can be open at a time. Opening it clears every other
                    // item and restarts the timer; tapping an open one closes it and stops the
                    // timer.
                    view.findViewById<ImageView>(R.id.more_img_tip).setOnClickListener {
                        if (AppUtil.isFastClick()) return@setOnClickListener
                        if (bean.isSelectBase) {
                            bean.isSelectBase = false
                            cancelTimerShow()
                        } else {
                            startTimerShow()
                            list.forEach {
                                it.isSelectBase = false
                            }
                            bean.isSelectBase = true
                        }
                        notifyDataSetChanged()
                    }
                    // Shown only on the user's own items whose status is 0.
                    view.findViewById<TextViewApp>(R.id.shenhezhong_tip_text).visibility = if (bean.userInfo.userId == getUserId(getMContext()) && bean.status == 0) View.VISIBLE else View.GONE
                    // The more button that opens the delete panel appears only for the ZUOPIN
                    // entry types.
                    view.findViewById<ImageView>(R.id.more_img_tip).visibility = if (isFromZuopin()) View.VISIBLE else View.GONE
                }
            }
        }
        // The player receives the whole loaded list and the tapped index, so it can page through
        // the same items.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val event = VideoPlayFragmentActivity.VodRequestParamsEvent()
                event.listInfo = list
                event.positionInfo = position
                VideoPlayFragmentActivity.newInstance(getMContext(), -1, event)
            }
        })
        val gridLayoutManager = GridLayoutManager(getMContext(), 3)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        // A change duration of 0 stops the frequent notifyDataSetChanged calls from cross-fading
        // the rows.
        recyclerView?.itemAnimator?.changeDuration = 0
        recyclerView?.layoutManager = gridLayoutManager
        recyclerView?.adapter = adapter
        return adapter
    }

    /**
     * Shows the server message first, then hands the returned data to dealPay.
     */
    fun requestShangremen(resourceId: Int, mmb: String?, num: String?, paymentType: Int?) {
        getMContext().showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().shangRemen(resourceId, mmb, num, paymentType), getMContext(), this, object : HttpObserver<String>(getMContext()) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(getMContext(), this@VodListFragment, null, 1)
                getMContext().showToastCenterText(t.msg)
                dealPay(t.data)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(getMContext(), this@VodListFragment, errorInfo, null, 1)
            }
        })
    }

    /**
     * Empty or null data means no external payment is needed, so success is posted without a
     * toast.
     */
    private fun dealPay(info: String?) {
        if (info == null || info.isEmpty()) {
            paySuccess(false)
            return
        }
        when (paymentType) {
            0 -> {
                // payV2 blocks until the Alipay flow ends, so it runs on a new thread and its
                // result is handled back on the UI thread; resultStatus "9000" counts as success.
                if (AppUtilJava.checkAliPayInstalled(getMContext())) {
                    val runnable = Runnable {
                        val mTask = PayTask(getMContext())
                        val result = mTask.payV2(info, true)
                        val isSuccess = result["resultStatus"] == "9000"
                        getMContext().runOnUiThread {
                            if (isSuccess) {
                                paySuccess()
                            } else {
                                getMContext().showToast("支付失败")
                            }
                        }
                    }
                    // 必须异步调用
                    Thread(runnable).start()
                } else {
                    getMContext().showToast("需要安装支付宝应用")
                }
            }
            1 -> {
                // info must be a JSON object with the partnerId, prepayId, nonceStr, timeStamp,
                // packageValue and sign keys. extData carries this fragment's hashCode so eventPay
                // can recognise the reply.
                var api = WXAPIFactory.createWXAPI(getMContext().applicationContext, "YOUR_WX_APP_ID", true)
                if (api.isWXAppInstalled) {// 将该app注册到微信
                    Thread(Runnable {
                        api.registerApp("YOUR_WX_APP_ID")
                        var req = PayReq()
                        var js = JSONObject(info)
                        req.appId = "YOUR_WX_APP_ID"
                        req.partnerId = js.getString("partnerId")
                        req.prepayId = js.getString("prepayId")
                        req.nonceStr = js.getString("nonceStr")
                        req.timeStamp = js.getString("timeStamp")
                        req.packageValue = js.getString("packageValue")
                        req.sign = js.getString("sign")
                        req.extData = hashCode().toString()
                        LogUtil.show("==req.extData:${req.extData}", "WxPayEvent")
                        api.sendReq(req)
                    }).start()
                } else {
                    getMContext().showToast("需要安装微信应用")
                }
            }
        }
    }

    /**
     * Posts PaySuccessEvent to other subscribers, whether or not the toast is shown.
     */
    private fun paySuccess(isShowToast: Boolean = true) {
        if (isShowToast) {
            getMContext().showToast("支付成功")
        }
        EventBusUtil.post(PaySuccessEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        if (!isInitRoot()) return
        LogUtil.show("==eventBus.extData:${eventBus.extData}", "WxPayEvent")
        if (eventBus.extData == hashCode().toString() && eventBus.type == 1) {
            when (eventBus.errCode) {
                0 -> {// 支付成功
                    paySuccess()
                }
                -2 -> {// 用户取消
                    getMContext().showToast("取消支付")
                }
                else -> {
                    getMContext().showToast("支付失败")
                }
            }
        }
    }
}
