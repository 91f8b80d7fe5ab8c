/*
 * Shows one user's orders in a pull-to-refresh list loaded page by page, optionally filtered by
 * order status, and handles the actions on each order: delete, change status and pay. requestData
 * fetches a page and initViewData merges it into mList, while pageNum keeps track of the next page
 * to ask for. Each action that changes an order ends by posting a RefreshListEvent, and eventInfo
 * answers it by reloading every page shown so far in one request. Payment has two steps:
 * openPayDialog stores the chosen method in paymentType, then requestPay and dealPay pass the
 * server's parameters to the Alipay or WeChat client, and the WeChat result comes back through
 * eventPay.
 */
package mmx.hzy.app.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText

import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*

import kotlin.math.max

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.common.ZhifuDialogFragment
import mmx.hzy.app.good.OrderDetailActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * - 我的订单列表
 */
class OrderListFragment : BaseFragment() {

    companion object {

        /**
         * Puts the settings into the arguments bundle, and onCreate reads them back under the same
         * keys. entryType takes one of the constants below: -1 lists every order, and 0 to 7 are
         * the same status codes that requestGetOrderStatusStr turns into text.
         */
        fun newInstance(entryType: Int, objectId: Int = 0, isSearch: Boolean = false): OrderListFragment {
            val fragment = OrderListFragment()
            val bundle = Bundle()

            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)

            fragment.arguments = bundle
            return fragment
        }


        //全部订单
        const val ENTRY_TYPE_ORDER_LIST_ALL = -1

        //待付款
        const val ENTRY_TYPE_ORDER_LIST_DAIFK = 0

        //待发货
        const val ENTRY_TYPE_ORDER_LIST_DAIFAHUO = 1

        //已取消
        const val ENTRY_TYPE_ORDER_LIST_YIQUXIAO = 2

        //带收货 ,已发货
        const val ENTRY_TYPE_ORDER_LIST_DAISH = 3

        //已完成
        const val ENTRY_TYPE_ORDER_LIST_YIWANCHENG = 4

        //退款中
        const val ENTRY_TYPE_ORDER_LIST_TUIKUAN_ZHONG = 5

        //已退款
        const val ENTRY_TYPE_ORDER_LIST_YITUIKUAN = 6

