/*
 * Runs on the UI thread after a chat room join succeeds. It sends the entry message, type 3, only
 * on the first entry.
 */
package mmx.hzy.app.zhibo

class JoinChatRoomSuccessRunnable(private val callBack: JoinChatRoomCallBack) : Runnable {
    override fun run() {
        if (callBack.fragment.isFirstJinru) {
            // The flag is cleared before sending, so later joins do not repeat the message.
            callBack.fragment.isFirstJinru = false
            callBack.fragment.requestSendMsgChatRoom("进入直播间", 3)
        }
    }

}
