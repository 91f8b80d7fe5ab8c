package mmx.hzy.app.chat

import android.text.TextUtils
import com.google.gson.Gson
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMFileMessageBody
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMLocationMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVideoMessageBody
import com.hyphenate.chat.EMVoiceMessageBody
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.chatlibrary.chat.ChatComparator
import hzy.app.chatlibrary.chat.ChatRecyclerAdapter
import hzy.app.chatlibrary.chat.IsReadedEvent
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.networklibrary.basbean.TakePhotoEvent
import hzy.app.networklibrary.basbean.VideoEventBean
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import java.util.Collections
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    private var toUserName: String                = ""
    private var toUserHeadIcon: String            = ""
    private var conversationId: String            = ""
    private var messageChatType: EMMessage.ChatType    = EMMessage.ChatType.Chat

    private val mList: ArrayList<MessageBean>            = ArrayList()
    private var messageList: ArrayList<EMMessage>?       = null
    private var messageListTemp: ArrayList<MessageBean>? = null

    private var isGroup: Boolean        = false
    private var isKefu: Boolean         = false
    private var isAddKefuTipMsg: Boolean = false
    private var mAdapter: ChatRecyclerAdapter? = null

    private fun updateChatMessage(message: EMMessage) {
        EMClient.getInstance().chatManager().updateMessage(message)
    }

    private fun messageSetAttr(message: EMMessage, ext: String) {
        // The ext JSON is stored as a string attribute under the key "isMsgExt".
        message.setAttribute("isMsgExt", ext)
    }

    /**
     * Turns one EMMessage into a MessageBean and adds it to listMessage only when it should be
     * displayed. As side effects it may send a read ack and red packet or transfer status
     * requests.
     */
    private fun dealMessage(emMessage: EMMessage, listMessage: ArrayList<MessageBean>, isReceiver: Boolean = false) {

        val messageBean = MessageBean()
        messageBean.isAcked = emMessage.isAcked
        messageBean.msgId = emMessage.msgId
        messageBean.emMessage = emMessage
        messageBean.lastTime = emMessage.msgTime
        messageBean.fromId = emMessage.from

        // A read ack goes out only for other users' messages that are not yet acked; the current
        // user's own messages never trigger one.
        if(messageBean.fromId != getUserId(mContext).toString() && !messageBean.isAcked){
            EMClient.getInstance().chatManager().ackMessageRead(conversationId,messageBean.msgId)
        }

        // 1 means the voice message was listened to, 0 means it was not.
        messageBean.readedVoice = if (emMessage.isListened) 1 else 0
        when (emMessage.type) {
            EMMessage.Type.VOICE -> {
                val body = emMessage.body
                if (body is EMVoiceMessageBody) {
                    messageBean.voicePath = body.localUrl
                    messageBean.remoteVoicePath = body.remoteUrl
                    messageBean.voiceSeconds = body.length
                }
            }
            EMMessage.Type.LOCATION -> {
                val body     = emMessage.body
                if (body is EMLocationMessageBody) {
                    messageBean.latitude   = body.latitude
                    messageBean.longitude  = body.longitude
                    messageBean.address    = body.address
                }

            }
            EMMessage.Type.IMAGE -> {
                val body = emMessage.body
                if (body is EMImageMessageBody) {
                    messageBean.imagePath = body.remoteUrl

                    // Prefer the remote image URL and fall back to the local path, e.g. for a
                    // message that was not uploaded.
                    if(messageBean.imagePath.isNullOrEmpty()){
                         messageBean.imagePath = body.localUrl
                    }
                }


            }
            EMMessage.Type.VIDEO -> {
                val body = emMessage.body
                if (body is EMVideoMessageBody) {
                    messageBean.vodPath = body.localUrl
                    messageBean.remoteVodPath = body.remoteUrl
                    messageBean.vodThumbPath = body.thumbnailUrl
                    messageBean.vodSeconds = body.duration
                }
            }
            // File messages return before being added, so they never show in the list.
            EMMessage.Type.FILE -> {
                val body = emMessage.body is EMFileMessageBody
                return
            }
            // Command messages are only logged and never listed.
            EMMessage.Type.CMD -> {
                val body = emMessage.body
                if (body is EMCmdMessageBody) {
                    val action = body.action()
                    LogUtil.show("=======action:$action=====", "CMD")
                }
                return
            }
            else -> {
                val body = emMessage.body
                if (body is EMTextMessageBody) {
                    messageBean.lastMessage = body.message
                }
            }
        }

        LogUtil.show("==isAcked==${emMessage.isAcked}========isUnread====${emMessage.isUnread}====msgId====${emMessage.msgId}====content=====${StringUtil.decode(messageBean.lastMessage)}","环信")


        val msgExt = getMessageExtJson(emMessage)

        // A message with no ext string is listed without sender name, icon or msgType.
        if(msgExt.isEmpty()){
            listMessage.add(messageBean)
        }else{
            // If the ext fails to parse, the message is not listed at all.
            val messageData = getMessageExt(msgExt)

                if(messageData!=null){
                    messageBean.fromHeadIcon = messageData.userHeadIcon
                    messageBean.fromName  = messageData.userName
                    messageBean.msgType = messageData.msgType

                    val listAte   = getMessageAteInfoExt(messageData.ateInfo)
                    val personBean = getMessagePersonExt(messageData.personInfo)
                    val dataBean = getMessageDataInfoExt(messageData.dataInfo)

                    val giftBean = getMessageGiftInfoExt(messageData.giftInfo)

                    val xuqiuBean = getMessageDataInfoExt(messageData.xuqiuInfo)
                    val rencaiBean = getMessageDataInfoExt(messageData.rencaiInfo)
                    val jianliBean = getMessageDataInfoExt(messageData.jianliInfo)

                    val dianhuaBean = getMessagePersonExt(messageData.dianhuaInfo)
                    val weixinBean = getMessagePersonExt(messageData.weixinInfo)
                    val zhiweiBean = getMessageDataInfoExt(messageData.zhiweiInfo)

                    val hongbaoBean = getMessageRedPacketInfoExt(messageData.redPacketInfo)
                    val zhuanzhangBean = getMessageRedPacketInfoExt(messageData.transferInfo)


                    if(listAte != null ){
                        messageBean.listAte = listAte
                    }

                    if(personBean != null){
                        messageBean.personInfoBean = personBean
                    }

                    if(dataBean != null){
                        messageBean.dataInfoBean = dataBean
                    }

                    if(giftBean != null){
                        messageBean.giftInfoBean = giftBean
                    }

                    if(xuqiuBean != null){
                        messageBean.xuqiuInfo = xuqiuBean
                    }

                    if(rencaiBean != null){
                        messageBean.rencaiInfo = rencaiBean
                    }

                    if(jianliBean != null){
                        messageBean.jianliInfo = jianliBean
                    }

                    if(dianhuaBean != null){
                        messageBean.dianhuaInfo = dianhuaBean
                    }

                    if(weixinBean != null){
                        messageBean.weixinInfo = weixinBean
                    }

                    if(zhiweiBean != null){
                        messageBean.zhiweiInfo = zhiweiBean
                    }

                    // The red packet is attached only for msgType 2 and the transfer only for
                    // msgType 5. The message id is copied in before the status request, so the
                    // request can refer to this message.
                    if(hongbaoBean != null && messageBean.msgType == 2){
                        hongbaoBean.msgId = messageBean.msgId
                        messageBean.redPacketInfo = hongbaoBean
                        requestUpdateHongbaoStatus(hongbaoBean)
                    }

                    if(zhuanzhangBean != null && messageBean.msgType == 5){
                        zhuanzhangBean.msgId = messageBean.msgId
                        messageBean.transferInfo = zhuanzhangBean
                        requestUpdateZhuanzhangStatus(zhuanzhangBean)
                    }

                    // Types 3 and 6 are shown only when sent by someone else and the attached red
                    // packet or transfer names the current user as userId; the current user's own
                    // 3 and 6 messages are never listed. Types 4 and 7 are never listed either:
                    // they only trigger a status request with the flag set, 4 for the red packet
                    // and 7 for the transfer.
                    when (messageBean.msgType) {
                        //他人发来的消息,仅当红包或转账属于当前用户时才显示
                        3,6 -> {

                            if (messageBean.fromId != getUserId(mContext).toString()) {
                                when {
                                    hongbaoBean != null && getUserId(mContext) == hongbaoBean.userId -> {
                                        listMessage.add(messageBean)
                                    }
                                    zhuanzhangBean != null && getUserId(mContext) == zhuanzhangBean.userId -> {
                                        listMessage.add(messageBean)
                                    }
                                }
                            }

                        }
                        4,7 -> {
                            if(messageBean.msgType == 4){
                                requestUpdateHongbaoStatus(getMessageRedPacketInfoExt(messageData.redPacketInfo),true)
                            }else{
                                requestUpdateZhuanzhangStatus(getMessageRedPacketInfoExt(messageData.transferInfo),true)
                            }
                        }

                        //其他
                        else -> {
                            listMessage.add(messageBean)
                        }
                    }
                }
        }

    }


    /**
     * messageListTemp must be set before this runs, or the !! throws.
     */
    override fun dealData(isFirst: Boolean) {
        super.dealData(isFirst)
        requestMessageUserinfo(messageListTemp!!, isFirst)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoEventBean) {
        // Only results tagged with this context's hashCode are handled, so picks started by
        // another screen are ignored.
        if (event.eventType == mContext.hashCode().toString()) {
            LogUtil.show("===event.path, event.thumbPath, event.duration====${event.path}=====${event.thumbPath}=========${event.duration}=", "chat")
            requestSendVideo(event.path,null, event.duration)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TakePhotoEvent) {
        if (event.eventType == mContext.hashCode().toString()) {
            requestSendImg(event.path)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {

        if(!TextUtils.isEmpty(event.nameAlias)){
            toUserName = event.nameAlias
            findViewById<LayoutHeader>(R.id.layout_header).setTitle(toUserName)

        }

        // Deleting the conversation closes the screen; the alias above is still applied first.
        if(event.isDelete){
            finish()
            return
        }

        if(event.messageList.isEmpty()){
            return
        }

        // Only messages for this conversation are kept, sorted with ChatComparator and appended
        // after the current items.
        val list = ArrayList<MessageBean>()
        event.messageList.forEach {
            if(it.conversationId() == conversationId.toString()){
                dealMessage(it,list,true)
            }
        }

        Collections.sort(list, ChatComparator())
        requestMessageUserinfo(list,false,true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: IsReadedEvent) {

        if(event.messageList.isEmpty()){
            return
        }

        // One read receipt for this conversation marks every loaded item as acked, including items
        // the receipt does not list.
        event.messageList.forEach {
            if(it.conversationId() == conversationId.toString()){
               mList.forEach { msg ->

                   msg.isAcked = true
               }

                notifyDataSetChanged()
            }
        }
    }

    private fun error(): List<MessageBean> {
        throw  Exception()
    }

    private fun requestMessageUserinfo(info: List<MessageBean>, isFirst: Boolean, isReceiver: Boolean = false) {
        // An empty batch stops both the refresh and load-more indicators. A placeholder is added
        // only while nothing is loaded. One-to-one chats get a local tip with fromId "-999". A
        // service chat gets its greeting once, guarded by isAddKefuTipMsg. Group chats get
        // nothing.
        if (info.isEmpty()) {
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            if (mList.isEmpty()) {
                if ((!isKefu && !isGroup)) {
                    val messageBean = MessageBean()
                    messageBean.lastTime = System.currentTimeMillis()
                    messageBean.lastMessage = "可以开始聊天了！"
                    messageBean.fromId = "-999"
                    mList.add(messageBean)
                    notifyDataSetChanged()
                } else if (isKefu && !isAddKefuTipMsg) {
                    // These values also become the recipient name and icon that requestSendText
                    // writes into every outgoing ext.
                    toUserName = "客服中心"
                    toUserHeadIcon = "https://cdn.example/android/image/service_head_icon.png"
                    isAddKefuTipMsg = true

                    val messageBean = MessageBean()
                    messageBean.fromId = conversationId.toString()
                    messageBean.fromHeadIcon = "https://cdn.example/android/image/service_head_icon.png"
                    messageBean.fromName = "客服中心"
                    messageBean.lastMessage = StringUtil.encode("hi~你遇到什么问题了呢？很高兴为您服务。")
                    messageBean.lastTime = System.currentTimeMillis()
                    mList.add(0, messageBean)
                    notifyDataSetChanged()
                }
            }
            showEmptyContentView()
        } else {
           // The worker task only posts back to the UI thread, so mList always changes on the main
           // thread. initRequestData below runs on the calling thread and can run before this list
           // update. Incoming batches go to the end and history pages to the front; only a first
           // load or an incoming batch scrolls to the last item.
           ExecutorObj.newExecutorService().execute {
               runOnUiThread {
                   //新收到的消息追加到末尾,历史消息插入到开头
                   if (isReceiver) {
                       mList.addAll(info)
                   } else {
                       mList.addAll(0, info)
                   }
                   notifyDataSetChanged()
                   if ((isFirst || isReceiver) && mAdapter != null) {
                       findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
                   }
               }
           }
           initRequestData(info)
        }
    }

    /**
     * 发送文本
     */
    private fun requestSendText(str: String) {

        // Sending stops before any message is built if sending is not allowed or the text contains
        // a blocked word.
        if(!isAllowSendMessage()){
            return
        }

        if (MinganciUtil.isContainMinganci(mContext, str)) {
            showToast(mContext, "含有违禁词，请重新输入")
            return
        }

        showEmptyContentView()

        // The body is sent StringUtil-encoded, and the same encoded text is stored in lastMessage
        // for the local copy.
        val message         = EMMessage.createTxtSendMessage(StringUtil.encode(str), conversationId.toString())
        val messageData     = MessageExtBean()
        messageData.userName      = getName(this)
        messageData.userHeadIcon  = getUrl(this)

        val msgEditText = findViewById<MsgEditText>(R.id.chat_edit)
        val userIds = msgEditText.getUserIdString()

        val msgEditText2 = findViewById<MsgEditText>(R.id.chat_edit)
        val userNames = msgEditText2.getUserNameString()

        val listAte = ArrayList<MessageExtBean.AteInfoBean>()

        // Mentions pair the comma-separated ids and names by index, e.g. ids "12,34" and names
        // "A,B" give [{12,A},{34,B}]. Every id must parse as an Int and names needs at least as
        // many entries as ids, or this throws. ateInfo is set only when both strings are
        // non-empty.
        if(isGroup){
            if(!userIds.isNullOrEmpty()){
                if(!userNames.isNullOrEmpty()){
                    val ids = userIds.split(",")
                    val names = userNames.split(",")

                    ids.forEachIndexed { index, s ->
                        val ate = MessageExtBean.AteInfoBean()
                        ate.userId   = s.toInt()
                        ate.userName = names[index]
                        listAte.add(ate)
                    }
                    messageData.ateInfo    = Gson().toJson(listAte)
                }
            }

            // Group messages carry the group name and icon in the ext. One-to-one messages carry
            // the recipient's name and icon there instead.
            messageData.groupHeadIcon = toUserHeadIcon
            messageData.groupName     = toUserName
        }else{
            messageData.toUserHeadIcon = toUserHeadIcon
            messageData.toUserName     = toUserName
        }

        val json = toJsonMessageExt(messageData)

        LogUtil.show("================$json","环信")

        messageSetAttr(message, json)
        message.chatType = messageChatType

        // The list size at send time is captured only for the failure log.
        val size = mList.size
        // The callback is registered before sendMessage so no status change is missed. Both
        // outcomes redraw the list on the UI thread so the item shows its new send state.
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onError(code: Int, error: String?) {
                LogUtil.show("===发送失败===$size===$code===$error", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })


        // The local copy is listed before sending, so it appears at once even while the send is
        // still pending.
        val messageBeanSend = MessageBean()
        messageBeanSend.emMessage       = message
        messageBeanSend.fromId          = getUserId(mContext).toString()
        messageBeanSend.fromHeadIcon    = getUrl(this)
        messageBeanSend.fromName        = getName(this)
        messageBeanSend.lastMessage     = StringUtil.encode(str)
        messageBeanSend.lastTime        = message.msgTime
        messageBeanSend.listAte         = listAte
        mList.add(messageBeanSend)
        notifyDataSetChanged()

        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }
        findViewById<MsgEditText>(R.id.chat_edit).setText("")
        EMClient.getInstance().chatManager().sendMessage(message)
    }
}
