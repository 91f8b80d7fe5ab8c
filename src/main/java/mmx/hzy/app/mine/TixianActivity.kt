/*
 * Runs a withdrawal form for two kinds of funds: account balance (ENTRY_TYPE_YUE) and the coin
 * balance (ENTRY_TYPE_MMB). onCreate copies the intent extras into fields, and initView then sets
 * up labels, listeners and saved payout accounts before calling initData to fetch the user's
 * real-name verification record into renzhengInfo. On confirm, the input is checked against that
 * record. The balance path calls requestTixian at once. The coin path first calls
 * requestYuguTixian for an estimate, shows it in a dialog, and submits through requestTixian with
 * the returned figures. A successful submit posts an UpdateUserInfoEvent and closes the screen.
 */
package mmx.hzy.app.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.API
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
import mmx.hzy.app.common.WebViewActivity
import mmx.hzy.app.util.isNoLoginToLogin

class TixianActivity : AppBaseActivity() {
    /**
     * Read from the "entryType" extra. If the extra is missing it stays 0, which equals
     * ENTRY_TYPE_YUE, so the screen falls back to the balance layout.
     */
    private var entryType = 0 // 入口类型 用户余额提现还是萌马币提现
    private var balance = 0.0 // 余额
    /**
     * Only the withdrawable part of balance; initView shows balance minus this value as the amount
     * that cannot be withdrawn.
     */
    private var keTixian = 0.0 // 可提现金额
    /**
     * Stays null until requestData returns data. The confirm button treats null the same as an
     * unverified status.
     */
    private var renzhengInfo: PersonInfoBean? = null
    /**
     * Picks which saved account pair requestTixian writes back (0 for the Alipay fields, anything
     * else for the WeChat fields) and which layout group initViewType shows.
     */
    private var tabType = 0

