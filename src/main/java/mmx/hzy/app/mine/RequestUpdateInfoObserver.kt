/*
 * Receives the response to a request made from ShenqingTuanzhangFragment. On success it runs the
 * shared success handling and then shows a tip dialog whose confirm button opens MainActivity. On
 * error it passes the message to the shared error handling.
 */
package mmx.hzy.app.mine

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

import mmx.hzy.app.MainActivity
import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment

class RequestUpdateInfoObserver(private val fragment: ShenqingTuanzhangFragment, activity: BaseActivity) :
    HttpObserver<String>(activity) {

    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)

        // Inside this with block `this` is the dialog, so the observer's context has to be reached
        // through this@RequestUpdateInfoObserver.
        with(AppTipDialogFragment.newInstance(
            "工作人员会尽快与您联系，请保持电话通畅。",
            "温馨提示",
            R.color.black,
            true,
            true,
            "我知道了", "取消",
            R.color.white,
            R.color.white,
            true
        ) ) {
            // Only onConfirmClick is overridden, so confirming the dialog is what opens
            // MainActivity.
            mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    MainActivity.newInstance(this@RequestUpdateInfoObserver.mContext)
                }
            }

            show(this@RequestUpdateInfoObserver.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)

        }
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
    }

}
