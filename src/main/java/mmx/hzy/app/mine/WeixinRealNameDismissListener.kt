/*
 * When the tip dialog from the weixin branch of TixianSubmitClickListener is confirmed, opens
 * UploadInfoActivity from that activity.
 */
package mmx.hzy.app.mine

import android.support.v4.app.FragmentActivity

import hzy.app.networklibrary.base.BaseDialogFragment

class WeixinRealNameDismissListener(val listener: TixianSubmitClickListener) :
    BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        UploadInfoActivity.newInstance(listener.activity.mContext as FragmentActivity)
    }
}
