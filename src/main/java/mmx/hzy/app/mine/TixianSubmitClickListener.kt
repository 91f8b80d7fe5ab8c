/*
 * Validates the form of a TixianXianjinActivity on each click and calls requestYuguTixian on it
 * only when every check passes. The amount field is checked first. Then exactly one of three
 * branches runs, chosen by whether the zhifubao tip, the weixin tip or neither is selected. The
 * first two branches require visible name and account fields to be filled and, unless
 * LogUtil.DEBUG is set, require renzhengInfo with status 1 and a visible name equal to cardName.
 * The third requires shoukuanren, kahao and yinhangName to be non-empty. A failed check shows a
 * toast or a tip dialog and returns without submitting.
 */
package mmx.hzy.app.mine

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.MainActivity
import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment

class TixianSubmitClickListener(val activity: TixianXianjinActivity) :
    View.OnClickListener {

    override fun onClick(view: View) {
        // Drops rapid repeat clicks before any event is posted or any field is read.
        if (AppUtil.isFastClick()) return
        // Posted on every accepted click before validation, so it fires even when a later check
        // rejects the input.
        EventBusUtil.post(MainActivity.RefreshRenlianConfigEvent())

        // Any amount that AppUtil.getContentIsNumber rejects stops the click here, before any
        // branch below runs.
        if (!AppUtil.getContentIsNumber(
                activity.mContext,
                activity.findViewById<EditTextApp>(R.id.chongzhi_edit),
                null,
                false
            )
        ) {
            (activity.mContext as Activity).showToast("请输入正确的提现金额")
            return
        }
        // The zhifubao tip is tested first, so if both tips were selected only this branch would
        // run.
        if (activity.findViewById<TextViewApp>(R.id.zhifubao_tixian_tip).isSelected) {
            // A field is checked only while its layout is VISIBLE, so a hidden or gone layout is
            // skipped.
            if (activity.findViewById<LinearLayout>(R.id.zhifubao_name_layout).visibility == View.VISIBLE) {
                val weixinShukuanren: CharSequence? = activity.findViewById<EditTextApp>(R.id.name_edit).text
                if (weixinShukuanren.isNullOrEmpty()) {
                    (activity.mContext as Activity).showToast("请输入支付宝账户真实姓名")
                    return
                }
            }
            if (activity.findViewById<LinearLayout>(R.id.zhifubao_zhanghao_layout).visibility == View.VISIBLE) {
                val weixinZhanghao: CharSequence? = activity.findViewById<EditTextApp>(R.id.zhanghao_edit).text
                if (weixinZhanghao.isNullOrEmpty()) {
                    (activity.mContext as Activity).showToast("请输入支付宝账号")
                    return
                }
            }
            // When LogUtil.DEBUG is true, the renzhengInfo checks in this block are skipped
            // entirely.
            if (!LogUtil.DEBUG) {
                val renzhengInfo = activity.renzhengInfo
                // A null renzhengInfo or any status other than 1 opens the tip dialog instead of
                // submitting. Past this check, smart cast makes renzhengInfo non-null.
                if (renzhengInfo == null || renzhengInfo.status != 1) {
                    val mErrorTipDialog = AppTipDialogFragment.newInstance(
                        "提现需要先完成实名认证，请进行实名认证后提现，提现账户信息须与实名认证信息一致",
                        "实名认证提示",
                        R.color.black,
                        true,
                        true,
                        "实名认证",
                        "取消"
                    )
                    // Attached before show so that the dialog's onConfirmClick opens
                    // UploadInfoActivity.
                    mErrorTipDialog.mOnDismissListener = RealNameDismissListener(this)
                    mErrorTipDialog.show(
                        activity.supportFragmentManager,
                        AppTipDialogFragment::class.java.name
                    )
                    return
                }
                if (activity.findViewById<LinearLayout>(R.id.zhifubao_name_layout).visibility == View.VISIBLE) {
                    val weixinZhanghao: String = activity.findViewById<EditTextApp>(R.id.name_edit).text.toString()
                    // Exact string comparison, so a name with a trailing space fails against a
                    // cardName without one.
                    if (weixinZhanghao != renzhengInfo.cardName) {
                        (activity.mContext as Activity).showToast("提现账户姓名与实名认证信息不一致")
                        return
                    }
                }
            }
        } else if (activity.findViewById<TextViewApp>(R.id.weixin_tixian_tip).isSelected) {
            if (activity.findViewById<LinearLayout>(R.id.weixin_name_layout).visibility == View.VISIBLE) {
                val weixinShukuanren: CharSequence? = activity.findViewById<EditTextApp>(R.id.name_edit_weixin).text
                if (weixinShukuanren.isNullOrEmpty()) {
                    (activity.mContext as Activity).showToast("请输入微信账户真实姓名")
                    return
                }
            }
            if (activity.findViewById<LinearLayout>(R.id.weixin_zhanghao_layout).visibility == View.VISIBLE) {
                // Looked up as a TextViewApp, unlike the EditTextApp account field in the zhifubao
                // branch.
                val weixinZhanghao: CharSequence? = activity.findViewById<TextViewApp>(R.id.zhanghao_edit_weixin).text
                if (weixinZhanghao.isNullOrEmpty()) {
                    (activity.mContext as Activity).showToast("请选择微信账号")
                    return
                }
            }
            if (!LogUtil.DEBUG) {
                val renzhengInfo = activity.renzhengInfo
                if (renzhengInfo == null || renzhengInfo.status != 1) {
                    val mErrorTipDialog = AppTipDialogFragment.newInstance(
                        "提现需要先完成实名认证，请进行实名认证后提现，提现账户信息须与实名认证信息一致",
                        "实名认证提示",
                        R.color.black,
                        true,
                        true,
                        "实名认证",
                        "取消"
                    )
                    // Same dialog as in the zhifubao branch, with WeixinRealNameDismissListener
                    // attached instead.
                    mErrorTipDialog.mOnDismissListener = WeixinRealNameDismissListener(this)
                    mErrorTipDialog.show(
                        activity.supportFragmentManager,
                        AppTipDialogFragment::class.java.name
                    )
                    return
                }
                if (activity.findViewById<LinearLayout>(R.id.weixin_name_layout).visibility == View.VISIBLE) {
                    val weixinShukuanren: String = activity.findViewById<EditTextApp>(R.id.name_edit_weixin).text.toString()
                    // Exact match against cardName, as in the zhifubao branch. Any difference in
                    // case or spacing rejects the input.
                    if (weixinShukuanren != renzhengInfo.cardName) {
                        (activity.mContext as Activity).showToast("提现账户姓名与实名认证信息不一致")
                        return
                    }
                }
            }
        } else {
            // With neither tip selected, the activity's stored shoukuanren, kahao and yinhangName
            // must all be non-empty. Each empty value shows the same toast.
            if (activity.shoukuanren.isEmpty()) {
                (activity.mContext as Activity).showToast("请新建收款账号")
                return
            }
            if (activity.kahao.isEmpty()) {
                (activity.mContext as Activity).showToast("请新建收款账号")
                return
            }
            if (activity.yinhangName.isEmpty()) {
                (activity.mContext as Activity).showToast("请新建收款账号")
                return
            }
        }
        // Reached only after the amount check and every check in the chosen branch have passed.
        activity.requestYuguTixian()
    }
}
