package mmx.hzy.app.zhibo

import hzy.app.networklibrary.base.BaseDialogFragment

/**
 * The anchor's "更多操作" sheet (AppShareDialogFragment entry 4). Its only item hands back code 18
 * (上热门), which has no screen in the app for a live room, so it opens nothing.
 */
class MoreOperationDismissListener : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick(type: Int) {
    }
}
