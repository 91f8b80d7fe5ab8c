/*
 * Handles the confirm action of a delete-chat dialog. It first removes the held row from the
 * activity's mList and refreshes the list, then asks the server to delete the record with this id
 * and hands the reply to RequestDeleteChatObserver.
 */
package mmx.hzy.app.chatcustom

import android.support.v7.widget.RecyclerView
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseView

/**
 * 删除聊天记录的 回调
 */
class DeleteChatDismissListener(var chatActivity: ChatActivityCustom, var holder: RecyclerView.ViewHolder, var id: String) : BaseDialogFragment.OnDismissListener {
    /**
     * The local row is removed before the request is sent, so the removal does not wait on the
     * server's result.
     */
    override fun onConfirmClick() {
        //删除界面
        val potion = chatActivity.mAdapter?.getRealPosition(holder)
        potion?.apply {
            // With an mList of size 3, potion 0 to 2 is removed, while -1 or 3 is skipped.
            if (potion >= 0 && potion <= chatActivity.mList.size - 1) {
                chatActivity.mList.removeAt(potion)
                chatActivity.notifyDataSetChanged()
            }
        }
        //删除网络数据
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().deleteChatJilu(id), chatActivity.mContext!!, chatActivity.mContext as BaseView, RequestDeleteChatObserver(this, chatActivity.mContext))
    }
}
