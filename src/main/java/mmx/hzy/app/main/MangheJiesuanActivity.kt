/*
 * Runs the checkout screen for buying a number of blind boxes ("盲盒") priced in 萌马币. Launch extras
 * fill the order fields, and initView shows the totals. The confirm button either pays straight
 * from the balance or, when the balance is short, lets the user pick Alipay or WeChat through
 * dialogs. requestPay sends the order, and dealPay decides from the returned string whether the
 * order is already settled or an external payment must start. Every successful path ends in
 * paySuccess: Alipay reports back on a worker thread, while WeChat reports through a WxPayEvent
 * matched by this screen's hash code.
 */
package mmx.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getBanlanceMmb
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.common.ZhifuDialogFragment
import mmx.hzy.app.mine.QianbaoActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

//结算
class MangheJiesuanActivity : AppBaseActivity() {

    /**
     * Read from the launch extras in onCreate; kept at 0 when the extra is absent.
     */
    private var objectId = 0  // 对象id
    /**
     * Empty means no live room. requestPay turns empty into null before sending.
     */
    private var zhiboRoomId = ""  // 直播间id(直播间发盲盒时)

    /**
     * The price is an integer count of 萌马币. It is compared against the stored balance and also
     * sent as the order amount.
     */
    private var paymentPrice = 0  // 支付价格(萌马币)
    private var paymentNum = 0  // 数量
    private var isRandom = 0  // 是否随机
    /**
     * Null means pay from the 萌马币 balance. 0 or 1 is set from the payment dialog and picks the
     * branch in dealPay.
     */
    private var paymentType: Int? = null  // 支付方式:0支付宝；1微信


    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * The fields are filled before super.onCreate runs, so anything the base class does during
     * creation already sees the launch values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        objectId = intent.getIntExtra("objectId", objectId)
        zhiboRoomId = intent.getStringExtra("zhiboRoomId") ?: ""
        isRandom = intent.getIntExtra("isRandom", isRandom)
        paymentPrice = intent.getIntExtra("paymentPrice", paymentPrice)
        paymentNum = intent.getIntExtra("paymentNum", paymentNum)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    private fun requestGetType(): Int? {
        return 1
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header)
                .setTitle("结算")

        // The box price, coin amount and total all show the same paymentPrice figure. The RMB line
        // is fixed at 0.0.
        findViewById<TextViewApp>(R.id.mh_price_text).setText(paymentPrice.toString() + "币")

        findViewById<TextViewApp>(R.id.mmb_num_text).setText(paymentPrice.toString() + "币")

        findViewById<TextViewApp>(R.id.mmb_price_text).setText(AppUtil.formatPriceWithRmb(0.0))

        findViewById<TextViewApp>(R.id.total_price_text).setText(paymentPrice.toString() + "币")

        findViewById<TextViewApp>(R.id.total_num_text).setText("总计 " + paymentNum + " 个盒子")

        val str = paymentPrice.toString() + "萌马币"
        val str2 = "总价 $str"
        // The coin amount inside the "总价" sentence is coloured, so with paymentPrice 30 the
        // highlighted part is "30萌马币".
        findViewById<TextViewApp>(R.id.total_price_text_bot).setText(AppUtil.putStrSearch(mContext, str, str2, R.color.main_fe4938))


        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Rapid repeat taps are ignored, so one tap cannot send two orders.
                if (AppUtil.isFastClick()) {
                    return
                }

                // An equal balance counts as enough. For example, a price of 50 with a balance of
                // 50 takes the direct-payment branch.
                if (paymentPrice > mContext.getBanlanceMmb()) {

                    val fragmentTip = AppTipDialogFragment.newInstance("萌马币余额不足，请先到钱包页面，充值萌马币\n也可在此界面直接支付不足的萌马币"
                            , "萌马币余额不足", R.color.black, true,
                            true, "支付", "去充值")

                    fragmentTip.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        // "支付" opens the method picker so the shortfall can be paid externally.
                        // The chosen type is stored before requestPay, because dealPay reads
                        // paymentType.
                        override fun onConfirmClick() {
                            fragmentTip.clearAlpha = false
                            val fragment = ZhifuDialogFragment.newInstance(0.0, 1)
                            fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                                override fun onConfirmClick(type: Int) {
                                    paymentType = type
                                    requestPay(0)
                                }
                            }
                            fragment.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
                        }

