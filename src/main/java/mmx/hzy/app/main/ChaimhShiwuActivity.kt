/*
 * Runs a screen where the user pays for and opens a blind box tied to an objectId and boxId passed
 * in the launching Intent. initView sets up three five-column prize grids over local lists and
 * fills two of them with placeholder beans. The third grid stays hidden until a purchase succeeds.
 * The buy buttons open a purchase dialog and then a payment dialog, whose chosen type is stored in
 * paymentType before requestPay calls the server. A successful response ends in paySuccess, which
 * broadcasts PaySuccessEvent, fills the box grid and swaps which buy button is shown. dealPay and
 * eventPay carry the Alipay and WeChat SDK paths, and eventPay matches WeChat results back to this
 * screen through a context hash placed in the request's extData.
 */
package mmx.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.MangheInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setImageURLRound

import kotlinx.android.synthetic.main.main_activity_chaimh_shiwu.*
import kotlinx.android.synthetic.main.main_item_mh_jp_list.view.*

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.ZhifuDialogFragment
import mmx.hzy.app.fabu.ViewPagerListActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class ChaimhShiwuActivity : AppBaseActivity() {
    /**
     * Hands root_layout to the base class as the view for its empty-layout hook.
     */
    override fun getEmptyLayout(): View? {
        return root_layout
    }

    companion object {
        /**
         * Starts the screen instead of returning an instance; both ids travel as int extras that
         * onCreate reads back under the same keys.
         */
        fun newInstance(mContext: Context, objectId: Int, boxId: Int) {
            mContext.startActivity(Intent(mContext, ChaimhShiwuActivity::class.java).putExtra("objectId", objectId)
                    .putExtra("boxId", boxId))
        }
    }

    private var objectId = 0
    private var boxId = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so the fields already hold the passed ids
        // when base-class setup runs; a missing extra leaves the default 0.
        objectId = intent.getIntExtra("objectId", objectId)
        boxId = intent.getIntExtra("boxId", boxId)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * These stay null until initView builds them, so requestData and paySuccess update them
     * through ?. and only change the lists if called earlier.
     */
    private var mAdapterMhJp: BaseRecyclerAdapter<DataInfoBean>? = null
    private var mAdapterJp: BaseRecyclerAdapter<DataInfoBean>? = null
    private var mAdapterMh: BaseRecyclerAdapter<DataInfoBean>? = null
    override fun initView() {
        layout_header.setTitle("开盲盒得礼品")
        zhongjiang_md_text.setVisibility(View.VISIBLE)
        zhongjiang_md_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) return
                // Passes boxId so the winners list is opened for the same box as this screen.
                ViewPagerListActivity.newInstance(mContext, ViewPagerListActivity.SHOW_TYPE_ZHONGJIANG_MD_LIST, 1, "搜索", "中奖名单", null, boxId)
            }
        })
        // The adapters are created before initData runs, so requestData's notifyDataSetChanged
        // calls reach real adapters.
        mAdapterMhJp = initMainMhJpRecyclerAdapter(recycler_view_mh_jiangpin, mListMhJp)
        mAdapterJp = initMainJpRecyclerAdapter(recycler_view_jiangpin, mListJp)
        mAdapterMh = initMainMhRecyclerAdapter(recycler_view_manghe, mListMh)
        // Sets the before-purchase state: tip and bottom button shown, top button INVISIBLE so it
        // keeps its space, box grid GONE; paySuccess reverses all four.
        goumai_tip_text.setVisibility(View.VISIBLE)
        confirm_text.setVisibility(View.VISIBLE)
        confirm_text_top.setVisibility(View.INVISIBLE)
        recycler_view_manghe.setVisibility(View.GONE)
        confirm_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) return
                goumaiManghe()
            }
        })
        // The top button starts the same purchase flow as the bottom one, so either can be shown
        // without changing the behaviour.
        confirm_text_top.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) return
                goumaiManghe()
            }
        })

        initData()
    }

    private fun goumaiManghe() {
        // Chains two dialogs: confirming the purchase dialog opens the payment dialog, and
        // confirming that one starts the server request.
        val fragment = GoumaiMhDialogFragment.newInstance()
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int) {
                fragment.setClearAlpha(false)
                val zhifuFragment = ZhifuDialogFragment.newInstance(300.0, 1)
                zhifuFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(type: Int) {
                        // The type picked in the payment dialog is what dealPay's when later
                        // switches on; requestPay is always called here with vipId 0.
                        paymentType = type
                        requestPay(0)
                    }
                })
                zhifuFragment.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
            }
        })
        fragment.show(supportFragmentManager, GoumaiMhDialogFragment::class.java.name)
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initData() {
        requestData()
    }

    private val mListMhJp = ArrayList<DataInfoBean>()
    private val mListJp = ArrayList<DataInfoBean>()
    private val mListMh = ArrayList<DataInfoBean>()
    private fun requestData() {
        mListMhJp.clear()
        // 0..4 is inclusive, so five beans are added, which fills exactly one row of the
        // five-column grid.
        for (i in 0..4) {
            mListMhJp.add(DataInfoBean())
        }
        mAdapterMhJp?.notifyDataSetChanged()

        mListJp.clear()
        for (i in 0..4) {
            mListJp.add(DataInfoBean())
        }
        mAdapterJp?.notifyDataSetChanged()
    }

    /**
     * 商品列表
     */
    private fun initMainMhJpRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // Pixel sizes are computed once per grid and captured by the adapter, so binding does not
        // convert dp on every item.
        val dp68 = AppUtil.dp2px(68f)
        val dp80 = AppUtil.dp2px(80f)
        val dp6 = AppUtil.dp2px(6f)
        val radius = 0
        // With clipToPadding off, items can draw into the 6dp side padding instead of being cut at
        // its edge.
        recyclerView.setClipToPadding(false)
        recyclerView.setPadding(dp6, 0, dp6, 0)
        // Turns off nested scrolling for the grid, so it does not take part in nested scrolling
        // with its parent.
        recyclerView.setNestedScrollingEnabled(false)
        val adapter: BaseRecyclerAdapter<DataInfoBean> = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_mh_jp_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView: View = holder.itemView
                    val bean = list[position]
                    // Each cell in this grid gets the same 68x80 dp image, drawable and title,
                    // whatever the bean at that position holds.
                    itemView.good_img.viewSetLayoutParamsWh(dp68, dp80)
                    itemView.good_img.setImageURLRound(R.drawable.photo_temp2, radius)
                    itemView.title_text.visibility = View.VISIBLE
                    itemView.title_text.text = "耳机"
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val bean = list[position]
            }
        })
        // Five columns in vertical order: position p lands in row p / 5, column p % 5.
        val manager = GridLayoutManager(getMContext(), 5)
        manager.setOrientation(RecyclerView.VERTICAL)
        // A change duration of 0 makes notifyDataSetChanged rebind without the default change
        // cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0)
        recyclerView.setLayoutManager(manager)
        recyclerView.setAdapter(adapter)
        return adapter
    }

    private fun initMainJpRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val dp36 = AppUtil.dp2px(36f)
        val dp48 = AppUtil.dp2px(48f)
        val dp60 = AppUtil.dp2px(60f)
        val dp6 = AppUtil.dp2px(6f)
        val radius = 0
        recyclerView.setClipToPadding(false)
        recyclerView.setPadding(dp6, 0, dp6, 0)
        recyclerView.setNestedScrollingEnabled(false)
        val adapter: BaseRecyclerAdapter<DataInfoBean> = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_mh_jp_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView: View = holder.itemView
                    val bean = list[position]
                    // Position 0 is a wider, shorter 48x36 cell with a title; every other position
                    // is a 48x60 image with the title hidden. With five beans that gives one
                    // titled cell followed by four plain ones.
                    if (position == 0) {
                        itemView.good_img.viewSetLayoutParamsWh(dp48, dp36)
                        itemView.good_img.setImageURLRound(R.drawable.photo_temp2, radius, false)
                        itemView.title_text.visibility = View.VISIBLE
                        itemView.title_text.text = "耳机"
                    } else {
                        itemView.good_img.viewSetLayoutParamsWh(dp48, dp60)
                        itemView.good_img.setImageURLRound(R.drawable.czjp_1, radius, false)
                        // Visibility is set in both branches because holders are recycled, and a
                        // reused titled cell would otherwise keep its title.
                        itemView.title_text.visibility = View.GONE
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val bean = list[position]
            }
        })
        val manager = GridLayoutManager(getMContext(), 5)
        manager.setOrientation(RecyclerView.VERTICAL)
        recyclerView.getItemAnimator().setChangeDuration(0)
        recyclerView.setLayoutManager(manager)
        recyclerView.setAdapter(adapter)
        return adapter
    }

    private fun initMainMhRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val dp36 = AppUtil.dp2px(36f)
        val dp60 = AppUtil.dp2px(60f)
        recyclerView.setNestedScrollingEnabled(false)
        val dp6 = AppUtil.dp2px(6f)
        val radius = 0
        recyclerView.setClipToPadding(false)
        recyclerView.setPadding(dp6, 0, dp6, 0)
        val adapter: BaseRecyclerAdapter<DataInfoBean> = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_mh_jp_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView: View = holder.itemView
                    val bean = list[position]
                    // In the 25-item grid, position 7 sits in row 1, column 2 (counting from 0).
                    // It is the only titled 60x36 cell.
                    if (position == 7) {
                        itemView.good_img.viewSetLayoutParamsWh(dp60, dp36)
                        itemView.good_img.setImageURLRound(R.drawable.photo_temp2, radius, false)
                        itemView.title_text.visibility = View.VISIBLE
                        itemView.title_text.text = "耳机"
                    } else {
                        itemView.good_img.viewSetLayoutParamsWh(dp60, dp60)
                        // Other cells alternate by parity: for example, 6 and 8 get mh_zl_1 and 9
                        // gets mh_zl_2.
                        itemView.good_img.setImageURLRound(if (position % 2 == 0) R.drawable.mh_zl_1 else R.drawable.mh_zl_2, radius, false)
                        itemView.title_text.visibility = View.GONE
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val bean = list[position]
            }
        })
        val manager = GridLayoutManager(getMContext(), 5)
        manager.setOrientation(RecyclerView.VERTICAL)
        recyclerView.getItemAnimator().setChangeDuration(0)
        recyclerView.setLayoutManager(manager)
        recyclerView.setAdapter(adapter)
        return adapter
    }

    /**
     * Holds the payment type chosen in the payment dialog. The default of 1 matches dealPay's
     * WeChat branch.
     */
    var paymentType = 1
    /** 开盲盒 */
    fun requestPay(vipId: Int) {
        mContext.showDialogLoading(true)
        // Sends vipId together with the screen's objectId and boxId. The body of a successful
        // response is not read; success goes straight to paySuccess.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().chouManghe(vipId, objectId, boxId), mContext, this, object : HttpObserver<MangheInfoBean>(mContext) {
            override fun next(t: BaseResponse<MangheInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ChaimhShiwuActivity, null, 1)
                paySuccess()
            }

            override fun error(errorInfo: String) {
                // Failures go only to the shared error handler, so the buy buttons and grids stay
                // in their before-purchase state.
                BaseRequestUtil.errorInfoCommon(mContext, this@ChaimhShiwuActivity, errorInfo, null, 1)
            }
        })
    }

    private fun dealPay(data: String?) {
        // A null or empty payment string is treated as already paid, and paySuccess runs without
        // any SDK call.
        if (data == null || data.length == 0) {
            paySuccess()
            return
        }
        when (paymentType) {
            0 -> {
                if (AppUtilJava.checkAliPayInstalled(mContext)) {
                    //ali支付
                    val thread = Thread(object : Runnable {
                        override fun run() {
                            val payTask: PayTask = PayTask(mContext)
                            val resultMap = payTask.payV2(data, true)
                            val resultStatus = resultMap["resultStatus"]
                            // Only the exact string "9000" counts as success; any other status,
                            // including a missing key, shows the failure toast.
                            val areEqual = resultStatus == "9000"
                            mContext.runOnUiThread(object : Runnable {
                                override fun run() {
                                    if (areEqual) paySuccess() else mContext.showToast("支付失败")
                                }
                            })
                        }
                    })
                    thread.start()
                } else {
                    mContext.showToast("需要安装支付宝应用")
                }
            }
            1 -> {
                // Creates the API with the application context, so the API object does not hold
                // the activity itself.
                val api: IWXAPI = WXAPIFactory.createWXAPI(mContext.applicationContext, "WX_APP_ID_PLACEHOLDER", true)
                if (api.isWXAppInstalled()) {
                    val th = Thread(object : Runnable {
                        override fun run() {
                            api.registerApp("WX_APP_ID_PLACEHOLDER")
                            val req = PayReq()
                            // data must be a JSON object holding all six keys read below, since
                            // JSONObject and getString throw on malformed input or a missing key.
                            val json = JSONObject(data)
                            req.appId = "WX_APP_ID_PLACEHOLDER"
                            req.partnerId = json.getString("partnerId")
                            req.prepayId = json.getString("prepayId")
                            req.nonceStr = json.getString("nonceStr")
                            req.timeStamp = json.getString("timeStamp")
                            req.packageValue = json.getString("packageValue")
                            req.sign = json.getString("sign")
                            // WeChat echoes extData back in WxPayEvent, and eventPay compares it
                            // with the same context hash to act only on this screen's payment.
                            req.extData = getMContext().hashCode().toString()
                            LogUtil.show("==req.extData:" + req.extData, "WxPayEvent")
                            api.sendReq(req)
                        }
                    })
                    th.start()
                } else {
                    mContext.showToast("需要安装微信应用")
                }
            }
        }
    }

    /**
     * Runs on the UI thread from every caller shown: the HTTP observer, the runOnUiThread block
     * and the MAIN-mode event handler.
     */
    fun paySuccess() {
        mContext.showToast("支付成功")
        // Broadcasts the success before the UI changes, so other EventBus subscribers hear about
        // it even if this screen is closing.
        EventBusUtil.post(PaySuccessEvent())
        mListMh.clear()
        // 0..24 adds 25 beans, which is five full rows in the five-column box grid.
        for (i in 0..24) {
            mListMh.add(DataInfoBean())
        }
        mAdapterMh?.notifyDataSetChanged()
        // Switches to the after-purchase state: tip and bottom button removed, box grid shown, and
        // the top button made visible for another purchase.
        goumai_tip_text.setVisibility(View.GONE)
        recycler_view_manghe.setVisibility(View.VISIBLE)
        confirm_text.setVisibility(View.GONE)
        confirm_text_top.setVisibility(View.VISIBLE)
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so paySuccess and the toasts can
     * update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.getExtData(), "WxPayEvent")
        // Events whose extData does not match this context's hash are dropped, so a payment
        // started elsewhere does not change this screen.
        if (eventBus.getExtData() != getMContext().hashCode().toString()) return
        // Only type 1 is handled here; events of any other type are ignored.
        when (eventBus.getType()) {
            1 -> {
                // The error code picks the outcome: 0 runs paySuccess, -2 shows the cancel toast,
                // and any other code shows the failure toast.
                when (eventBus.getErrCode()) {
                    0 -> {
                        paySuccess()
                    }
                    -2 -> {
                        mContext.showToast("取消支付")
                    }
                    else -> {
                        mContext.showToast("支付失败")
                    }
                }
            }
        }
    }

    /**
     * Supplies the layout whose views the synthetic imports above (root_layout, the grids and the
     * buttons) refer to.
     */
    override fun getLayoutId(): Int {
        return R.layout.main_activity_chaimh_shiwu
    }


}
