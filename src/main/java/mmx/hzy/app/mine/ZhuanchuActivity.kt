/*
 * Drives the screen for transferring a balance out to an Alipay or WeChat account, gated on the
 * user's real-name verification. onCreate copies the launch extras into fields. initView then
 * builds the form, fills in the stored payout account, wires the buttons and starts loading the
 * verification record into renzhengInfo. A confirm click validates the input and calls
 * requestYuguTixian for a server estimate. Confirming the estimate dialog calls requestTixian,
 * which saves the account, submits the transfer, broadcasts an UpdateUserInfoEvent and closes the
 * screen.
 */
package mmx.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.TixianDetailBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getBindWxAccount
import hzy.app.networklibrary.util.getBindWxName
import hzy.app.networklibrary.util.getBindWxOpenId
import hzy.app.networklibrary.util.getBindZfbAccount
import hzy.app.networklibrary.util.getBindZfbName
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setBindWxAccount
import hzy.app.networklibrary.util.setBindWxName
import hzy.app.networklibrary.util.setBindWxOpenId
import hzy.app.networklibrary.util.setBindZfbAccount
import hzy.app.networklibrary.util.setBindZfbName
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.weixinInfo
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import java.math.RoundingMode
import java.text.DecimalFormat
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.util.isNoLoginToLogin
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("ALL")
class ZhuanchuActivity : AppBaseActivity() {
    companion object {
        /**
         * The activity starts only when isNoLoginToLogin returns true, carrying balance, keTixian
         * and entryType as extras; otherwise the call does nothing.
         */
        fun newInstance(mContext: Context, balance: Double, keTixian: Double, entryType: Int = 0) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(mContext, ZhuanchuActivity::class.java)
                        .putExtra("balance", balance)
                        .putExtra("keTixian", keTixian)
                        .putExtra("entryType", entryType)
                )
            }
        }
    }

    /**
     * requestTixian reads this to choose which stored account keys to write: 0 writes the Alipay
     * keys and any other value writes the WeChat keys. initViewType takes a tab value of the same
     * shape.
     */
    private var tabType = 0//0-支付宝，1-微信
    private var balance = 0.0
    /**
     * This is the transferable amount. It feeds both the tip text and the quick-fill on that tip.
     */
    private var keTixian = 0.0
    private var entryType = 0

    /**
     * initViewData sets this from the verification response, so it stays null until that request
     * returns data. The confirm click treats null like an unverified record.
     */
    var renzhengInfo: PersonInfoBean? = null
    override fun getLayoutId(): Int {
        return R.layout.mine_activity_zhuanchu
    }

    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * The extras are copied into the fields before super.onCreate runs. When an extra is missing,
     * each getter returns the field's current default, 0 or 0.0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        entryType = intent.getIntExtra("entryType", entryType)
        keTixian = intent.getDoubleExtra("keTixian", keTixian)
        balance = intent.getDoubleExtra("balance", balance)
        super.onCreate(savedInstanceState)
    }

    /**
     * Only events tagged with UpdateUserInfoActivity's class name reload the verification record,
     * and requestTixian posts an event with exactly that tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        if (event.eventType == UpdateUserInfoActivity::class.java.name) {
            requestData()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("转出")
        findViewById<TextViewApp>(R.id.tixian_title_tip_text).text = "转出萌马币"
        findViewById<EditTextApp>(R.id.chongzhi_edit).hint = "请输入转出数量"
        findViewById<TextViewApp>(R.id.yue_text_tip).text =
            "当前可转出金额${AppUtil.formatPrice(keTixian * 0.048)}元"
        findViewById<TextViewApp>(R.id.yue_tixian_tip).isSelected = false
        findViewById<TextViewApp>(R.id.zhifubao_tixian_tip).isSelected = true
        findViewById<LinearLayout>(R.id.zhifubao_name_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.zhifubao_zhanghao_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.view_temp_name).visibility = View.VISIBLE
        findViewById<View>(R.id.view_temp_zhanghao).visibility = View.VISIBLE
        AppUtil.setFloatPriceEdit(
            mContext,
            findViewById<EditTextApp>(R.id.chongzhi_edit), -1.0, -1.0
        )
        // The checks run in order and each one returns early: fast-click guard, numeric amount,
        // non-empty name, non-empty account, then the verification gate.
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (!AppUtil.getContentIsNumber(
                    mContext,
                    findViewById<EditTextApp>(R.id.chongzhi_edit),
                    null,
                    false
                )
            ) {
                mContext.showToast("请输入正确的转出数量")
                return@setOnClickListener
            }
            if (findViewById<EditTextApp>(R.id.name_edit).text.isNullOrEmpty()) {
                mContext.showToast("请输入支付宝账户真实姓名")
                return@setOnClickListener
            }
            if (findViewById<EditTextApp>(R.id.zhanghao_edit).text.isNullOrEmpty()) {
                mContext.showToast("请输入支付宝账号")
                return@setOnClickListener
            }
            // A verified record needs status 1, and the typed name must equal cardName as an exact
            // string, so extra spaces fail the match. Without verification, this dialog's confirm
            // button opens UploadInfoActivity and cancel leaves the user on this page.
            if (renzhengInfo != null && renzhengInfo?.status == 1) {
                if (findViewById<EditTextApp>(R.id.name_edit).text.toString() != renzhengInfo?.cardName) {
                    mContext.showToast("提现账户姓名与实名认证信息不一致")
                    return@setOnClickListener
                }
                requestYuguTixian()
            } else {
                val tipDialogFragment = AppTipDialogFragment.newInstance(
                    "提现需要先完成实名认证，请进行实名认证后提现，提现账户信息须与实名认证信息一致",
                    "实名认证提示",
                    R.color.black,
                    true,
                    true,
                    "实名认证",
                    "取消"
                )
                tipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        UploadInfoActivity.newInstance(mContext)
                    }
                })
                tipDialogFragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }
        findViewById<TextViewApp>(R.id.yue_text_tip).setOnClickListener {
            // DecimalFormat "0" with RoundingMode.DOWN truncates toward zero, so 12.9 fills "12"
            // and -3.7 fills "-3". The fill comes from keTixian, not balance.
            val df2 = DecimalFormat("0")
            df2.roundingMode = RoundingMode.DOWN
            val balanceStr = df2.format(keTixian)
            findViewById<EditTextApp>(R.id.chongzhi_edit).setText(balanceStr)
            findViewById<EditTextApp>(R.id.chongzhi_edit).setSelection(balanceStr.length)
        }
        // The stored payout details that requestTixian wrote on an earlier submission are put back
        // into the fields. setSelection with each text's length puts the cursor at the end. The
        // stored WeChat openId goes into wxOpenId, so a WeChat submission can resend it without
        // rebinding.
        val zfbName = mContext.getBindZfbName()
        val zfbZhanghao = mContext.getBindZfbAccount()
        val weixinName = mContext.getBindWxName()
        val weixinZhanghao = mContext.getBindWxAccount()
        wxOpenId = mContext.getBindWxOpenId()
        findViewById<EditTextApp>(R.id.name_edit).setText(zfbName)
        findViewById<EditTextApp>(R.id.name_edit).setSelection(zfbName.length)
        findViewById<EditTextApp>(R.id.zhanghao_edit).setText(zfbZhanghao)
        findViewById<EditTextApp>(R.id.zhanghao_edit).setSelection(zfbZhanghao.length)
        findViewById<EditTextApp>(R.id.name_edit_weixin).setText(weixinName)
        findViewById<EditTextApp>(R.id.name_edit_weixin).setSelection(weixinName.length)
        findViewById<TextViewApp>(R.id.zhanghao_edit_weixin).text = weixinZhanghao
        // Tapping the WeChat account row starts the WeChat info request; its result comes back
        // through requestThirdInfo.
        findViewById<LinearLayout>(R.id.weixin_zhanghao_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            weixinInfo(this)
        }

        // Loading the verification record is the last setup step, after every view and listener is
        // in place.
        initData()
    }

    /**
     * 预估提现额
     */
    fun requestYuguTixian() {
        // The raw text of the amount field is sent to the estimation endpoint. The estimate dialog
        // shows that text parsed to Double next to the server's withdrawMoney, taxation and
        // realAmount. When the dialog is confirmed, the amount, name and account fields are read
        // again and passed to requestTixian together with the same three server figures.
        AppUtil.hideInput(mContext)
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi()
                .yuguTixian(
                    findViewById<EditTextApp>(R.id.chongzhi_edit).text.toString()
                ),
            mContext, this,
            object : HttpObserver<TixianDetailBean>(mContext) {
                override fun next(t: BaseResponse<TixianDetailBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ZhuanchuActivity, null, 1)
                    // If the response has no data, no dialog appears and the flow stops here.
                    t.data?.apply {
                        val tipDialogFragment = TixianResultTipDialogFragment.newInstance(
                            1,
                            findViewById<EditTextApp>(R.id.chongzhi_edit).text.toString().toDouble(),
                            this.withdrawMoney,
                            this.taxation,
                            this.realAmount
                        )
                        tipDialogFragment.setMOnDismissListener(object :
                            BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                requestTixian(
                                    findViewById<EditTextApp>(R.id.chongzhi_edit).text.toString(),
                                    findViewById<EditTextApp>(R.id.name_edit).text.toString(),
                                    findViewById<EditTextApp>(R.id.zhanghao_edit).text.toString(),
                                    this@apply.withdrawMoney,
                                    this@apply.taxation,
                                    this@apply.realAmount
                                )
                            }
                        })
                        tipDialogFragment.show(
                            supportFragmentManager,
                            TixianResultTipDialogFragment::class.java.name
                        )
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ZhuanchuActivity, errorInfo, null, 1)
                }
            }
        )
    }

    /**
     * Tab 0 shows the Alipay name and account rows and hides the WeChat rows, and tab 1 does the
     * reverse. Any other value leaves visibility unchanged.
     */
    private fun initViewType(tabType: Int) {
        when (tabType) {
            0 -> {
                findViewById<LinearLayout>(R.id.zhifubao_name_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.zhifubao_zhanghao_layout).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.weixin_name_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.weixin_zhanghao_layout).visibility = View.GONE
            }
            1 -> {
                findViewById<LinearLayout>(R.id.zhifubao_name_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.zhifubao_zhanghao_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.weixin_name_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.weixin_zhanghao_layout).visibility = View.VISIBLE
            }
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // The empty-layout loading state goes up before the first request. retry repeats the same
        // two steps.
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }
    /**
     * 请求数据
     */
    private fun requestData() {
        // The verification record is fetched for the current user id. Non-null data goes to
        // initViewData. Null data opens a verification prompt, and both of its buttons finish the
        // activity, so the page cannot be used without a record.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().shimingrenzhengInfo(getUserId(mContext)),
            mContext, this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ZhuanchuActivity, null)
                    if (t.data != null) {
                        initViewData(t.data!!)
                    } else {
                        val tipDialogFragment = AppTipDialogFragment.newInstance(
                            "提现需要先完成实名认证，请进行实名认证后提现，提现账户信息须与实名认证信息一致",
                            "实名认证提示",
                            R.color.black,
                            true,
                            false,
                            "实名认证",
                            "暂不认证",
                            R.color.white,
                            R.color.white
                        )
                        tipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                UploadInfoActivity.newInstance(mContext)
                                finish()
                            }

                            override fun onDismissClick() {
                                finish()
                            }
                        })
                        tipDialogFragment.show(
                            supportFragmentManager,
                            AppTipDialogFragment::class.java.name
                        )
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ZhuanchuActivity, errorInfo, null)
                }
            }
        )
    }

    /**
     * 初始化页面数据
     */
    fun initViewData(info: PersonInfoBean) {
        renzhengInfo = info
        // Any status other than 1 shows the same prompt, and both of its buttons also finish the
        // activity. renzhengInfo is assigned first, so the confirm-click check sees whatever
        // status came back.
        if (info.status != 1) {
            val tipDialogFragment = AppTipDialogFragment.newInstance(
                "提现需要先完成实名认证，请进行实名认证后提现，提现账户信息须与实名认证信息一致",
                "实名认证提示",
                R.color.black,
                true,
                false,
                "实名认证",
                "暂不认证",
                R.color.white,
                R.color.white
            )
            tipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    UploadInfoActivity.newInstance(mContext)
                    finish()
                }

                override fun onDismissClick() {
                    finish()
                }
            })
            tipDialogFragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }

    /**
     * 转出
     */
    fun requestTixian(
        price: String,
        name: String,
        account: String,
        tixianjine: Double,
        shuifei: Double,
        shijidaoz: Double
    ) {
        // The name and account are saved before the request goes out, so they stay saved even if
        // the transfer fails. In the WeChat branch, the current wxOpenId is saved as well.
        if (tabType == 0) {
            mContext.setBindZfbName(name)
            mContext.setBindZfbAccount(account)
        } else {
            mContext.setBindWxName(name)
            mContext.setBindWxAccount(account)
            mContext.setBindWxOpenId(wxOpenId)
        }
        mContext.showDialogLoading(true, false)
        // The request carries the user id, the amount string exactly as typed, the three estimate
        // figures, the account, the name and the constant 4.
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().tixianMmb(
                getUserId(mContext),
                price,
                tixianjine,
                shuifei,
                shijidaoz,
                account,
                name,
                4
            ),
            mContext, this,
            object : HttpObserver<String>(mContext) {
                // On success, the tagged UpdateUserInfoEvent lets subscribers refresh, the server
                // message appears as a centred toast, and the screen closes.
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ZhuanchuActivity, null, 1)
                    val event =
                        UpdateUserInfoEvent()
                    event.eventType = UpdateUserInfoActivity::class.java.name
                    EventBusUtil.post(event)
                    mContext.showToastCenterText(t.msg)
                    finish()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ZhuanchuActivity, errorInfo, null, 1)
                }
            }
        )
    }

    /**
     * initView loads this from the stored WeChat openId. requestThirdInfo replaces it, and
     * requestTixian saves it back in the WeChat branch.
     */
    private var wxOpenId = ""
    /**
     * This callback receives the third-party result. It closes the loading dialog, hides the
     * keyboard, keeps platformAccount as the openId and shows the name in the WeChat account text.
     * The url is only logged.
     */
    override fun requestThirdInfo(platformAccount: String, name: String, url: String) {
        LogUtil.show("======${platformAccount}===========${name}===${url}======", "weixin")
        mContext.showDialogLoading(false)
        AppUtil.hideInput(this)
        wxOpenId = platformAccount
        findViewById<TextViewApp>(R.id.zhanghao_edit_weixin).text = name
    }
}
