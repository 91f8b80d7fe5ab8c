/*
 * Shows a small popup menu at given window coordinates with two entries. Each entry reports
 * TYPE_ZHANGDAN or TYPE_GUIZE to mOnDismissListener and then closes the dialog. newInstance packs
 * x, y and isCancel into the arguments, and onCreate reads them back. initView applies isCancel to
 * outside touches and the back key, and onStart measures the content and places the window at x,
 * y.
 */
package mmx.hzy.app.mine

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R

class JianglilmMoreDialogFragment : BaseDialogFragment() {

    companion object{
        const val TYPE_ZHANGDAN = 1
        const val TYPE_GUIZE = 2
        /**
         * isCancel defaults to true, so a tap outside or the back key closes the menu unless the
         * caller passes false.
         */
        fun newInstance(x: Int, y: Int,isCancel: Boolean =true): JianglilmMoreDialogFragment {
            val args = Bundle()
            args.putInt("x", x)
            args.putInt("y", y)
            args.putBoolean("isCancel",isCancel)
            val fragment = JianglilmMoreDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }


    private var x = 0
    private var y = 0
    private var isCancel = true

    override fun getEmptyLayout(): View = mView!!.findViewById<LinearLayout>(R.id.root_layout)
    override fun getLayoutId(): Int = R.layout.mine_fragment_dialog_jianglilm_more

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, x and y stay 0 and isCancel stays true.
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
            x = it.getInt("x")
            y = it.getInt("y")
        }
    }

    /**
     * The dialog is dismissed whenever it pauses, so the menu does not stay open after the user
     * leaves the screen.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }


    /**
     * The root is built here only if the view already exists and the root has not been initialised
     * yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(!isInitView())return
        if (isVisibleToUser ) {
            if(!isInitRoot()) {
                initRootLayout()
                initData()
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The root is built straight away; mView must be non-null once super.onCreateView returns, or
     * the !! throws.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater,container,savedInstanceState)
        initRootLayout()
        initData()
        return mView!!
    }
    override fun initView(mView: View) {
        dialog.setCanceledOnTouchOutside(isCancel)
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            // Returning true consumes the back key when isCancel is false, so the dialog stays
            // open.
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                return keyCode == KeyEvent.KEYCODE_BACK && !isCancel
            }
        })

        mView.findViewById<TextViewApp>(R.id.zhangdan_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The listener is optional; the dialog closes even when none is set.
            mOnDismissListener?.onConfirmClick(TYPE_ZHANGDAN)
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.guize_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.onConfirmClick(TYPE_GUIZE)
            dismiss()
        }
    }


    override fun onStart() {
        super.onStart()
        // measure(0,0) passes UNSPECIFIED for both dimensions, so measuredHeight is the content's
        // natural height.
        mView!!.findViewById<LinearLayout>(R.id.root_layout).measure(0,0)
        // The measured height, TOP|START gravity, 120dp converted to pixels, the standard dialog
        // animation and the x, y offsets are passed to setDialogHeight.
        setDialogHeight(mView!!.findViewById<LinearLayout>(R.id.root_layout).measuredHeight,Gravity.TOP or Gravity.START,StringUtil.dp2px(120f),android.R.style.Animation_Dialog,x,y)
    }

    override fun onResume() {
        super.onResume()
        if(!isInitRoot()) {
        }
    }

    override fun retry() {
        super.retry()
    }

    private fun initData() {
    }
}
