package hzy.app.networklibrary.base

import android.app.Application
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getCloseWebSocketFromMainAct
import mmx.hzy.app.websocket.WebSocketEvent
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/** The Application: keeps the one instance that `Constant`, `HttpClient` and the settings read. */
open class App : Application() {

    private var webSocket: WebSocket? = null

    override fun onCreate() {
        super.onCreate()
        app = this
    }

    /** Opens the private-letter WebSocket (HttpClient.webSocketUrl) unless it was closed on purpose; each text frame is posted as WebSocketEvent. */
    fun startWebSocketService() {
        if (getCloseWebSocketFromMainAct(this)) return
        webSocket?.close(1000, null)
        webSocket = OkHttpClient().newWebSocket(Request.Builder().url(HttpClient.webSocketUrl).build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                EventBusUtil.post(WebSocketEvent(text))
            }
        })
    }

    companion object {
        private lateinit var app: App

        fun instance(): App = app
    }
}
