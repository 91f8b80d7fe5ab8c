/*
 * A single-field input dialog configured from its arguments bundle. newInstance stores the
 * options, and onStart places the window at the bottom or in the center. initView sets the hint,
 * length limit, keyboard type and starting text. The confirm button trims the text, applies minNum
 * to whole numbers and passes the result to mOnDismissListener after dismissing.
 */
package mmx.hzy.app.common

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R

/**
 * A one-line input at the bottom: hint, current text, at most maxLength characters; numbers only
 * (isInputNumber) or with a decimal point (isInputFloat). Confirm reports the trimmed text through
 * mOnDismissListener.onConfirmClick(content) and closes. tag names the caller (unused here);
 * isMultiLine lets the text wrap; isCenter shows it in the middle of the screen; minNum is the
 * smallest number accepted when only numbers are typed (a smaller one is raised to it).
 */
class InputContentDialogFragment : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.common_fragment_dialog_input_content

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun onStart() {
        super.onStart()
        // Without arguments the dialog sits at the bottom.
        val isCenter = arguments?.getBoolean("isCenter") ?: false
        setDialogHeight(0, if (isCenter) Gravity.CENTER else Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun initView(mView: View) {
        val args = arguments ?: Bundle()
        val isInputNumber = args.getBoolean("isInputNumber")
        val isInputFloat = args.getBoolean("isInputFloat")
        val minNum = args.getInt("minNum")
        val edit = mView.findViewById<EditTextApp>(R.id.content_edit)
        edit.hint = args.getString("hint") ?: ""
        // A missing maxLength means 500. Values below 1, such as 0 or -5, become 1, so the filter
        // always allows at least one character.
        edit.filters = arrayOf(InputFilter.LengthFilter(args.getInt("maxLength", 500).coerceAtLeast(1)))
        // The order decides: float wins over number, and both win over multi-line, so a multi-line
        // request is ignored for number input.
        edit.inputType = when {
            isInputFloat -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            isInputNumber -> InputType.TYPE_CLASS_NUMBER
            args.getBoolean("isMultiLine") -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            else -> InputType.TYPE_CLASS_TEXT
        }
        val content = args.getString("content") ?: ""
        edit.setText(content)
        // The cursor starts at the end of the existing text.
        edit.setSelection(edit.text.length)
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            var text = edit.text.toString().trim()
            // minNum applies only to whole-number input, and empty text passes unchanged. Example
            // with minNum 5: "3" becomes "5", while "12" and "007" stay as typed. Text too long
            // for a Long reads as 0 and becomes "5", but with minNum 0 it is kept as typed.
            if (isInputNumber && !isInputFloat && text.isNotEmpty()) {
                val num = text.toLongOrNull() ?: 0L
                if (num < minNum) text = minNum.toString()
            }
            // Dismiss runs before the callback is reported.
            dismiss()
            mOnDismissListener?.onConfirmClick(text)
        }
    }

    companion object {
        /**
         * maxLength has no default, so every caller must pass it. The bundle default of 500 only
         * applies when the key is missing.
         */
        fun newInstance(
            tag: String, hint: String, content: String, maxLength: Int,
            isInputNumber: Boolean = false, isInputFloat: Boolean = false,
            isMultiLine: Boolean = false, isCenter: Boolean = false, minNum: Int = 0
        ): InputContentDialogFragment {
            val fragment = InputContentDialogFragment()
            fragment.arguments = Bundle().apply {
                putString("tag", tag)
                putString("hint", hint)
                putString("content", content)
                putInt("maxLength", maxLength)
                putBoolean("isInputNumber", isInputNumber)
                putBoolean("isInputFloat", isInputFloat)
                putBoolean("isMultiLine", isMultiLine)
                putBoolean("isCenter", isCenter)
                putInt("minNum", minNum)
            }
            return fragment
        }
    }
}
