package hzy.app.vodlibrary.custommedia

/** The one decoder all players share (a stand-in, see JZMediaIjk). */
object JZMediaManager {
    var media: JZMediaIjk = JZMediaIjk()

    fun start() = media.start()

    fun pause() = media.pause()
}
