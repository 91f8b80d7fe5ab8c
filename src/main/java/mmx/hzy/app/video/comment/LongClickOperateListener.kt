/*
 * Turns an action code picked in the comment operation dialog into an effect on one comment: a
 * delete confirmation, the report screen, a private chat with the comment's user, a pin toggle, or
 * a clipboard copy. Every action except copy first runs the login check and stops if it returns
 * false.
 */
package mmx.hzy.app.video.comment

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import mmx.hzy.app.chat.ChatActivity
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.mine.YijianfankuiActivity
import mmx.hzy.app.util.isNoLoginToLogin

class LongClickOperateListener(val commentFragment: CommentListFragment, val data: DataInfoBean, val isReply: Boolean) :
    BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick(type: Int) {
        when (type) {
            OperateDialogFragment.DELETE -> {
                if (!isNoLoginToLogin(commentFragment.mContext)) {
                    return
                }
                AppTipDialogFragment.newInstance("确定删除该评论吗？").apply {
                    // The confirmation dialog's listener wraps this listener, so deletion can only
                    // go on from that dialog and never straight from the operation menu.
                    mOnDismissListener = DeleteConfirmListener(this@LongClickOperateListener)
                }.show(commentFragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
            OperateDialogFragment.JUBAO -> {
                if (!isNoLoginToLogin(commentFragment.mContext)) {
                    return
                }
                YijianfankuiActivity.newInstance(commentFragment.mContext, true, data.id, 2)
            }
            OperateDialogFragment.SIXINHUIFU -> {
                if (!isNoLoginToLogin(commentFragment.mContext)) {
                    return
                }
                // The chat screen takes the user id as a string, so the numeric id is converted
                // here.
                ChatActivity.newInstance(commentFragment.mContext, data.userInfo.nickname, data.userInfo.userId.toString())
            }
            OperateDialogFragment.ZHIDING -> {
                if (!isNoLoginToLogin(commentFragment.mContext)) {
                    return
                }
                // Any nonzero value counts as pinned. For example, 1 or 2 becomes 0, and 0 becomes
                // 1. The new value is written into data before the request and is not restored
                // here.
                if (data.isTop != 0) {
                    data.isTop = 0
                } else {
                    data.isTop = 1
                }
                commentFragment.requestZhidingeData(data.id, data.isTop)
            }
            OperateDialogFragment.FUZHI -> {
                AppUtil.copy(commentFragment.mContext, data.content, "已复制")
            }
        }
    }


}
