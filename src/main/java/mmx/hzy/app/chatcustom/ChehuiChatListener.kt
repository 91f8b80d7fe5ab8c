/*
 * When a dialog's confirm button is clicked, this removes the message shown by the given view
 * holder from the chat list and asks the server to withdraw the record with the given id. Only a
 * successful reply passes info on to the chat screen's requestChehuiMsg. Errors go to the common
 * error handler.
 */
package mmx.hzy.app.chatcustom

import android.support.v7.widget.RecyclerView
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver

/****************************************************
 *Describe: 撤回聊天记录
 * *****************************************************
 */
class ChehuiChatListener(private val chat: ChatActivityCustom, private val holder: RecyclerView.ViewHolder,
                         private val id:String, private val info:ChatInfoBean):BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        val position = chat.mAdapter?.getRealPosition(holder)
        // getRealPosition may return null or an index outside mList, such as -1 for a detached
        // holder. Only an index from 0 to size-1 is removed, so removeAt cannot throw.
        if (position != null && position >= 0 && position <= (chat.mList.size - 1)){
            chat.mList.removeAt(position)
            chat.notifyDataSetChanged()
        }
        // The entry is removed before this request runs, so the local list no longer holds it
        // whatever the server answers. chat.mContext must implement BaseView, or the cast throws.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().chehuiChatJilu(id), chat.mContext, chat.mContext as BaseView, object :HttpObserver<String>(chat.mContext){
            override fun next(t: BaseResponse<String>) {
                chat.requestChehuiMsg(info)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, mContext as BaseView, errorInfo, null, 1)
            }
        })

    }
}
