package mmx.hzy.app.txplayer

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import mmx.hzy.app.R

/**
 * The feed item's player view: the video surface, the cover (shown until the first frame), a
 * loading mark and the progress bar, which the user can drag to seek. It plays the
 * TXVodPlayerWrapper given by setTXVodPlayer and passes its events to the status listener.
 */
class TXVideoBaseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), TXVodPlayerWrapper.ITxVodPlayStatusListener {

    private var player: TXVodPlayerWrapper? = null
    private var vodStatusListener: TXVodPlayerWrapper.ITxVodPlayStatusListener? = null

    /** The user is dragging the progress bar. */
    var mStartSeek = false
    /** When the last drag ended. */
    var mTrackingTouchTS = 0L
    /** The video was sought by the user (so reaching the end is not a full watch). */
    var isSeekBarSeekTo = false

    val currentVodStatus: TXVodPlayerWrapper.TxVodStatus
        get() = player?.status ?: TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD

    init {
        LayoutInflater.from(context).inflate(R.layout.txplayer_layout_vod_player, this, true)
        findViewById<SeekBar>(R.id.seekbar_short_video).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                mStartSeek = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mStartSeek = false
                mTrackingTouchTS = System.currentTimeMillis()
                isSeekBarSeekTo = true
                player?.vodPlayer?.seek(seekBar.progress / 1000f)
            }
        })
    }

    fun setVodStatusListener(listener: TXVodPlayerWrapper.ITxVodPlayStatusListener?) {
        vodStatusListener = listener
    }

    fun setTXVodPlayer(wrapper: TXVodPlayerWrapper?) {
        player?.statusListener = null
        player = wrapper
        wrapper?.statusListener = this
        wrapper?.vodPlayer?.setPlayerView(findViewById<TXCloudVideoView>(R.id.video_view))
    }

    fun startPlay() {
        val wrapper = player ?: return
        if (wrapper.status != TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED) {
            findViewById<ProgressBar>(R.id.loading_view).visibility = View.VISIBLE
        }
        wrapper.resumePlay()
    }

    fun pausePlayer() {
        player?.pausePlay()
    }

    fun stopPlayer() {
        player?.statusListener = null
        player?.stopPlay()
        player = null
        findViewById<ImageView>(R.id.iv_cover).visibility = View.VISIBLE
    }

    fun stopLoadingAnim() {
        findViewById<ProgressBar>(R.id.loading_view).visibility = View.GONE
    }

    override fun onPlayEvent(txVodPlayer: TXVodPlayer?, event: Int, bundle: Bundle?) {
        when (event) {
            TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME -> findViewById<ImageView>(R.id.iv_cover).visibility = View.GONE
            TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> stopLoadingAnim()
        }
        vodStatusListener?.onPlayEvent(txVodPlayer, event, bundle)
    }
}
