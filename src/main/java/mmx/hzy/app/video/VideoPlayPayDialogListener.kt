/*
 * Handles the confirm from a ShangrmDialogFragment by opening a ZhifuDialogFragment; when that
 * dialog confirms with a type, it stores the type as paymentType on the host fragment and calls
 * requestPay(0).
 */
package mmx.hzy.app.video

import hzy.app.networklibrary.base.BaseDialogFragment
import mmx.hzy.app.common.ZhifuDialogFragment
import mmx.hzy.app.main.ShangrmDialogFragment

internal class VideoPlayPayDialogListener(val shareDialog: VideoPlayShareDialogListener, val fragmentSrm: ShangrmDialogFragment)
    : BaseDialogFragment.OnDismissListener{

    override fun onConfirmClick() {
        val fragment = ZhifuDialogFragment.newInstance(500.0, 1)
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int) {
                // The ShangrmDialogFragment is closed only once a type is confirmed, because
                // onDestroy does nothing and leaves it open.
                fragmentSrm.dismiss()
                shareDialog.shareClick.adapter.fragment.paymentType = type
                shareDialog.shareClick.adapter.fragment.requestPay(0)
            }

            override fun onDestroy() {}
        }
        fragment.show(shareDialog.shareClick.adapter.fragment.childFragmentManager, ZhifuDialogFragment::class.java.name)
    }
}
