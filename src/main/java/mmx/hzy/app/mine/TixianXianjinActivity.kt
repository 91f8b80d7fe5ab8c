/*
 * Runs a cash-withdrawal screen: the launcher passes the withdrawable amount, balance and entry
 * type as extras, the screen restores saved payee details, and it then loads the user's real-name
 * verification info. Three selectors (Alipay, WeChat, bank card) share their isSelected flags as
 * the record of the chosen method, and each click handler sets exactly one of them. Bank details
 * arrive through a subscribed event, and the WeChat openid arrives through requestThirdInfo.
 * requestTixian reads the selectors to decide which account fields to save and which to send. The
 * internal members are visible to the submit listener and observer classes in the same module.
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
import hzy.app.networklibrary.util.*
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil

import java.math.RoundingMode
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.mine_activity_tixian_xianjin.*

import mmx.hzy.app.MainActivity
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.common.WebViewActivity
import mmx.hzy.app.util.isNoLoginToLogin

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//提现现金
class TixianXianjinActivity : AppBaseActivity() {

    private var wxOpenId = ""
    /**
     * Withdrawable amount from the extras, shown in the tip text and used by its fill-in click.
     */
    internal var keTixian = 0.0
    private var balance = 0.0
    private var tabType: Int = 0
    internal var entryType: Int = ENTRY_TYPE_YUE

    private val isFromMmb get() = entryType == ENTRY_TYPE_MMB

    override fun getLayoutId(): Int = mmx.hzy.app.R.layout.mine_activity_tixian_xianjin

    override fun getEmptyLayout(): View? {
        return findViewById(mmx.hzy.app.R.id.root_layout)
    }

    /**
     * The extras are read before super.onCreate, so any view setup the base class runs during that
     * call already sees them. A missing extra keeps the field's default.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        entryType = intent.getIntExtra("entryType", entryType)
        keTixian = intent.getDoubleExtra("keTixian", keTixian)
        balance = intent.getDoubleExtra("balance", balance)
        super.onCreate(savedInstanceState)
    }

    /**
     * Runs on every resume: it closes any loading dialog left open and posts a refresh event.
     */
    override fun onResume() {
        super.onResume()
        showDialogLoading(false)
        EventBusUtil.post(MainActivity.RefreshRenlianConfigEvent())
    }

    /**
     * Takes bank details from YinhangkaInfoFragment's event, passes them to the same setters that
     * initView's getters read, and refreshes the bank tip. The tip is hidden while the bank name
     * is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: YinhangkaInfoFragment.YinhangkaInfoEvent) {
        shoukuanren = event.shoukuanren
        yinhangName = event.yinhangName
        kahao = event.kahao
        setYinhangName(mContext, yinhangName)
        setShoukuanren(mContext, shoukuanren)
        setShoukuankahao(mContext, kahao)
        val string = yinhangName + "(" + AppUtil.getKahaoLast(kahao) + ")"
        yinhang_info_tip_text.text = string
        yinhang_info_tip_text.visibility = if (yinhangName.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Builds the default state with Alipay selected and its name and account rows shown.
     */
    override fun initView() {
        layout_header.setTitle("提现")
        tixian_title_tip_text.text = "提现余额"
        chongzhi_edit.hint = "请输入提现金额"
        yue_tixian_tip.visibility = View.GONE
        chakanyuanyin.visibility = View.GONE
        yue_text_tip.text = "当前可提现金额 ${AppUtil.formatPrice(keTixian)}"

        zhifubao_tixian_tip.isSelected = true
        zhifubao_name_layout.visibility = View.VISIBLE
        zhifubao_zhanghao_layout.visibility = View.VISIBLE
        view_temp_name.visibility = View.VISIBLE
        view_temp_zhanghao.visibility = View.VISIBLE
        weixin_name_layout.visibility = View.GONE
        weixin_zhanghao_layout.visibility = View.GONE
        weixin_tixian_tip.isSelected = false
        yinhangka_tixian_tip_layout.isSelected = false

        // Each method click sets its own flag and clears the other two, so requestTixian always
        // finds exactly one method selected after a click.
        zhifubao_tixian_tip.setOnClickListener {
            zhifubao_tixian_tip.isSelected = true
            zhifubao_name_layout.visibility = View.VISIBLE
            zhifubao_zhanghao_layout.visibility = View.VISIBLE
            view_temp_name.visibility = View.VISIBLE
            view_temp_zhanghao.visibility = View.VISIBLE
            weixin_name_layout.visibility = View.GONE
            weixin_zhanghao_layout.visibility = View.GONE
            weixin_tixian_tip.isSelected = false
            yinhangka_tixian_tip_layout.isSelected = false
        }
        weixin_tixian_tip.setOnClickListener {
            zhifubao_tixian_tip.isSelected = false
            zhifubao_name_layout.visibility = View.GONE
            zhifubao_zhanghao_layout.visibility = View.GONE
            view_temp_name.visibility = View.VISIBLE
            view_temp_zhanghao.visibility = View.VISIBLE
            weixin_name_layout.visibility = View.VISIBLE
            weixin_zhanghao_layout.visibility = View.VISIBLE
            weixin_tixian_tip.isSelected = true
            yinhangka_tixian_tip_layout.isSelected = false
        }
        xinjianshoukuan_zhanghao_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            } else {
                YinhangkaInfoActivity.newInstance(mContext)
            }
        }
        // With a bank card selected, every Alipay and WeChat row and both view_temp spacers are
        // hidden.
        yinhangka_tixian_tip_layout.setOnClickListener {
            zhifubao_tixian_tip.isSelected = false
            weixin_tixian_tip.isSelected = false
            zhifubao_name_layout.visibility = View.GONE
            zhifubao_zhanghao_layout.visibility = View.GONE
            weixin_name_layout.visibility = View.GONE
            weixin_zhanghao_layout.visibility = View.GONE
            view_temp_name.visibility = View.GONE
            view_temp_zhanghao.visibility = View.GONE
            yinhangka_tixian_tip_layout.isSelected = true
        }
        chakanyuanyin.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            } else {
                WebViewActivity.newInstance(mContext, getString(mmx.hzy.app.R.string.tixian_tip_html), "提现说明")
            }
        }
        AppUtil.setFloatPriceEdit(mContext, chongzhi_edit, -1.0, -1.0)
        confirm_text.setOnClickListener(TixianSubmitClickListener(this))
        // Fills the amount field with the withdrawable amount truncated toward zero. For example,
        // 123.89 becomes "123", and the cursor moves to its end.
        yue_text_tip.setOnClickListener {
            val format = DecimalFormat("0")
            format.roundingMode = RoundingMode.DOWN
            var string = format.format(keTixian)
            chongzhi_edit.setText(string)
            chongzhi_edit.setSelection(string.length)
        }
        // Restores the last bank details and formats them the same way eventInfo does.
        yinhangName = getYinhangName(mContext)
        shoukuanren = getShoukuanren(mContext)
        kahao = getShoukuankahao(mContext)
        val string = yinhangName + "(" + AppUtil.getKahaoLast(kahao) + ")"
        yinhang_info_tip_text.text = string
        yinhang_info_tip_text.visibility = if (yinhangName.isEmpty()) View.GONE else View.VISIBLE
        // Prefills the Alipay and WeChat fields from the saved values and puts each cursor at the
        // end of its text. The WeChat account is shown as plain text, and wxOpenId is kept for
        // submission.
        val bindZfbName = getBindZfbName(mContext)
        val bindZfbAccount = getBindZfbAccount(mContext)
        val bindWxName = getBindWxName(mContext)
        val bindWxAccount = getBindWxAccount(mContext)
        wxOpenId = getBindWxOpenId(mContext)
        name_edit.setText(bindZfbName)
        name_edit.setSelection(bindZfbName.length)
        zhanghao_edit.setText(bindZfbAccount)
        zhanghao_edit.setSelection(bindZfbAccount.length)
        name_edit_weixin.setText(bindWxName)
        name_edit_weixin.setSelection(bindWxName.length)
        zhanghao_edit_weixin.text = bindWxAccount
        // Opens the WeChat lookup through weixinInfo. Its result reaches this screen through
        // requestThirdInfo.
        weixin_zhanghao_layout.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            } else {
                weixinInfo(this)
            }
        }
        // Starts the verification request only after all views and listeners are in place.
        initData()
    }

    /**
     * Sends the raw amount text to yuguTixian after hiding the keyboard and showing a loading
     * dialog. YuguTixianObserver handles the reply.
     */
    internal fun requestYuguTixian() {
        AppUtil.hideInput(mContext)
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.yuguTixian(
                chongzhi_edit.text.toString(),
                101
            ), mContext, this, YuguTixianObserver(this, mContext)
        )
    }

    private fun initViewType(tabType: Int) {
        when (tabType) {
            0 -> {
                zhifubao_name_layout.visibility = View.VISIBLE
                zhifubao_zhanghao_layout.visibility = View.VISIBLE
                weixin_name_layout.visibility = View.GONE
                weixin_zhanghao_layout.visibility = View.GONE
            }
            1 -> {
                zhifubao_name_layout.visibility = View.GONE
                zhifubao_zhanghao_layout.visibility = View.GONE
                weixin_name_layout.visibility = View.VISIBLE
                weixin_zhanghao_layout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * initData and retry follow the same path: show the empty-state loader, then request the
     * verification info.
     */
    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }


    /**
     * Requests verification info for the current user id. The reply goes to RequestDataObserver,
     * which is bound to this activity.
     */
    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi
                .shimingrenzhengInfo(getUserId(mContext)), mContext, this, RequestDataObserver(
                this,
                mContext
            )
        )
    }

    internal var renzhengInfo: PersonInfoBean? = null

    /**
     * Keeps the verification info. When status is not 1 and LogUtil.DEBUG is false, it shows a
     * dialog that blocks withdrawal. Both dialog choices close this screen, and the confirm choice
     * opens UploadInfoActivity first.
     */
    internal fun initViewData(info: PersonInfoBean) {
        renzhengInfo = info
        if (info.status != 1 && !LogUtil.DEBUG) {
            //提现需要先完成实名认证，请进行实名认证后提现，提现账户信息须与实名认证信息一致
            val dialog = AppTipDialogFragment.newInstance(
                "提现需要先完成实名认证，请进行实名认证后提现，提现账户信息须与实名认证信息一致",
                "实名认证提示", R.color.black, true, false,
                "实名认证", "暂不认证"
            )
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    UploadInfoActivity.newInstance(mContext)
                    finish()
                }

                override fun onDismissClick() {
                    finish()
                }
            }
            dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }

    private fun isFromYue() = entryType == ENTRY_TYPE_YUE

    /**
     * Current bank payee, bank name and card number. They are set from saved values in initView
     * and from the bank event.
     */
    internal var shoukuanren = ""
    internal var yinhangName = ""
    internal var kahao = ""

    /**
     * Submits the withdrawal. The Alipay or WeChat name and account are saved first, so they are
     * prefilled on the next visit, and the WeChat choice also saves wxOpenId. Bank details are
     * saved in eventInfo instead. In the request, only the selected method's parameters carry
     * values and the rest are null; for WeChat, "1" is also sent.
     */
    internal fun requestTixian(
        price: String, name: String, account: String,
        tixianjine: Double, shuifei: Double, shijidaoz: Double, yinhangName: String = ""
    ) {
        if (zhifubao_tixian_tip.isSelected) {
            setBindZfbName(mContext, name)
            setBindZfbAccount(mContext, account)
        } else if (weixin_tixian_tip.isSelected) {
            setBindWxName(mContext, name)
            setBindWxAccount(mContext, account)
            setBindWxOpenId(mContext, wxOpenId)
        }
        // Shows a loading dialog while the request runs.
        mContext.showDialogLoading(true, false)
        BaseRequestUtil.requestApiString(
            if (isFromYue())
                BaseRequestUtil.httpApi.tixianMmb(
                    getUserId(mContext), price,
                    tixianjine, shuifei, shijidaoz,
                    if (zhifubao_tixian_tip.isSelected) account else null,
                    if (zhifubao_tixian_tip.isSelected) name else null,
                    if (weixin_tixian_tip.isSelected) "1" else null,
                    if (weixin_tixian_tip.isSelected) name else null,
                    if (weixin_tixian_tip.isSelected) account else null,
                    if (weixin_tixian_tip.isSelected) wxOpenId else null,
                    if (yinhangka_tixian_tip_layout.isSelected) account else null,
                    if (yinhangka_tixian_tip_layout.isSelected) name else null,
                    if (yinhangka_tixian_tip_layout.isSelected) yinhangName else null,
                    101

                ) else BaseRequestUtil.httpApi.tixianMmb(
                getUserId(mContext), price,
                tixianjine, shuifei, shijidaoz,
                if (zhifubao_tixian_tip.isSelected) account else null,
                if (zhifubao_tixian_tip.isSelected) name else null,
                if (weixin_tixian_tip.isSelected) "1" else null,
                if (weixin_tixian_tip.isSelected) name else null,
                if (weixin_tixian_tip.isSelected) account else null,
                if (weixin_tixian_tip.isSelected) wxOpenId else null,
                if (yinhangka_tixian_tip_layout.isSelected) account else null,
                if (yinhangka_tixian_tip_layout.isSelected) name else null,
                if (yinhangka_tixian_tip_layout.isSelected) yinhangName else null,
                101
            ), mContext, this,
            object : HttpObserver<String>(mContext) {
                // On success it runs the common handling, posts an UpdateUserInfoEvent tagged with
                // UpdateUserInfoActivity's class name, shows the server message and closes the
                // screen.
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@TixianXianjinActivity, null, 1)
                    val updateUserInfoEvent = UpdateUserInfoEvent()
                    updateUserInfoEvent.eventType = UpdateUserInfoActivity::class.java.name
                    EventBusUtil.post(updateUserInfoEvent)
                    showToastCenterText(mContext, t.msg)
                    finish()
                }

                // Failures are handed to the common error handler, and the screen stays open.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@TixianXianjinActivity, errorInfo, null, 1)
                }
            })
    }

    /**
     * ENTRY_TYPE_YUE is the default entryType; entryType values other than ENTRY_TYPE_YUE take the
     * else branch in requestTixian.
     */
    companion object {

        /**
         * 余额提现
         */
        const val ENTRY_TYPE_YUE = 0

        const val ENTRY_TYPE_MMB = 1

        //提现现金
        fun newInstance(
            mContext: Context,
            balance: Double, keTixian: Double, entryType: Int
        ) {
            // The activity starts only when isNoLoginToLogin returns true. The extra keys must
            // match the ones onCreate reads.
            if (isNoLoginToLogin(mContext)) {
                (mContext.startActivity(
                    Intent(
                        mContext,
                        TixianXianjinActivity::class.java
                    ).putExtra("balance", balance)
                        .putExtra("keTixian", keTixian)
                        .putExtra("entryType", entryType)
                ))
            }
        }
    }

    /**
     * Receives the third-party account lookup. It closes the loading dialog, stores
     * platformAccount as the openid that requestTixian later saves and sends, and shows the
     * returned name in the WeChat account field.
     */
    override fun requestThirdInfo(platformAccount: String, name: String, url: String) {
        LogUtil.show("======" + platformAccount + "===========" + name + "===" + url + "======","weixin")
        mContext.showDialogLoading(false)
        AppUtil.hideInput(this)
        wxOpenId = platformAccount
        zhanghao_edit_weixin.text = name
    }
}
