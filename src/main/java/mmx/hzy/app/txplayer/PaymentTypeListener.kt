/*
 * Once a payment type is chosen, closes the dialog held two parents up, records the type on the
 * fragment and sends the request with the saved price and count.
 */
package mmx.hzy.app.txplayer

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment

class PaymentTypeListener(val parent: PaymentTipListener) :
    BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick(type: Int) {
        parent.parent.fragmentSrm.dismiss()

        parent.parent.listener.adapter.fragment.paymentType = type
        parent.parent.listener.adapter.fragment.requestShangremen(
            (parent.parent.info as DataInfoBean).id, parent.price.toString(), parent.num.toString(),
            parent.parent.listener.adapter.fragment.paymentType
        )
    }
}
