/*
 * Wraps one TXVodPlayer and keeps its own status, so callers can preload, play, pause and stop it
 * in a fixed order. preStartPlay loads the url with auto-play off, and resumePlay reloads from
 * UNLOAD or ENDED before it resumes. The player's events move the status to PREPARED or ENDED and
 * then go on to statusListener.
 */
package mmx.hzy.app.txplayer

import android.content.Context
import android.os.Bundle
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer

/**
 * One VOD player of the feed, kept by PlayerManager: loads its url ahead (prepared, not playing),
 * tracks its status and passes the player's events to the item's status listener.
 */
class TXVodPlayerWrapper(context: Context, val url: String?) : ITXVodPlayListener {

    /**
     * The normal path is UNLOAD → LOADING (preStartPlay) → PREPARED (prepared event) → PLAYING /
     * PAUSED. ENDED comes from the end event, and stopPlay or a failed load puts the status back
     * to UNLOAD.
     */
    enum class TxVodStatus {
        TX_VIDEO_PLAYER_STATUS_UNLOAD,
        TX_VIDEO_PLAYER_STATUS_LOADING,
        TX_VIDEO_PLAYER_STATUS_PREPARED,
        TX_VIDEO_PLAYER_STATUS_PLAYING,
        TX_VIDEO_PLAYER_STATUS_PAUSED,
        TX_VIDEO_PLAYER_STATUS_ENDED
    }

    interface ITxVodPlayStatusListener {
        fun onPlayEvent(txVodPlayer: TXVodPlayer?, event: Int, bundle: Bundle?)
    }

    val vodPlayer = TXVodPlayer(context)
    var status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD
    /**
     * Only one listener is held. TXVideoBaseView sets it in setTXVodPlayer and clears it on a
     * switch or stop, so each assignment replaces the one before.
     */
    var statusListener: ITxVodPlayStatusListener? = null

    init {
        vodPlayer.setVodListener(this)
        vodPlayer.setLoop(true)
    }

    /** Loads the url without playing it. */
    fun preStartPlay() {
        // The load runs only from UNLOAD, so a second call while loading or after loading does not
        // restart the stream.
        if (status != TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD) return
        vodPlayer.setAutoPlay(false)
        // A startPlay return of 0 marks LOADING. Any other value keeps UNLOAD, which makes a
        // following resumePlay return without resuming.
        status = if (vodPlayer.startPlay(url) == 0) TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING
        else TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD
    }

    fun resumePlay() {
        // ENDED is reset to UNLOAD first because preStartPlay ignores every other status.
        if (status == TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD || status == TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED) {
            status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD
            preStartPlay()
        }
        if (status == TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD) return
        // PLAYING is set even while still LOADING. The later prepared event then leaves it alone,
        // because that event only moves from LOADING.
        status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING
        vodPlayer.resume()
    }

    fun pausePlay() {
        // Only a playing player is paused. A LOADING or PREPARED player keeps its status, so
        // TXVideoBaseView.startPlay still shows the loading mark for it.
        if (status == TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING) {
            vodPlayer.pause()
            status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED
        }
    }

    fun stopPlay() {
        vodPlayer.stopPlay(true)
        // With the status back at UNLOAD, the next resumePlay loads the url again.
        status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD
    }

    override fun onPlayEvent(player: TXVodPlayer, event: Int, param: Bundle) {
        when (event) {
            TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED ->
                if (status == TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING) status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED
            TXLiveConstants.PLAY_EVT_PLAY_END -> status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED
        }
        // Every event is forwarded after the status change, handled or not, so the listener reads
        // the new status.
        statusListener?.onPlayEvent(player, event, param)
    }
}
