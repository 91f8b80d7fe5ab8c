/*
 * Shows a wallet screen with two balances and two grids of top-up packages, one grid per tab, and
 * runs the payment for a chosen package. requestData loads both package lists and the user's
 * profile. The profile fills the balance texts and wires the two withdraw buttons. A grid tap
 * opens a payment-method dialog, preceded by an amount dialog for the trailing custom cell; its
 * confirm stores paymentType and calls requestPay, which picks the endpoint by the current
 * tabType. dealPay hands the returned order string to Alipay or WeChat, and success posts
 * PaySuccessEvent, which this activity also receives and answers by reloading everything.
 */
package mmx.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View

import com.alipay.sdk.app.PayTask
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import kotlinx.android.synthetic.main.mine_activity_qianbao.*
import kotlinx.android.synthetic.main.mine_item_tab_bot_img_text.view.*
import kotlinx.android.synthetic.main.mine_item_yue_list.view.*

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.InputContentDialogFragment
import mmx.hzy.app.common.ZhifuDialogFragment
import mmx.hzy.app.util.isNoLoginToLogin

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import rx.Observable

/**
 * 我的钱包
 * */
class QianbaoActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts the wallet only when isNoLoginToLogin returns true; otherwise nothing is started
         * here. The title extra is read back in onCreate.
         */
        fun newInstance(mContext: BaseActivity, title: String) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, QianbaoActivity::class.java).putExtra("title", title))
            }
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    /**
     * Adapters for the balance grid and the mmb grid. They are built in initView and notified
     * after each list response.
     */
    private var mAdapterYue: BaseRecyclerAdapter<KindInfoBean>? = null
    private var mAdapterMmb: BaseRecyclerAdapter<KindInfoBean>? = null
    /**
     * Position of the selected tab, starting at 0. requestPay reads it to choose between the
     * balance and mmb top-up endpoints.
     */
    private var tabType = 0
    private var title = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate runs, so title is already filled in for any setup the base
        // class starts there.
        title = intent.getStringExtra("title")
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }


    override fun initView() {
        ViewUtil.initSrlNestScroll(srl, nest_scroll_view, false, false)
        srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                // Pull-to-refresh only closes the refresh indicator. Data is reloaded through
                // retry and the event subscribers instead.
                srl.finishRefresh()
            }
        })
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), getMContext(), layout_header, true, getMContext().isDefaultSelector())
        layout_header.setTitle(title)
        layout_header.fabiaoText.setText("账单")
        layout_header.fabiaoText.setTextColor(resources.getColor(R.color.main_6e81a0))
        layout_header.fabiaoText.visibility = View.VISIBLE
        layout_header.fabiaoText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps inside the isFastClick window are dropped, so repeated taps open only one
                // bill screen.
                if (AppUtil.isFastClick()) {
                    return
                }
                QianbaoMingxiActivity.newInstance(getMContext(), 0, "账单")
            }
        })
        initTabLayout()
        // Both grids share one item layout. The third argument turns on the mmb amount label in
        // the second grid only.
        mAdapterYue = initMainRecyclerAdapter(recycler_view_yue, mListYue, false)
        mAdapterMmb = initMainRecyclerAdapter(recycler_view_mengmabi, mListMmb, true)

        initListData()

        //网络请求
        initData()
    }

    private fun requestChongzhiTaocanMMb() {
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().chongzhitaocanMmbList(), getMContext(), this, object : HttpObserver<BasePageInfoBean<KindInfoBean>>(getMContext()) {
            override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(getMContext(), this@QianbaoActivity, null, 1)
                t.data?.let {
                    // The list is rebuilt in place because the adapter holds this same ArrayList.
                    // The trailing bean with selectType 1 becomes the custom-amount cell, so 5
                    // packages give 6 cells. A null data leaves the old list on screen.
                    mListMmb.clear()
                    mListMmb.addAll(it.list)
                    mListMmb.add(KindInfoBean().apply { selectType = 1 })
                    mAdapterMmb?.notifyDataSetChanged()
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(getMContext(), this@QianbaoActivity, errorInfo, null, 1)
            }
        })
    }

    private fun requestChongzhiTaocanYue() {
        // Same flow as the mmb request but passes 0 and 1 to the same endpoint, and the result
        // fills the balance grid instead.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().chongzhitaocanMmbList(0, 1), getMContext(), this, object : HttpObserver<BasePageInfoBean<KindInfoBean>>(getMContext()) {
            override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(getMContext(), this@QianbaoActivity, null, 1)
                t.data?.let {
                    mListYue.clear()
                    mListYue.addAll(it.list)
                    mListYue.add(KindInfoBean().apply { selectType = 1 })
                    mAdapterYue?.notifyDataSetChanged()
                }

            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(getMContext(), this@QianbaoActivity, errorInfo, null, 1)
            }
        })
    }


    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        // Shows the loading state again and repeats all three requests.
        showEmptyLoading()
        requestData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(eventBus: PaySuccessEvent) {
        // Fires after any successful payment, including one posted by paySuccess here, so balances
        // and packages are reloaded.
        requestData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        // Only updates whose eventType is UpdateUserInfoActivity's class name trigger a reload;
        // other updates are ignored.
        if (event.eventType == UpdateUserInfoActivity::class.java.name) {
            requestData()
        }
    }

    /**
     * Fires three independent requests with no ordering between them. Each response updates only
     * its own part of the screen.
     */
    private fun requestData() {
        requestChongzhiTaocanYue()
        requestChongzhiTaocanMMb()
        //获取用户信息
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(getUserId(getMContext())), getMContext(), this, object : HttpObserver<PersonInfoBean>(getMContext()) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(getMContext(), this@QianbaoActivity, null)
                t.data?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(getMContext(), this@QianbaoActivity, errorInfo, null)
            }
        })
    }

    private fun initViewData(info: PersonInfoBean) {
        setUserInfo(info)

        info.walletInfo.let { walletInfo ->
            yue_text.text = AppUtil.formatPrice(walletInfo.balance)
            mmb_text.text = AppUtil.formatPrice(walletInfo.mmb)
            // Both income lines scale the raw amount by 0.048 before formatting. For example,
            // rewardIncome 1000 becomes 48 before formatPrice.
            jianglilianm_text.text = "含奖励联盟收益：" + AppUtil.formatPrice(walletInfo.rewardIncome * 0.048) + "元"
            zhibo_shouyi_text.text = "含直播打赏收益：" + AppUtil.formatPrice(walletInfo.liveReward * 0.048) + "元"

            // Listeners are reassigned on every profile response, so they capture the latest
            // walletInfo values rather than those from the first load.
            mmb_tixian.setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                // The mmb button passes mmb, liveReward and 1, while the balance button below
                // passes balance, useBalance and 0.
                TixianActivity.newInstance(getMContext(), walletInfo.mmb, walletInfo.liveReward, 1)
            }
            yue_tixian.setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                TixianActivity.newInstance(getMContext(), walletInfo.balance, walletInfo.useBalance, 0)
            }
        }
    }

    private fun initTabLayout() {
        val list = ArrayList<String>().apply {
            add("余额充值")
            add("萌马币充值")
        }
        // Gives each existing tab a custom view with its label, and tab 0 starts selected. If the
        // layout has fewer than two tabs, the return exits the whole method, skipping the
        // visibility setup and the listener below.
        for (position in 0 until list.size) {
            val tabAt: XTabLayout.Tab? = tab_layout.getTabAt(position)
            tabAt ?: return
            LayoutInflater.from(getMContext()).inflate(R.layout.mine_item_tab_bot_img_text, null).apply {
                tabAt.customView = this
                findViewById<TextViewApp>(R.id.tab_text).text = list[position]
                tab_text.setBoldBySelected(true)
                isSelected = position==0
            }
        }
        // Initial visibility matches tab 0: the balance grid and its withdraw button are shown.
        recycler_view_mengmabi.visibility = View.GONE
        mmb_tixian.visibility = View.GONE
        recycler_view_yue.visibility = View.VISIBLE
        yue_tixian.visibility = View.VISIBLE
        tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabSelected(tab: XTabLayout.Tab?) {
                // A null tab counts as position 0. Any position other than 0 shows the mmb grid.
                tabType = tab?.position ?: 0
                if (tab?.position == 0) {
                    //余额
                    recycler_view_mengmabi.visibility = View.GONE
                    mmb_tixian.visibility = View.GONE
                    recycler_view_yue.visibility = View.VISIBLE
                    yue_tixian.visibility = View.VISIBLE
                } else {
                    //萌马币
                    recycler_view_mengmabi.visibility = View.VISIBLE
                    mmb_tixian.visibility = View.VISIBLE
                    recycler_view_yue.visibility = View.GONE
                    yue_tixian.visibility = View.GONE
                }
            }

        })
    }


    /**
     * Passed by reference to the adapters. Clearing, refilling and then notifying these lists is
     * how the grids update.
     */
    private val mListYue = ArrayList<KindInfoBean>()
    private val mListMmb = ArrayList<KindInfoBean>()
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<KindInfoBean>, isMmb: Boolean): BaseRecyclerAdapter<KindInfoBean> {
        // Nested scrolling is off so the grid moves with the enclosing nest_scroll_view instead of
        // scrolling on its own.
        recyclerView.isNestedScrollingEnabled = false
        AppUtil.dp2px(8F).let {
            recyclerView.setPadding(it, it, it, it)
        }
        val mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.mine_item_yue_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.apply {
                        list[position].also { bean ->
                            yue_root_layout.isSelected = bean.isSelectBase
                            select_tip_img.visibility = if (bean.isSelectBase) View.VISIBLE else View.INVISIBLE
                            mmb_tip_text.visibility = if (isMmb) View.VISIBLE else View.GONE
                            mmb_tip_text.text = AppUtil.formatPrice(bean.mmb) + "萌马币"
                            price_text.text = AppUtil.formatPrice(bean.price)
                            // selectType 0 marks a normal package that shows its price. Any other
                            // value, as on the trailing cell added after each load, hides the
                            // price and shows the custom-amount text.
                            qitajine_text.visibility = if (bean.selectType != 0) View.VISIBLE else View.GONE
                            price_layout.visibility = if (bean.selectType != 0) View.GONE else View.VISIBLE
                        }

                    }
                }
            }

        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                list[position].let { bean ->
                    if (!bean.isSelectBase) {
                        list.forEach {
                            it.isSelectBase = false
                        }
                        bean.isSelectBase = true
                        mAdapter.notifyDataSetChanged()
                    }
                    if (bean.selectType != 0) {
                        val inputFragment = InputContentDialogFragment.newInstance("", "输入充值金额", "", 6, true, false, false, true, 1).apply {
                            setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                override fun onConfirmClick(content: String) {
                                    // An empty confirmation does nothing, and no payment dialog
                                    // opens.
                                    if (content.length > 0) {
                                        setClearAlpha(false)
                                        val fragment =
                                                ZhifuDialogFragment.newInstance(content.toDouble(), if (isMmb) 3 else 2).apply {
                                                    setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                                        override fun onConfirmClick(type: Int) {
                                                            this@QianbaoActivity.paymentType = type
                                                            // Custom amounts use package id 0, so requestPay
                                                            // sends the entered text as the amount. Entering 50
                                                            // on the mmb tab calls chongzhiMmb(null, "50",
                                                            // paymentType).
                                                            requestPay(0, content)
                                                        }
                                                    })
                                                }
                                        fragment.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
                                    }
                                }
                            })
                        }
                        inputFragment.show(supportFragmentManager, InputContentDialogFragment::class.java.name)
                    } else {
                        ZhifuDialogFragment.newInstance(bean.price, if (isMmb) 3 else 2, bean.name ?: "").apply {
                            setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                override fun onConfirmClick(type: Int) {
                                    this@QianbaoActivity.paymentType = type
                                    // Preset packages pass their id and price. On the balance tab
                                    // only the price reaches chongzhiYue, because that call takes
                                    // no id.
                                    requestPay(bean.id, bean.price.toString())
                                }
                            })
                            show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
                        }
                    }
                }
            }
        })
        // Three columns, laid out vertically.
        recyclerView.layoutManager = GridLayoutManager(getMContext(), 3).apply {
            orientation = GridLayoutManager.VERTICAL
        }
        // A zero change duration stops the change animation from playing when a selection triggers
        // notifyDataSetChanged.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Set from the payment dialog's confirm just before requestPay. dealPay branches on it, and
     * values other than 0 and 1 start no payment.
     */
    var paymentType = 1//0支付宝  1微信

    /**
     * tabType 0:余额充值   1：萌马币充值
     * multiple 套餐id，为0时按money充值
     * */
    fun requestPay(multiple: Int, money: String) {
        getMContext().showDialogLoading(true)
        val observable: Observable<BaseResponse<String>>
        // The endpoint is chosen by tabType, not by which grid was tapped. A multiple of 0 and an
        // empty money are both sent as null.
        if (tabType != 0) {
            //萌马币
            observable = BaseRequestUtil.getHttpApi().chongzhiMmb(if (multiple == 0) null else multiple, if (money.isEmpty()) null else money, paymentType)
        } else {
            //余额
            observable = BaseRequestUtil.getHttpApi().chongzhiYue(if (money.isEmpty()) null else money, paymentType)

        }
        BaseRequestUtil.requestApiString(observable, getMContext(), this, object : HttpObserver<String>(getMContext()) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(getMContext(), this@QianbaoActivity, null, 1)
                // The returned string is the payment order that dealPay hands to the chosen
                // payment app.
                dealPay(t.data)
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(getMContext(), this@QianbaoActivity, errorInfo, null, 1)
            }
        })
    }


    //处理支付
    private fun dealPay(hashStr: String?) {
        // A null or empty order string is treated as already paid, so success is reported without
        // opening any payment app.
        hashStr ?: let {
            paySuccess()
            return
        }
        if (hashStr.isEmpty()) {
            paySuccess()
            return
        }
        when (paymentType) {
            0 -> {//支付宝
                if (AppUtilJava.checkAliPayInstalled(getMContext())) {
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread and the
                    // outcome is posted back to the UI thread. Only resultStatus "9000" counts as
                    // success here.
                    Thread(Runnable {
                        val alipay = PayTask(getMContext())
                        val result = alipay.payV2(hashStr, true)
                        val resultStatus = result["resultStatus"]
                        val pamSucc = resultStatus == "9000"
                        getMContext().runOnUiThread {
                            if (pamSucc) {
                                //支付成功
                                paySuccess()
                            } else {
                                getMContext().showToast("支付失败")
                            }
                        }
                    }).start()
                } else {
                    getMContext().showToast("需要安装支付宝应用")
                }
            }
            1 -> {//微信
                val api = WXAPIFactory.createWXAPI(getMContext().applicationContext, "YOUR_WX_APP_ID", true)
                if (api.isWXAppInstalled) {
                    Thread(Runnable {
                        api.registerApp("YOUR_WX_APP_ID")
                        api?.apply {
                            val req = PayReq()
                            // The order string is parsed as JSON. Every named field must be
                            // present, because getString throws when a key is missing.
                            JSONObject(hashStr).apply {
                                req.appId = "YOUR_WX_APP_ID"
                                req.partnerId = getString("partnerId")
                                req.prepayId = getString("prepayId")
                                req.nonceStr = getString("nonceStr")
                                req.timeStamp = getString("timeStamp")
                                req.packageValue = getString("packageValue")
                                req.sign = getString("sign")
                                // extData carries this activity's hashCode, so eventPay can ignore
                                // WeChat results meant for another screen.
                                req.extData = getMContext().hashCode().toString()
                                LogUtil.show("==req.extData:${req.extData}", "WxPayEvent")
                                // The WeChat result does not come back here; it arrives later as a
                                // WxPayEvent.
                                sendReq(req)
                            }
                        }
                    }).start()
                } else {
                    getMContext().showToast("需要安装微信应用")
                }
            }
        }
    }


    //支付成功
    fun paySuccess() {
        getMContext().showToast("支付成功")
        // Posting PaySuccessEvent also reaches this activity's own subscriber, which reloads the
        // wallet.
        EventBusUtil.post(PaySuccessEvent())
    }

    //监听微信支付结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:${eventBus.extData}", "WxPayEvent")
        // Events are dropped unless extData matches the value set in dealPay and type is 1. ERR_OK
        // then reports success, ERR_USER_CANCEL shows a cancel toast and any other code shows a
        // failure toast.
        if (eventBus.extData != getMContext().hashCode().toString()) return
        if (eventBus.type != 1) return
        if (eventBus.errCode == BaseResp.ErrCode.ERR_OK) {
            paySuccess()
        } else if (eventBus.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            getMContext().showToast("取消支付")
        } else {
            getMContext().showToast("支付失败")
        }
    }


    private fun initListData() {
    }


    override fun getLayoutId(): Int {
        return R.layout.mine_activity_qianbao
    }


}
