package mmx.hzy.app.video

import hzy.app.networklibrary.base.BaseDialogFragment
import mmx.hzy.app.common.ZhifuDialogFragment
import mmx.hzy.app.main.ShangrmDialogFragment

/**
 * Keeps the dialog that opened this one so it can be closed once a payment type is picked.
 */
internal class VideoPlayPayDialogListener(val outer: VideoPlayShareDialogListener, val fragmentSrm: ShangrmDialogFragment)
    : BaseDialogFragment.OnDismissListener{

    override fun onConfirmClick() {
        val fragment = ZhifuDialogFragment.newInstance(500.0, 1)
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int) {
                fragmentSrm.dismiss()
                // The chosen type is stored before requestPay(0) runs, so the request starts with
                // it already set.
                outer.outer.outer.outer.paymentType = type
                outer.outer.outer.outer.requestPay(0)
            }

            override fun onDestroy() {}
        }
        fragment.show(outer.outer.outer.outer.childFragmentManager, ZhifuDialogFragment::class.java.name)
    }
}
