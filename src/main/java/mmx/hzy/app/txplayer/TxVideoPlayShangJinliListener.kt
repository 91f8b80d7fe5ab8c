/*
 * Confirms a reward from the reward dialog: it parses the chosen amount and count, checks the
 * amount against the stored balance, then either offers a top-up or closes the dialog and sends
 * the request through the owner's fragment.
 */
package mmx.hzy.app.txplayer

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.getBanlanceMmb
import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.main.ShangJinliDialogFragment
import mmx.hzy.app.mine.QianbaoActivity

class TxVideoPlayShangJinliListener(val owner: ShareClickListener,val fragmentJinli: ShangJinliDialogFragment, val info:BaseDataBean) :
    BaseDialogFragment.OnDismissListener{

    override fun onConfirmClick(content: String, contentNumber: String) {
        // Both inputs must be integer text; parseInt throws NumberFormatException on empty or
        // non-numeric input.
        val mmb = Integer. parseInt(content)
        val num  =Integer.parseInt(contentNumber)

        // An amount equal to the balance counts as enough, because the check is strictly
        // greater-than.
        if (mmb>getBanlanceMmb(owner.adapter.fragment.mContext)){//若余额不足

            AppTipDialogFragment.newInstance("萌马币余额不足，请先到钱包页面，充值萌马币","萌马币余额不足",R.color.black,true,true,"去充值","取消").apply {
                    mOnDismissListener=object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            // The reward dialog stays open under this prompt and closes only when
                            // the user goes to top up.
                            fragmentJinli.dismiss()
                            QianbaoActivity.newInstance(owner.adapter.fragment.mContext,"钱包")
                        }

                    }
            }.show(owner.adapter.fragment.childFragmentManager,AppTipDialogFragment::class.java.name)

        } else {//若金额足够


            fragmentJinli.dismiss()
            // info must be a DataInfoBean or this cast throws ClassCastException.
            owner.adapter.fragment.requestShangJinli((info as DataInfoBean).id,mmb.toString(), num.toString(),null,info)
        }
    }

}
