package mmx.hzy.app.chat

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import com.google.gson.Gson
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import hzy.app.chatlibrary.chat.ChatRecyclerAdapter
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.bean.RedPacketInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// Message-sending routines (hongbao, transfer, business card, location, voice,
// image, video), the send-permission check, and the search-address event handler.
// Members used here but declared in other parts of the class:
//   fun notifyDataSetChanged()
//   private fun toJsonMessageExt(info: MessageExtBean): String
//   private fun messageSetAttr(message: EMMessage, json: String)
//   private fun requestUpdateHongbaoStatus(info: RedPacketInfo, isDelete: Boolean)
//   private fun requestUpdateZhuanzhangStatus(info: RedPacketInfo, isDelete: Boolean)
class ChatActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    var isGroup = false//是否是群聊
    private var isLimitChat = 0//是否限制聊天
    var mAdapter: ChatRecyclerAdapter? = null

    var toUserHeadIcon = ""
    var toUserName = ""//对方姓名
    var conversationId = ""
    private var messageChatType: EMMessage.ChatType = EMMessage.ChatType.Chat
    val mList = ArrayList<MessageBean>()//消息集合
    private var city: String? = null

    /**
     * Posted to the chat screen to send a red packet or transfer. evenType must hold the hashCode
     * string of the target screen's context. type 0 means red packet and type 1 means transfer.
     */
    class SendHongbaoEvent{
        var info: RedPacketInfo? = null
        var type: Int = 0
        var evenType = ""
    }
    //红包,转账发送
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SendHongbaoEvent) {
        // Only the screen whose context hash matches acts on the event, so other open chat screens
        // ignore it.
        if (event.evenType == mContext.hashCode().toString()) {
            event.info?.apply {
                // type 0 sends a red packet with msgType 2 and type 1 sends a transfer with
                // msgType 5. Any other type is silently dropped.
                if(event.type ==0)
                    requestSendHongbao(this, 2, "[红包信息]")
                else if(event.type ==1)
                    requestSendZhuanzhang(this, 5, "[转账信息]")
            }
        }
    }
    //发送红包
    fun requestSendHongbao(info: RedPacketInfo, msgType: Int, msg: String) {
        // The check may itself add a blocked-notice row and show a toast, so return before
        // building anything.
        if (!isAllowSendMessage())
            return
        showEmptyContentView()
        // The text body is encoded, and the local row stores the same encoded string, so both
        // sides render it alike.
        val message = EMMessage.createTxtSendMessage(StringUtil.encode(msg), conversationId.toString())
        val bean = MessageExtBean()
        bean.userName = getName(this)
        bean.userHeadIcon = getUrl(this)
        if(isGroup){
            bean.groupHeadIcon = toUserHeadIcon
            bean.groupName = toUserName
        }else{
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
        }
        bean.msgType = msgType
        // The ext carries the red packet as a JSON string, while the local row below keeps the
        // object itself.
        bean.redPacketInfo = Gson().toJson(info)
        val json = toJsonMessageExt(bean)
        LogUtil.show("================$json","环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        //每条消息都会有不同的监听事件，所以要new
        val index = mList.size
        // The refresh is posted to the UI thread because the adapter may only be touched there,
        // whatever thread the status callback arrives on.
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                LogUtil.show("====onSuccess====$index====${message.msgId}====$msgType", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onError(code: Int, error: String?) {
                LogUtil.show("====onError====$index====${message.msgId}====$msgType====$error", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })
        // Only msgType 2 is a new red packet and gets a local row. Any other msgType is a status
        // message: no row is added, and the red packet status is updated instead, with isDelete
        // true only for msgType 4. The message is sent in both cases.
        if (msgType == 2) {
            //界面添加数据
            val chatMessage = MessageBean()
            chatMessage.emMessage = message
            chatMessage.fromId = getUserId(mContext).toString()
            chatMessage.fromHeadIcon = getUrl(this)
            chatMessage.fromName = getName(this)
            chatMessage.lastMessage = StringUtil.encode(msg)
            chatMessage.lastTime = message.msgTime
            chatMessage.msgType = msgType
            chatMessage.redPacketInfo = info
            mList.add(chatMessage)
            notifyDataSetChanged()
            // Without an adapter the row is still added but nothing scrolls.
            if (null != mAdapter)
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount-1)
        } else
            requestUpdateHongbaoStatus(info, msgType == 4)
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }
    //发送转账
    private fun requestSendZhuanzhang(info: RedPacketInfo, msgType: Int, msg: String) {
        if (!isAllowSendMessage())
            return
        showEmptyContentView()
        val message = EMMessage.createTxtSendMessage(StringUtil.encode(msg), conversationId.toString())
        val bean = MessageExtBean()
        bean.userName = getName(this)
        bean.userHeadIcon = getUrl(this)
        if(isGroup){
            bean.groupHeadIcon = toUserHeadIcon
            bean.groupName = toUserName
        }else{
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
        }
        bean.msgType = msgType
        bean.transferInfo = Gson().toJson(info)
        val json = toJsonMessageExt(bean)
        LogUtil.show("================$json","环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        //每条消息都会有不同的监听事件，所以要new
        val index = mList.size
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                LogUtil.show("====onSuccess====$index====${message.msgId}", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onError(code: Int, error: String?) {
                LogUtil.show("====onError====$index====${message.msgId}====$error", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })
        // Same split as for red packets: msgType 5 adds a local row. Other values only update the
        // transfer status, with isDelete true only for msgType 7.
        if (msgType == 5) {
            //界面添加数据
            val chatMessage = MessageBean()
            chatMessage.emMessage = message
            chatMessage.fromId = getUserId(mContext).toString()
            chatMessage.fromHeadIcon = getUrl(this)
            chatMessage.fromName = getName(this)
            chatMessage.lastMessage = StringUtil.encode(msg)
            chatMessage.lastTime = message.msgTime
            chatMessage.msgType = msgType
            chatMessage.transferInfo = info
            mList.add(chatMessage)
            notifyDataSetChanged()
            if (null != mAdapter)
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount-1)
        } else
            requestUpdateZhuanzhangStatus(info, msgType ==7)
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }
    //发送名片
    private fun requestSendMingpian(info: PersonInfoBean) {
        if (!isAllowSendMessage())
            return
        showEmptyContentView()
        val message = EMMessage.createTxtSendMessage(StringUtil.encode("[名片信息]"), conversationId.toString())
        val bean = MessageExtBean()
        bean.userName = getName(this)
        bean.userHeadIcon = getUrl(this)
        if(isGroup){
            bean.groupHeadIcon = toUserHeadIcon
            bean.groupName = toUserName
        }else{
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
        }
        // A business card sets no msgType on the ext. It is told apart by the personInfo JSON.
        bean.personInfo = Gson().toJson(info)
        val json = toJsonMessageExt(bean)
        LogUtil.show("================$json","环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        //每条消息都会有不同的监听事件，所以要new
        val index = mList.size
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                LogUtil.show("====onSuccess====$index", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onError(code: Int, error: String?) {
                LogUtil.show("====onError====$index====$error", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })
        //界面添加数据
        val chatMessage = MessageBean()
        chatMessage.emMessage = message
        chatMessage.fromId = getUserId(mContext).toString()
        chatMessage.fromHeadIcon = getUrl(this)
        chatMessage.fromName = getName(this)
        chatMessage.lastMessage = StringUtil.encode("[名片信息]")
        chatMessage.lastTime = message.msgTime
        chatMessage.personInfoBean = info
        mList.add(chatMessage)
        notifyDataSetChanged()
        if (null != mAdapter)
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount-1)
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }
    //发送位置
    private fun requestSendLocation(latitude: Double, longitude: Double, address: String) {
        if (!isAllowSendMessage())
            return
        showEmptyContentView()
        // The local row stores the same coordinates and address that go to the SDK, so the
        // sender's view matches what is sent.
        val message =
                EMMessage.createLocationSendMessage(latitude, longitude, address, conversationId.toString())
        val bean = MessageExtBean()
        bean.userName = getName(this)
        bean.userHeadIcon = getUrl(this)
        if(isGroup){
            bean.groupHeadIcon = toUserHeadIcon
            bean.groupName = toUserName
        }else{
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
        }
        val json = toJsonMessageExt(bean)
        LogUtil.show("================$json","环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        //每条消息都会有不同的监听事件，所以要new
        val index = mList.size
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                LogUtil.show("====onSuccess====$index", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onError(code: Int, error: String?) {
                LogUtil.show("====onError====$index====$error", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })
        //界面添加数据
        val chatMessage = MessageBean()
        chatMessage.emMessage = message
        chatMessage.fromId = getUserId(mContext).toString()
        chatMessage.fromHeadIcon = getUrl(this)
        chatMessage.fromName = getName(this)
        chatMessage.latitude = latitude
        chatMessage.longitude = longitude
        chatMessage.address = address
        chatMessage.lastTime = message.msgTime
        mList.add(chatMessage)
        notifyDataSetChanged()
        if (null != mAdapter)
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount-1)
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }
    //发送语音
    private fun requestSendVoice(voicePath: String, voiceSeconds: Int) {
        if (!isAllowSendMessage())
            return
        showEmptyContentView()
        val message = EMMessage.createVoiceSendMessage(voicePath, voiceSeconds, conversationId.toString())
        // If the SDK returns no message, nothing is added or sent and the user only sees a failure
        // toast.
        if (null == message){
            showToast(mContext,"发送失败")
            return
        }
        val bean = MessageExtBean()
        bean.userName = getName(this)
        bean.userHeadIcon = getUrl(this)
        if(isGroup){
            bean.groupHeadIcon = toUserHeadIcon
            bean.groupName = toUserName
        }else{
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
        }
        val json = toJsonMessageExt(bean)
        LogUtil.show("================$json","环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        //每条消息都会有不同的监听事件，所以要new
        val index = mList.size
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                LogUtil.show("====onSuccess====$index", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onError(code: Int, error: String?) {
                LogUtil.show("====onError====$index====$error", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })
        //界面添加数据
        val chatMessage = MessageBean()
        chatMessage.emMessage = message
        chatMessage.fromId = getUserId(mContext).toString()
        chatMessage.fromHeadIcon = getUrl(this)
        chatMessage.fromName = getName(this)
        chatMessage.voicePath = voicePath
        chatMessage.voiceSeconds = voiceSeconds
        chatMessage.lastTime = message.msgTime
        mList.add(chatMessage)
        notifyDataSetChanged()
        if (null != mAdapter)
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount-1)
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }
    //发送图片
    private fun requestSendImg(imgPath: String, isYuantu: Boolean = true) {
        if (!isAllowSendMessage())
            return
        showEmptyContentView()
        // isYuantu is the SDK's send-original-image flag. By default the full image is sent rather
        // than a compressed one.
        val message = EMMessage.createImageSendMessage(imgPath, isYuantu, conversationId.toString())
        if (null == message){
            showToast(mContext,"发送失败")
            return
        }
        val bean = MessageExtBean()
        bean.userName = getName(this)
        bean.userHeadIcon = getUrl(this)
        if(isGroup){
            bean.groupHeadIcon = toUserHeadIcon
            bean.groupName = toUserName
        }else{
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
        }
        val json = toJsonMessageExt(bean)
        LogUtil.show("================$json","环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        //每条消息都会有不同的监听事件，所以要new
        val index = mList.size
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                LogUtil.show("====onSuccess====$index", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onError(code: Int, error: String?) {
                LogUtil.show("====onError====$index====$error", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })
        //界面添加数据
        val chatMessage = MessageBean()
        chatMessage.emMessage = message
        chatMessage.fromId = getUserId(mContext).toString()
        chatMessage.fromHeadIcon = getUrl(this)
        chatMessage.fromName = getName(this)
        chatMessage.imagePath = imgPath
        chatMessage.lastTime = message.msgTime
        mList.add(chatMessage)
        notifyDataSetChanged()
        if (null != mAdapter)
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount-1)
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }
    //发送视频
    private fun requestSendVideo(videoPath: String, imgPath: String, videoLength: Int) {
        if (!isAllowSendMessage())
            return
        showEmptyContentView()
        //时间毫秒换算成秒传递
        val videoSeconds = videoLength / 1000
        val message = EMMessage.createVideoSendMessage(videoPath,imgPath, videoSeconds, conversationId.toString())
        if (null == message){
            showToast(mContext,"发送失败")
            return
        }
        val bean = MessageExtBean()
        bean.userName = getName(this)
        bean.userHeadIcon = getUrl(this)
        if(isGroup){
            bean.groupHeadIcon = toUserHeadIcon
            bean.groupName = toUserName
        }else{
            bean.toUserHeadIcon = toUserHeadIcon
            bean.toUserName = toUserName
        }
        val json = toJsonMessageExt(bean)
        LogUtil.show("================$json","环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        //每条消息都会有不同的监听事件，所以要new
        val index = mList.size
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                LogUtil.show("====onSuccess====$index", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onError(code: Int, error: String?) {
                LogUtil.show("====onError====$index====$error", "环信")
                runOnUiThread { notifyDataSetChanged() }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })
        //界面添加数据
        val chatMessage = MessageBean()
        chatMessage.emMessage = message
        chatMessage.fromId = getUserId(mContext).toString()
        chatMessage.fromHeadIcon = getUrl(this)
        chatMessage.fromName = getName(this)
        chatMessage.vodPath = videoPath
        chatMessage.vodThumbPath = imgPath
        chatMessage.vodSeconds = videoSeconds
        chatMessage.lastTime = message.msgTime
        mList.add(chatMessage)
        LogUtil.show("====mList.indexOf(data)======setMessageStatusCallback==${mList.indexOf(chatMessage)}", "环信")
        notifyDataSetChanged()
        if (null != mAdapter)
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount-1)
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }
    //消息是否允许发送 false不允许 true允许
    private fun isAllowSendMessage():Boolean{
        // isLimitChat 0 means no limit. Any other value applies the five-message cap below.
        if(isLimitChat==0){//无限制直接聊天
            return true
        }
        // With no messages loaded the user cannot have reached the cap.
        if(mList.isNullOrEmpty())
            return true
        // This counts every row in mList sent by the current user, including loaded history.
        // Marker rows with fromId "-888" never match.
        var count = 0
        mList.forEach {
            if(it.fromId == getUserId(mContext).toString())
                count++
        }
        // The cap is 5 own messages. With 4 the send goes ahead as the fifth, and with 5 it is
        // refused.
        val istrue = count<5//我的消息达到5条就不允许再发送
        if(!istrue){
            // On refusal the keyboard and the extra panel are closed, so the user cannot keep
            // typing into a blocked chat.
            AppUtil.hideInput(mContext as Activity)
            val flAction = findViewById<FrameLayout>(R.id.flAction)
            // The emoji and add buttons are deselected together with the panel so they don't stay
            // shown as active.
            if(flAction.visibility!= View.GONE){
                flAction.visibility = View.GONE
                findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                findViewById<ImageButton>(R.id.add_img).isSelected = false
            }
            // This adds a marker row with fromId "-888" for the adapter. It is added on every
            // refused attempt, so repeated tries add several rows.
            val bean = MessageBean()
            bean.lastTime = System.currentTimeMillis()
            bean.fromId = "-888"
            mList.add(bean)
            notifyDataSetChanged()
            if (null != mAdapter)
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount-1)
            showToast(mContext,"5条免费消息已用完，快去充值吧")
        }
        return istrue
    }

    //获取搜索地址返回数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // As with the send event, only the screen whose context hash matches handles the returned
        // address.
        if (event.eventType == mContext.hashCode().toString()) {
            val name = event.addressName
            val latitude = event.latitude
            val longitude = event.longitude
            val address = event.address
            val province = event.addressProvince
            // A missing city is stored as an empty string, never null.
            city = event.addressCity ?: ""
            val district = event.addressArea
            // The address argument is the whole event serialized to JSON, not event.address. This
            // string becomes the location message's address on both the local row and the wire.
            requestSendLocation(latitude, longitude, Gson().toJson(event))
        }
    }

}
