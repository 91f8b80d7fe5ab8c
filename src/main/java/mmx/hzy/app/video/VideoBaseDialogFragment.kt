package mmx.hzy.app.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hzy.app.networklibrary.base.BaseDialogFragment

/**
 * Base of the video dialogs: the listener hears the choice (onConfirmClick(type) or
 * onConfirmClick()) and the dialog's end (onDestroy), whichever way it closes. The content is
 * built (initView) when the view is made.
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun onDestroy() {
        super.onDestroy()
        videoDismissListener?.onDestroy()
    }
}
