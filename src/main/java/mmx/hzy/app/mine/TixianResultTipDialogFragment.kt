/*
 * Shows a centered dialog that summarizes a withdrawal: the amount, the tax deducted and the
 * amount actually received, each formatted as a price followed by 元. newInstance packs all values
 * and the cancelable flag into arguments, and onCreate restores them. onCreateView calls
 * initRootLayout and initData; setUserVisibleHint does the same when the root is not yet built.
 * Confirm and cancel each notify mOnDismissListener, if one is set, and then dismiss. onStart
 * sizes the dialog to its content, up to four fifths of the screen height.
 */
package mmx.hzy.app.mine

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.TextViewApp

import kotlin.math.min

import mmx.hzy.app.R

class TixianResultTipDialogFragment : BaseDialogFragment() {
    /**
     * When false, neither touching outside nor pressing the back key closes the dialog; only the
     * two buttons do.
     */
    private var isCancel = true
    private var entryType = 0//提现类型
    private var tixianMmb: Double = 0.0;//提现mmb
    private var tixianJine: Double = 0.0;//提现金额
    private var kouchuShuifei: Double = 0.0;//扣除税费
    private var shijiDaozhan: Double = 0.0;//实际到账款项

    override fun getEmptyLayout(): View {
        return mView!!.findViewById<FrameLayout>(R.id.root_layout)
    }

    companion object {
        fun newInstance(
            entryType: Int,
            tixianMmb: Double,
            tixianJine: Double,
            kouchuShuifei: Double,
            shijiDaozhan: Double,
            isCancel: Boolean = true
        ): TixianResultTipDialogFragment {
            val fragment = TixianResultTipDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            bundle.putInt("entryType", entryType)
            bundle.putDouble("tixianMmb", tixianMmb)
            bundle.putDouble("tixianJine", tixianJine)
            bundle.putDouble("kouchuShuifei", kouchuShuifei)
            bundle.putDouble("shijiDaozhan", shijiDaozhan)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments are missing, the defaults above remain: the dialog is cancelable and every
        // amount is 0.0.
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
            entryType = it.getInt("entryType")
            tixianMmb = it.getDouble("tixianMmb")
            tixianJine = it.getDouble("tixianJine")
            kouchuShuifei = it.getDouble("kouchuShuifei")
            shijiDaozhan = it.getDouble("shijiDaozhan")
        }
    }

    /**
     * 可见时若尚未初始化布局，则初始化布局并加载数据
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Returns early until the base class reports that the view is initialized, so a visibility
        // change that arrives before onCreateView does nothing.
        if (!isInitView()) return//在initview之后调用
        if (isUserVisible) {
            if (!isInitRoot()) {
                initRootLayout()
                initData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(view: View) {
        LogUtil.show("========initview", "height")
        dialog?.setCanceledOnTouchOutside(isCancel);
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                return@OnKeyListener true
            }
            return@OnKeyListener false
        })

        view.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick())return
                // The listener learns which button was pressed before dismiss() closes the dialog.
                if (mOnDismissListener != null) mOnDismissListener?.onConfirmClick()
                dismiss()
            }
        })
        view.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick())return
                if (mOnDismissListener != null) mOnDismissListener?.onDismissClick()
                dismiss()
            }
        })

        view.findViewById<TextViewApp>(R.id.tixian_jine_text).text = "${AppUtil.formatPrice(tixianJine)}元"
        view.findViewById<TextViewApp>(R.id.kouchu_shuifei_text).text = "${AppUtil.formatPrice(kouchuShuifei)}元"
        view.findViewById<TextViewApp>(R.id.shiji_daoz_jie_text).text = "${AppUtil.formatPrice(shijiDaozhan)}元"
    }

    override fun onStart() {
        super.onStart()
        // Measuring with both specs set to 0, which is MeasureSpec.UNSPECIFIED, gives the
        // content's natural height without the window's limits.
        mView!!.findViewById<FrameLayout>(R.id.root_layout).measure(0,0)
        val mMaxH = AppUtil.getDisplayH() * 4 / 5//最大高度为屏幕高度的4/5
        // Example: a 2000 px screen gives a cap of 1600. Content measuring 900 gets 900, while
        // content measuring 1800 is limited to 1600.
        setDialogHeight(
            min(mMaxH, mView!!.findViewById<FrameLayout>(R.id.root_layout).measuredHeight),
            android.view.Gravity.CENTER,
            ViewGroup.LayoutParams.MATCH_PARENT,
            android.R.style.Animation_Dialog
        )
    }

    override fun onResume() {
        super.onResume()

        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        super.retry()
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_tixian_result_tip
    }

    private fun initData() {
    }
}
