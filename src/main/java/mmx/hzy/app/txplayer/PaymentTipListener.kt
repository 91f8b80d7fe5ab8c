/*
 * Handles the low-balance tip dialog's two buttons: confirm opens a payment dialog whose chosen
 * type reaches PaymentTypeListener, while dismiss closes the dialog held by the parent
 * ShangrmConfirmListener and opens the wallet screen.
 */
package mmx.hzy.app.txplayer

import hzy.app.networklibrary.base.BaseDialogFragment

import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.common.ZhifuDialogFragment
import mmx.hzy.app.mine.QianbaoActivity

class PaymentTipListener(
    val parent: ShangrmConfirmListener,
    val fragmentTip: AppTipDialogFragment,
    val price: Int,
    val num: Int
) :
    BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        fragmentTip.setClearAlpha(false)

        // PaymentTypeListener later reads price and num from this listener to build the request.
        ZhifuDialogFragment.newInstance(0.0, 1).apply {
            this.setMOnDismissListener(PaymentTypeListener(this@PaymentTipListener))
        }.show(
            parent.listener.adapter.fragment.childFragmentManager,
            ZhifuDialogFragment::class.java.name
        )
    }

    override fun onDismissClick() {
        parent.fragmentSrm.dismiss()
        //钱包
        QianbaoActivity.newInstance(parent.listener.adapter.fragment.mContext, "钱包")
    }
}
