/*
 * This dialog listener does nothing when its confirm button is clicked.
 */
package mmx.hzy.app.chatcustom

import hzy.app.networklibrary.base.BaseDialogFragment

class IsAllowSendMessageListener:BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {

    }
}
