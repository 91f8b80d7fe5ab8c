package mmx.hzy.app.websocket

/** One text frame received on the private-letter WebSocket, posted on EventBus. */
class WebSocketEvent(val message: String = "")
