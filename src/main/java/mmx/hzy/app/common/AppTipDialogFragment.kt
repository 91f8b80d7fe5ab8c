/*
 * A generic confirm dialog whose settings travel in its arguments bundle. newInstance writes them,
 * onCreate reads them back into fields with the same defaults for missing keys, and initView
 * applies them to the views. onStart places the window each time the dialog starts. Each button
 * dismisses first and then calls its mOnDismissListener callback.
 */
package mmx.hzy.app.common

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R

/**
 * The app's yes/no tip dialog: title, content, a confirm and (when isShowCancel) a cancel button.
 * Confirm reports mOnDismissListener.onConfirmClick(), cancel onDismissClick(); both close it.
 * isCancel: whether a touch outside or BACK closes it. Colours are colour resource ids
 * (0: the layout's own).
 */
class AppTipDialogFragment : BaseDialogFragment() {

    private var content = ""
    private var title = ""
    /**
     * A colour resource id, not a colour value. 0 keeps the layout's own colour, and the same
     * holds for confirmColor and cancelColor.
     */
    private var contentColor = 0
    private var isShowCancel = true
    private var isCancel = true
    private var confirmText = "确定"
    private var cancelText = "取消"
    private var confirmColor = 0
    private var cancelColor = 0
    private var flag = false

    override fun getLayoutId(): Int = R.layout.common_fragment_dialog_app_tip

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading from arguments means the values survive recreation. Without arguments the field
        // defaults above stay.
        arguments?.let {
            content = it.getString("content") ?: ""
            title = it.getString("title") ?: ""
            // A missing key reads as 0, so the layout colour is kept.
            contentColor = it.getInt("contentColor")
            isShowCancel = it.getBoolean("isShowCancel", true)
            isCancel = it.getBoolean("isCancel", true)
            confirmText = it.getString("confirmText") ?: "确定"
            cancelText = it.getString("cancelText") ?: "取消"
            confirmColor = it.getInt("confirmColor")
            cancelColor = it.getInt("cancelColor")
            flag = it.getBoolean("flag")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart, which repeats on every start, with Gravity.CENTER and MATCH_PARENT
        // passed to the base's setDialogHeight.
        setDialogHeight(0, Gravity.CENTER, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun initView(mView: View) {
        // isCancelable covers BACK and setCanceledOnTouchOutside covers outside touches; both
        // follow isCancel.
        isCancelable = isCancel
        dialog?.setCanceledOnTouchOutside(isCancel)
        val titleText = mView.findViewById<TextViewApp>(R.id.title_text)
        titleText.text = title
        // An empty title hides the title view, leaving only the content.
        titleText.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        val contentText = mView.findViewById<TextViewApp>(R.id.content_text)
        contentText.text = content
        // ContextCompat.getColor resolves the resource id, so any non-zero value must be a real
        // colour resource.
        if (contentColor != 0) contentText.setTextColor(ContextCompat.getColor(mView.context, contentColor))
        val confirm = mView.findViewById<TextViewApp>(R.id.confirm_text)
        val cancel = mView.findViewById<TextViewApp>(R.id.cancel_text)
        confirm.text = confirmText
        cancel.text = cancelText
        if (confirmColor != 0) confirm.setTextColor(ContextCompat.getColor(mView.context, confirmColor))
        if (cancelColor != 0) cancel.setTextColor(ContextCompat.getColor(mView.context, cancelColor))
        cancel.visibility = if (isShowCancel) View.VISIBLE else View.GONE
        confirm.setOnClickListener {
            // Dismiss runs before the callback, so the callback can open another dialog without
            // this one in the way.
            dismiss()
            mOnDismissListener?.onConfirmClick()
        }
        cancel.setOnClickListener {
            dismiss()
            mOnDismissListener?.onDismissClick()
        }
    }

    companion object {
        /**
         * contentColor defaults to R.color.black here, while a bundle without that key gives 0 and
         * the layout colour.
         */
        fun newInstance(
            content: String, title: String = "", contentColor: Int = R.color.black,
            isShowCancel: Boolean = true, isCancel: Boolean = true,
            confirmText: String = "确定", cancelText: String = "取消",
            confirmColor: Int = 0, cancelColor: Int = 0, flag: Boolean = false
        ): AppTipDialogFragment {
            val fragment = AppTipDialogFragment()
            fragment.arguments = Bundle().apply {
                putString("content", content)
                putString("title", title)
                putInt("contentColor", contentColor)
                putBoolean("isShowCancel", isShowCancel)
                putBoolean("isCancel", isCancel)
                putString("confirmText", confirmText)
                putString("cancelText", cancelText)
                putInt("confirmColor", confirmColor)
                putInt("cancelColor", cancelColor)
                putBoolean("flag", flag)
            }
            return fragment
        }
    }
}
