/*
 * Supplies a dialog dismiss listener that ignores confirm clicks of every type.
 */
package mmx.hzy.app.zhibo

import hzy.app.networklibrary.base.BaseDialogFragment

class ZhiboActivityCustomDismissListener : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick(type: Int) {
    }
}
