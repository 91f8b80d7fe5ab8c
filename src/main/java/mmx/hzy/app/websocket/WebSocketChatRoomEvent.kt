package mmx.hzy.app.websocket

/** One text frame received on a live room's WebSocket, posted on EventBus. */
class WebSocketChatRoomEvent(val message: String = "")
