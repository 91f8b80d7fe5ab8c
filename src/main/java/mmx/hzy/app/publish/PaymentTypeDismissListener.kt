/*
 * Stores the method picked in the payment dialog on the activity before starting the photo upload,
 * so the upload sees the new type.
 */
package mmx.hzy.app.publish

import hzy.app.networklibrary.base.BaseDialogFragment

class PaymentTypeDismissListener constructor(private val action: FabuActionListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick(type: Int) {
        action.activity.paymentType = type
        action.activity.uploadPhoto()
    }
}
