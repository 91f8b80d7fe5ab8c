/*
 * Shows a two-button confirmation dialog and reports the user's choice through
 * `mOnDismissListener` before closing itself. The `isCancel` argument decides whether a touch
 * outside the dialog or the back key can close it. The views are initialized in `onCreateView`, or
 * lazily in `setUserVisibleHint` if that runs after the view exists but before the root is set up.
 * `onStart` sizes the dialog to its measured content, capped at four fifths of the screen height.
 */
package mmx.hzy.app.mine

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R

/**
 * 注销账号二次确认
 *
 */

class ZhuxiaoTipDialogFragment : BaseDialogFragment() {


    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_dialog_zhuxiao_tip
    }

    override fun getEmptyLayout(): View {
        return mView!!.findViewById<FrameLayout>(R.id.root_layout)
    }

    companion object {

        /**
         * The default is false, so a dialog created without arguments can only be closed through
         * its two buttons.
         */
        fun newInstance(isCancel: Boolean = false): ZhuxiaoTipDialogFragment {
            val fragment = ZhuxiaoTipDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Starts as true but is overwritten in `onCreate` whenever arguments exist. `getBoolean` gives
     * false for a missing key.
     */
    private var isCancel = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        // Sets up the root and data only once the dialog becomes visible and the root is not yet
        // initialized.
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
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

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")

        dialog.setCanceledOnTouchOutside(isCancel) //dialog的触摸问题
        // Back is consumed only when `isCancel` is false. Every other key, and back when
        // `isCancel` is true, returns false and gets the default handling.
        dialog.setOnKeyListener { di, i, event -> //监听返回键

            if (i == KeyEvent.KEYCODE_BACK && !isCancel) {
                true //这个事件被消费了,就不会在继续传递了.
            } else false
        }

        // The width limit is the screen width minus 24dp twice and 12dp twice. For example, with a
        // 1080px screen and 3px per dp: 1080 − 144 − 72 = 864px.
        mView.findViewById<TextViewApp>(R.id.content_text).maxWidth =
            AppUtil.getDisplayW() - AppUtil.dp2px(24f) * 2 - AppUtil.dp2px(12f) * 2
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The listener is told before `dismiss()` runs, so its callback can act while the
            // dialog is still attached.
            if (mOnDismissListener != null) {
                mOnDismissListener?.onConfirmClick()
            }
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Cancel follows the same order as confirm, with `onDismissClick` in place of
            // `onConfirmClick`.
            if (mOnDismissListener != null) {
                mOnDismissListener?.onDismissClick()
            }
            dismiss()
        }

    }


    override fun onStart() {
        super.onStart()
        // `measure(0, 0)` passes UNSPECIFIED specs, so `measuredHeight` is the content's natural
        // height.
        mView!!.findViewById<FrameLayout>(R.id.root_layout)!!.measure(0, 0)
        // For a 2000px screen the cap is 1600px. Content measuring 900px gives a 900px dialog, and
        // content measuring 2400px is limited to 1600px.
        val height: Int = AppUtil.getDisplayH() * 4 / 5
        setDialogHeight(
            Math.min(
                height,
                mView!!.findViewById<FrameLayout>(R.id.root_layout)!!.measuredHeight
            ), Gravity.CENTER, -1, android.R.style.Animation_Dialog
        )
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {}
    }

    override fun retry() {
        super.retry()
    }


    private fun initData() {
    }


}
