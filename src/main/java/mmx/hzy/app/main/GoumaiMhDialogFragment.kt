/*
 * Shows a purchase dialog where the user picks a quantity and confirms it against a unit price and
 * a balance. newInstance stores the object id, price, balance and cancel flag in the arguments,
 * and onCreate copies them into fields. initView wires the close, minus, plus, manual-entry,
 * top-up and confirm controls, and each quantity change refreshes the total through calcPrice. On
 * confirm, a total above the balance opens the wallet screen; otherwise the quantity goes to
 * mOnDismissListener. onStart sizes the dialog to its measured content.
 */
package mmx.hzy.app.main

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R
import mmx.hzy.app.common.InputContentDialogFragment
import mmx.hzy.app.mine.QianbaoActivity

class GoumaiMhDialogFragment : BaseDialogFragment() {
    private var objectId: Int = 0
    private var isCancel = true
    /**
     * These defaults hold only until onCreate, which replaces them with the stored arguments when
     * arguments are present.
     */
    var price: Double = 300.0
    var balance: Double = 10000.0

    override fun getEmptyLayout(): View {
        val parent = mView.findViewById<LinearLayout>(R.id.root_layout)
        return parent
    }

    companion object {
        /**
         * Every parameter goes into the arguments Bundle under the keys that onCreate reads back,
         * so the values are restored if the fragment is recreated.
         */
        fun newInstance(objectId: Int = 0, price: Double = 300.0, balance: Double = 10000.0, isCancel: Boolean = true): GoumaiMhDialogFragment {
            val args = Bundle()
            val fragment = GoumaiMhDialogFragment()
            args.putInt("objectId", objectId)
            args.putBoolean("isCancel", isCancel)
            args.putDouble("price", price)
            args.putDouble("balance", balance)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_buy_mh_dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            isCancel = bundle.getBoolean("isCancel")
            objectId = bundle.getInt("objectId")
            balance = bundle.getDouble("balance")
            price = bundle.getDouble("price")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Skipped until the base class reports its view is initialized; after that, the root
        // layout is built and initData runs only when the fragment becomes visible and the root is
        // not yet built.
        if (!isInitView) {
            return
        }
        if (isVisibleToUser && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        // Whether a touch outside or the back key can close the dialog follows the isCancel
        // argument.
        dialog.setCanceledOnTouchOutside(isCancel)
        // Swallow the back key when the dialog is not cancelable
        dialog.setOnKeyListener { dialog, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener({ dismiss() })
        mView.findViewById<TextViewApp>(R.id.num_text).setOnClickListener({
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            val mDialogCheckGradeFragment =
                    InputContentDialogFragment.newInstance("", "输入数量", mView.findViewById<TextViewApp>(R.id.num_text).text.toString(), 6, true, false, false, true, 1)
            mDialogCheckGradeFragment.setClearAlpha(false)
            mDialogCheckGradeFragment.setMOnDismissListener(object : OnDismissListener {
                override fun onConfirmClick(content: String) {
                    // An empty entry resets the quantity to 1. The total is then recalculated by
                    // parsing the text that is now shown.
                    if (content.isEmpty()) {
                        mView.findViewById<TextViewApp>(R.id.num_text).setText("1")
                    } else {
                        mView.findViewById<TextViewApp>(R.id.num_text).setText(content)
                    }
                    var num = mView.findViewById<TextViewApp>(R.id.num_text).text.toString().toInt()
                    calcPrice(num)
                }
            })
            mDialogCheckGradeFragment.show(childFragmentManager, InputContentDialogFragment::class.java.name)

        })
        mView.findViewById<TextViewApp>(R.id.chongzhi_text).setOnClickListener({
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Opening the wallet also closes this dialog, so nothing is reported to the listener.
            QianbaoActivity.newInstance(mContext, "钱包")
            dismiss()
        })
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener({
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            val num = mView.findViewById<TextViewApp>(R.id.num_text).text.toString().toInt()
            // For example, a price of 300.0 and a quantity of 3 give 900.0. With a balance of
            // 800.0 the purchase is refused: a shortage toast appears and the wallet screen opens
            // instead.
            val totalPrice = num * price

            if (totalPrice > balance) {
                mContext.showToast("萌马币不足，请先充值")
                QianbaoActivity.newInstance(mContext, "钱包")
                dismiss()
                return@setOnClickListener
            }
            // Only the chosen quantity reaches the listener. The total and the object id are not
            // passed.
            mOnDismissListener?.onConfirmClick(num)
            dismiss()
        })
        mView.findViewById<ImageButton>(R.id.jian_img).setOnClickListener({
            var num1 = mView.findViewById<TextViewApp>(R.id.num_text).text.toString().toInt()
            // The quantity never drops below 1 here. At 1 the text stays the same, but the total
            // is still refreshed.
            if (num1 > 1) {
                num1--
                mView.findViewById<TextViewApp>(R.id.num_text).setText("${num1}")
            }
            calcPrice(num1)
        })
        mView.findViewById<ImageButton>(R.id.jia_img).setOnClickListener({
            var num1 = mView.findViewById<TextViewApp>(R.id.num_text).text.toString().toInt()
            // The quantity can rise with no upper limit. The balance is checked only on confirm.
            num1++
            mView.findViewById<TextViewApp>(R.id.num_text).setText("${num1}")
            calcPrice(num1)
        })
    }

    fun calcPrice(num: Int) {
        // The total is the quantity times the unit price, passed through AppUtil.formatPrice. For
        // example, 2 × 300.0 gives 600.0 before formatting.
        mView.findViewById<TextViewApp>(R.id.select_total_text).setText("合计：${AppUtil.formatPrice(num * price)}萌马币")
    }

    override fun onStart() {
        super.onStart()
        // Sticky events on the event bus are cleared every time the dialog starts.
        EventBusUtil.removeAllSticky()
        // Measuring with zero specs, which means UNSPECIFIED, gives the layout's natural height.
        // That height then sets the dialog height so the dialog fits its content.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(mView.findViewById<LinearLayout>(R.id.root_layout).getMeasuredHeight())
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    private fun initData() {

    }
}
