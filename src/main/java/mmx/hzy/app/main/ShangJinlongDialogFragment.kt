/*
 * Shows a dialog for entering a coin amount and a share count, checks both when confirm is tapped,
 * and gives the raw text to mOnDismissListener. Its minimums are higher than the per-share limits
 * of the sibling dialog: at least 5000 in total, at least 10 shares, and at least 500 per share.
 * objectId and isCancel move from newInstance through the arguments into onCreate. initView wires
 * the back key, outside touch, confirm and close, and onStart sets the window height.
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
import kotlinx.android.synthetic.main.main_fragment_shang_jinlong_dialog.view.*
import mmx.hzy.app.R

/**
 * description ：输入萌马币金额和发币份数的弹窗
 */
class ShangJinlongDialogFragment : BaseDialogFragment() {
    /**
     * Read from the "objectId" argument in onCreate; it remains 0 when no arguments were attached.
     */
    private var objectId = 0
    private var isCancel = true //是否可以关闭  true：点击屏幕或物理返回键可以消失  false：DIALOG不消失

    override fun getEmptyLayout(): View = this.mView!!.findViewById(R.id.root_layout)

    companion object {
        fun newInstance(objectId: Int, isCancel: Boolean = true): ShangJinlongDialogFragment {
            val fragment = ShangJinlongDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            // Keeping the values in the arguments Bundle lets them outlive a fragment recreation;
            // onCreate reads the same keys back.
            bundle.putInt("objectId", objectId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an arguments bundle the defaults stand (0 and true); a bundle missing a key
        // gives false or 0 from getBoolean and getInt.
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
            objectId = it.getInt("objectId")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        // Builds the content once only: it needs an existing view, a visible page and a root that
        // is not yet set up, so toggling visibility again does nothing.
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
        // This builds the root right when the view is created, whether or not the page is visible.
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")

        // Because onCreate precedes onCreateView, isCancel holds the argument value by this point;
        // an outside touch closes the dialog only when it is true.
        dialog!!.setCanceledOnTouchOutside(isCancel)
        // A true result swallows the back key and keeps the dialog open when isCancel is false;
        // any other key, or back while cancelable, falls through to the default handling.
        dialog!!.setOnKeyListener { dialog, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }

        AppUtil.setFloatPriceEdit(mContext, mView.price_edit as EditText, 5000, 200000.0, 3, 8, true)
        AppUtil.setFloatPriceEdit(mContext, mView.num_edit as EditText, 10, 200000.0, 3, 8, true)

        mView.confirm_image.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Drops taps that follow the previous one too closely.
                if (AppUtil.isFastClick()) {
                    return
                }
                // Each check shows a toast and returns at the first failure, in this order: amount
                // filled, amount in 5000..200000, count filled, count at least 10, then amount per
                // share.
                if (mView.price_edit.text.isNullOrEmpty()) {
                    mContext.showToast("\u8bf7\u8f93\u5165\u840c\u9a6c\u5e01\u91d1\u989d")
                    return
                }
                if (!(mView.price_edit.text.toString().toInt() in 5000..200000)) {
                    mContext.showToast("\u8bf7\u8f93\u5165\u81f3\u5c115000-200000\u840c\u9a6c\u5e01")
                    return
                }
                if (mView.num_edit.text.isNullOrEmpty()) {
                    mContext.showToast("\u8bf7\u8f93\u5165\u53d1\u5e01\u4efd\u6570")
                    return
                }
                if (mView.num_edit.text.toString().toInt() < 10) {
                    mContext.showToast("\u53d1\u5e01\u4efd\u6570\u81f3\u5c1110\u4efd")
                    return
                }
                // This uses truncating integer division: 5000 over 10 gives 500 and passes, 5000
                // over 11 gives 454 and fails, and 200000 over 400 gives 500 and passes.
                if (mView.price_edit.text.toString().toInt() / mView.num_edit.text.toString()
                        .toInt() < 500
                ) {
                    mContext.showToast("\u6bcf\u4efd\u81f3\u5c11500\u840c\u9a6c\u5e01")
                    return
                }
                // The typed text is forwarded unchanged, and the dialog does not dismiss itself on
                // confirm.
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
            // The listener hears about the close before dismiss is called.
            mOnDismissListener?.onDismissClick()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Sets the height to five sixths of the display height, for example 1600 px on a 1920 px
        // screen, and applies it on every start.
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
        return R.layout.main_fragment_shang_jinlong_dialog
    }
}
