/*
 * Shows an order-confirmation screen for either one product bought directly or a cart settlement.
 * The user picks a delivery address and a coupon here, then an order is created on the server and
 * the returned payment string goes to Alipay or WeChat. The goods arrive through a sticky
 * GoodInfoEvent that newInstance posts before it starts the activity, and the screen kind and id
 * arrive as Intent extras. Address, coupon and WeChat results come back as EventBus events. The
 * address and WeChat events are accepted only when they carry this activity's hashCode string,
 * which is the tag the screen sends out.
 */
package mmx.hzy.app.good

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AddressListBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.basbean.SearchAddressEvent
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
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.ZhifuDialogFragment
import mmx.hzy.app.mine.YhqListActivity
import mmx.hzy.app.mine.address.AddressListActivity
import mmx.hzy.app.mine.address.AddressListFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Des：确认订单
 */
class OrderSureActivity : AppBaseActivity()  {

    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }


    /**
     * With the cart entry this id is sent to payCar. With direct purchase requestPay ignores it
     * and uses info.id instead.
     */
    private var objectId = 0//商品id或者购物车id
    /**
     * Stays null until the sticky GoodInfoEvent is delivered; while null, nothing is rendered and
     * requestPay does nothing.
     */
    private var info: DataInfoBean? = null//直购就是要购买的商品，购物车传过来就是要结算的购物车数据
    /**
     * Only the value ENTRY_TYPE_CAR_LIST counts as a cart settlement; every other value takes the
     * direct-purchase fields of info (selectGoodNum, goodSpec) instead of num and
     * goodsInfo.goodSpec.
     */
    private var entryType = 0//入口方式，1、购物车，0、直接购买
    /**
     * Replaced by the type chosen in the payment dialog; dealPay acts only on 0 and 1, and any
     * other value does nothing after the order is created.
     */
    var paymentType = 1//1微信支付，0支付宝支付

    /**
     * Any value not above 0 is sent to the server as null, meaning no coupon.
     */
    private var couponId = 0// 0、不使用优惠券
    /**
     * Subtracted from the subtotal in every total shown on this screen.
     */
    var couponMoney = 0.0//优惠券面额

    fun isFromCarList():Boolean{
        return entryType == ENTRY_TYPE_CAR_LIST
    }


    /**
     * Carries the DataInfoBean to the new activity through the event bus instead of the Intent.
     */
    class GoodInfoEvent {
        var info: DataInfoBean? = null
    }

    /**
     * Sticky delivery hands over the last posted GoodInfoEvent as soon as this activity
     * subscribes, even though it was posted before the activity existed.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    fun eventInfo(eventBus: GoodInfoEvent) {
        info = eventBus.info
    }

    override fun onStart() {
        super.onStart()
        // Clears the sticky events once the screen has started, so the GoodInfoEvent posted by
        // newInstance is not replayed to a later subscriber.
        EventBusUtil.removeAllSticky()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so entryType and objectId are already set if
        // the base class builds the view during its own onCreate.
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId",objectId)
        super.onCreate(savedInstanceState)
    }

    /**
     * Holds at most one item, because initViewData clears it and adds the single info.
     */
    private var mListInfo: ArrayList<DataInfoBean> = ArrayList()
    private var mAdapterInfo: BaseRecyclerAdapter<DataInfoBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.good_activity_order_sure
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("确认订单")
        val infoRecyclerView = findViewById<RecyclerView>(R.id.recycler_view_info)
        mAdapterInfo = initMainInfoRecyclerAdapter(infoRecyclerView, mListInfo)

        // Goods and totals are drawn here only if the sticky info has already been received; a
        // coupon selection draws them again later.
        info?.let {
            initViewData(it)
        }

        // Loads the default address right after the view is built; retry repeats the same load.
        initData()
    }

    override fun onResume() {
        super.onResume()
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
    }

    private var isFirstResume = true


    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    var addressId = 0

    /**
     * Any change made on the address list reloads the list and falls back to its first entry,
     * which replaces an address chosen earlier.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(eventBus: AddressListFragment.RefreshAddressList) {
        requestData()
    }

    /**
     * Asks for the address list with argument 0 and uses its first entry as the delivery address.
     */
    private fun requestData() {
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.addressList(0), mContext,this, object :
            HttpObserver<BasePageInfoBean<AddressListBean>?>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<AddressListBean>?>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@OrderSureActivity, null)
                // Null data or an empty list sets addressId to 0, which makes the confirm button
                // refuse with a toast until an address is chosen.
                if(t.data==null||t.data!!.list.isEmpty()){
                    addressId = 0
                    findViewById<TextViewApp>(R.id.no_address_tip_text).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.address_content_layout).visibility = View.INVISIBLE
                }else{
                    findViewById<TextViewApp>(R.id.no_address_tip_text).visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.address_content_layout).visibility = View.VISIBLE
                    val address = t.data!!.list[0]
                    addressId = address.id
                    findViewById<TextViewApp>(R.id.address_name_text).text = address.linkman
                    findViewById<TextViewApp>(R.id.address_phone_text).text = address.mobile
                    // Province, city, county and the detailed address are joined with no
                    // separator.
                    findViewById<TextViewApp>(R.id.address_address_text).text = address.province+address.city+address.county+address.address

                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext,this@OrderSureActivity,errorInfo, null)
            }
        })
    }

    /**
     * Only a selection tagged with this activity's hashCode string applies, the same tag passed to
     * AddressListActivity.newInstance, so picks made for other screens are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(eventBus: SearchAddressEvent) {
        if(eventBus.eventType == mContext.hashCode().toString()){
            val address = eventBus.addressInfo
            addressId = address.id

            findViewById<TextViewApp>(R.id.no_address_tip_text).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.address_content_layout).visibility = View.VISIBLE

            findViewById<TextViewApp>(R.id.address_name_text).text = address.linkman
            findViewById<TextViewApp>(R.id.address_phone_text).text = address.mobile
            findViewById<TextViewApp>(R.id.address_address_text).text = address.province+address.city+address.county+address.address

        }
    }


    /**
     * Only the first selected coupon is used, and an empty list removes the coupon; the page is
     * then drawn again so every total includes the new couponMoney.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(eventBus: YhqListActivity.SelectedYhqListEvent) {
        if(eventBus.list.isNotEmpty()){
            couponId = eventBus.list[0].id
            couponMoney = eventBus.list[0].money
        }else{
            couponId = 0
            couponMoney = 0.0
        }
        info?.let {
            initViewData(it)
        }
    }


    /**
     * Binds the click handlers and writes all amounts from info and couponMoney; calling it again
     * replaces the handlers and recomputes the totals.
     */
    private fun initViewData(info:DataInfoBean){

        //更改地址
        findViewById<TextViewApp>(R.id.genggai_address_text).setOnClickListener {
            if(AppUtil.isFastClick())return@setOnClickListener
            AddressListActivity.newInstance(mContext, 1,mContext.hashCode().toString())
        }
        findViewById<FrameLayout>(R.id.address_info_layout).setOnClickListener {
            if(AppUtil.isFastClick())return@setOnClickListener
            AddressListActivity.newInstance(mContext, 1,mContext.hashCode().toString())
        }

        //确认支付
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if(AppUtil.isFastClick())return@setOnClickListener
            // addressId 0 means no address has been loaded or chosen.
            if(addressId == 0){
                mContext.showToast("请选择收货地址")
                return@setOnClickListener
            }
            // Subtotal is count times unit price, e.g. 3 items at 12.5 with a 5.0 coupon gives
            // 37.5 - 5.0 = 32.5 for the dialog; requestPay itself sends ids, count and coupon, not
            // this amount.
            val goodSpec = (if (isFromCarList()) info.num.toDouble() else info.selectGoodNum.toDouble()) * (if (isFromCarList()) info.goodsInfo.goodSpec.price else info.goodSpec.price)
            var price = goodSpec - couponMoney
            val dialog = ZhifuDialogFragment.newInstance(price, 1)
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                // The type confirmed in the dialog becomes paymentType before the order request is
                // sent.
                override fun onConfirmClick(type: Int) {
                    paymentType = type
                    requestPay()
                }
            }
            dialog.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
        }

        findViewById<TextViewApp>(R.id.goumai_num_text).text = (if (isFromCarList()) info.num else info.selectGoodNum).toString()
        findViewById<TextViewApp>(R.id.youhui_text).text = AppUtil.formatPrice(couponMoney)
        // Repeats the subtotal-minus-coupon formula from the confirm handler, so the two must be
        // changed together.
        findViewById<TextViewApp>(R.id.zongjia_text).text = AppUtil.formatPriceWithRmb((if (isFromCarList()) info.num.toDouble() else info.selectGoodNum.toDouble()) * (if (isFromCarList()) info.goodsInfo.goodSpec.price else info.goodSpec.price) - couponMoney).toString()
        findViewById<TextViewApp>(R.id.total_num_text).text = "总计 ${if (isFromCarList()) info.num else info.selectGoodNum} 件商品"
        var totalPriceText = "总价 ${ AppUtil.formatPrice((if (isFromCarList()) info.num.toDouble() else info.selectGoodNum.toDouble()) * (if (isFromCarList()) info.goodsInfo.goodSpec.price else info.goodSpec.price) - couponMoney)} 元"
        // Passes both the amount without the "总价 " prefix and the full text to putStrSearch, along
        // with a color.
        findViewById<TextViewApp>(R.id.total_price_text_bot).text = AppUtil.putStrSearch(mContext,totalPriceText.replaceFirst("总价 ",""),totalPriceText,R.color.main_fe4938)

        findViewById<LinearLayout>(R.id.youhui_layout).setOnClickListener {
            if(AppUtil.isFastClick())return@setOnClickListener
            // The coupon list receives the subtotal before any coupon is taken off.
            YhqListActivity.newInstance(mContext,1,(if (isFromCarList()) info.num.toDouble() else info.selectGoodNum.toDouble()) * (if (isFromCarList()) info.goodsInfo.goodSpec.price else info.goodSpec.price))
        }

        mListInfo.clear()
        mListInfo.add(info)
        mAdapterInfo?.notifyDataSetChanged()
    }

    private fun initMainInfoRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        // Nested scrolling is turned off on this list.
        recyclerView.isNestedScrollingEnabled = false
        val radius = AppUtil.dp2px(8f)
        val radiusShop = AppUtil.dp2px(6f)
        val mAdapter = object :
            BaseRecyclerAdapter<DataInfoBean>(R.layout.good_item_order_sure_good_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView

                    val item = list[position]

                    view.findViewById<ImageView>(R.id.shop_img).setImageURLRound(item.shop.logo,radiusShop)
                    view.findViewById<TextViewApp>(R.id.shop_name_text).text = item.shop.name
                    // The cart entry keeps its spec under goodsInfo; the first real photo is
                    // shown, or the placeholder if there is none.
                    val photoList = AppUtil.getPhotoRealList(if (isFromCarList()) item.goodsInfo.goodSpec.photo else item.goodSpec.photo)
                    if(photoList.isNotEmpty()){
                        view.findViewById<ImageView>(R.id.good_img).setImageURLRound(photoList[0],radius)
                    }else{
                        view.findViewById<ImageView>(R.id.good_img).setImageURLRound(R.drawable.default_placeholder,radius)
                    }

                    view.findViewById<TextViewApp>(R.id.name_text).text = if (isFromCarList()) item.goodsInfo.name else item.name
                    view.findViewById<TextViewApp>(R.id.guige_tip_text).text = if (isFromCarList()) item.goodsInfo.goodSpec.name else item.goodSpec.name
                    view.findViewById<TextViewApp>(R.id.num_tip_text).text = "x${if (isFromCarList()) item.num else item.selectGoodNum}"
                    view.findViewById<TextViewApp>(R.id.price_text).text = AppUtil.formatPriceWithRmb(if (isFromCarList()) item.goodsInfo.goodSpec.price else item.goodSpec.price).toString()

                }
            }

        }

        mAdapter.setOnItemClickListener(object :
            BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val item = list[position]

            }
        })

        val layoutManager = LinearLayoutManager(mContext);
        layoutManager.orientation = RecyclerView.VERTICAL;
        // A change duration of 0 means items redrawn by notifyDataSetChanged are not cross-faded.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    /**
     * Creates the order and then passes the returned payment string to dealPay. The cart path
     * sends addressId, the cart objectId, the coupon and paymentType. The direct path sends
     * addressId, the goods id, the spec id, the count, the coupon and paymentType. A loading
     * dialog is shown first.
     */
    fun requestPay(){
        info?.let {
            mContext.showDialogLoading(true)
            if(isFromCarList()){
                BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.payCar(addressId,objectId,if(couponId>0) couponId else null,paymentType), mContext,this, object : HttpObserver<String?>(mContext) {
                    override fun next(t: BaseResponse<String?>) {
                        BaseRequestUtil.nextInfoCommon(mContext,this@OrderSureActivity, null, 1)
                        dealPay(t.data)
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext,this@OrderSureActivity,errorInfo, null, 1)
                    }
                })
            }else{
                BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.buyGood(addressId,it.id,it.goodSpec.id,it.selectGoodNum,if(couponId>0) couponId else null,paymentType), mContext,this, object : HttpObserver<String?>(mContext) {
                    override fun next(t: BaseResponse<String?>) {
                        BaseRequestUtil.nextInfoCommon(mContext,this@OrderSureActivity, null, 1)
                        dealPay(t.data)
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext,this@OrderSureActivity,errorInfo, null, 1)
                    }
                })
            }
        }

    }


    /**
     * Null or empty payment data is treated as an order that needs no payment step and ends in
     * paySuccess. Otherwise paymentType picks the payment SDK.
     */
    private fun dealPay(data: String?){
        if(data.isNullOrEmpty()){
            paySuccess()
            return
        }
        when(paymentType){
            0->{
                // Alipay is used only when its app is installed; payV2 blocks until the user
                // finishes, so it runs on a new thread.
                if (AppUtilJava.checkAliPayInstalled(mContext)) {
                    Thread(Runnable {
                        val aliPay = PayTask(mContext)
                        val result: MutableMap<String, String> = aliPay.payV2(data, true)
                        // Only the resultStatus "9000" counts as success; every other status shows
                        // the failure toast.
                        val isSuccess = result["resultStatus"] == "9000"
                        // The result is handled on the UI thread because the toast and finish must
                        // not run on the payment thread.
                        mContext.runOnUiThread {
                            if (isSuccess) {
                                paySuccess()
                            } else {
                                mContext.showToast("支付失败")
                            }
                        }

                    }).start()
                } else {
                    mContext.showToast("需要安装支付宝应用")
                }
            }
            1->{

                // WeChat is used only when its app is installed; the outcome is not returned here
                // but later through eventPay.
                val api = WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WX_APP_ID", true)
                if (api.isWXAppInstalled) {
                    Thread(Runnable {
                        api.registerApp("YOUR_WX_APP_ID")
                        val req = PayReq()
                        // The payment data must be a JSON object holding partnerId, prepayId,
                        // nonceStr, timeStamp, packageValue and sign.
                        val json = JSONObject(data)
                        req.appId = "YOUR_WX_APP_ID"
                        req.partnerId = json.getString("partnerId")
                        req.prepayId = json.getString("prepayId")
                        req.nonceStr = json.getString("nonceStr")
                        req.timeStamp = json.getString("timeStamp")
                        req.packageValue = json.getString("packageValue")
                        req.sign = json.getString("sign")
                        // Tagging the request with this activity's hashCode string lets eventPay
                        // ignore results that belong to other screens.
                        req.extData =
                            mContext.hashCode().toString()

                        LogUtil.show(
                            "==req.extData:" + req.extData,
                            "WxPayEvent"
                        )

                        api.sendReq(req)
                    }).start()

                } else {
                    mContext.showToast("需要安装微信应用")
                }
            }
        }
    }

    /**
     * Posts RefreshListEvent for any screen that subscribes to it and closes the confirmation
     * screen.
     */
    fun paySuccess(){
        mContext.showToast("支付成功")
        EventBusUtil.post(RefreshListEvent())
        finish()
    }


    /**
     * WeChat results are handled only when they carry this activity's tag and have type 1. An
     * errCode of 0 means success and -2 means the user cancelled; every other code shows the
     * failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "WxPayEvent")
        if (eventBus.extData != mContext.hashCode().toString()) return
        if (eventBus.type == 1) {
            when (eventBus.errCode) {
                0 -> {
                    paySuccess()
                }
                -2 -> {//用户取消
                    mContext.showToast("取消支付")
                }
                else -> {
                    mContext.showToast("支付失败")
                }
            }
        }
    }

    companion object {
        /**
         * The entryType value that selects the cart path.
         */
        const val ENTRY_TYPE_CAR_LIST = 1
        /**
         * The goods are posted as a sticky event before the activity starts, so the new screen can
         * read them when it subscribes. A null info posts nothing, and the page then renders no
         * goods and cannot pay.
         */
        fun newInstance(mContext: Context, info: DataInfoBean?, objectId: Int = 0, entryType: Int = 0) {
            info?.let {
                val eventBus = GoodInfoEvent()
                eventBus.info = it
                EventBusUtil.postSticky(eventBus)
            }
            mContext.startActivity(Intent(mContext, OrderSureActivity::class.java).putExtra("objectId",objectId).putExtra("entryType", entryType))
        }
    }

}