        //退款失败
        const val ENTRY_TYPE_ORDER_LIST_TUIKUAN_SHIBAI = 7

    }


    private var objectId = 0

    //订单状态筛选，小于0为全部订单
    private var entryType = 0

    //是否在搜索页面过来的，在搜索页请求的数据
    private var isSearch = false

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun getEmptyLayout(): View {
        return mView.srl
    }

    /**
     * Copies the factory arguments into fields before any view exists. If there are no arguments,
     * all three keep their defaults, so entryType stays 0 and the list filters to unpaid orders.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val argument = arguments
        if (argument != null) {
            objectId = argument.getInt("objectId")
            entryType = argument.getInt("entryType")
            isSearch = argument.getBoolean("isSearch")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()

        // Until the root layout is built there is nothing to scroll or refresh.
        if (!isInitRoot()) return

        //滚动到最上面
        mView.recycler_view.smoothScrollToPosition(0)

        // The header drag rate drops to 1 only for this programmatic refresh, then goes back to
        // 2.5 for manual pulls.
        mView.srl.headerMaxDragRate = 1f
        mView.srl.autoRefresh(0)
        mView.srl.headerMaxDragRate = 2.5f
    }

    //显示屏幕，第一次显示的时候,setUserVisibleHint > initView方法  只有这时才能同时初始化2个方法（只是页面的ViewPage，setUserVisibleHint才能判断是否在显示）
    //如果上来就要请求，这里就直接请求就可以了（如果获取界面上的控件，在非预加载和预加载的时候不要在同一个地方获取）
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The root layout is built at most once, the first time the fragment becomes visible after
        // its view exists. onCreateView handles the case where the fragment is already visible
        // when it is created.
        if (!isInitView()) return
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)


        // Builds the root layout right away when the page is already showing, because
        // setUserVisibleHint may not fire again for it.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {

        // Refresh is turned on unless isDisAllowRefresh objects, and here that method always
        // returns false.
        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, !isDisAllowRefresh())
        mAdapter = initMainRecyclerAdapter(mView.recycler_view, mList)

        // Pull-to-refresh starts again from page 0, while load-more goes on from the current
        // pageNum.
        mView.srl.setOnRefreshListener {
            requestData(true)
        }
        mView.srl.setOnLoadmoreListener { requestData(false) }

    }

    //加载一般数据
    override fun initData() {

        // When the fragment comes from the search page, the list stays empty until
        // requestSearchData makes the first request.
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
    }


    /**
     * Used from the empty or error view: the full-page loading state comes back and the list
     * reloads from page 0.
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        // Clearing isSearch records that the search page now drives the requests. An empty list
        // shows the full-page loading state; a filled list keeps its rows and shows a loading
        // dialog, but only while the fragment is visible.
        isSearch = false

        if (!isInitRoot()) return

        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                mContext.showDialogLoading(true)
            }
        }

        requestData(isFirst)
    }

    ///////////////////////////请求服务器=====================
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * The adapter holds this same list object, so every change to it must be followed by one of
     * the notify calls in initViewData.
     */
    private val mList = ArrayList<DataInfoBean>()


    /**
     * Merges one server page into mList. The server's own pageNum decides whether it is a first
     * page (1 or less): a first page replaces everything, while any later page is appended.
     */
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        //如果是首页
        val isFirstPage = data.pageNum <= 1
        // The counter moves forward on every response. After a reload from page 0, requestData
        // overwrites it with the number of pages covered.
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more turns off once the server reports the last page, so requestData(false) is not
        // called past it.
        mView.srl.setEnableLoadmore(!isLastPage)

        //清空之前的数据
        if (isFirstPage) mList.clear()

        //记录原来数据的条目
        val listSize = mList.size
        mList.addAll(data.list)

        //更新条目
        if (isFirstPage) {
            mAdapter?.notifyDataSetChanged()
        } else {
            // Example: with 10 rows already shown, a second page of 10 rows gives listSize 10 and
            // reports positions 10 to 19 as inserted, without rebinding the rows above.
            mAdapter?.notifyItemRangeInserted(listSize, data.list.size)
        }

        //如果没有数据就显示，没有数据界面
        if (mList.isEmpty()) {
            // This runs after the merge, so a first page with no rows switches to the no-data
            // view, while an empty later page leaves the existing rows in place.
            showEmptyNoDataView()
        }
    }

    //处理事件通信
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshListEvent) {
        if (!isInitRoot()) return

        // Reloads everything already loaded in one request, so rows the user has scrolled to stay
        // in the list. With pageNum 3 the request asks page 0 for 30 rows; a pageNum below 2 still
        // asks for 20.
        requestData(true, max(pageNum, 2) * 10)
    }

    private fun requestGetStatus(): Int? {
        // A null status sends no filter, so entryType -1 (all orders) gets every order from the
        // server.
        return if (entryType < 0) null else entryType
    }

    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // A first request resets the counter to page 0. The default size of 10 rows matches the
        // division by 10 after the response.
        if (isFirst) pageNum = 0
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.getHttpApi().orderList(getUserId(mContext), pageNum, requestGetStatus(), pageSize), mContext,
            this,
            object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@OrderListFragment, mView.srl)
                    // A response with no data changes neither the list nor pageNum.
                    t.data?.let {
                        initViewData(it)
                        // A reload from page 0 covers pageSize / 10 pages of 10 rows, so the next
                        // load-more continues after them.
                        if (isFirst) pageNum = pageSize / 10
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@OrderListFragment, errorInfo, mView.srl)
                }
            })
    }

    //====其他操作==========================================================================================================================================================================================================================================================================================


    fun deleteTipDialog(info: DataInfoBean, position: Int) {
        // Deletion only runs after the user confirms in the tip dialog.
        val tipFragment = AppTipDialogFragment.newInstance("确定删除订单吗?")
        tipFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        })

        tipFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }


    override fun onDestroy() {
        super.onDestroy()

        ExecutorObj.destroy()
    }

    //删除数据
    private fun requestDeleteData(info: DataInfoBean, position: Int) {
        mContext.showDialogLoading(true)

        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().deleteOrder(info.id), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@OrderListFragment, null, 1)
                //tip
                mContext.showToastCenterText(t.msg)
                // Instead of removing the row here, success posts RefreshListEvent, so eventInfo
                // reloads all loaded pages and any other subscribed order list can update too.
                EventBusUtil.post(RefreshListEvent())
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@OrderListFragment, errorInfo, null, 1)
            }
        })
    }


    //修改订单状态-交易取消、申请退货
    fun requestUpdateOrderStatus(dialogTipStr: String, info: DataInfoBean, status: Int) {
        val tipDialogFragment = AppTipDialogFragment.newInstance(dialogTipStr)
        // Confirm handling is passed to UpdateOrderStatusDismissListener, which gets this
        // fragment, the order and the target status code.
        tipDialogFragment.setMOnDismissListener(UpdateOrderStatusDismissListener(this, info, status))
        tipDialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    //获取订单状态栏
    fun requestGetOrderStatusStr(info: DataInfoBean): String {
        // Turns the order status code into its header text. Status 5 is refined by the refund
        // record: status 5 with refund status 1 reads as refunded, the same as status 6, and
        // refund status 0 or any unknown value reads as refund in progress. Unknown order codes
        // fall back to the generic label.
        return when (info.status) {
            0 -> "等待付款"

            1 -> "等待卖家发货"

            2 -> "订单已取消"

            3 -> "卖家已发货"

            4 -> "订单已完成"

            5 -> {
                //退款申请状态(0：退款中, 1：退款成功, 2：退款失败)
                when (info.orderRefundInfo.status) {
                    1 -> {
                        "订单已退款"
                    }
                    2 -> {
                        "订单退款失败"
                    }
                    else -> {
                        "订单退款中"
                    }
                }
            }

            6 -> "订单已退款"

            7 -> "订单退款失败"

            else -> "订单状态"
        }
    }

    //---------------------------------------------------------RecyclerAdapter-------------------------------------------------------------------------------------------------------------------------
    private fun isDisAllowRefresh(): Boolean {
        return false
    }

    //表格1条目
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // With clipToPadding off, rows scroll through the padding area instead of being cut off at
        // it.
        recyclerView.clipToPadding = false
        val padding = AppUtil.dp2px(6f)

        // The same list is passed twice, the same way initMainItemRecyclerAdapter passes its list,
        // and the fragment itself is passed so item views can call its public order actions.
        val adapter = OrderListMainAdapter(this, list, padding, padding, R.layout.mine_item_order_list, list)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Fast repeated taps are ignored, so a double tap opens the detail screen only
                // once.
                if (AppUtil.isFastClick()) return

                val bean = list[position]
                OrderDetailActivity.newInstance(mContext, bean.id)
            }
        })

        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL

        // Checking the count keeps repeated setup from adding a second decoration to the same
        // RecyclerView and doubling the spacing.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(OrderListItemDecoration())
        }


        val itemAnimator = recyclerView.itemAnimator
        //取消刷新条目的动画
        itemAnimator.changeDuration = 0


        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }


    //表格1条目2
    private fun initMainItemRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>, outInfo: DataInfoBean): BaseRecyclerAdapter<DataInfoBean> {
        // Sets up a list of goods inside one order row.
        recyclerView.isNestedScrollingEnabled = false //取消嵌套滚动
        recyclerView.clipToPadding = false
        val padding = AppUtil.dp2px(6f)

        val adapter = MainItemRecyclerAdapter(list, padding, R.layout.mine_item_order_good_list, list)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return

                // A tap on any goods row opens the detail of the enclosing order outInfo, whatever
                // item position was tapped.
                OrderDetailActivity.newInstance(mContext, outInfo.id)
            }
        })

        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL

        val itemAnimator = recyclerView.itemAnimator
        //取消刷新条目的动画
        itemAnimator.changeDuration = 0


        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    //======================================================================================================================================================================================================================================
    //支付对话框dialog 支付方式
    private var paymentType = 1 //0支付宝 ,1 微信
    /**
     * paymentType is set in the confirm callback before requestPay runs, because requestPay and
     * dealPay both read the field rather than a parameter.
     */
    fun openPayDialog(info: DataInfoBean) {
        val dialog = ZhifuDialogFragment.newInstance(info.orderSum, 1)
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int) {
                paymentType = type
                requestPay(info)
            }
        })
        dialog.show(childFragmentManager, ZhifuDialogFragment::class.java.name)
    }

    //支付
    private fun requestPay(info: DataInfoBean) {
        mContext.showDialogLoading(true)

        // The server returns the payment parameters for the chosen method as a string in data, and
        // dealPay reads it.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().payOrder(info.id, paymentType), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@OrderListFragment, null, 1)

                val data = t.data
                dealPay(data)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@OrderListFragment, errorInfo, null, 1)
            }
        })
    }

    private fun dealPay(data: String?) {
        // A missing or empty parameter string means nothing is left to pay, so the order is
        // reported as paid straight away.
        if (data == null || data.isEmpty()) {
            paySuccess()
            return
        }

        when (paymentType) {
            // When the Alipay client is present, the work runs on a new thread with PayRunnable,
            // which gets this fragment and the server's string.
            0 -> if (AppUtilJava.checkAliPayInstalled(mContext)) {
                val payRunnable = PayRunnable(this, data)
                val payThread = Thread(payRunnable)
                payThread.start()
            } else {
                mContext.showToast("需要安装支付宝应用")
            }

            1 -> {
                // WeChat handling needs the WeChat app installed. The request is built and sent on
                // a background thread, and each PayReq field is copied from the JSON object the
                // server returned.
                val api = WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WECHAT_APP_ID", true)
                val isPaySupported = api.isWXAppInstalled
                if (isPaySupported) {
                    val runnable = Runnable {
                        api.registerApp("YOUR_WECHAT_APP_ID")

                        val req = PayReq()

                        //服务器返回的支付参数
                        val json = JSONObject(data)
                        req.appId = "YOUR_WECHAT_APP_ID"
                        req.partnerId = json.getString("partnerId")
                        req.prepayId = json.getString("prepayId")
                        req.nonceStr = json.getString("nonceStr")
                        req.timeStamp = json.getString("timeStamp")
                        req.packageValue = json.getString("packageValue")
                        req.sign = json.getString("sign")
                        req.extData = hashCode().toString() //自定义参数，在微信支付结果回调中返回，用于识别当前页面
                        LogUtil.show("==req.extData:" + req.extData, "WxPayEvent")
                        api.sendReq(req)
                    }
                    Thread(runnable).start()
                } else {
                    mContext.showToast("需要安装微信应用")
                }
            }

            else -> {
            }
        }
    }

    /**
     * Posts RefreshListEvent so eventInfo reloads the loaded pages with the order's new status.
     */
    fun paySuccess() {
        mContext.showToast("支付成功")

        EventBusUtil.post(RefreshListEvent())
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "WxPayEvent")
        // Only the fragment instance that started the payment reacts, because extData must match
        // the hashCode that dealPay sent and type must be 1. errCode 0 counts as success, -2 as
        // the user cancelling, and any other value as failure.
        if (eventBus.extData == hashCode().toString() && eventBus.type == 1) {
            if (eventBus.errCode == 0) { //WxPayStatusCode.WXPAY_SUCCESS
                paySuccess()
            } else if (eventBus.errCode == -2) { //WxPayStatusCode.WXPAY_CANCEL: //主动点击取消
                mContext.showToast("取消支付")
            } else {
                mContext.showToast("支付失败")
            }
        }
    }

}
