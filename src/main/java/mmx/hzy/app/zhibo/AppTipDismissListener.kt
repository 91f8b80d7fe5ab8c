/*
 * Leaves the live room page through back navigation once the user confirms the review-pending tip.
 */
package mmx.hzy.app.zhibo

import hzy.app.networklibrary.base.BaseDialogFragment

/**
 * 审核提示框确认后结束此页面
 */
class AppTipDismissListener (private val owner: RoomInfoObserver)
    : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        owner.activity.onBackPressed()
    }
}
