/*
 * Runs checkout for a blind box stocked with physical goods: it lists the chosen goods, totals
 * their prices, and pays for the order through Alipay or WeChat. The goods arrive through a sticky
 * SelectedGoodListEvent that newInstance posts before starting the activity. The live-stream room
 * id and object id arrive as intent extras. A confirm tap opens ZhifuDialogFragment; the chosen
 * pay type drives requestPay, and the server's response string is handed to dealPay. Alipay
 * reports back on a worker thread, while WeChat reports back through a WxPayEvent. Both routes end
 * in paySuccess.
 */
package mmx.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToast

import kotlinx.android.synthetic.main.main_activity_manghe_jiesuan_shiwu.*
import kotlinx.android.synthetic.main.main_item_good_list_mh_add.view.*

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.ZhifuDialogFragment
import mmx.hzy.app.good.GoodInfoActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.math.BigDecimal

/**
 * 盲盒实物-结算
 */
class MangheJiesuanShiwuActivity : AppBaseActivity() {

    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * Pay type chosen in the payment dialog: dealPay treats 0 as Alipay and 1 as WeChat, and any
     * other value starts no payment.
     */
    var paymentType = 1
    override fun getEmptyLayout(): View? {
        return root_layout
    }

    /**
     * Filled only by eventInfo. initView computes the totals once from it, so it must be filled
     * before initView runs.
     */
    private val mList = ArrayList<DataInfoBean>()

