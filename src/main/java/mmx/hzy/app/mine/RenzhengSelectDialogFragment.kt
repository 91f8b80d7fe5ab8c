/*
 * A dialog fragment in which the user picks one of two options, renlianshibie_renzheng or
 * rengongshenhe_text, and confirms. newInstance stores isCancel in the arguments, and onCreate
 * reads it back. onCreateView then builds the layout, and initView uses isCancel to decide whether
 * an outside touch or the back key may close the dialog. Each option's click handler sets both
 * selection flags, so exactly one option stays selected. The confirm button turns that selection
 * into an ACTION_TYPE constant for mOnDismissListener and then dismisses. The cancel button
 * reports onDismissClick and dismisses. onStart measures the root layout and sizes the dialog to
 * its height.
 */
package mmx.hzy.app.mine

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.EventBusUtil

import kotlinx.android.synthetic.main.mine_fragment_dialog_renzheng.view.*

import mmx.hzy.app.R

class RenzhengSelectDialogFragment : BaseDialogFragment() {

    /**
     * Starts as true and is overwritten in onCreate, which runs before initView reads it.
     */
    private var isCancel = true

    companion object {
        /**
         * Codes passed to onConfirmClick: ACTION_TYPE_RENLIANSHIBIE when renlianshibie_renzheng is
         * selected, otherwise ACTION_TYPE_RENGONG.
         */
        const val ACTION_TYPE_RENGONG = 0
        const val ACTION_TYPE_RENLIANSHIBIE = 1
        /**
         * The flag is stored in the arguments bundle because fragment arguments are restored when
         * the fragment is recreated.
         */
        fun newInstance(isCancel: Boolean = true): RenzhengSelectDialogFragment {
            val fragmentRZSelect = RenzhengSelectDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            fragmentRZSelect.arguments = bundle
            return fragmentRZSelect
        }
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_dialog_renzheng

    override fun getEmptyLayout(): View = mView!!.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // If the arguments exist but lack the key, getBoolean yields false and the dialog
            // becomes non-cancelable. If the arguments are null, the value stays true.
            isCancel = getBoolean("isCancel")
        }
    }

    /**
     * Does nothing until isInitView is set. When visible and the root is not built yet, it builds
     * the root and loads data, the same steps onCreateView performs.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }
        if (isUserVisible) {
            // 可见
            if (!isInitRoot) {
                initRootLayout()
                initData()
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

        // Touching outside closes the dialog only when isCancel is true.
        dialog.setCanceledOnTouchOutside(isCancel)

        // 不可取消时拦截返回键
        dialog.setOnKeyListener { _, i, _ ->
            i == KeyEvent.KEYCODE_BACK && !isCancel
        }

        // Preselects renlianshibie_renzheng, so confirming without any tap reports
        // ACTION_TYPE_RENLIANSHIBIE (1).
        mView.renlianshibie_renzheng.isSelected=true
        mView.rengongshenhe_text.isSelected=false

        // Both click handlers set both flags, which keeps exactly one option selected. Only
        // renlianshibie_renzheng's flag is read on confirm.
        mView.renlianshibie_renzheng.setOnClickListener (object :View.OnClickListener{
            override fun onClick(v: View?) {
                mView.renlianshibie_renzheng.isSelected=true
                mView.rengongshenhe_text.isSelected=false
            }
        })

        mView.rengongshenhe_text.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                mView.renlianshibie_renzheng.isSelected=false
                mView.rengongshenhe_text.isSelected=true
            }
        })

        mView.cancel_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The listener is optional, and dismiss runs whether or not it is set.
                mOnDismissListener?.onDismissClick()
                dismiss()
            }
        })

        mView.confirm_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Example: after a tap on rengongshenhe_text, renlianshibie_renzheng is unselected
                // and ACTION_TYPE_RENGONG (0) is sent.
                mOnDismissListener?.onConfirmClick(if (mView.renlianshibie_renzheng.isSelected) ACTION_TYPE_RENLIANSHIBIE else ACTION_TYPE_RENGONG)
                dismiss()
            }
        })
    }

    override fun onStart() {
        // Clears all sticky events each time the dialog starts, before the base onStart runs.
        EventBusUtil.removeAllSticky()
        super.onStart()
        // measure(0, 0) uses an unspecified size spec, so measuredHeight is the layout's natural
        // height. That height is passed to setDialogHeight with centered gravity, MATCH_PARENT and
        // the platform dialog animation.
        mView!!.findViewById<View>(R.id.root_layout).measure(0, 0)
        setDialogHeight(mView!!.findViewById<View>(R.id.root_layout).measuredHeight, Gravity.CENTER, WindowManager.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {

        }
    }

    override fun retry() {
        super.retry()
    }

    private fun initData() {

    }
}