                        // "去充值" clears any earlier method choice and opens the wallet screen
                        // instead of paying.
                        override fun onDismissClick() {
                            paymentType = null
                            QianbaoActivity.newInstance(mContext, "钱包")

                        }
                    }
                    fragmentTip.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
                } else {
                    // 萌马币足够时直接用萌马币支付
                    paymentType = null
                    requestPay(0)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }


    override fun getLayoutId(): Int {
        return R.layout.main_activity_manghe_jiesuan
    }


    //支付
    fun requestPay(vipId: Int) {
        mContext.showDialogLoading(true)
        // The order goes out with the current field values. An empty room id is sent as null, so
        // orders outside a live room carry no room value.
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.vodFamanghe(objectId, requestGetType(),
                isRandom,
                paymentNum.toString(),
                paymentPrice.toString(),
                paymentType,
                zhiboRoomId.ifEmpty { null }
                ), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                // The shared success handling runs before dealPay looks at the payload.
                BaseRequestUtil.nextInfoCommon(mContext, this@MangheJiesuanActivity, null, 1)
                val data = t.data
                dealPay(data)
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@MangheJiesuanActivity, errorInfo, null, 1)
            }
        })
    }

    /**
     * An empty or null payload means the server needs no external step, and the order is treated
     * as paid. Otherwise paymentType picks Alipay (0) or WeChat (1). Any other type does nothing.
     */
    private fun dealPay(data: String?) {
        if (data.isNullOrEmpty()) {
            paySuccess()
            return
        }

        if (paymentType == 0) {// 0支付宝:
            if (AppUtilJava.checkAliPayInstalled(mContext)) {
                // The Alipay payV2 call runs on a new thread, and its outcome is handed back to
                // the UI thread.
                val demoRunnable: Runnable = object : Runnable {
                    override fun run() {
                        val payTask = PayTask(mContext)
                        val pay = payTask.payV2(data, true)
                        val resultStatus = pay["resultStatus"] as String?
                        val aliPayResultModel = resultStatus
                        var isSuccess = false
                        // Only the resultStatus "9000" counts as success. Any other value,
                        // including a missing one, shows "支付失败".
                        if (aliPayResultModel == "9000") {
                            isSuccess = true
                        }

                        mContext.runOnUiThread(object : Runnable {
                            override fun run() {
                                if (isSuccess) {
                                    paySuccess()
                                } else {
                                    mContext.showToast("支付失败")
                                }
                            }
                        })
                    }
                }
                val payThread: Thread = Thread(demoRunnable)
                payThread.start()

            } else {
                mContext.showToast("需要安装支付宝应用")
            }

        } else if (paymentType == 1) {// 1微信
            // The WeChat request is only built when the WeChat app is installed. Otherwise a toast
            // asks the user to install it.
            val api = WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WX_APP_ID", true)
            if (api.isWXAppInstalled) {
                val demoRunnable: Runnable = object : Runnable {
                    override fun run() {
                        api.registerApp("YOUR_WX_APP_ID")
                        val req = PayReq()
                        // The data string must be JSON holding the signed fields read below. Each
                        // getString throws if its key is missing.
                        val jsonObject = JSONObject(data)

                        req.appId = "YOUR_WX_APP_ID"
                        req.partnerId = jsonObject.getString("partnerId")
                        req.prepayId = jsonObject.getString("prepayId")
                        req.nonceStr = jsonObject.getString("nonceStr")
                        req.timeStamp = jsonObject.getString("timeStamp")
                        req.packageValue = jsonObject.getString("packageValue")
                        req.sign = jsonObject.getString("sign")
                        // The hash code of this screen's context is carried through WeChat and
                        // back in WxPayEvent, so eventPay can tell its own result from another
                        // screen's.
                        req.extData = mContext.hashCode().toString()
                        LogUtil.show("==req.extData:" + req.extData, "WxPayEvent")
                        api.sendReq(req)
                    }
                }
                val payThread: Thread = Thread(demoRunnable)
                payThread.start()
            } else {
                mContext.showToast("需要安装微信应用")
            }
        }
    }


    /**
     * The generic PaySuccessEvent and the blind-box ManghePaySuccessEvent are both posted before
     * the screen closes.
     */
    fun paySuccess() {
        mContext.showToast("支付成功")
        EventBusUtil.post(PaySuccessEvent())
        EventBusUtil.post(ManghePaySuccessEvent())
        finish()
    }

    //接收事件消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "WxPayEvent")
        if (eventBus.extData == mContext.hashCode().toString() && eventBus.type == 1) {
            if (eventBus.errCode == 0) {
                paySuccess()
            } else if (eventBus.errCode == -2) {
                mContext.showToast("取消支付")
            } else {
                mContext.showToast("支付失败")
            }
        }
    }

    /** 盲盒发布成功(直播间据此发消息) */
    class ManghePaySuccessEvent

    companion object {
        /**
         * zhiboRoomId defaults to empty, which requestPay sends as null.
         */
        fun newInstance(mContext: Context, objectId: Int, paymentPrice: Int, paymentNum: Int, isRandom: Int, zhiboRoomId: String = "") {
            mContext.startActivity(Intent(mContext, MangheJiesuanActivity::class.java)
                    .putExtra("zhiboRoomId", zhiboRoomId)
                    .putExtra("paymentPrice", paymentPrice)
                    .putExtra("paymentNum", paymentNum)
                    .putExtra("objectId", objectId)
                    .putExtra("isRandom", isRandom)
            )
        }
    }
}