    /**
     * Sticky, so the event posted by newInstance before the activity starts is still delivered
     * once this subscriber registers. The list is replaced rather than appended to.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SelectedGoodListEvent) {
        mList.clear()
        mList.addAll(event.list)
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event, not only SelectedGoodListEvent, so a later registration does
        // not receive the same goods list again.
        EventBusUtil.removeAllSticky()
    }

    private var objectId = 0  // 视频id
    private var zhiboRoomId = ""  // 直播间id
    private var totalPrice = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate, so they are already set by the time the base
        // class's creation steps run.
        objectId = intent.getIntExtra("objectId", objectId)
        zhiboRoomId = intent.getStringExtra("zhiboRoomId") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_manghe_jiesuan_shiwu
    }

    override fun initView() {
        layout_header.setTitle("结算")

        mAdapter = initMainRecyclerAdapter(recycler_view, mList)

        // Each price is summed through its string form, so 0.1 + 0.2 gives exactly 0.3 instead of
        // the double result 0.30000000000000004.
        var totalSum = BigDecimal.ZERO
        mList.forEach {
            totalSum = totalSum.add(BigDecimal(it.price.toString()))
        }
        totalPrice = totalSum.toDouble()
        mh_price_text.setText(AppUtil.formatPriceWithRmb(totalPrice))
        total_price_text.setText(AppUtil.formatPriceWithRmb(totalPrice))
        // If newInstance received a null list, mList stays empty: the total is 0 and this reads
        // "总计 0 件商品".
        total_num_text.setText("总计 ${mList.size} 件商品")


        val totalPriceStr = AppUtil.formatPrice(totalPrice)
        val totalPriceStr2 = "总价 ${totalPriceStr} 元"
        total_price_text_bot.setText(
            AppUtil.putStrSearch(
                mContext,
                totalPriceStr,
                totalPriceStr2,
                R.color.main_fe4938
            )
        )

        //TODO:确认支付
        confirm_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Ignores rapid repeat taps so a second payment dialog is not opened.
                if (AppUtil.isFastClick()) {
                    return
                }
                val dialogFlagment: ZhifuDialogFragment = ZhifuDialogFragment.newInstance(totalPrice, 1)
                dialogFlagment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(type: Int) {
                        // Stores the dialog's choice before requestPay, because both requestPay
                        // and dealPay read paymentType.
                        paymentType = type

                        requestPay()
                    }
                }
                dialogFlagment.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
            }
        })


    }

    override fun onResume() {
        super.onResume()
    }

    //盲盒列表适配器
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>
    ) : BaseRecyclerAdapter<DataInfoBean> {
        val radius = AppUtil.dp2px(12.0f)
        recyclerView.setNestedScrollingEnabled(false)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(
            R.layout.main_item_good_list_mh_add, list
        ) {
            override fun getViewHolder(itemView: View): RecyclerView.ViewHolder {
                return MainViewHolder(itemView)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView

                    val itemBean = list.get(position)
                    // Uses only the first photo parsed from url, falling back to the placeholder
                    // when none is found.
                    val imgUrlList = AppUtil.getPhotoRealList(itemBean.url)
                    if (imgUrlList.isNotEmpty()) {
                        itemView.content_image.setImageURLRound(imgUrlList.get(0), radius)
                    } else {
                        itemView.content_image.setImageURLRound(R.drawable.default_placeholder, radius)
                    }

                    itemView.title_text.setText(itemBean.name)
                    itemView.price_text.setText(AppUtil.formatPriceWithRmb(itemBean.price))
                    // The same price is shown twice; this second copy is drawn with a
                    // strike-through line.
                    itemView.price_text2.setText(AppUtil.formatPriceWithRmb(itemBean.price))
                    //TODO:设置中划线
                    itemView.price_text2.getPaint().setStrikeThruText(true);

                    itemView.guige_tip_text.setText("灰色")

                    //加入
                    //TODO:暂时没有加入
                    itemView.add_good_text.setVisibility(View.INVISIBLE)
                }
            }
        }
        //TODO:注册条目点击事件
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Opens the detail screen for the tapped good, keyed by its id.
                val bean = list.get(position)

                //TODO:打开详情
                GoodInfoActivity.newInstance(mContext, bean.id)
            }

        })

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator: RecyclerView.ItemAnimator = recyclerView.itemAnimator
        // A change duration of zero makes item refreshes redraw instantly instead of cross-fading.
        itemAnimator.changeDuration = 0//TODO:去除刷新动画
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        return adapter
    }


    /** 发布实物盲盒(type 2，价格为所选商品总价) */
    fun requestPay() {
        // The loading dialog shown here is closed by nextInfoCommon or errorInfoCommon in the
        // observer below.
        mContext.showDialogLoading(true)
        // The goods count is sent as a string and the total as a Double string. An empty room id
        // is sent as null.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().vodFamanghe(objectId, 2, 0, mList.size.toString(),
                totalPrice.toString(), paymentType, zhiboRoomId.ifEmpty { null }), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@MangheJiesuanShiwuActivity, null, 1)
                // The response data is the payment order string: a null value becomes empty, which
                // dealPay treats as already paid.
                dealPay(t.data ?: "")
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@MangheJiesuanShiwuActivity, errorInfo, null, 1)
            }
        })
    }


    private fun dealPay(data: String) {
        // Empty data means there is nothing to hand to a payment app, so the order completes at
        // once.
        if (data.isEmpty()) {
            paySuccess()
        } else {
            when (paymentType) {
                0 -> {//支付宝支付
                    if (!AppUtilJava.checkAliPayInstalled(mContext)) {
                        mContext.showToast("需要安装支付宝应用")
                    } else {
                        val runnable = Runnable {
                            val alipay = PayTask(mContext)
                            // payV2 blocks until the Alipay flow ends, which is why it runs on the
                            // separate thread started below. A resultStatus of "9000" is Alipay's
                            // success code.
                            val result = alipay.payV2(data, true)
                            val flag = result["resultStatus"] == "9000"
                            // Success and failure touch the UI, so they are posted back to the
                            // main thread.
                            mContext.runOnUiThread {
                                if (flag) {
                                    paySuccess()
                                } else {
                                    mContext.showToast("支付失败")
                                }
                            }
                        }
                        // 必须异步调用
                        Thread(runnable).start()
                    }
                }

                1 -> {//微信支付
                    val api: IWXAPI = WXAPIFactory.createWXAPI(
                        mContext.getApplicationContext(), "YOUR_WX_APP_ID", true
                    )
                    if (api.isWXAppInstalled) {
                        val runnable = Runnable {
                            api.registerApp("YOUR_WX_APP_ID")

                            val req = PayReq()
                            // data must be a JSON object holding the six WeChat pay fields read
                            // below.
                            val jsonObject = JSONObject(data)
                            req.appId = "YOUR_WX_APP_ID"
                            req.partnerId = jsonObject.getString("partnerId")
                            req.prepayId = jsonObject.getString("prepayId")
                            req.nonceStr = jsonObject.getString("nonceStr")
                            req.timeStamp = jsonObject.getString("timeStamp")
                            req.packageValue = jsonObject.getString("packageValue")
                            req.sign = jsonObject.getString("sign")
                            // Tags the request with this screen's hash code so eventPay can pick
                            // out the reply meant for this instance.
                            req.extData = mContext.hashCode().toString()
                            LogUtil.show("==req.extData:"
                                    + req.extData,
                                "WxPayEvent"
                            )
                            // Only sends the request; the outcome arrives later as a WxPayEvent
                            // handled by eventPay.
                            api.sendReq(req)
                        }

                        (Thread(runnable)).start()
                    } else {
                        mContext.showToast("需要安装微信应用")
                    }
                }
            }
        }
    }

    fun paySuccess() {
        mContext.showToast("支付成功")
        // Posts two success events so that other screens can react, then closes this screen.
        EventBusUtil.post(PaySuccessEvent())
        EventBusUtil.post(MangheJiesuanActivity.ManghePaySuccessEvent())
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "WxPayEvent")
        // Replies whose extData differs from this screen's hash code come from some other payment
        // screen and are ignored.
        if (eventBus.extData == mContext.hashCode().toString()) {
            // Only type 1 events are handled here. In WeChat pay results, errCode 0 means success,
            // -2 means the user cancelled, and any other code means failure.
            if (eventBus.type == 1) {
                if (eventBus.errCode == 0)
                    paySuccess()
                else if (eventBus.errCode == -2)
                    mContext.showToast("取消支付")
                else {
                    mContext.showToast("支付失败")
                }
            }
        }
    }


    /**
     * Carries the selected goods from newInstance to eventInfo. Its list is a fresh copy filled in
     * newInstance.
     */
    class SelectedGoodListEvent {
        val list: ArrayList<DataInfoBean> = ArrayList()
    }


    companion object {
        fun newInstance(
            mContext: Context,
            list: ArrayList<DataInfoBean>?,
            objectId: Int = 0,
            zhiboRoomId: String = ""
        ) {
            // The sticky event is posted before startActivity so that it is already waiting when
            // the new activity registers for it.
            if (list != null) {
                EventBusUtil.postSticky(SelectedGoodListEvent().apply {
                    this.list.addAll(list)
                })
            }
            // objectId defaults to 0 and zhiboRoomId to an empty string, which requestPay later
            // sends as null.
            mContext.startActivity(Intent(mContext, MangheJiesuanShiwuActivity::class.java)
                    .putExtra("objectId", objectId).putExtra("zhiboRoomId", zhiboRoomId))
        }
    }

}
