/*
 * A dialog fragment that reads two whole numbers, an amount and a count of shares, checks them,
 * and passes the raw text to mOnDismissListener.onConfirmClick. newInstance stores the cancel flag
 * and objectId in the arguments bundle, and onCreate copies them back into fields before any view
 * exists. onCreateView initializes the root layout. onStart then sizes the window. The close
 * button reports onDismissClick and dismisses the dialog, but confirming leaves it open.
 */
package mmx.hzy.app.main

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp

import mmx.hzy.app.R

class ShangrmDialogFragment : BaseDialogFragment() {

    /**
     * Casts to FrameLayout, so the layout's root_layout view must be a FrameLayout or this throws.
     */
    override fun getEmptyLayout(): View = mView!!.findViewById<View>(R.id.root_layout) as FrameLayout

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_shang_rm_dialog
    }

    /***********************属性***************************/
    private var isCancel: Boolean = true
    /**
     * Read from the arguments in onCreate. Nothing shown here uses it after that.
     */
    private var objectId: Int = 0


    companion object {
        /**
         * isCancel defaults to true, so the dialog is cancelable unless told otherwise.
         */
        fun newInstance(objectId: Int, isCancel: Boolean = true): ShangrmDialogFragment {
            val fragment = ShangrmDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            bundle.putInt("objectId", objectId)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments

        // Without arguments, the fields keep their defaults of true and 0.
        if (args != null) {
            isCancel = args.getBoolean("isCancel")
            objectId = args.getInt("objectId")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility changes that arrive before the base view is initialized are ignored.
        if (!isInitView) {
            return
        }
        // isInitRoot guards against building the root layout twice when this and onCreateView both
        // run.
        if (isUserVisible && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")

        // Touching outside the dialog closes it only when isCancel is true.
        dialog.setCanceledOnTouchOutside(isCancel)
        // Back key is swallowed when the dialog is not cancelable
        dialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK && !isCancel }

        // Both fields get the same setFloatPriceEdit arguments, so they share one input
        // configuration.
        AppUtil.setFloatPriceEdit(mContext!!, mView.findViewById(R.id.price_edit) as EditText,
                500.0, 200000.0, 3, 8, true)
        AppUtil.setFloatPriceEdit(mContext!!, mView.findViewById(R.id.num_edit) as EditText,
                500.0, 200000.0, 3, 8, true)

        mView.findViewById<ImageView>(R.id.confirm_image).setOnClickListener {
            // Repeated taps are skipped while AppUtil.isFastClick reports true.
            if (AppUtil.isFastClick())
                return@setOnClickListener
            if (mView.findViewById<EditTextApp>(R.id.price_edit).text.isNullOrEmpty()) {
                mContext!!.showToast("请输入萌马币金额")
                return@setOnClickListener
            }
            // The amount must lie in 500..200000 inclusive. For example, 500 passes and 499 or
            // 200001 is rejected.
            if (mView.findViewById<EditTextApp>(R.id.price_edit).text.toString().toInt() < 500
                    || mView.findViewById<EditTextApp>(R.id.price_edit).text.toString().toInt() > 200000) {
                mContext!!.showToast("请输入至少500-200000萌马币")
                return@setOnClickListener
            }
            if (mView.findViewById<EditTextApp>(R.id.num_edit).text.isNullOrEmpty()) {
                mContext!!.showToast("请输入发币份数")
                return@setOnClickListener
            }
            // The share count has a lower bound of 500 but no upper bound of its own.
            if (mView.findViewById<EditTextApp>(R.id.num_edit).text.toString().toInt() < 500) {
                mContext!!.showToast("发币份数至少500份")
                return@setOnClickListener
            }
            // Requiring amount >= count keeps each share at least 1. For example, amount 1000 with
            // count 500 passes, but amount 500 with count 600 fails.
            if (mView.findViewById<EditTextApp>(R.id.price_edit).text.toString().toInt()
                    < mView.findViewById<EditTextApp>(R.id.num_edit).text.toString().toInt()) {
                mContext!!.showToast("每份至少1萌马币")
                return@setOnClickListener
            }

            // On success the listener gets the unparsed strings, and the dialog is not dismissed
            // here.
            if (mOnDismissListener != null) {
                mOnDismissListener!!.onConfirmClick(mView.findViewById<EditTextApp>(R.id.price_edit).text.toString(),
                        mView.findViewById<EditTextApp>(R.id.num_edit).text.toString())
            }
        }
        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            if (mOnDismissListener != null) {
                mOnDismissListener!!.onDismissClick()
            }
            // Runs whether or not a listener is set.
            dismiss()
        }

    }

    override fun onStart() {
        super.onStart()
        // The height is 5/6 of the display height. For example, a displayH of 1920 gives 1600. The
        // width matches the parent.
        setDialogHeight(AppUtil.displayH * 5 / 6, Gravity.CENTER, WindowManager.LayoutParams.MATCH_PARENT,
                android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    override fun retry() {
        super.retry()
    }


    /**
     * Called after initRootLayout from both onCreateView and setUserVisibleHint. Its body is
     * empty.
     */
    private fun initData() {

    }

}
