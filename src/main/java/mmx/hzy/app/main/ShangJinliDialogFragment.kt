/*
 * Shows a dialog where the user enters an amount and a number of shares, checks both when confirm
 * is tapped, and passes the raw text to mOnDismissListener. newInstance stores objectId and
 * isCancel in the arguments, and onCreate reads them back. initView then uses isCancel to decide
 * whether an outside touch or the back key closes the dialog. The content is built in
 * onCreateView, or later from setUserVisibleHint if it has not been built yet, and onStart sizes
 * the window.
 */
package mmx.hzy.app.main

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast
import kotlinx.android.synthetic.main.main_fragment_shang_jinli_dialog.view.*
import mmx.hzy.app.R

/**
 * description ：输入萌马币金额和发币份数的弹窗
 */
class ShangJinliDialogFragment : BaseDialogFragment() {
    /**
     * Filled from the "objectId" argument in onCreate; it stays 0 when the fragment has no
     * arguments.
     */
    private var objectId = 0
    private var isCancel = true //是否可以关闭  true：点击屏幕或物理返回键可以消失  false：DIALOG不消失

    override fun getEmptyLayout(): View = this.mView!!.findViewById(R.id.root_layout)

    companion object {
        // Arguments travel in a Bundle so they survive when the system recreates the fragment;
        // onCreate reads them back under the same keys.
        fun newInstance(objectId: Int, isCancel: Boolean = true): ShangJinliDialogFragment {
            val fragment = ShangJinliDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            bundle.putInt("objectId", objectId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a null arguments bundle both fields keep their defaults (0 and true); a bundle
        // without a key yields getBoolean's false or getInt's 0 instead.
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
            objectId = it.getInt("objectId")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        // Builds the content at most once: only after the view exists, while the page is visible,
        // and while the root is not yet set up, so later visibility changes do not rebuild it.
        if (isUserVisible() && !isInitRoot()) {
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
        // Unlike setUserVisibleHint, this path builds the root as soon as the view is created,
        // with no visibility check.
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")

        // onCreate runs before onCreateView in the fragment lifecycle, so isCancel already holds
        // the argument value here.
        dialog!!.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key, so the dialog stays open while isCancel is false;
        // otherwise the key goes to default handling.
        dialog!!.setOnKeyListener { dialog, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }

        AppUtil.setFloatPriceEdit(mContext, mView.price_edit as EditText, 500, 200000.0, 3, 8, true)
        AppUtil.setFloatPriceEdit(mContext, mView.num_edit as EditText, 50, 200000.0, 3, 8, true)

        mView.confirm_image.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Ignores taps that come too soon after the previous one.
                if (AppUtil.isFastClick()) {
                    return
                }
                // The checks run in order and stop at the first failure with a toast: amount
                // present, amount in 500..200000, count present, count at least 50, then amount
                // per share.
                if (mView.price_edit.text.isNullOrEmpty()) {
                    mContext.showToast("\u8bf7\u8f93\u5165\u840c\u9a6c\u5e01\u91d1\u989d")
                    return
                }
                if (!(mView.price_edit.text.toString().toInt() in 500..200000)) {
                    mContext.showToast("\u8bf7\u8f93\u5165\u81f3\u5c11500-200000\u840c\u9a6c\u5e01")
                    return
                }
                if (mView.num_edit.text.isNullOrEmpty()) {
                    mContext.showToast("\u8bf7\u8f93\u5165\u53d1\u5e01\u4efd\u6570")
                    return
                }
                if (mView.num_edit.text.toString().toInt() < 50) {
                    mContext.showToast("\u53d1\u5e01\u4efd\u6570\u81f3\u5c1150\u4efd")
                    return
                }
                // Integer division truncates the result: 1000 over 60 shares gives 16 and passes,
                // while 500 over 60 gives 8 and is rejected.
                if (mView.price_edit.text.toString().toInt() / mView.num_edit.text.toString()
                        .toInt() < 10
                ) {
                    mContext.showToast("\u6bcf\u4efd\u81f3\u5c1110\u840c\u9a6c\u5e01")
                    return
                }
                // Sends the text as typed and leaves the dialog open, so closing it after confirm
                // is up to the listener.
                mOnDismissListener?.onConfirmClick(
                    mView.price_edit.text.toString(),
                    mView.num_edit.text.toString()
                )
            }
        })
        mView.close_img.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The listener is notified before dismiss runs.
            mOnDismissListener?.onDismissClick()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Height is five sixths of the display height, for example 1920 px gives 1600, and it is
        // applied again each time the dialog starts.
        setDialogHeight(AppUtil.getDisplayH() * 5 / 6, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        super.retry()
    }

    private fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_shang_jinli_dialog
    }
}
