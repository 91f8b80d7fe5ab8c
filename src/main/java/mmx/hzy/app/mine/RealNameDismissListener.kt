/*
 * When the tip dialog from the zhifubao branch of TixianSubmitClickListener is confirmed, opens
 * UploadInfoActivity from that activity.
 */
package mmx.hzy.app.mine

import android.support.v4.app.FragmentActivity

import hzy.app.networklibrary.base.BaseDialogFragment

class RealNameDismissListener(val listener: TixianSubmitClickListener) :
    BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        UploadInfoActivity.newInstance(listener.activity.mContext as FragmentActivity)
    }
}
