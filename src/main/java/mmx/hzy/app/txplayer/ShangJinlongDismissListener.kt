/*
 * Handles the confirm callback of the gold-dragon tipping dialog. It parses the entered amount and
 * count, then compares the amount with the stored balance. If the balance is too low, it shows a
 * tip dialog that can lead to the wallet screen; otherwise it closes the tipping dialog and sends
 * the tip request.
 */
package mmx.hzy.app.txplayer

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.getBanlanceMmb
import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.main.ShangJinlongDialogFragment
import mmx.hzy.app.mine.QianbaoActivity

/**
 * 打赏金龙的点击监听器
 * 入参：对应的打赏点击事件处理器 、 金龙打赏弹窗 、 要打赏的信息
 * 余额不足时提示去钱包充值，否则触发打赏请求
 * */
class ShangJinlongDismissListener (
    private val parent: ShareClickListener,
    private val fragmentJinlong: ShangJinlongDialogFragment,
    private val info: BaseDataBean
): BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick(content: String, contentNumber: String) {

        // parseInt throws NumberFormatException on empty or non-numeric text.
        val money = Integer.parseInt(content)
        val number = Integer.parseInt(contentNumber)
        val banlanceMmb = getBanlanceMmb(parent.adapter.fragment.mContext)
        // An amount equal to the balance counts as enough, e.g. 100 against 100 goes to the else
        // branch.
        if(money>banlanceMmb){
            val fragmentTemp = AppTipDialogFragment.newInstance(
                "萌马币余额不足，请先到钱包页面，充值萌马币",
                "萌马币余额不足",
                R.color.black,
                true,
                true,
                "去充值",
                "取消",
            )
            // Only confirm is handled here; it closes the tipping dialog first, then opens the
            // wallet.
            fragmentTemp.mOnDismissListener = object :BaseDialogFragment.OnDismissListener{
                override fun onConfirmClick() {
                    fragmentJinlong.dismiss()
                    QianbaoActivity.newInstance(parent.adapter.fragment.mContext,"钱包")
                }
            }
            fragmentTemp.show(
                parent.adapter.fragment.childFragmentManager,
                AppTipDialogFragment::class.java.name
            )
        }else{
            fragmentJinlong.dismiss()
            // Values are re-sent as parsed strings, so "007" becomes "7"; the cast fails unless
            // info is a DataInfoBean.
            parent.adapter.fragment.requestShangJinlong(
                (info as DataInfoBean).id,
                money.toString(),
                number.toString(),
                null,
                info as DataInfoBean
            )
        }
    }

}
