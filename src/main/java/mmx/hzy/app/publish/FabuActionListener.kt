/*
 * Handles the two buttons of a tip dialog shown before publishing. Confirm opens a payment-method
 * dialog, and the chosen method is passed on through PaymentTypeDismissListener. Dismiss clears
 * the activity's payment type and opens the wallet screen.
 */
package mmx.hzy.app.publish

import hzy.app.networklibrary.base.BaseDialogFragment

import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.common.ZhifuDialogFragment
import mmx.hzy.app.mine.QianbaoActivity

class FabuActionListener constructor(val activity: FabuPhotoVodActivity,
                                     val fragmentTip: AppTipDialogFragment)
    : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        fragmentTip.setClearAlpha(false)
        val mZhifuDialogFragment: ZhifuDialogFragment = ZhifuDialogFragment.newInstance(0.0, 1)
        // The listener holds this object so it can reach the activity once a method is picked.
        mZhifuDialogFragment.mOnDismissListener = PaymentTypeDismissListener(action = this)
        mZhifuDialogFragment.show(activity.supportFragmentManager, ZhifuDialogFragment::class.java.name)
    }

    override fun onDismissClick() {
        activity.paymentType = null
        QianbaoActivity.newInstance(activity.mContext, "钱包")
    }
}
