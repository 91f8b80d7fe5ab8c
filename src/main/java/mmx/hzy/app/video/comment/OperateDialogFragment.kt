/*
 * Shows a bottom dialog of actions for a comment and reports the chosen action as an integer code
 * through mOnDismissListener. newInstance stores the flags in arguments, and onCreate reads them
 * back before any view work. initView then uses them to set which buttons show and whether the
 * dialog can be cancelled. Each action button sends its code first and then dismisses the dialog.
 * The cancel button only dismisses. onStart measures the root layout and sizes the dialog to that
 * height at the bottom of the screen.
 */
package mmx.hzy.app.video.comment

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R

class OperateDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * These codes are the values passed to onConfirmClick, and the listener switches on them,
         * so they must stay distinct.
         */
        const val DELETE = 1
        const val JUBAO = 2
        const val SIXINHUIFU = 3
        const val ZHIDING = 4
        const val FUZHI = 5

        /**
         * isCancel defaults to true, so callers get a dialog that closes on an outside tap or the
         * back key unless they pass false.
         */
        fun newInstance(
            isMine: Boolean,
            isAuthor: Boolean,
            isTop: Int,
            isReply: Boolean,
            isCancel: Boolean = true
        ): OperateDialogFragment {
            val fragment = OperateDialogFragment()
            val bundle = Bundle()
            bundle.putInt("isTop", isTop)
            bundle.putBoolean("isReply", isReply)
            bundle.putBoolean("isMine", isMine)
            bundle.putBoolean("isAuthor", isAuthor)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Only the pin label reads this. Any nonzero value shows the cancel-pin text.
     */
    private var isTop = 0// 0 不置顶 1 置顶
    private var isReply = false
    private var isMine = false//是否是自己的评论
    private var isAuthor = false
    private var isCancel = true//能否点击外部区域取消


    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.comment_fragment_dialog_operate
    }


    /**
     * The fields must be filled here, before onCreateView runs initView. If arguments is null, the
     * field defaults stay in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        arguments?.apply {
            isCancel = getBoolean("isCancel")
            isMine = getBoolean("isMine")
            isAuthor = getBoolean("isAuthor")
            isTop = getInt("isTop")
            isReply = getBoolean("isReply")
        }
    }

    //在onCreateView之前调用，Fragment可见时要初始化View
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Setup runs from here only once the layout exists, the fragment is visible and the root
        // is not yet initialized. This keeps it from running twice.
        if (!isInitView()) {//如果未初始化布局，则返回
            return
        }
        if (!isUserVisible() || isInitRoot()) {//如果Fragment不可见或已初始化，则返回
            return
        }
        initRootLayout()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(view: View) {
        LogUtil.show("========initview", "height")
        // Delete is offered only for the user's own comment. Report is the reverse, below, so
        // exactly one of the two shows.
        view.findViewById<TextViewApp>(R.id.delete_text).visibility = if(isMine) View.VISIBLE else View.GONE
        //置顶按钮始终隐藏
        view.findViewById<TextViewApp>(R.id.zhiding_text).visibility = View.GONE
        // The label is still set to match isTop even though the button is hidden.
        view.findViewById<TextViewApp>(R.id.zhiding_text).text = if(isTop != 0) "取消置顶" else "置顶"
        view.findViewById<TextViewApp>(R.id.jubao_text).visibility = if(isMine) View.GONE else View.VISIBLE

        dialog!!.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the key. When isCancel is false, the back key is swallowed and
        // the dialog stays open. When it is true, every key returns false and back closes the
        // dialog as usual.
        dialog!!.setOnKeyListener { di, i, event -> i == KeyEvent.KEYCODE_BACK && !isCancel}
        setClearAlpha(false)

        //消费内容区域的点击
        view.findViewById<LinearLayout>(R.id.content_layout).setOnClickListener {}

        view.findViewById<TextViewApp>(R.id.delete_text).setOnClickListener {
            // Repeated taps within the fast-click window are dropped, so one action code is not
            // sent twice.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The callback runs before dismiss, so the listener acts while this dialog is still
            // attached.
            mOnDismissListener?.onConfirmClick(DELETE)
            setClearAlpha(false)
            dismiss()
        }
        view.findViewById<TextViewApp>(R.id.jubao_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            mOnDismissListener?.onConfirmClick(JUBAO)
            dismiss()
        }
        view.findViewById<TextViewApp>(R.id.sixinhuifu_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            mOnDismissListener?.onConfirmClick(SIXINHUIFU)
            dismiss()
        }
        view.findViewById<TextViewApp>(R.id.zhiding_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            mOnDismissListener?.onConfirmClick(ZHIDING)
            dismiss()
        }
        view.findViewById<TextViewApp>(R.id.fuzhi_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            mOnDismissListener?.onConfirmClick(FUZHI)
            dismiss()
        }
        // Cancel dismisses without calling onConfirmClick, so the listener is not told about it.
        view.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            dismiss()
        }
    }

    private fun initData() {

    }


    override fun onStart() {
        super.onStart()
        // Measuring with UNSPECIFIED gives the layout's natural height, whatever the window size.
        // That height is then passed with Gravity.BOTTOM and the slide-up animation style, so the
        // dialog fits its content at the bottom edge. This runs on every onStart.
        mView.findViewById<FrameLayout>(R.id.root_layout)
            .measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val rootLayoutHeight = mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight

        setDialogHeight(rootLayoutHeight, Gravity.BOTTOM, -1, R.style.AnimToUp, 0, 0, false)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    //自定义重试方法
    override fun retry() {
        super.retry()
    }
}
