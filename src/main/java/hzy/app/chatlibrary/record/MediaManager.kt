package hzy.app.chatlibrary.record

import android.media.MediaPlayer

/** Plays one voice message at a time; the listener hears when it ends. */
class MediaManager(private val completionListener: MediaPlayer.OnCompletionListener) {

    private var player: MediaPlayer? = null
    private var startWhenPrepared = false

    val isPlaying: Boolean
        get() = try {
            player?.isPlaying ?: false
        } catch (e: IllegalStateException) {
            false
        }

    /** Starts the file or URL from its beginning, replacing what played before. */
    fun playSound(path: String?) {
        release()
        if (path.isNullOrEmpty()) return
        try {
            val p = MediaPlayer()
            player = p
            p.setOnCompletionListener(completionListener)
            p.setOnErrorListener { mp, _, _ -> completionListener.onCompletion(mp); true }
            p.setDataSource(path)
            startWhenPrepared = true
            p.setOnPreparedListener { mp -> if (player === mp && startWhenPrepared) mp.start() }
            p.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            release()
        }
    }

    fun pause() {
        startWhenPrepared = false
        if (isPlaying) player?.pause()
    }

    fun release() {
        player?.release()
        player = null
    }
}