    /**
     * Starts as the saved WeChat binding loaded in initView, is replaced in requestThirdInfo, and
     * is saved again by requestTixian when tabType is not 0.
     */
    private var wxOpenId = ""

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_tixian
    }

    private val isFromYue: Boolean
        get() = entryType == ENTRY_TYPE_YUE// 从余额提现
    private val isFromMmb: Boolean
        get() = entryType == ENTRY_TYPE_MMB

    override protected fun onCreate(savedInstanceState: Bundle?) {
        // Extras are copied before super.onCreate so entryType, balance and keTixian already hold
        // the caller's values before any base-class setup runs.
        initIntentData(intent)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("提现")
        if (isFromYue) { // 从余额提现
            findViewById<TextViewApp>(R.id.tixian_title_tip_text).setText("提现余额")
            findViewById<EditTextApp>(R.id.chongzhi_edit).setHint("请输入提现金额")
            findViewById<TextViewApp>(R.id.yue_tixian_tip).setVisibility(View.GONE)
            findViewById<TextViewApp>(R.id.zhifubao_tixian_tip).setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.zf_zfb,
                0,
                0,
                0
            )
            findViewById<TextViewApp>(R.id.zhifubao_tixian_tip).setSelected(true)
            findViewById<TextViewApp>(R.id.chakanyuanyin).setVisibility(View.VISIBLE)
            // Balance entry shows both figures directly; for example balance 120.5 with keTixian
            // 100 shows 100 withdrawable and 20.5 not withdrawable, each formatted by
            // AppUtil.formatPrice.
            findViewById<TextViewApp>(R.id.yue_text_tip).setText(
                "当前可提现金额${AppUtil.formatPrice(keTixian)}元，有${AppUtil.formatPrice(balance-keTixian)}元不可提现"
            )
        } else { // 从萌马币提现
            findViewById<TextViewApp>(R.id.tixian_title_tip_text).setText("提现萌马币")
            findViewById<EditTextApp>(R.id.chongzhi_edit).setHint("请输入提现数量")
            findViewById<TextViewApp>(R.id.chakanyuanyin).setVisibility(View.VISIBLE)
            // Coin entry multiplies both figures by 0.048 before display; for example keTixian
            // 1000 with balance 1500 shows 48 withdrawable and 24 not withdrawable.
            findViewById<TextViewApp>(R.id.yue_text_tip).setText(
                "当前可提现金额${AppUtil.formatPrice(keTixian*0.048)}元，有${AppUtil.formatPrice((balance-keTixian)*0.048)}元不可提现"
            )
            findViewById<TextViewApp>(R.id.yue_tixian_tip).setVisibility(View.GONE)
            findViewById<TextViewApp>(R.id.zhifubao_tixian_tip).setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.zf_zfb,
                0,
                0,
                0
            )
            findViewById<TextViewApp>(R.id.zhifubao_tixian_tip).setSelected(true)
        }
        // Opens a web page whose content is the tixian_tip_html string resource, under a fixed
        // title.
        findViewById<TextViewApp>(R.id.chakanyuanyin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // isFastClick drops repeated taps so a double tap does not open the page twice.
                if (AppUtil.isFastClick()) return
                val title = getString(R.string.tixian_tip_html)
                WebViewActivity.newInstance(mContext, title, "提现说明")
            }
        })


        AppUtil.setFloatPriceEdit(mContext, findViewById<EditTextApp>(R.id.chongzhi_edit), -1.0, -1.0)

        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Checks run in a fixed order: a numeric amount, then a non-empty name, then a
                // non-empty account, and only then verification. The first failure shows a toast
                // and stops.
                if (!AppUtil.getContentIsNumber(mContext, findViewById<EditTextApp>(R.id.chongzhi_edit), null, false)) {
                    if (isFromYue) { // 从余额提现
                        mContext.showToast("请输入正确的提现金额")
                    } else {
                        mContext.showToast("请输入正确的提现数量")
                    }
                    return
                }
                if (findViewById<EditTextApp>(R.id.name_edit).getText() == null ||
                    findViewById<EditTextApp>(R.id.name_edit).getText().length == 0) {
                    mContext.showToast("请输入支付宝账户真实姓名")
                    return
                }
                if (findViewById<EditTextApp>(R.id.zhanghao_edit).getText() == null ||
                    findViewById<EditTextApp>(R.id.zhanghao_edit).getText().length == 0) {
                    mContext.showToast("请输入支付宝账号")
                    return
                }
                // The field is copied to a local so the null check can smart-cast it.
                val item = renzhengInfo
                // Only status 1 counts as verified. If not verified, the dialog can open
                // UploadInfoActivity, but unlike the dialogs in requestData and initViewData it
                // never finishes this screen.
                if (item != null && item.getStatus() == 1) {
                    // 可以提现
                    if (findViewById<EditTextApp>(R.id.name_edit).getText().toString() != item.getCardName()) {
                        mContext.showToast("提现账户姓名与实名认证信息不一致")
                        return
                    }
                    // Coin withdrawals need a server estimate first. Balance withdrawals submit
                    // straight away with the three estimate figures passed as 0.0.
                    if (isFromMmb) {
                        requestYuguTixian()
                    } else {
                        requestTixian(
                            findViewById<EditTextApp>(R.id.chongzhi_edit).getText().toString(),
                            findViewById<EditTextApp>(R.id.name_edit).getText().toString(),
                            findViewById<EditTextApp>(R.id.zhanghao_edit).getText().toString(),
                            0.0, 0.0, 0.0
                        )
                    }
                } else {
                    val fragment = AppTipDialogFragment.newInstance(
                        "提现需要先完成实名认证，请进行实名认证后提现，提现账户信息须与实名认证信息一致", "实名认证提示",
                        R.color.black, true, true, "实名认证", "取消"
                    )
                    fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            UploadInfoActivity.newInstance(mContext)
                        }
                    }
                    fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.getName())
                }
            }
        })
        findViewById<TextViewApp>(R.id.yue_text_tip).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // 可提现金额向下取整后填入输入框
                val mDf = DecimalFormat("0")
                mDf.setRoundingMode(RoundingMode.DOWN)
                val yues = mDf.format(keTixian)
                findViewById<EditTextApp>(R.id.chongzhi_edit).setText(yues)
                findViewById<EditTextApp>(R.id.chongzhi_edit).setSelection(yues.length)
            }
        })


        // Fills the form with previously saved payout details so the user does not retype them.
        // requestTixian writes the latest values back.
        var zhifubaoName = getBindZfbName(mContext)
        var zhifubaoAccount = getBindZfbAccount(mContext)
        var weixinName = getBindWxName(mContext)
        var weixinAccount = getBindWxAccount(mContext)
        wxOpenId = getBindWxOpenId(mContext)
        findViewById<EditTextApp>(R.id.name_edit).setText(zhifubaoName)
        findViewById<EditTextApp>(R.id.name_edit).setSelection(zhifubaoName.length)
        findViewById<EditTextApp>(R.id.zhanghao_edit).setText(zhifubaoAccount)
        findViewById<EditTextApp>(R.id.zhanghao_edit).setSelection(zhifubaoAccount.length)
        findViewById<EditTextApp>(R.id.name_edit_weixin).setText(weixinName)
        findViewById<EditTextApp>(R.id.name_edit_weixin).setSelection(weixinName.length)
        findViewById<TextViewApp>(R.id.zhanghao_edit_weixin).setText(weixinAccount)
        findViewById<LinearLayout>(R.id.weixin_zhanghao_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Starts the WeChat account lookup for this activity; requestThirdInfo is where a
                // returned open id and name are stored.
                weixinInfo(this@TixianActivity)
            }
        })
        // Runs last, after the fields are filled, and shows the loading state while verification
        // data is fetched.
        initData()
    }

    private fun requestYuguTixian() {
        AppUtil.hideInput(mContext)
        mContext.showDialogLoading(true)
        val http: API = BaseRequestUtil.getHttpApi()
        BaseRequestUtil.requestApiEntity(
            http.yuguTixian(findViewById<EditTextApp>(R.id.chongzhi_edit).getText().toString()),
            mContext,
            this,
            object : HttpObserver<TixianDetailBean?>(mContext) {
                override fun next(value: BaseResponse<TixianDetailBean?>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@TixianActivity, null, 1)
                    val data = value.getData()
                    if (data != null) {
                        val fragment = TixianResultTipDialogFragment.newInstance(entryType,
                            findViewById<EditTextApp>(R.id.chongzhi_edit).getText().toString()
                                .toDouble(),
                            data.withdrawMoney,
                            data.taxation,
                            data.realAmount)
                        // Confirming the estimate reads the amount, name and account fields again
                        // at that moment, and passes the server's withdrawMoney, taxation and
                        // realAmount on unchanged.
                        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                requestTixian(
                                    findViewById<EditTextApp>(R.id.chongzhi_edit).getText().toString(),
                                    findViewById<EditTextApp>(R.id.name_edit).getText().toString(),
                                    findViewById<EditTextApp>(R.id.zhanghao_edit).getText().toString(),
                                    data.withdrawMoney,
                                    data.taxation,
                                    data.realAmount
                                )
                            }
                        }
                        fragment.show(
                            supportFragmentManager,
                            TixianResultTipDialogFragment::class.java.getName()
                        )
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@TixianActivity, errorInfo, null, 1)
                }
            })
    }

    /**
     * Value 0 shows the Alipay name and account rows, value 1 shows the WeChat rows instead, and
     * any other value leaves visibility as it is.
     */
    private fun initViewType(tabType: Int) {
        when (tabType) {
            0 -> {
                findViewById<LinearLayout>(R.id.zhifubao_name_layout).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.zhifubao_zhanghao_layout).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.weixin_name_layout).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.weixin_zhanghao_layout).setVisibility(View.GONE)
            }

            1 -> {
                findViewById<LinearLayout>(R.id.zhifubao_name_layout).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.zhifubao_zhanghao_layout).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.weixin_name_layout).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.weixin_zhanghao_layout).setVisibility(View.VISIBLE)
            }
        }
    }

    private fun initIntentData(intent: Intent?) {
        // Each default is the field's current value, so a missing extra keeps the initial 0 or
        // 0.0. A null intent throws here because of the !!.
        entryType = intent!!.getIntExtra("entryType", entryType)
        keTixian = intent!!.getDoubleExtra("keTixian", keTixian)
        balance = intent!!.getDoubleExtra("balance", balance)
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Same steps as initData, so a retry both shows the loading state again and re-fetches
     * verification data.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Loads the real-name verification record for the stored user id. When data is present it goes
     * to initViewData. When data is null a dialog is shown, and both of its buttons finish this
     * screen, the confirm button after opening UploadInfoActivity.
     */
    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().shimingrenzhengInfo(getUserId(mContext)),
            mContext,
            this,
            object : HttpObserver<PersonInfoBean?>(mContext) {
                override fun next(value: BaseResponse<PersonInfoBean?>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@TixianActivity, null)
                    if (value.getData() != null) {
                        initViewData(value.getData()!!)
                    } else {
                        val fragment = AppTipDialogFragment.newInstance(
                            "提现需要先完成实名认证，请进行实名认证后提现，提现账户信息须与实名认证信息一致", "实名认证提示",
                            R.color.black, true, false, "实名认证", "暂不认证"
                        )
                        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                UploadInfoActivity.newInstance(mContext)
                                finish()
                            }

                            override fun onDismissClick() {
                                finish()
                            }
                        }
                        fragment.show(
                            supportFragmentManager,
                            AppTipDialogFragment::class.java.getName()
                        )
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@TixianActivity, errorInfo, null)
                }
            })
    }

    /**
     * Stores the record before checking it, so the confirm button sees it even when the status is
     * not 1. Any status other than 1 shows the same dialog as a null record, and both choices
     * finish the screen.
     */
    fun initViewData(data: PersonInfoBean) {
        renzhengInfo = data
        val status = data.getStatus()
        if (status != 1) {
            val fragment = AppTipDialogFragment.newInstance(
                "提现需要先完成实名认证，请进行实名认证后提现，提现账户信息须与实名认证信息一致", "实名认证提示",
                R.color.black, true, false, "实名认证", "暂不认证"
            )
            fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    UploadInfoActivity.newInstance(mContext)
                    finish()
                }

                override fun onDismissClick() {
                    finish()
                }
            }
            fragment.show(
                supportFragmentManager,
                AppTipDialogFragment::class.java.getName()
            )
        }
    }


    /**
     * The name and account are saved locally before the request is sent, so they persist even if
     * the withdrawal fails. Balance withdrawals send only the user id, amount, account and name.
     * Coin withdrawals also send the three estimate figures and the fixed value 3.
     */
    fun requestTixian(price: String, name: String, account: String, tixianjine: Double, shuifei: Double, shijidaoz: Double) {
        if (tabType == 0) {
            setBindZfbName(mContext, name)
            setBindZfbAccount(mContext, account)
        } else {
            setBindWxName(mContext, name)
            setBindWxAccount(mContext, account)
            setBindWxOpenId(mContext, wxOpenId)
        }
        mContext.showDialogLoading(true, false)
        val http: API = BaseRequestUtil.getHttpApi()
        BaseRequestUtil.requestApiString(
            if (isFromYue)
                http.tixianYue(
                    getUserId(mContext),
                    price,
                    account,
                    name)
            else
                http.tixianMmb(
                    getUserId(mContext),
                    price,
                    tixianjine,
                    shuifei,
                    shijidaoz,
                    account,
                    name,
                    3),
            mContext,
            this,
            object : HttpObserver<String?>(mContext) {
                // On success an UpdateUserInfoEvent tagged with UpdateUserInfoActivity's class
                // name is posted, the server message is shown, and the screen closes. On error the
                // common handler runs and the form stays open.
                override fun next(value: BaseResponse<String?>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@TixianActivity, null, 1)
                    val event: UpdateUserInfoEvent = UpdateUserInfoEvent()
                    event.setEventType(UpdateUserInfoActivity::class.java.getName())
                    EventBusUtil.post(event)
                    mContext.showToastCenterText(value.getMsg())
                    finish()
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@TixianActivity, errorInfo, null, 1)
                }
            })
    }

    /**
     * Receives the third-party account details: the platformAccount becomes wxOpenId for a later
     * submit, and only the name is shown in the WeChat account field.
     */
    override fun requestThirdInfo(platformAccount: String, name: String, url: String) {
        LogUtil.show("======" + platformAccount + "===========" + name + "===" + url + "======", "weixin")
        mContext.showDialogLoading(false)
        AppUtil.hideInput(this@TixianActivity)
        wxOpenId = platformAccount
        findViewById<TextViewApp>(R.id.zhanghao_edit_weixin).setText(name)
    }

    companion object {
        /**
         * Starts the screen only when isNoLoginToLogin returns true. The values are passed as the
         * extras that initIntentData reads back under the same keys.
         */
        fun newInstance(
            mContext: Context,
            balance: Double,
            keTixian: Double,
            entryType: Int
        ) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, TixianActivity::class.java)
                    .putExtra("balance", balance)
                    .putExtra("keTixian", keTixian)
                    .putExtra("entryType", entryType))
            }
        }

        /**
         * entryType values. The intent default of 0 in initIntentData matches ENTRY_TYPE_YUE.
         */
        const val ENTRY_TYPE_YUE = 0 // 从余额提现
        const val ENTRY_TYPE_MMB = 1 // 从萌马币提现
    }
}
