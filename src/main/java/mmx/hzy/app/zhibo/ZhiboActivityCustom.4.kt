package mmx.hzy.app.zhibo

import android.view.View
import android.widget.TextView
import com.opensource.svgaplayer.SVGAImageView
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpClient
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setCloseWebSocketChatRoomFromMainAct
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import java.util.ArrayList

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.fabu.KindData
import mmx.hzy.app.main.GiftDialogFragmentSvga
import mmx.hzy.app.websocket.WebSocketChatRoomEvent
import mmx.hzy.app.websocket.WebSocketChatRoomUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ZhiboActivityCustom : AppBaseActivity() {

    private lateinit var kindData: KindData
    private var mWebSocketUtil: WebSocketChatRoomUtil? = null

    private var zhiboRoomId = ""
    private val optionZhibo = KindInfoBean()
    var mFragmentGift: GiftDialogFragmentSvga? = null
    private var coverStr = ""
    private val mListComment = ArrayList<JPushBean>()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketChatRoomEvent) {
        val webSocketBean = AppUtil.getWebSocketBean(event.message)
        val data = webSocketBean?.data ?: return
        // Accept only messages for this room: either roomId matches, or a non-empty pkRoomId
        // matches the room, so messages from a PK partner's room still get through.
        if (data.roomId != zhiboRoomId && (data.pkRoomId.isNullOrEmpty() || data.pkRoomId != zhiboRoomId)) {
            return
        }
        LogUtil.show("WebSocketEvent zhiboActivityCustom  推送data.type:${data.pushType}   data.content:${data.content}   data.title:${data.title}", "WebSocketUtil")
        if (data.pushType == 3) {
            if (data.type == 0) { //聊天消息
                mListComment.add(data)
                notifyCommentData()
            } else {
                val bean = AppUtil.getChatExtBean(data.content)
                if (bean != null) {
                    // Any non-zero msgType refreshes the room data, including the PK and gift
                    // messages handled below.
                    if (bean.msgType != 0) { //刷新主播数据
                        requestData(false, true)
                    }
                    // PK types -10 to -14 never reach the comment list. Ones sent by the current
                    // user are dropped, because only the other side's requests open a dialog.
                    if (bean.msgType == -10 || bean.msgType == -11
                        || bean.msgType == -12 || bean.msgType == -13
                        || bean.msgType == -14
                    ) { //PK消息，只处理别人发来的
                        if (data.sendUserDetails.userId != getUserId(mContext)) {
                            data.chatInfoExtBean = bean
                            openPkDialog(data)
                        }
                    } else if (bean.msgType != -15 && bean.msgType != -16 && bean.msgType != -17) {
                        mListComment.add(data)
                        notifyCommentData()
                    }
                    if (bean.msgType == 2
                        && bean.giftInfoBean != null
                    ) {
                        //礼物动画
                        val gift = bean.giftInfoBean
                        // The activity's own animation is always loaded. The checks below only
                        // decide which view stays visible.
                        loadGiftAnimation(gift)
                        // While the gift dialog is showing, it plays the animation too and the
                        // activity's SVGA view is hidden, so the animation is not shown twice.
                        if (mFragmentGift != null && mFragmentGift!!.dialog != null && mFragmentGift!!.dialog!!.isShowing) {
                            mFragmentGift!!.loadGiftAnimation(bean.giftInfoBean)
                            findViewById<SVGAImageView>(R.id.svga_imageview).visibility = View.GONE
                        } else {
                            findViewById<SVGAImageView>(R.id.svga_imageview).visibility = View.VISIBLE
                        }
                    }
                } else { //普通聊天消息
                    mListComment.add(data)
                    notifyCommentData()
                }
            }
        } else if (data.pushType == 4) {
            requestData(false, true)
        } else if (data.pushType == 11) {
            requestData(false, true)
        } else if (data.pushType == 21) {//封禁
            // Falls back to a fixed notice when the push carries no title.
            showToast(mContext, if (data.title.isNullOrEmpty()) "您的直播间已被封禁" else data.title)
            requestCloseZhibo()
        } else {
            // Unrecognised push types still refresh the room data.
            requestData(false, true)
        }
    }

    private fun initData() {
        showEmptyLoading()
        MinganciUtil.refreshMinganci(mContext)
        requestData()
    }

    fun getWebSocketUtil(): WebSocketChatRoomUtil? {
        return mWebSocketUtil
    }

    /**
     * 开启WebSocket
     */
    fun startWebSocketService(lastZhiboId: String) {
        // A connection is kept only for a logged-in user with a non-zero id. Otherwise the socket
        // is closed.
        if (StringUtil.getIsLoginOnly() && StringUtil.getUserId() != 0) { //登录的时候
            setCloseWebSocketChatRoomFromMainAct(mContext, false)
            // Reconnect when there is no client, it is closed, or the user or room changed. In
            // every other case the live connection is reused.
            if (mWebSocketUtil == null || mWebSocketUtil!!.client == null || mWebSocketUtil!!.client!!.isClosed || mWebSocketUtil!!.lastUserId != StringUtil.getUserId() || mWebSocketUtil?.lastZhiboId != lastZhiboId) {
                try {
                    // The old connection is closed before a new instance starts. Failures are only
                    // printed.
                    mWebSocketUtil?.closeConnect()
                    mWebSocketUtil = WebSocketChatRoomUtil.getInstance()
                    mWebSocketUtil?.startWebSocket(lastZhiboId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                LogUtil.show("心跳包检测WebSocket连接状态：已连接  " + HttpClient.getWebSocketChatRoomUrl(lastZhiboId), "WebSocketChatRoomUtil")
            }
        } else { //未登录状态
            setCloseWebSocketChatRoomFromMainAct(mContext, true)
            mWebSocketUtil?.closeConnect()
        }
    }


    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * 关闭直播
     */
    fun requestCloseZhibo() {
        // Without a room id this is a no-op and shows no loading dialog.
        if (zhiboRoomId.isEmpty()) {
            return
        }
        mContext.showDialogLoading(true)
        // The end message goes out before the close request, whatever its result.
        requestSendMsgChatRoom(null, "直播结束！", 4)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().closeZhibo(zhiboRoomId, 2),
            mContext, this,
            object : HttpObserver<ZhiboRoomInfo>(mContext) {
                override fun next(t: BaseResponse<ZhiboRoomInfo>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboActivityCustom, null, 1)
                    val data = t.data
                    if (data != null) {
                        ZhiboJieshuZhuboActivity.newInstance(mContext, data)
                    }
                    // Posted even when the response has no data.
                    EventBusUtil.post(EndLiveInfoEvent())
                    backPress()
                    setCloseWebSocketChatRoomFromMainAct(mContext, true)
                    getWebSocketUtil()?.closeConnect()
                }

                // A failed close still leaves the screen and drops the socket, the same as on
                // success.
                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboActivityCustom, errorInfo, null, 1)
                    backPress()
                    setCloseWebSocketChatRoomFromMainAct(mContext, true)
                    getWebSocketUtil()?.closeConnect()
                }
            }
        )
    }


    class EndLiveInfoEvent()


    private fun requestGetRoomTitle(): String? {
        val text = findViewById<EditTextApp>(R.id.title_edit).text
        return if (text.isNullOrEmpty()) null else text.toString()
    }

    private fun requestGetRoomCover(): String? {
        // Empty values become null, not "".
        return if (coverStr.isEmpty()) null else coverStr
    }

    private fun requestGetRoomCategory(): Int? {
        // A category id of 0 means none is chosen and is returned as null.
        return if (optionZhibo.id == 0) null else optionZhibo.id
    }

    private fun requestZhiboFenlei(textView: TextView, isShowDialog: Boolean, isClick: Boolean) {
        kindData.requestKindList(
            mContext, isShowDialog, isClick, 10,
            object : KindData.KindListListener {
                override fun kindList(type: Int, list: ArrayList<KindInfoBean>) {
                    // The picker opens only on a click, and it reads kindData.mListZhibo rather
                    // than the list passed in.
                    if (isClick) {
                        kindData.changeKindData(
                            mContext, textView, kindData.mListZhibo, optionZhibo,
                            "选择直播分类"
                        )
                    }
                }
            }, 1, 0, 1)
    }


}
