/*
 * Centred tip dialog configured only through arguments. newInstance packs the texts, colour and
 * flags into a Bundle, and initView reads them back when the view is made, so they survive the
 * fragment being recreated. Confirm closes the dialog and then calls onConfirmClick(), while
 * cancel only closes it.
 */
package mmx.hzy.app.video

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import hzy.app.networklibrary.util.AppUtil
import mmx.hzy.app.R

/** A tip with a title and one or two buttons; the confirm button calls onConfirmClick(). */
class VideoTipDialogFragment : VideoBaseDialogFragment() {

    companion object {
        fun newInstance(content: String, title: String, titleColor: Int, isCancel: Boolean, isShowCancel: Boolean,
                        confirmText: String, cancelText: String) = VideoTipDialogFragment().apply {
            // titleColor must be a color resource id, because initView resolves it with
            // ContextCompat.getColor.
            arguments = Bundle().apply {
                putString("content", content)
                putString("title", title)
                putInt("titleColor", titleColor)
                putBoolean("isCancel", isCancel)
                putBoolean("isShowCancel", isShowCancel)
                putString("confirmText", confirmText)
                putString("cancelText", cancelText)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.video_fragment_dialog_tip

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val args = arguments ?: Bundle()
        // When a key is missing, the fallbacks are: cancelable true, a black title and a visible
        // cancel button.
        isCancelable = args.getBoolean("isCancel", true)
        mView.findViewById<TextView>(R.id.title_text).apply {
            text = args.getString("title")
            setTextColor(ContextCompat.getColor(mContext, args.getInt("titleColor", R.color.black)))
        }
        mView.findViewById<TextView>(R.id.content_text).text = args.getString("content")
        mView.findViewById<TextView>(R.id.confirm_text).apply {
            text = args.getString("confirmText")
            setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener
                // The listener is taken before dismiss so it is still called once the dialog has
                // closed. Fast repeated taps are dropped.
                val listener = videoDismissListener
                dismiss()
                listener?.onConfirmClick()
            }
        }
        mView.findViewById<TextView>(R.id.cancel_text).apply {
            text = args.getString("cancelText")
            // When isShowCancel is false the cancel button is GONE, leaving confirm as the only
            // button.
            visibility = if (args.getBoolean("isShowCancel", true)) View.VISIBLE else View.GONE
            setOnClickListener { dismiss() }
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog wraps its height and is centred; the third value is 280 dp converted to
        // pixels.
        setDialogHeight(-2, Gravity.CENTER, AppUtil.dp2px(280f))
    }
}
