/*
 * Checks a confirmed amount and count against the stored wallet balance. If the balance covers it,
 * the dialog closes and the request is sent with no payment type; otherwise a tip dialog offers
 * direct payment or top-up, passing this listener down the PaymentTipListener chain.
 */
package mmx.hzy.app.txplayer

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.getBanlanceMmb

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.main.ShangrmDialogFragment

class ShangrmConfirmListener(
    val listener: ShareClickListener,
    val fragmentSrm: ShangrmDialogFragment,
    val info: BaseDataBean
) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick(content: String, contentNumber: String) {

        // Both inputs must be integer text, since parseInt throws NumberFormatException otherwise.
        val number = Integer.parseInt(content)
        val count = Integer.parseInt(contentNumber)

        //钱包里的金额
        val packageBanlanceMmb = getBanlanceMmb(listener.adapter.fragment.mContext)

        // The comparison is strictly greater, so an amount of 30 with a balance of 30 is paid from
        // the balance, while 31 shows the tip.
        if (number > packageBanlanceMmb) {

            val fragmentTip = AppTipDialogFragment.newInstance(
                "萌马币余额不足，请先到钱包页面，充值萌马币\n也可在此界面直接支付不足的萌马币",
                "萌马币余额不足", R.color.black, true, true, "支付", "去充值"
            )


            fragmentTip.setMOnDismissListener(PaymentTipListener(this, fragmentTip, number, count))
            fragmentTip.show(
                listener.adapter.fragment.childFragmentManager,
                AppTipDialogFragment::class.java.name
            )

        } else {
            fragmentSrm.dismiss()


            listener.adapter.fragment.requestShangremen(
                (info as DataInfoBean).id, number.toString(), count.toString(), null
            )
        }
    }
}
