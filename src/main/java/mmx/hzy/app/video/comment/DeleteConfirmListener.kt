/*
 * Deletes the comment held by the given long-click listener when the user confirms the dialog.
 */
package mmx.hzy.app.video.comment

import hzy.app.networklibrary.base.BaseDialogFragment

internal class DeleteConfirmListener(private val holder: LongClickOperateListener) : BaseDialogFragment.OnDismissListener {
	override fun onConfirmClick() {
		holder.commentFragment.requestDeleteData(holder.data.id, holder.isReply)
	}
}
