/*
 * Shows one order loaded by id from the server and drives the buttons that act on it. The intent
 * extras are read first. initView builds a one-row goods list and calls initData, which requests
 * the order. Each successful response passes through initViewData, which refills the list, writes
 * the price, address, refund and payment fields, and shows the bottom buttons that match the order
 * status code. Cancel, confirm-receipt and delete ask for confirmation in a tip dialog, call the
 * server, post RefreshListEvent and finish the activity. Payment stores the type picked in the pay
 * dialog and asks the server for a payload. Alipay then runs on a worker thread, while WeChat
 * results arrive later as a WxPayEvent tagged with this activity's hashCode.
 */
package mmx.hzy.app.good

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp

import kotlinx.android.synthetic.main.good_activity_order_detail.*

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.common.ZhifuDialogFragment
import mmx.hzy.app.mine.OrderTuikuanActivity
import mmx.hzy.app.mine.WuliuInfoActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 订单详情
 */
class OrderDetailActivity : AppBaseActivity() {

    /**
     * Comes from the "entryType" extra and stays 0 when that extra is absent.
     */
    private var entryType: Int = 0
    /**
     * Order id sent to orderInfo and taken from the "objectId" extra; it stays 0 if the extra is
     * missing.
     */
    private var objectId: Int = 0

    /**
     * Cleared by the first onResume call, so it is true only until the activity has resumed once.
     */
    private var isFirstResume: Boolean = true

    /**
     * Adapter built in initView over mListInfo, so the two share one list instance and
     * notifyDataSetChanged shows whatever initViewData put there.
     */
    private var mAdapterInfo: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * Holds at most one entry, the fetched order, because initViewData clears the list before
     * adding. The adapter therefore draws that single order as its only row.
     */
    private val mListInfo: ArrayList<DataInfoBean> = arrayListOf()

    /**
     * Set from the pay dialog before requestPay sends it. dealPay branches on it again when the
     * server answers, so it must still hold the same code at that point.
     */
    private var paymentType = 1     //0支付宝 1微信 2余额

    override fun getEmptyLayout(): View {
        return root_layout
    }


    override fun getLayoutId(): Int {
        return R.layout.good_activity_order_detail
    }

    /**
     * The extras are read before super.onCreate, so objectId and entryType already hold their
     * values when base-class setup code runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        layout_header.setTitle("订单详情")

        this.let {
            // The adapter is built before initData, so it exists by the time the first response
            // reaches initViewData.
            mAdapterInfo = initMainInfoRecyclerAdapter(recycler_view_info, mListInfo)
        }


        initData()
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * 监听事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshListEvent) {
        // Reloads the order whenever any RefreshListEvent arrives on the main thread. This also
        // covers the events this activity posts from paySuccess, so a paid order can redraw with
        // its new status.
        requestData()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Shows the loading state in the empty layout before the first request. Later refreshes
        // through eventInfo skip it and update the screen in place.
        showEmptyLoading()
        requestData()
    }

    /**
     * 重试按钮点击
     */
    override fun retry() {
        // The same sequence as initData, run again after a failed load.
        showEmptyLoading()
        requestData()
    }

