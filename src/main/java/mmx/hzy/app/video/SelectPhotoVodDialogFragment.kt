/*
 * Bottom dialog whose two choices close it and report 1 (video) or 2 (pictures) to
 * videoDismissListener, while cancel only closes it.
 */
package mmx.hzy.app.video

import android.view.Gravity
import android.view.View
import hzy.app.networklibrary.util.AppUtil
import mmx.hzy.app.R

/** Asks what to post: a video (onConfirmClick(1)) or pictures (onConfirmClick(2)). */
class SelectPhotoVodDialogFragment : VideoBaseDialogFragment() {

    companion object {
        fun newInstance() = SelectPhotoVodDialogFragment()
    }

    override fun getLayoutId(): Int = R.layout.video_fragment_dialog_select_photo_vod

    override fun initView(mView: View) {
        mView.findViewById<View>(R.id.select_vod_text).setOnClickListener { select(1) }
        mView.findViewById<View>(R.id.select_photo_text).setOnClickListener { select(2) }
        mView.findViewById<View>(R.id.cancel_text).setOnClickListener { dismiss() }
    }

    private fun select(type: Int) {
        if (AppUtil.isFastClick()) return
        // The listener is read before dismiss so the choice still reaches it after the dialog is
        // gone.
        val listener = videoDismissListener
        dismiss()
        listener?.onConfirmClick(type)
    }

    override fun onStart() {
        super.onStart()
        // -2 is the value of WRAP_CONTENT, and the dialog sits at the bottom of the screen.
        setDialogHeight(-2, Gravity.BOTTOM)
    }
}
