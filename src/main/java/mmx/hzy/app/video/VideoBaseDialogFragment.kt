package mmx.hzy.app.video

import hzy.app.networklibrary.base.BaseDialogFragment

/**
 * Base of the video dialogs: the listener hears the choice (onConfirmClick(type) or
 * onConfirmClick()) and the dialog's end (onDestroy), whichever way it closes.
 */
abstract class VideoBaseDialogFragment : BaseDialogFragment() {

    interface OnDismissListener {
        fun onConfirmClick(type: Int) {}
        fun onConfirmClick() {}
        fun onDestroy() {}
    }

    var videoDismissListener: VideoBaseDialogFragment.OnDismissListener? = null

    fun setMOnDismissListener(listener: VideoBaseDialogFragment.OnDismissListener?) {
        videoDismissListener = listener
    }

    override fun onDestroy() {
        super.onDestroy()
        videoDismissListener?.onDestroy()
    }
}
