/*
 * Shows a bottom-anchored input bar: newInstance packs stage, target id, reply id, draft text,
 * hint and the keyboard flag into arguments, and onCreate reads them back. initView fills the edit
 * with the draft, may raise the soft keyboard, and wires the send button. The send button rejects
 * blank text, dismisses and forwards the trimmed text, with stage as the object type. The fields
 * isSent and onDestroyView share state: a teardown without a send reports what is typed as a
 * draft.
 */
package mmx.hzy.app.video.comment

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import mmx.hzy.app.R

/**
 * The input bar for a comment (or a reply when replyId is set). Sending hands the text to the
 * listener's onConfirmClick(objectId, replyId, content, ateId, objectType); closing without
 * sending hands back the draft through onConfirmClick(content).
 */
class PinglunDialogFragment : BaseDialogFragment() {

    private var stage = 0
    private var objectId = 0
    private var replyId = 0
    private var content = ""
    private var contentHint = ""
    private var showKeyBoard = true
    /**
     * Set only by a successful send, so onDestroyView does not also report the sent text as a
     * draft.
     */
    private var isSent = false

    companion object {
        fun newInstance(stage: Int, objectId: Int, replyId: Int, content: String, contentHint: String,
                        showKeyBoard: Boolean = true, bot: Boolean = false) =
            PinglunDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt("stage", stage)
                    putInt("objectId", objectId)
                    putInt("replyId", replyId)
                    putString("content", content)
                    putString("contentHint", contentHint)
                    putBoolean("showKeyBoard", showKeyBoard)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            stage = it.getInt("stage")
            objectId = it.getInt("objectId")
            replyId = it.getInt("replyId")
            content = it.getString("content") ?: ""
            contentHint = it.getString("contentHint") ?: ""
            // A missing key falls back to true, so the keyboard opens unless a caller turned it
            // off.
            showKeyBoard = it.getBoolean("showKeyBoard", true)
        }
    }

    override fun getLayoutId(): Int = R.layout.comment_fragment_dialog_pinglun

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val edit = mView.findViewById<EditText>(R.id.pinglun_edit)
        edit.setText(content)
        // Puts the cursor after the draft, for example at 3 for "abc", so typing continues at its
        // end.
        edit.setSelection(content.length)
        edit.hint = contentHint
        mView.findViewById<View>(R.id.send_text_pinglun).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val text = edit.text.toString().trim()
            // Whitespace-only input trims to empty, so it shows the toast and the dialog stays
            // open.
            if (text.isEmpty()) {
                showToast(mContext, "请输入评论内容")
                return@setOnClickListener
            }
            // Flagged before dismiss() so that onDestroyView, whenever it runs, sees the send.
            isSent = true
            dismiss()
            // The at-user id is sent as an empty string, and stage fills the object-type slot.
            mOnDismissListener?.onConfirmClick(objectId, replyId, text, "", stage)
        }
        if (showKeyBoard) {
            edit.requestFocus()
            (mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
                ?.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun onStart() {
        super.onStart()
        // Here -2 is the value of WRAP_CONTENT, so the bar is only as tall as its content and sits
        // at the bottom.
        setDialogHeight(-2, Gravity.BOTTOM)
    }

    override fun onDestroyView() {
        if (!isSent) {
            // The draft is read from the edit before super.onDestroyView() runs.
            mView?.findViewById<EditText>(R.id.pinglun_edit)?.let { mOnDismissListener?.onConfirmClick(it.text.toString()) }
        }
        super.onDestroyView()
    }
}
