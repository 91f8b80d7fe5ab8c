package hzy.app.vodlibrary.custommedia

/**
 * Stand-in for the video decoder under the players: it decodes nothing and only keeps whether it
 * is started.
 */
open class JZMediaIjk {
    var isPlaying = false
        private set

    open fun start() {
        isPlaying = true
    }

    open fun pause() {
        isPlaying = false
    }

    open fun release() {
        isPlaying = false
    }
}
