/*
 * Handles the withdrawal-estimate response for TixianXianjinActivity. On success it reads the
 * entered amount and shows TixianResultTipDialogFragment with that amount and the server's
 * withdrawMoney, taxation and realAmount. On confirmation it calls the activity's requestTixian
 * with the account details of whichever channel tip is selected. Errors go to the shared error
 * handler.
 */
package mmx.hzy.app.mine

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.TixianDetailBean
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R

/**
 * Withdrawal estimate: shows the server's amount, tax and net in TixianResultTipDialogFragment;
 * confirming sends the withdrawal with the selected channel's name and account.
 */
class YuguTixianObserver(private val activity: TixianXianjinActivity, mContext: BaseActivity) :
    HttpObserver<TixianDetailBean>(mContext) {

    override fun next(t: BaseResponse<TixianDetailBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, activity, null, 1)
        // A response without data shows no dialog.
        val data = t.data ?: return
        val price = activity.findViewById<EditTextApp>(R.id.chongzhi_edit).text.toString()
        val dialog = TixianResultTipDialogFragment.newInstance(activity.entryType, price.toDouble(),
                data.withdrawMoney, data.taxation, data.realAmount)
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                // Checks run in order, so a selected zhifubao_tixian_tip wins even if
                // weixin_tixian_tip is selected too. With neither selected, the bank fields kept
                // on the activity are sent, plus yinhangName. The server's three figures are
                // passed back unchanged in every branch.
                when {
                    activity.findViewById<TextViewApp>(R.id.zhifubao_tixian_tip).isSelected -> activity.requestTixian(price,
                            activity.findViewById<EditTextApp>(R.id.name_edit).text.toString(),
                            activity.findViewById<EditTextApp>(R.id.zhanghao_edit).text.toString(),
                            data.withdrawMoney, data.taxation, data.realAmount)
                    activity.findViewById<TextViewApp>(R.id.weixin_tixian_tip).isSelected -> activity.requestTixian(price,
                            activity.findViewById<EditTextApp>(R.id.name_edit_weixin).text.toString(),
                            activity.findViewById<TextViewApp>(R.id.zhanghao_edit_weixin).text.toString(),
                            data.withdrawMoney, data.taxation, data.realAmount)
                    else -> activity.requestTixian(price, activity.shoukuanren, activity.kahao,
                            data.withdrawMoney, data.taxation, data.realAmount, activity.yinhangName)
                }
            }
        }
        dialog.show(activity.supportFragmentManager, TixianResultTipDialogFragment::class.java.name)
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, activity, errorInfo, null, 1)
    }
}