    /**
     * 请求数据
     */
    private fun requestData() {
        // On success, nextInfoCommon runs first and then initViewData is called only if data is
        // non-null. A null body leaves the previous screen unchanged, and errors are passed to
        // errorInfoCommon.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().orderInfo(objectId), getMContext(), this,
                object : HttpObserver<DataInfoBean>(getMContext()) {
                    override fun next(t: BaseResponse<DataInfoBean>) {
                        BaseRequestUtil.nextInfoCommon(getMContext(), this@OrderDetailActivity, null)

                        t.data?.let { initViewData(it) }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(getMContext(), this@OrderDetailActivity, errorInfo, null)
                    }
                })
    }

    /**
     * 订单状态文字
     */
    private fun requestGetOrderStatusStr(info: DataInfoBean): String {
        // Status 5 is refined by the refund record's status: 1 gives refunded, 2 gives failed, and
        // any other value gives in progress. For example, status 5 with refund status 0 shows
        // "订单退款中". Statuses 6 and 7 reuse the texts of refund status 1 and 2, and unknown codes
        // show a generic label.
        return when (info.status) {
            0 -> "等待付款"
            1 -> "等待卖家发货"
            2 -> "订单已取消"
            3 -> "卖家已发货"
            4 -> "订单已完成"
            5 -> {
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
            6 -> {
                //退款完成
                "订单已退款"
            }
            7 -> {
                "订单退款失败"
            }
            else -> {
                "订单状态"
            }
        }
    }


    private fun requestGetPayStr(info: DataInfoBean): String {
        // An unpaid order shows "未支付" whatever paymentType holds. For example, paymentStatus 0
        // with paymentType 1 still reads 未支付, not 微信.
        if (info.paymentStatus == 0) {
            return "未支付"
        }

        return when (info.paymentType) {
            0 -> "支付宝"
            1 -> "微信"
            2 -> "余额"

            else -> {
                "支付方式"
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViewData(info: DataInfoBean) {
        // Replacing the single row on every refresh keeps repeated loads from stacking duplicate
        // entries in the list.
        mListInfo.clear()
        mListInfo.add(info)
        mAdapterInfo?.notifyDataSetChanged()

        goumai_num_text.text = "${info.goodNum}"
        // A coupon id of 0 means no coupon, so the discount shows a literal "0" instead of a
        // formatted amount.
        youhui_text.text = if (info.userCouponsInfo.id != 0) AppUtil.formatPrice(info.userCouponsInfo.money) else "0"     //已选择优惠券抵消
        zongjia_text.text = AppUtil.formatPriceWithRmb(info.orderSum)

        total_num_text.text = "总计 ${info.goodNum} 件商品"
        AppUtil.formatPrice(info.orderSum).let {

            val str = "${it} 元"
            // Only the amount plus its unit is passed as the search string, so putStrSearch can
            // apply the color to that part inside the full "总价 …" text.
            total_price_text_bot.text = AppUtil.putStrSearch(getMContext(), str, "总价 $str", R.color.main_fe4938)
        }

        order_status_text.text = requestGetOrderStatusStr(info)

        // The refund block appears only when a refund record exists, meaning its id is non-zero.
        // The label switches to the final amount only when the refund status is 1.
        tuikuan_money_layout.visibility = if (info.orderRefundInfo.id == 0) View.GONE else View.VISIBLE
        tuikuan_tip_text.text = if (info.orderRefundInfo.status == 1) "退回金额" else "预计可退回金额"
        tuikuan_money_text.text = AppUtil.formatPriceWithRmb(info.orderRefundInfo.refundPrice)

        address_name_text.text = info.addressInfo.linkman
        address_phone_text.text = info.addressInfo.mobile
        // Province, city, county and street are joined with no separators between them.
        address_address_text.text = "${info.addressInfo.province}${info.addressInfo.city}${info.addressInfo.county}${info.addressInfo.address}"

        order_bianhao_text.text = info.businessOrderNo
        xiadan_shijian_text.text = info.createTime.toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))

        fukuanfangshi_text.text = requestGetPayStr(info)//支付方式
        // The payment time shows updateTime, which is the order's last update time as returned by
        // the server.
        fukuanshijian_text.text = info.updateTime.toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))

        //底部按钮先全部隐藏，再按订单状态显示
        quxiao_dingdan_text.visibility = View.GONE
        chakan_wuliu_text.visibility = View.GONE
        confirm_text.visibility = View.GONE
        // Button sets per status: 0 cancel and pay; 1 refund; 2 and 4 delete; 3 refund, logistics
        // and confirm receipt; 5 and 7 refund details; 6 refund details and delete. Any other code
        // leaves all three buttons hidden. Each call replaces the previous click listeners, so the
        // handlers always act on the latest info.
        when (info.status) {
            0 -> {
                quxiao_dingdan_text.visibility = View.VISIBLE
                quxiao_dingdan_text.text = "取消订单"
                quxiao_dingdan_text.setOnClickListener {
                    // isFastClick returns early on rapid repeat taps, so one tap opens only one
                    // dialog or screen. Every handler below uses the same guard.
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    // Status 2 is sent to the server here, which the status text maps to a
                    // cancelled order.
                    requestUpdateOrderStatus("确定取消订单吗？", info, 2)
                }

                confirm_text.visibility = View.VISIBLE
                confirm_text.text = "付款"
                confirm_text.setOnClickListener {
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    openPayDialog(info)
                }
            }
            1 -> {
                confirm_text.visibility = View.VISIBLE
                confirm_text.text = "申请退款"
                confirm_text.setOnClickListener {
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    OrderTuikuanActivity.newInstance(getMContext(), info)
                }
            }
            2 -> {
                confirm_text.visibility = View.VISIBLE
                confirm_text.text = "删除订单"
                confirm_text.setOnClickListener {
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    deleteTipDialog(info)
                }
            }
            // In this state the view named chakan_wuliu_text carries the refund action and
            // quxiao_dingdan_text carries logistics. The labels set here, not the view names,
            // decide what the user sees.
            3 -> {
                chakan_wuliu_text.visibility = View.VISIBLE
                chakan_wuliu_text.text = "申请退款"
                chakan_wuliu_text.setOnClickListener {
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    OrderTuikuanActivity.newInstance(getMContext(), info)
                }

                quxiao_dingdan_text.visibility = View.VISIBLE
                quxiao_dingdan_text.text = "查看物流"
                quxiao_dingdan_text.setOnClickListener {
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    WuliuInfoActivity.newInstance(getMContext(), info)
                }

                confirm_text.visibility = View.VISIBLE
                confirm_text.text = "确认收货"
                confirm_text.setOnClickListener {
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    // Status 4 is sent here, which the status text maps to a completed order.
                    requestUpdateOrderStatus("确定已收到商品吗？", info, 4)
                }
            }
            4 -> {
                confirm_text.visibility = View.VISIBLE
                confirm_text.text = "删除订单"
                confirm_text.setOnClickListener {
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    deleteTipDialog(info)
                }
            }
            5 -> {
                confirm_text.visibility = View.VISIBLE
                confirm_text.text = "退款详情"
                confirm_text.setOnClickListener {
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    OrderTuikuanActivity.newInstance(getMContext(), info)
                }
            }
            6 -> {
                quxiao_dingdan_text.visibility = View.VISIBLE
                quxiao_dingdan_text.text = "退款详情"
                quxiao_dingdan_text.setOnClickListener {
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    OrderTuikuanActivity.newInstance(getMContext(), info)
                }

                confirm_text.visibility = View.VISIBLE
                confirm_text.text = "删除订单"
                confirm_text.setOnClickListener {
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    deleteTipDialog(info)
                }
            }
            7 -> {
                confirm_text.visibility = View.VISIBLE
                confirm_text.text = "退款详情"
                confirm_text.setOnClickListener {
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    OrderTuikuanActivity.newInstance(getMContext(), info)
                }
            }
            else -> {

            }
        }



    }


    /**
     * 订单商品列表
     */
    private fun initMainInfoRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // Nested scrolling is turned off for this list, which only ever holds the single order
        // row.
        recyclerView.isNestedScrollingEnabled = false

        // Corner radii in pixels: 8dp for the goods image and 6dp for the shop logo.
        val dp8 = AppUtil.dp2px(8f)
        val dp6 = AppUtil.dp2px(6f)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.good_item_order_sure_good_list, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    // The row reads from the same list the adapter was built on, which
                    // initViewData keeps at one order.
                    val bean = list[position]

                    itemView.findViewById<ImageView>(R.id.shop_img).setImageURLRound(bean.goodsInfo.shop.logo, dp6)
                    itemView.findViewById<TextViewApp>(R.id.shop_name_text).text = bean.goodsInfo.shop.name
                    //图片
                    AppUtil.getPhotoRealList(bean.goodsInfo.goodSpec.photo).let { list ->
                        if (list.isNotEmpty()) {
                            // Shows the first real photo of the chosen spec. When the photo list
                            // is empty, the next branch shows the default placeholder at the same
                            // radius.
                            itemView.findViewById<ImageView>(R.id.good_img).setImageURLRound(list[0], dp8)
                        } else {
                            itemView.findViewById<ImageView>(R.id.good_img).setImageURLRound(R.drawable.default_placeholder, dp8)
                        }
                    }
                    itemView.findViewById<TextViewApp>(R.id.name_text).text = bean.goodsInfo.name
                    itemView.findViewById<TextViewApp>(R.id.guige_tip_text).text = bean.goodsInfo.goodSpec.name
                    itemView.findViewById<TextViewApp>(R.id.num_tip_text).text = "x${bean.goodNum}"
                    itemView.findViewById<TextViewApp>(R.id.price_text).text = AppUtil.formatPriceWithRmb(bean.goodsInfo.goodSpec.price)

                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return

                val bean = list[position]
            }
        })

        val manager = LinearLayoutManager(getMContext())
        manager.orientation = LinearLayoutManager.VERTICAL
        // Change animations are set to zero length, so refreshed rows redraw at once without a
        // cross-fade.
        val animator = recyclerView.itemAnimator
        animator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }


    /**
     * 更新订单
     * 0待付款，1待发货，2取消订单，3待收货，4已完成
     */
    private fun requestUpdateOrderStatus(dialogTipStr: String, info: DataInfoBean, status: Int) {
        // The server call runs only when the user confirms the tip dialog. On success it shows the
        // message, posts RefreshListEvent for any listeners and finishes this screen. On error the
        // screen stays open.
        AppTipDialogFragment.newInstance(dialogTipStr).apply {
            this.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // Shows a blocking loading dialog before the request. The common next and
                    // error handlers below are called with the extra argument 1 in both outcomes.
                    this@OrderDetailActivity.getMContext().showDialogLoading(true)
                    BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateOrderStatus(info.id, status), this@OrderDetailActivity.getMContext(), this@OrderDetailActivity,
                            object : HttpObserver<String>(this@OrderDetailActivity.getMContext()) {
                                override fun next(t: BaseResponse<String>) {
                                    BaseRequestUtil.nextInfoCommon(getMContext(), this@OrderDetailActivity, null, 1)
                                    getMContext().showToastCenterText(t.msg)
                                    // Broadcast before finish so other screens listening for
                                    // RefreshListEvent can reload their order data.
                                    EventBusUtil.post(RefreshListEvent())
                                    getMContext().finish()
                                }

                                override fun error(errorInfo: String) {
                                    BaseRequestUtil.errorInfoCommon(getMContext(), this@OrderDetailActivity, errorInfo, null, 1)
                                }
                            })
                }
            })
        }.show(getMContext().supportFragmentManager, AppTipDialogFragment::class.java.name)
    }


    /**
     * 删除弹窗
     */
    private fun deleteTipDialog(info: DataInfoBean) {
        AppTipDialogFragment.newInstance("确定删除订单吗?").apply {
            this.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // Deletion runs only after the user confirms. Dismissing the dialog any other
                    // way sends no request.
                    requestDeleteData(info)
                }
            })
        }.show(getMContext().supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 删除订单
     */
    private fun requestDeleteData(info: DataInfoBean) {
        getMContext().showDialogLoading(true)
        // Follows the same pattern as the status update: loading dialog, then toast, refresh event
        // and finish on success, with the screen left open on error.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().deleteOrder(info.id), getMContext(), this,
                object : HttpObserver<String>(getMContext()) {
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(getMContext(), this@OrderDetailActivity, null, 1)
                        getMContext().showToastCenterText(t.msg)
                        EventBusUtil.post(RefreshListEvent())
                        getMContext().finish()
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(getMContext(), this@OrderDetailActivity, errorInfo, null, 1)
                    }
                })
    }


    /**
     * 弹出支付方式
     */
    private fun openPayDialog(info: DataInfoBean) {
        // Opens the payment picker with the order total. The type the user picks replaces
        // paymentType before requestPay reads it.
        ZhifuDialogFragment.newInstance(info.orderSum, 1).apply {
            this.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(type: Int) {
                    paymentType = type
                    requestPay(info)
                }
            })
        }.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
    }

    /**
     * 支付
     */
    private fun requestPay(info: DataInfoBean) {
        getMContext().showDialogLoading(true)
        // Sends the order id and the chosen type. The response data string is the payment payload,
        // handed to dealPay unchanged.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().payOrder(info.id, paymentType), getMContext(), this,
                object : HttpObserver<String>(getMContext()) {
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(getMContext(), this@OrderDetailActivity, null, 1)
                        dealPay(t.data)
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(getMContext(), this@OrderDetailActivity, errorInfo, null, 1)
                    }
                })
    }

    /**
     * 处理支付
     */
    private fun dealPay(data: String?) {
        // A null or empty payload counts as already paid, so paySuccess runs with no third-party
        // app involved. For example, with paymentType 2 this branch is the only way to report
        // success, because the when below has no case for 2.
        if (data.isNullOrEmpty()) {
            paySuccess()
            return
        }

        when (paymentType) {
            0 -> { //支付宝
                // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread.
                // Only its outcome is posted back to the UI thread. A resultStatus of "9000" is
                // Alipay's success code, and every other value shows the failure toast.
                if (AppUtilJava.checkAliPayInstalled(getMContext())) {
                    //检测支付宝
                    val runnable = Runnable {
                        val alipay = PayTask(getMContext())
                        val result = alipay.payV2(data, true)
                        val isSuccess = result["resultStatus"] == "9000"
                        getMContext().runOnUiThread {
                            if (isSuccess) {
                                paySuccess()
                            } else {
                                getMContext().showToast("支付失败")
                            }
                        }
                    }
                    val payThread = Thread(runnable)
                    payThread.start()

                } else {
                    getMContext().showToast("需要安装支付宝应用")
                }
            }
            1 -> {//微信
                // The API object is built on the application context, then registration and
                // sendReq run on a worker thread. The result does not come back here; it arrives
                // later through eventPay.
                val msgApi = WXAPIFactory.createWXAPI(getMContext().applicationContext, "YOUR_WECHAT_APP_ID", true)
                if (msgApi.isWXAppInstalled) {
                    val thread = Thread(Runnable {
                        msgApi.registerApp("YOUR_WECHAT_APP_ID")
                        val req = PayReq().apply {
                            // The payload must be a JSON object containing partnerId, prepayId,
                            // nonceStr, timeStamp, packageValue and sign, because
                            // JSONObject.getString throws when a key is missing.
                            var json = JSONObject(data)

                            appId = "YOUR_WECHAT_APP_ID"
                            partnerId = json.getString("partnerId") ?: ""
                            prepayId = json.getString("prepayId") ?: ""
                            nonceStr = json.getString("nonceStr") ?: ""
                            timeStamp = json.getString("timeStamp") ?: ""
                            packageValue = json.getString("packageValue") ?: ""
                            sign = json.getString("sign")
                            // Tags the request with this activity's hashCode so eventPay can
                            // ignore WeChat results meant for another screen.
                            extData = this@OrderDetailActivity.hashCode().toString()
                        }
                        LogUtil.show("==req.extData:${req.extData}", "WxPayEvent")
                        msgApi.sendReq(req)
                    })
                    thread.start()
                } else {
                    getMContext().showToast("需要安装微信应用")
                }
            }
            else -> {}
        }
    }

    /**
     * Shows a toast and posts RefreshListEvent. Unlike the update and delete paths it does not
     * finish the activity, so the order stays on screen to reload.
     */
    fun paySuccess(){
        getMContext().showToast("支付成功")
        EventBusUtil.post(RefreshListEvent())
    }

    /**
     * 支付微信的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:${eventBus.extData}", "WxPayEvent")
        // Only events whose extData equals this instance's hashCode and whose type is 1 are
        // handled, and all others are ignored. errCode 0 means success and -2 means the user
        // cancelled in WeChat. Any other code shows the failure toast.
        if (eventBus.extData == hashCode().toString() && eventBus.type == 1) {
            if (eventBus.errCode == 0) {
                paySuccess()
            } else {
                if (eventBus.errCode == -2) {
                    getMContext().showToast("取消支付")
                } else {
                    getMContext().showToast("支付失败")
                }
            }
        }
    }


    companion object {
        /**
         * Starts this screen with the order id. entryType defaults to 0 when callers omit it.
         */
        fun newInstance(mContext: Context, objectId: Int, entryType: Int = 0) {
            mContext.startActivity(Intent(mContext, OrderDetailActivity::class.java)
                    .putExtra("objectId", objectId)
                    .putExtra("entryType", entryType)
            )
        }
    }
}
