/*
 * Shows a centered tip dialog with one of two images, chosen by a flag. newInstance puts the flag,
 * a cancel flag and an id into the fragment arguments, and onCreate reads them back before any
 * view exists. initView then uses them for the dialog's cancel behaviour and for the image.
 * Tapping the image or the close icon tells mOnDismissListener which one was tapped and then
 * dismisses the dialog. Each onStart clears sticky events and sets the dialog's size, gravity and
 * animation.
 */
package mmx.hzy.app.main

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil

import kotlinx.android.synthetic.main.main_fragment_jinli_tip_dialog.view.*

import mmx.hzy.app.R

class JinliTipDialogFragment : BaseDialogFragment() {

    private var isJinli: Boolean = false
    private var objectId: Int = 0
    /**
     * Starts as true, but onCreate replaces it whenever arguments exist, so the Bundle value
     * always wins.
     */
    private var isCancel: Boolean = true
    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys must match the ones newInstance writes. A missing key reads as false or 0, the
        // Bundle defaults.
        if (arguments != null) {
            isCancel = arguments!!.getBoolean("isCancel")
            isJinli = arguments!!.getBoolean("isJinli")
            objectId = arguments!!.getInt("objectId")
        }
    }

    /**
     * Builds the views here only if they exist but the root was never set up, so a dialog that is
     * already built is not built twice.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isUserVisible()) {
                if (!isInitRoot()) {
                    initRootLayout()
                    initData()
                }
            }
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
        // Returning true from the key listener consumes the event. Back is swallowed only when
        // isCancel is false, and every other key passes through.
        dialog.setCanceledOnTouchOutside(isCancel)
        // 不可取消时拦截返回键
        dialog.setOnKeyListener { dialog, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }

        mView.jinli_image.setImageResource(if (isJinli) R.drawable.jinli_tip else R.drawable.jinlong_tip)

        mView.jinli_image.setOnClickListener {
            // isFastClick drops rapid repeat taps, so the listener is not called a second time
            // before dismiss takes effect.
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.onConfirmClick()
            dismiss()
        }
        mView.close_img.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.onDismissClick()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()

        // Height is three quarters of the display height using integer math, so 1920 gives 1440.
        // The dialog is centered, fills the width and uses the tip animation style.
        setDialogHeight(
            AppUtil.getDisplayH() * 3 / 4,
            Gravity.CENTER,
            FrameLayout.LayoutParams.MATCH_PARENT,
            R.style.TipAnimationDialog
        )

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
    }

    override fun retry() {
        super.retry()
    }



    override fun getLayoutId(): Int = R.layout.main_fragment_jinli_tip_dialog

    private fun initData() {

    }

    companion object {
        fun newInstance(
            objectId: Int,
            isJinli: Boolean,
            info: DataInfoBean,
            isCancel: Boolean = true
        ): JinliTipDialogFragment = JinliTipDialogFragment().apply {
            // Only these three values go into the arguments, which Android keeps when it recreates
            // the fragment.
            val bundle = Bundle()
            bundle.putBoolean("isJinli", isJinli)
            bundle.putBoolean("isCancel", isCancel)
            bundle.putInt("objectId", objectId)
            arguments = bundle
        }
    }
}
