/*
 * Receives the result of joining a Hyphenate chat room. It stores success or failure in
 * fragment.isJoinSuccess and logs it. On success it posts JoinChatRoomSuccessRunnable to the UI
 * thread.
 */
package mmx.hzy.app.zhibo

import com.hyphenate.EMValueCallBack
import com.hyphenate.chat.EMChatRoom

import hzy.app.networklibrary.util.LogUtil

class JoinChatRoomCallBack(val fragment: ZhiboRoomListFragment) : EMValueCallBack<EMChatRoom> {
    override fun onSuccess(chatRoom: EMChatRoom?) {
        // A success that returns a null room leaves isJoinSuccess unchanged and posts nothing.
        if (chatRoom != null) {
            fragment.isJoinSuccess = true
            LogUtil.show("加入聊天室成功 ", "请求环信")
            fragment.mContext.runOnUiThread(JoinChatRoomSuccessRunnable(this))
        }
    }

    override fun onError(code: Int, msg: String?) {
        fragment.isJoinSuccess = false
        LogUtil.show("加入聊天室失败  code:$code  msg:$msg", "请求环信")
    }

}
