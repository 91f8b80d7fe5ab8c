/*
 * Shows a payment or top-up dialog: newInstance packs the amount, type, tip text and cancel flag
 * into arguments, and onCreate reads them back into fields. initView then decides from type which
 * rows and tips appear, and wires the three selectable payment rows so that each sets paymentType.
 * Confirm passes the current paymentType to mOnDismissListener.onConfirmClick and dismisses the
 * dialog. onStart sizes the dialog to its content, capped at four fifths of the screen height.
 */
package mmx.hzy.app.common

import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LongClickAbleLinkMovementMethod
import hzy.app.networklibrary.util.getBanlance
import hzy.app.networklibrary.view.MyClickableSpan
import hzy.app.networklibrary.view.TextViewApp

import java.lang.ref.WeakReference
import java.util.regex.Pattern

import kotlin.math.min

import kotlinx.android.synthetic.main.common_fragment_dialog_zhifu.view.*

import mmx.hzy.app.R

class ZhifuDialogFragment : BaseDialogFragment() {


    private var money: Double = 0.0
    private var type = 0
    private var isCancel = true
    private var mmbTipText = ""

    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments the defaults stay: money 0 hides the amount, type 0 matches none of
        // the TYPE constants so the balance row and recharge tip stay hidden, and isCancel stays
        // true.
        var bundle = arguments
        if (bundle != null) {
            money = bundle.getDouble("money")
            type = bundle.getInt("type")
            mmbTipText = bundle.getString("mmbTipText")
            isCancel = bundle.getBoolean("isCancel")
        }

    }

    /**
     * True for types 1 and 3; these show the balance payment row with the current balance.
     */
    private fun isShowYueZhifu(): Boolean {
        return type == TYPE_MMB_CHONGZHI || type == TYPE_YUE_ZHIFU
    }

    /**
     * True for types 2 and 3; only these show the recharge agreement tip.
     */
    private fun isFromChongzhi(): Boolean {
        return type == TYPE_MMB_CHONGZHI || type == TYPE_YUE_CHONGZHI
    }

    private fun isMmbChongzhi(): Boolean {
        return type == TYPE_MMB_CHONGZHI
    }

    /**
     * 0, 1 and 2 stand for the zhifubao_zhifu, weixin_zhifu and jifen_zhifu rows; the default of 1
     * matches the weixin_zhifu row that initView preselects.
     */
    var paymentType: Int = 1

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Builds the root layout and data only after isInitView is set, while isUserVisible is
        // true and isInitRoot is still false.
        if (!isInitView)
            return

        if (isUserVisible && !isInitRoot) {
            initRootLayout()

            initData()


        }

    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        initRootLayout()

        initData()

        return mView
    }


    override fun getLayoutId(): Int {
        return R.layout.common_fragment_dialog_zhifu
    }

    override fun initView(mView: View) {
        // Tapping outside closes the dialog only when isCancel is true.
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true for BACK when isCancel is false consumes the key so the dialog stays
        // open; every other case returns false and keeps default handling.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialogInterface, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_BACK) {// 按下的如果是BACK
                if (!isCancel)
                    return@OnKeyListener true
            }
            false
        })


        // ss holds the text to search for, brackets included, and ss1 the title passed on; both
        // pair by index with the id array given below.
        var ss = arrayOf("《用户充值协议》")
        var ss1 = arrayOf("用户充值协议")


        var strtext = "充值的余额、萌马币不得提现   未成年人禁止充值消费\n充值代表已阅读并同意平台" + ss[0]

        // The only keyword occurs once, at the end of strtext, so just that span becomes clickable
        // and colored, opening XieyiActivity with id 4 and the title without brackets.
        mView.chongzhi_tip_text.text = putStrMultiClick(mView.chongzhi_tip_text, mContext, ss, ss1,
            arrayOf(4), strtext)


        mView.back_img.setOnClickListener {
            if (!AppUtil.isFastClick())
                dismiss()
        }

        // AppUtil.isFastClick drops rapid repeat taps, so one confirm yields one onConfirmClick
        // call.
        mView.confirm_text.setOnClickListener {

            if (!AppUtil.isFastClick()) {
                mOnDismissListener?.onConfirmClick(paymentType)
                dismiss()
            }

        }



        // The tip shows only for type 3 and only when its text is non-empty.
        mView.mmb_tip_text.visibility = if (isMmbChongzhi() && mmbTipText.isNotEmpty()) View.VISIBLE else View.GONE

        mView.mmb_tip_text.text = mmbTipText

        mView.chongzhi_tip_text.visibility = if (isFromChongzhi()) View.VISIBLE else View.GONE

        if (isShowYueZhifu()) {
            mView.jifen_zhifu.visibility = View.VISIBLE
            mView.jifen_zhifu_view_tip.visibility = View.VISIBLE
            mView.jifen_zhifu.text = "余额(${AppUtil.formatPriceWithRmb(getBanlance(mContext))})"
        } else {
            mView.jifen_zhifu.visibility = View.GONE
            mView.jifen_zhifu_view_tip.visibility = View.GONE
        }


        // A money value of 0 or less hides the amount line.
        mView.money_text.visibility = if (money > 0) View.VISIBLE else View.GONE

        mView.money_text.text = AppUtil.formatPriceWithRmb(money)


        mView.weixin_zhifu.isSelected = true

        mView.zhifubao_zhifu.setOnClickListener {
            mView.weixin_zhifu.isSelected = false
            mView.zhifubao_zhifu.isSelected = true
            mView.jifen_zhifu.isSelected = false

            paymentType = 0
        }

        mView.weixin_zhifu.setOnClickListener {
            mView.weixin_zhifu.isSelected = true
            mView.zhifubao_zhifu.isSelected = false
            mView.jifen_zhifu.isSelected = false

            paymentType = 1
        }

        mView.jifen_zhifu.setOnClickListener {
            mView.weixin_zhifu.isSelected = false
            mView.zhifubao_zhifu.isSelected = false
            mView.jifen_zhifu.isSelected = true

            paymentType = 2
        }

    }

    override fun onStart() {
        super.onStart()

        // Measuring with 0, which is MeasureSpec.UNSPECIFIED, lets the root report its full
        // content height. For example, on a 2000 px display maxH is 1600, so 1800 px of content
        // gets a 1600 px dialog, while 900 px of content gets 900.
        mView!!.root_layout.measure(0, 0)
        val maxH = AppUtil.getDisplayH() * 4 / 5
        val contentH = mView!!.root_layout.measuredHeight
        setDialogHeight(min(maxH, contentH))
    }


    override fun onResume() {
        super.onResume()

        if (!isInitRoot) {

        }
    }


    /**
     * For each index i, every occurrence of keyword[i] gets a click span that opens XieyiActivity
     * with ids[i] and titles[i], plus a main_color span. titles and ids need at least as many
     * entries as keyword. If activity is null, the text comes back without spans.
     */
    private fun putStrMultiClick(textView: TextView, context: BaseActivity, keyword: Array<String>, titles: Array<String>, ids: Array<Int>, strtext: CharSequence): SpannableString {


        val activity = WeakReference(context).get()
        var stringBuilder = SpannableString(strtext)
        if (activity != null) {
            // This movement method lets the ClickableSpan receive taps, and the transparent
            // highlight hides the pressed background.
            textView.setMovementMethod(LongClickAbleLinkMovementMethod.getInstance())
            textView.highlightColor = resources.getColor(R.color.transparent)
            for (i in keyword.indices) {
                val s = titles[i]
                // Pattern.quote makes the keyword match literally, so its characters are never
                // read as regex syntax.
                val m = Pattern.compile(Pattern.quote(keyword[i])).matcher(stringBuilder)

                while (m.find()) {
                    val start = m.start()
                    val end = m.end()

                    stringBuilder.setSpan(object : MyClickableSpan() {

                        override fun onClick(widget: View) {
                            XieyiActivity.newInstance(context, ids[i], s)
                        }
                    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    stringBuilder.setSpan(ForegroundColorSpan(resources.getColor(R.color.main_color)),
                            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        return stringBuilder
    }


    private fun initData() {


    }


    companion object {

        const val TYPE_YUE_ZHIFU = 1
        const val TYPE_YUE_CHONGZHI = 2
        const val TYPE_MMB_CHONGZHI = 3

        /**
         * The bundle keys must match the ones onCreate reads; type defaults to 0, which shows
         * neither the balance row nor the recharge tip.
         */
        fun newInstance(money: Double, type: Int = 0, mmbTipText: String = "", isCancel: Boolean = true): ZhifuDialogFragment {
            val dialogFragment = ZhifuDialogFragment()
            val bundle = Bundle()
            bundle.putDouble("money", money)
            bundle.putInt("type", type)
            bundle.putString("mmbTipText", mmbTipText)
            bundle.putBoolean("isCancel", isCancel)
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }

}
