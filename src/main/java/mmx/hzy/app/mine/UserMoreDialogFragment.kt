/*
 * Shows a small popup menu anchored at screen coordinates x and y, with two actions: block or
 * unblock, and report. Arguments set in newInstance are read in onCreate. onCreateView builds the
 * root at once, and onStart measures the menu and then sizes and places the dialog. Each action
 * reports its type through mOnDismissListener and closes the dialog.
 */
package mmx.hzy.app.mine

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R

/**
 * Menu under another user's "more" icon, placed at x/y: block (or unblock when isShield is 1)
 * answers onConfirmClick(TYPE_LAHEI), report answers onConfirmClick(TYPE_JUBAO).
 */
class UserMoreDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * The listener tells the two actions apart only by these codes, so they must stay
         * distinct.
         */
        const val TYPE_LAHEI = 1
        const val TYPE_JUBAO = 2
        fun newInstance(x: Int, y: Int, isShield: Int): UserMoreDialogFragment {
            val args = Bundle()
            args.putInt("x", x)
            args.putInt("y", y)
            args.putInt("isShield", isShield)
            val fragment = UserMoreDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var x = 0
    private var y = 0
    private var isShield = 0

    override fun getEmptyLayout(): View = mView!!.findViewById<LinearLayout>(R.id.root_layout)
    override fun getLayoutId(): Int = R.layout.mine_fragment_dialog_user_more

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            x = it.getInt("x")
            y = it.getInt("y")
            isShield = it.getInt("isShield")
        }
    }

    override fun onPause() {
        super.onPause()
        // The menu closes whenever the host pauses, so it is not shown again on return.
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView!!
    }

    override fun initView(mView: View) {
        dialog.setCanceledOnTouchOutside(true)
        // isShield 1 labels the action 取消拉黑; any other value labels it 拉黑. TYPE_LAHEI is sent
        // either way.
        mView.findViewById<TextViewApp>(R.id.lahei_text).text = if (isShield == 1) "取消拉黑" else "拉黑"
        mView.findViewById<TextViewApp>(R.id.lahei_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // With no listener set, a tap only closes the menu.
            mOnDismissListener?.onConfirmClick(TYPE_LAHEI)
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.jubao_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.onConfirmClick(TYPE_JUBAO)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // measure(0, 0) passes UNSPECIFIED specs, which yields the menu's natural height before
        // the dialog window is sized.
        mView!!.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        // Top-start gravity makes x and y offsets from the top-left corner. The call also passes
        // 120 dp in pixels and the standard dialog animation.
        setDialogHeight(mView!!.findViewById<LinearLayout>(R.id.root_layout).measuredHeight, Gravity.TOP or Gravity.START, StringUtil.dp2px(120f), android.R.style.Animation_Dialog, x, y)
    }
}
