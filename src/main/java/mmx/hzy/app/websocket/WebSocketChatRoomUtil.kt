package mmx.hzy.app.websocket

import hzy.app.networklibrary.base.HttpClient
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The live room's WebSocket (OkHttp 3) to HttpClient.getWebSocketChatRoomUrl(room): every text
 * frame is posted as WebSocketChatRoomEvent. One connection at a time; the screens check
 * client/isClosed, lastUserId and lastZhiboId to decide whether to reconnect.
 */
class WebSocketChatRoomUtil private constructor() {

    /** The open connection; isClosed turns true once the server or the app closes it or it fails. */
    class Client(val socket: WebSocket) {
        @Volatile
        var isClosed = false
    }

    var client: Client? = null
    var lastUserId = 0
    var lastZhiboId = ""

    companion object {
        private val instance = WebSocketChatRoomUtil()
        private val okHttpClient by lazy { OkHttpClient() }

        @JvmStatic
        fun getInstance(): WebSocketChatRoomUtil = instance
    }

    fun startWebSocket(zhiboRoomId: String) {
        closeConnect()
        lastUserId = StringUtil.getUserId()
        lastZhiboId = zhiboRoomId
        val url = HttpClient.getWebSocketChatRoomUrl(zhiboRoomId)
        var opened: Client? = null
        val socket = okHttpClient.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                EventBusUtil.post(WebSocketChatRoomEvent(text))
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                opened?.isClosed = true
                webSocket.close(1000, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                opened?.isClosed = true
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                LogUtil.show("WebSocket failed: " + t.message, "WebSocketChatRoomUtil")
                opened?.isClosed = true
            }
        })
        opened = Client(socket)
        client = opened
    }

    fun closeConnect() {
        client?.let {
            it.isClosed = true
            it.socket.close(1000, null)
        }
        client = null
    }
}
